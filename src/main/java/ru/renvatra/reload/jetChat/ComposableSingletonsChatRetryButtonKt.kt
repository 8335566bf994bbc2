package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.renvatra.reload.R

/**
 * Holds the composable lambdas used by the chat retry button as shared instances,
 * so they are created only once.
 */
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsChatRetryButtonKt {
    /**
     * Button content for retry; the label is read from string resources when composed, so it
     * follows the current locale.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.load_more))
    }
}
