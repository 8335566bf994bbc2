/*
 * Encodes a Popularity as a plain string and decodes leniently, so values it does not know map to
 * UNKNOWN instead of failing.
 */
package ru.renvatra.reload.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PopularitySerializer: KSerializer<Popularity> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("PopularitySerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Popularity {
        // For example, "medium" decodes to UNKNOWN, and encoding that gives "unknown", so the
        // original text does not survive a round trip.
        return Popularity.getByValue(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: Popularity) {
        encoder.encodeString(value.value)
    }
}
