/*
 * Defines the user record that Room stores as a table row and kotlinx.serialization encodes and
 * decodes, reading popularity and vip through custom serializers.
 */
package ru.renvatra.reload.models

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import ru.renvatra.reload.networking.BooleanSerializer

@Entity(tableName = "User")
@Serializable
data class User(

    @PrimaryKey
    val primaryKey: Int = 0,

    val id: Int,

    var avatar: String,

    var nick: String,

    @Serializable(with = PopularitySerializer::class)
    var popularity: Popularity,

    var jwt: String,

    @Serializable(with = BooleanSerializer::class)
    var vip: Boolean,

    var features: Features? = null

) {
    /**
     * Builds a User with primaryKey 0 and features null; userId becomes id.
     */
    @Ignore
    constructor(userId: Int, avatar: String, nick: String, popularity: Popularity, jwt: String, vip: Boolean) : this(
        primaryKey = 0,
        id = userId,
        avatar = avatar,
        nick = nick,
        popularity = popularity,
        jwt = jwt,
        vip = vip,
        features = null
    )
}
