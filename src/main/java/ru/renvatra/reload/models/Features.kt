/*
 * Holds the optional newChat flag, which BooleanSerializer reads from the serialized data.
 */
package ru.renvatra.reload.models

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

@Serializable
class Features(
    @Serializable(with = BooleanSerializer::class)
    var newChat : Boolean?
) {
}
