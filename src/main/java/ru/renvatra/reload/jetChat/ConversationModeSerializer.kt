/*
 * Encodes ConversationMode as a plain string taken from its value field and decodes it back by
 * that field, so "iblocked" round-trips as BLOCKED_BY_ME.
 */
package ru.renvatra.reload.jetChat

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ConversationModeSerializer : KSerializer<ConversationMode> {

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("ConversationModeSerializer", PrimitiveKind.STRING)

    /**
     * Unlisted strings decode to UNKNOWN, and UNKNOWN serializes as "unknown", so the original
     * text is lost.
     */
    override fun deserialize(decoder: Decoder): ConversationMode =
        ConversationMode.getByValue(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: ConversationMode) =
        encoder.encodeString(value.value)
}
