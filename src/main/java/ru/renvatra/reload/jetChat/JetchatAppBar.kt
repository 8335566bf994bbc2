/*
 * Two top bars that differ only in where the title sits. Each passes its arguments unchanged to a
 * Material 3 bar and adds the same back icon, so a change to JetchatBackIcon changes both bars.
 * The scroll behaviour is optional, and null leaves the bar fixed while content scrolls.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.renvatra.reload.ui.theme.secondary

/**
 * Top bar with a back arrow that calls onNavIconPressed; the title and actions come from the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JetchatAppBar(
    modifier: Modifier = Modifier,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    onNavIconPressed: () -> Unit = { },
    title: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // Because onNavIconPressed and actions have defaults, a caller can give only a title. The back
    // arrow still shows and does nothing when tapped.
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = { JetchatBackIcon(onNavIconPressed) },
        actions = actions,
        scrollBehavior = scrollBehavior
    )
}

/**
 * The same bar with its title centred.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CenterAlignedJetchatAppBar(
    modifier: Modifier = Modifier,
    scrollBehavior: TopAppBarScrollBehavior? = null,
    onNavIconPressed: () -> Unit = { },
    title: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {}
) {
    CenterAlignedTopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = { JetchatBackIcon(onNavIconPressed) },
        actions = actions,
        scrollBehavior = scrollBehavior
    )
}

/**
 * The one navigation icon both bars share. It carries the content description "Back" for
 * accessibility services.
 */
@Composable
private fun JetchatBackIcon(onNavIconPressed: () -> Unit) {
    IconButton(onClick = onNavIconPressed) {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back",
            tint = secondary,
        )
    }
}
