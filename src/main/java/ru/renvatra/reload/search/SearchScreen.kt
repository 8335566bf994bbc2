/*
 * Shows a profile search screen: an app bar whose button opens the search filter route, and a
 * three-column lazy grid whose content SearchGridContent builds from the view model's filter,
 * profile, loading and error state. Profiles are fetched again on every resume. A padding
 * extension widens the scaffold's padding to give the grid side margins.
 */
package ru.renvatra.reload.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import ru.renvatra.reload.AppPath
import ru.renvatra.reload.settings.SettingsAppBar
import ru.renvatra.reload.utils.extensions.OnLifecycleEvent

/**
 * Adds horizontal to start and end and vertical to top and bottom, reading the sides with Ltr; for
 * example, 16dp start with horizontal 8dp gives 24dp.
 */
fun PaddingValues.increase(horizontal: Dp = 0.dp, vertical: Dp = 0.dp): PaddingValues {
    return PaddingValues(
        start = this.calculateStartPadding(LayoutDirection.Ltr) + horizontal,
        top = this.calculateTopPadding() + vertical,
        end = this.calculateEndPadding(LayoutDirection.Ltr) + horizontal,
        bottom = this.calculateBottomPadding() + vertical,
    )
}

@Composable
fun SearchScreen(navController: NavController, viewModel: SearchViewModel = hiltViewModel()) {
    OnLifecycleEvent { _, event ->
        when (event) {
            // Runs on every resume, including coming back from the filter route, so the list is
            // refetched each time the screen shows again.
            Lifecycle.Event.ON_RESUME -> viewModel.fetchProfiles()
            else -> Unit
        }
    }
    Scaffold(
        topBar = {
            SettingsAppBar("Search", showBackButton = false) {
                IconButton({ navController.navigate(AppPath.SearchFilter.route) })
                {
                    searchIcon()
                }
            }
        }
    ) { paddingValues ->
        val filter = viewModel.filter.collectAsState()
        // The State objects are passed on rather than their values, so the values are read inside
        // the grid content.
        val profiles = viewModel.profiles.collectAsState()
        // Kept as the view model's own holder, not collected, and passed on unchanged.
        val areProfilesLoading = remember { viewModel.areProfilesLoading }
        val profilesErrorMessage = viewModel.profilesErrorMessage.collectAsState()
        val isLoadingMoreProfiles = viewModel.isLoadingMoreProfiles.collectAsState()
        // The same count goes to GridCells and to SearchGridContent, so both use one row width.
        val columnCount = 3
        // The filter header, then the profiles with paging, or the loading, error or empty
        // placeholder.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount),
            contentPadding = paddingValues.increase(horizontal = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = SearchGridContent(
                columnCount,
                filter,
                viewModel,
                profiles,
                areProfilesLoading,
                profilesErrorMessage,
                isLoadingMoreProfiles
            ),
        )
    }
}
