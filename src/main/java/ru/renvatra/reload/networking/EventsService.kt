package ru.renvatra.reload.networking

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.renvatra.reload.database.AppDatabase
import ru.renvatra.reload.database.Converters
import timber.log.Timber

/**
 * The live events of the site (the page hands them on through the bridge's websocketEvent), as
 * flows for the open screens. An event is a JSON object whose "action" names it:
 * newMessage {conversation, who}, typing {who}, read {who, readDate}, iRead {who},
 * iDeleted {who}, sympathy {userId, who, msg, image, nick, age, whenWasStatus}.
 */
@Singleton
class EventsService @Inject constructor(
    private val json: Json,
    private val database: AppDatabase
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _newMessage = MutableSharedFlow<NewMessageEvent>(extraBufferCapacity = BUFFER)
    val newMessage: SharedFlow<NewMessageEvent> = _newMessage

    /** Ids of the users who are typing to me. */
    private val _updateTyping = MutableSharedFlow<Int>(extraBufferCapacity = BUFFER)
    val updateTyping: SharedFlow<Int> = _updateTyping

    /** Ids of the users whose conversation was deleted. */
    private val _iDeletedUser = MutableSharedFlow<Int>(extraBufferCapacity = BUFFER)
    val iDeletedUser: SharedFlow<Int> = _iDeletedUser

    /** Ids of the conversations whose row in the messenger list changed. */
    private val _updateMessenger = MutableSharedFlow<Int>(extraBufferCapacity = BUFFER)
    val updateMessenger: SharedFlow<Int> = _updateMessenger

    private val _sympathy = MutableSharedFlow<SympathyEvent>(extraBufferCapacity = BUFFER)
    val sympathy: SharedFlow<SympathyEvent> = _sympathy

    fun updateMessenger(id: Int) {
        _updateMessenger.tryEmit(id)
    }

    /**
     * Unknown actions and malformed JSON are only logged.
     */
    fun postEvent(string: String) {
        try {
            val event = json.parseToJsonElement(string).jsonObject
            when (event["action"]?.jsonPrimitive?.content) {
                "newMessage" -> {
                    val newMessage = json.decodeFromJsonElement(NewMessageEvent.serializer(), event)
                    _newMessage.tryEmit(newMessage)
                    updateMessenger(newMessage.conversation.toIntOrNull() ?: newMessage.who)
                }
                "typing" -> _updateTyping.tryEmit(json.decodeFromJsonElement(TypingEvent.serializer(), event).who)
                "read" -> {
                    val read = json.decodeFromJsonElement(SocketEvent.ReadEvent.serializer(), event)
                    scope.launch {
                        Converters().fromTimestampToLocalDate(read.readDate)?.let {
                            database.conversationDao().update(it, read.who)
                        }
                        updateMessenger(read.who)
                    }
                }
                "iRead" -> updateMessenger(json.decodeFromJsonElement(SocketEvent.IReadEvent.serializer(), event).who)
                "iDeleted" -> {
                    val deleted = json.decodeFromJsonElement(SocketEvent.IDeletedEvent.serializer(), event)
                    _iDeletedUser.tryEmit(deleted.who)
                    updateMessenger(deleted.who)
                }
                "sympathy" -> _sympathy.tryEmit(json.decodeFromJsonElement(SympathyEvent.serializer(), event))
                else -> Timber.d("unknown event $string")
            }
        } catch (e: Exception) {
            Timber.e(e, "event $string")
        }
    }

    private companion object {
        const val BUFFER = 64
    }
}
