/*
 * Holds one sympathy entry for kotlinx serialization, with the new flag decoded through
 * BooleanSerializer; its companion builds sample entries.
 */
package ru.renvatra.reload.chats.data

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

@Serializable
data class Sympathy(
    val id: Int,
    val avatar: String,
    val nick: String,
    val age: Int,
    @Serializable(with = BooleanSerializer::class) var new: Boolean,
    val whenWasStatus: Int
) {
    companion object {
        /**
         * Builds 11 entries with ids 0 through 10; only entries 0 and 1 have new set to true.
         */
        fun mockObjects(): MutableList<Sympathy> =
            (0..10).map { i -> Sympathy(i, "https://static3.photos.example/datas/photos/180x180/e0/25/1b54719520dd761d21cd035f8d5d.jpg?0", i.toString(), i, i < 2, i) }.toMutableList()
    }
}
