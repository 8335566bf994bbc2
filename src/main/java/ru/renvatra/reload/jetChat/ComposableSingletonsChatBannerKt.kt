/*
 * Holds reusable composable lambdas that draw ChatBanner for one fixed set of arguments
 * ("Василиса", "F", null, empty string), changing only the ConversationMode. Eight banner lambdas
 * cover six distinct modes, because MUTUAL_SYMPATHY and LIMIT_VIP each appear twice. Each
 * odd-numbered lambda from lambda_3 onward takes the lambda just before it as its Surface content.
 * The lambdas share no state, and no call order is required.
 */
package ru.renvatra.reload.jetChat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Preview content for ChatBanner: each banner lambda is followed by a full-size white Surface showing it.
object `ComposableSingletons$ChatBannerKt` {
    /**
     * An empty RowScope block, so invoking it adds nothing to the row it runs in.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {}

    /**
     * The arguments here match those in every other banner lambda except the mode, so any
     * difference between the banners comes from ConversationMode alone.
     */
    internal val lambda_2: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.MUTUAL_SYMPATHY,
            null,
            "",
        )
    }

    /**
     * Because the Surface uses fillMaxSize, the banner sits inside a white area that takes all the
     * space its parent offers.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_2)
    }

    internal val lambda_4: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.UNMATCHED,
            null,
            "",
        )
    }

    internal val lambda_5: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_4)
    }

    internal val lambda_6: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.YOU_LIKE,
            null,
            "",
        )
    }

    internal val lambda_7: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_6)
    }

    /**
     * Uses the same mode as lambda_12, so lambda_9 and lambda_13 render identical banners.
     */
    internal val lambda_8: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.LIMIT_VIP,
            null,
            "",
        )
    }

    internal val lambda_9: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_8)
    }

    internal val lambda_10: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.NOT_YOU_LIKE,
            null,
            "",
        )
    }

    internal val lambda_11: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_10)
    }

    internal val lambda_12: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.LIMIT_VIP,
            null,
            "",
        )
    }

    internal val lambda_13: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_12)
    }

    /**
     * Repeats lambda_2's arguments exactly, so lambda_15 and lambda_3 show the same banner.
     */
    internal val lambda_14: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.MUTUAL_SYMPATHY,
            null,
            "",
        )
    }

    internal val lambda_15: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_14)
    }

    internal val lambda_16: @Composable () -> Unit = {
        ChatBanner(
            "Василиса",
            "F",
            ConversationMode.POPULAR,
            null,
            "",
        )
    }

    /**
     * Last wrapper in the object; it shows the POPULAR banner from lambda_16.
     */
    internal val lambda_17: @Composable () -> Unit = {
        Surface(Modifier.fillMaxSize(), color = Color.White, content = lambda_16)
    }
}
