/*
 * Holds one chat message that can be serialized with kotlinx.serialization and also passed through
 * an Android Parcel. writeToParcel and CREATOR must handle the four fields in the same order:
 * date, message, userId, prevMsgId.
 */
package ru.renvatra.reload.chats.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Message(
    val date: String,
    val message: String? = null,
    val userId: Int,
    val prevMsgId: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(message)
        parcel.writeInt(userId)
        parcel.writeInt(prevMsgId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message> = object : Parcelable.Creator<Message> {
            // writeToParcel always writes a non-null date, so the read is unwrapped. The message
            // field may come back null.
            override fun createFromParcel(parcel: Parcel): Message = Message(
                date = parcel.readString()!!,
                message = parcel.readString(),
                userId = parcel.readInt(),
                prevMsgId = parcel.readInt(),
            )

            override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
        }
    }
}
