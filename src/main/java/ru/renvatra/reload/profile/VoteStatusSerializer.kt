/*
 * Encodes a VoteStatus as its bare integer code and decodes integers back through getByValue, so
 * unlisted codes read as UNKNOWN rather than failing.
 */
package ru.renvatra.reload.profile

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VoteStatusSerializer : KSerializer<VoteStatus> {
    override val descriptor: SerialDescriptor get() = PrimitiveSerialDescriptor("VoteStatusSerializer", PrimitiveKind.INT)
    override fun deserialize(decoder: Decoder) = VoteStatus.getByValue(decoder.decodeInt())
    /**
     * UNKNOWN writes -1, so an unrecognized input code is lost on a round trip.
     */
    override fun serialize(encoder: Encoder, value: VoteStatus) = encoder.encodeInt(value.value)
}
