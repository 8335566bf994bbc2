/*
 * Keeps five composable text lambdas as single shared instances for popup slots: a close label, an
 * unavailable-feature message, and confirm, yes and no labels read from string resources.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.renvatra.reload.R

/**
 * Holds the composable lambdas used by the popups as shared instances,
 * so they are created only once.
 */
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsFunctionalityNotAvailablePopupKt {
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so the button labels
     * here can be passed in directly.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "CLOSE")
    }

    /**
     * With no receiver, this fits a plain composable slot rather than a button's row content.
     */
    internal val lambda_2: @Composable () -> Unit = @Composable {
        Text(text = "Functionality not available 🙈", style = MaterialTheme.typography.bodyMedium)
    }

    internal val lambda_3: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.confirm))
    }

    internal val lambda_4: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.yes))
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.no))
    }
}
