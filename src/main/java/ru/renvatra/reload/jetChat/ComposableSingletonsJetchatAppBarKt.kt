package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import ru.renvatra.reload.ui.theme.secondary

/**
 * Holds the composable lambdas used by the app bar as shared instances,
 * so they are created only once.
 */
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsJetchatAppBarKt {
    /**
     * Composes nothing, so whatever slot receives it stays empty.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = @Composable {
    }

    internal val lambda_2: @Composable () -> Unit = @Composable {
        // contentDescription lets screen readers announce the icon; tint comes from the theme's
        // secondary colour.
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back",
            tint = secondary,
        )
    }
}
