/*
 * A closed set of events a client can receive: a remote message, a new token, an empty event, or a
 * list of push client errors.
 */
package com.vk.push.clientsdk.incoming

import com.vk.push.clientsdk.error.PushClientException
import com.vk.push.common.messaging.RemoteMessage

sealed class IncomingEvent {

    class MessageEvent(
        val message: RemoteMessage,
    ) : IncomingEvent()

    class TokenEvent(
        val token: String,
    ) : IncomingEvent()

    object EmptyEvent : IncomingEvent()

    class ErrorEvent(
        val errors: List<PushClientException>,
    ) : IncomingEvent()
}
