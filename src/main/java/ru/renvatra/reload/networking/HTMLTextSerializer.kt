package ru.renvatra.reload.networking

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.apache.commons.lang3.StringEscapeUtils

/**
 * Text that the server sends as HTML: entities are decoded, tags (the markup of photos, gifts and
 * service messages) are kept as they are.
 */
object HTMLTextSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("HTMLTextSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String =
        StringEscapeUtils.unescapeHtml4(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }
}
