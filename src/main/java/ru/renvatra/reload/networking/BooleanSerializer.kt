/*
 * Writes a Boolean as the integer 1 or 0 and reads it back.
 */
package ru.renvatra.reload.networking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = Boolean::class)
class BooleanSerializer: KSerializer<Boolean> {

    /**
     * The INT kind matches the encodeInt and decodeInt calls, so formats treat the value as a
     * number.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("BooleanSerializer", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Boolean) {
        when (value) {
            true -> encoder.encodeInt(1)
            false -> encoder.encodeInt(0)
        }
    }

    override fun deserialize(decoder: Decoder): Boolean =
        when(decoder.decodeInt()) {
            0 -> false
            1 -> true
            else -> {
                // Any other integer, such as 2, prints a message to standard output and decodes as
                // false rather than throwing.
                print("passing error")
                false
            }
        }
}
