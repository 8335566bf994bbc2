/*
 * Carries a plain, non-error event with an optional message through EventProtocol.
 */
package ru.renvatra.reload.networking

class EventModel(
    override val message: String? = null,
) : EventProtocol
