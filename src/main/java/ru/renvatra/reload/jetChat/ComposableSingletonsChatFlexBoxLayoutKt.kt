package ru.renvatra.reload.jetChat

import androidx.compose.runtime.Composable

// Empty content slots used by the chat flex box layout.
object `ComposableSingletons$ChatFlexBoxLayoutKt` {
    /**
     * Three separate slots; each renders nothing when invoked.
     */
    internal val lambda_1: @Composable () -> Unit = {}

    internal val lambda_2: @Composable () -> Unit = {}

    internal val lambda_3: @Composable () -> Unit = {}
}
