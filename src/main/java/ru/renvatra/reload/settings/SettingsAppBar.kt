package ru.renvatra.reload.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The top bar of the Compose screens: a title, a back arrow when showBackButton is set and there is
 * a backAction, and the screen's action icons at the end.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsAppBar(
    title: String,
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true,
    backAction: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    TopAppBar(
        title = { Text(title) },
        modifier = modifier,
        navigationIcon = {
            if (showBackButton && backAction != null) {
                IconButton(onClick = backAction) {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
                }
            }
        },
        actions = actions,
    )
}
