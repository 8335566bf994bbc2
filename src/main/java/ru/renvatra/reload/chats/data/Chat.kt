/*
 * Holds one chat-list entry that is decoded with kotlinx serialization and passed between Android
 * components as a Parcelable. Custom serializers handle the last message and the conversation
 * mode. writeToParcel and CREATOR handle the same fields in the same order, so a field added to
 * one must go at the same position in the other. The transient onlineColor and the banned flag are
 * derived from whenWasStatus and mode instead of being stored.
 */
package ru.renvatra.reload.chats.data

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.graphics.Color
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import ru.renvatra.reload.jetChat.ConversationMode
import ru.renvatra.reload.jetChat.ConversationModeSerializer
import ru.renvatra.reload.networking.HTMLTextSerializer
import ru.renvatra.reload.ui.theme.success2
import ru.renvatra.reload.ui.theme.warning3

@Serializable
data class Chat(
    val id: Int,
    val avatar: String,
    val nick: String,
    @Serializable(with = HTMLTextSerializer::class) val lastMsg: String,
    val age: Int,
    val gender: String,
    val whenWasStatus: Int,
    val from: Int,
    val date: String,
    @Serializable(with = ConversationModeSerializer::class) val mode: ConversationMode,
    val total: Int,
    var new: Int,
    val readDate: Long?
): Parcelable {
    // Indicator color for status 1 and 2; no indicator otherwise
    @Transient
    var onlineColor: Color? = when(whenWasStatus) {
        1 -> success2
        2 -> warning3
        else -> null
    }
    val banned
        get() = mode == ConversationMode.BANNED

    companion object {
        /**
         * Twenty-one sample chats with ids 0 through 20; since whenWasStatus equals the index,
         * only User 1 and User 2 get an indicator color.
         */
        val mockObjects = mutableListOf(
            *(0..20).map {
                Chat(
                    id = it,
                    avatar = "https://i.stack.imgur.com/lIaiZ.png?s=256&g=1",
                    nick = "User $it",
                    lastMsg = "Last long long long long long long long message",
                    age = it,
                    gender = "null",
                    whenWasStatus = it,
                    from = 5,
                    date = "null",
                    mode = ConversationMode.NORMAL,
                    total = 22,
                    new = it,
                    readDate = null
                )
            }.toTypedArray()
        )

        @JvmField
        val CREATOR: Parcelable.Creator<Chat> = object : Parcelable.Creator<Chat> {
            override fun createFromParcel(parcel: Parcel): Chat {
                // Mode is restored by enum name, so valueOf throws if the written name is not a
                // constant; readDate reads its presence flag before any long.
                return Chat(
                    id = parcel.readInt(),
                    avatar = parcel.readString()!!,
                    nick = parcel.readString()!!,
                    lastMsg = parcel.readString()!!,
                    age = parcel.readInt(),
                    gender = parcel.readString()!!,
                    whenWasStatus = parcel.readInt(),
                    from = parcel.readInt(),
                    date = parcel.readString()!!,
                    mode = ConversationMode.valueOf(parcel.readString()!!),
                    total = parcel.readInt(),
                    new = parcel.readInt(),
                    readDate = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Chat?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * onlineColor is not written; the receiving side recomputes it from whenWasStatus, so any
     * value assigned to it afterwards is lost.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(avatar)
        parcel.writeString(nick)
        parcel.writeString(lastMsg)
        parcel.writeInt(age)
        parcel.writeString(gender)
        parcel.writeInt(whenWasStatus)
        parcel.writeInt(from)
        parcel.writeString(date)
        parcel.writeString(mode.name)
        parcel.writeInt(total)
        parcel.writeInt(new)
        parcel.apply {
            // Parcel has no nullable long, so a 0/1 flag precedes the value; a null readDate
            // writes only 0 and is read back as null.
            if (readDate == null) writeInt(0)
            else {
                writeInt(1)
                writeLong(readDate)
            }
        }
    }
}
