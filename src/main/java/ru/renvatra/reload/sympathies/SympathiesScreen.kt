/*
 * Shows a card stack of profile nicknames from SympathiesViewModel under a top bar. Each resume
 * event asks the view model to fetch profiles. The stack is rebuilt from the collected profiles
 * state, so new cards appear only when that fetch updates the state.
 */
package ru.renvatra.reload.sympathies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HeartBroken
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import com.haroncode.lazycardstack.LazyCardStack
import com.haroncode.lazycardstack.rememberLazyCardStackState
import ru.renvatra.reload.settings.SettingsAppBar
import ru.renvatra.reload.utils.extensions.OnLifecycleEvent

@Composable
fun SympathiesScreen(
    navController: NavController,
    viewModel: SympathiesViewModel = hiltViewModel()
) {
    OnLifecycleEvent { _, event ->
        when (event) {
            // Profiles are fetched again on every resume, and all other lifecycle events are
            // ignored.
            Lifecycle.Event.ON_RESUME -> {
                viewModel.fetchProfiles()
            }
            else -> {
            }
        }
    }
    Scaffold(
        topBar = {
            SettingsAppBar("Sympathies", showBackButton = false) {
                IconButton(onClick = {}) {
                    // Accessibility services read the content description, and the white tint sets
                    // the icon colour on the app bar.
                    Icon(imageVector = Icons.Outlined.HeartBroken, contentDescription = "Matches", tint = Color.White)
                }
            }
        }
    ) { paddingValues ->
        viewModel.filter.collectAsState()
        // Collecting the flow as state makes this block recompose whenever the profile list
        // changes.
        val data = viewModel.profiles.collectAsState()
        val loading = remember { viewModel.areProfilesLoading }
        val errorMessage = viewModel.profilesErrorMessage.collectAsState()
        val loadingMore = viewModel.isLoadingMoreProfiles.collectAsState()
        val state = rememberLazyCardStackState()
        // Cards are keyed by their index. When profiles or their items are null, the item count
        // falls back to 0 and the stack holds only the trailing loading card.
        LazyCardStack(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            state = state,
            content = {
                items(data.value?.items?.size ?: 0, key = { it }) { i ->
                    Text(text = data.value!!.items[i].nick, modifier = Modifier.background(Color.White))
                }
                // Trailing card shown after the last profile
                item(key = { "loading" }) {
                    // The loading card fills the whole stack area, so it takes the full card size
                    // like a profile card.
                    Text("Loading...", Modifier.padding(16.dp).fillMaxSize())
                }
            }
        )

    }
}
