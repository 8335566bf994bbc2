/*
 * Emits one display label per conversation. BANNED, BLOCKED and SYSTEM modes show only the nick,
 * and every other mode joins nick and age, so nick "x" with age 30 gives "x, 30".
 */
package ru.renvatra.reload.jetChat

import kotlinx.coroutines.flow.FlowCollector

private class NickAgeCollector<T : Conversation>(
    private val collector: FlowCollector<String>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
            when (value.mode) {
                ConversationMode.BANNED,
                ConversationMode.BLOCKED,
                ConversationMode.SYSTEM -> value.nick
                else -> "${value.nick}, ${value.age}"
            }
        )
    }
}
