/*
 * Keeps a queue of pending events and errors in a StateFlow. Producers append to it, and observers
 * collect the list and call consumeEvent on each entry once it is handled, so it is not handled
 * again.
 */
package ru.renvatra.reload.misc

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.renvatra.reload.networking.ErrorModel
import ru.renvatra.reload.networking.EventModel
import ru.renvatra.reload.networking.EventProtocol

open class EventBusViewModel: ViewModel() {
    private var _events = MutableStateFlow(listOf<EventProtocol>())

    val events: StateFlow<List<EventProtocol>> = _events.asStateFlow()

    fun consumeEvent(event: EventProtocol) {
        // update retries the lambda if another thread changed the list first, so concurrent
        // appends and removals do not lose entries.
        _events.update {
            it - event
        }
    }

    fun appendError(error: ErrorModel) {
        _events.update {
            it + error
        }
    }

    fun appendEvent(event: EventModel) {
        _events.update {
            it + event
        }
    }

    fun appendEvent(event: String) {
        appendEvent(EventModel(event))
    }
}
