/*
 * Describes a chat guest that is decoded with kotlinx.serialization, sets its online flag from the
 * status code, and provides twenty sample guests.
 */
package ru.renvatra.reload.chats.data

import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

@Serializable
data class Guest(val id: Int,
                 val avatar: String,
                 val nick: String,
                 val age: Int,

                 @Serializable(BooleanSerializer::class)
                 val new: Boolean,

                 val whenJoinText: String,

                 /**
                  * 1 - сейчас в чате
                  */
                 val whenWasStatus: Int,

                 @Serializable(BooleanSerializer::class)
                 val banned: Boolean,

                 @Serializable(BooleanSerializer::class)
                 val invisible: Boolean) {
    /**
     * Set once from whenWasStatus at construction and kept outside the primary constructor, so
     * equals, hashCode and copy ignore it; later changes leave whenWasStatus as it was.
     */
    var online: Boolean = whenWasStatus == 1

    companion object {

        val mockObjects: List<Guest> = mutableListOf<Guest>().apply {
            (1..20).forEach {
                // Each sample uses its index for both id and age, so guest 3 is "User 3", aged 3.
                // Status 5 makes every sample offline.
                this += Guest(it,
                        "https://i.stack.imgur.com/lIaiZ.png?s=256&g=1",
                        "User $it",
                        it,
                        true,
                        "Was here a while ago",
                        5,
                        false,
                        false)
            }
        }

    }

}
