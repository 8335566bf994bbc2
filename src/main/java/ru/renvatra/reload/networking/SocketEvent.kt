/*
 * Serializable socket events, each carrying an Int who; ReadEvent also carries a Long readDate.
 */
package ru.renvatra.reload.networking

import kotlinx.serialization.Serializable

@Serializable
sealed class SocketEvent {

    @Serializable
    class IReadEvent(val who: Int) : SocketEvent()

    @Serializable
    class IDeletedEvent(val who: Int) : SocketEvent()

    @Serializable
    class ReadEvent(val who: Int, val readDate: Long) : SocketEvent()

}
