package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.renvatra.reload.ui.theme.ChatMessagesContainerPreview

/**
 * Holds the composable lambdas used by the day header preview as shared instances,
 * so they are created only once.
 */
@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsDayHeaderKt {
    /**
     * Fixed sample date so the preview renders without any real message data.
     */
    internal val lambda_1: @Composable ColumnScope.() -> Unit = {
        DayHeader(Modifier, "25 сентября")
    }

    /**
     * Reuses lambda_1 as the container content rather than building a new lambda.
     */
    internal val lambda_2: @Composable () -> Unit = {
        ChatMessagesContainerPreview(
            content = lambda_1,
        )
    }
}
