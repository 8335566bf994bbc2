/*
 * Visitor is both kotlinx-serializable and an Android Parcelable; writeToParcel and Creator must
 * use the same field order.
 */
package ru.renvatra.reload.chats.data

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Visitor(
    val userId: Int,
    val avatar: String,
    val nick: String,
    val message: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        dest.writeString(avatar)
        dest.writeString(nick)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Visitor> = Creator()
    }

    class Creator : Parcelable.Creator<Visitor> {
        override fun createFromParcel(parcel: Parcel): Visitor {
            with(parcel) {
                // Reads userId, avatar, nick, then message, matching the write order; a null
                // string throws.
                return Visitor(readInt(), readString()!!, readString()!!, readString()!!)
            }
        }

        override fun newArray(size: Int) = arrayOfNulls<Visitor>(size)
    }
}
