/*
 * On each emitted value, sets the typing flag to true for two seconds and then clears it. Emit
 * suspends for the whole delay.
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class TypingCollector(private val viewModel: ConversationViewModel) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel._typing.value = true
        delay(2000L)
        viewModel._typing.value = false
    }
}
