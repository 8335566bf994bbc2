package ru.renvatra.reload.login

import kotlinx.serialization.Serializable
import ru.renvatra.reload.models.Features
import ru.renvatra.reload.models.Popularity
import ru.renvatra.reload.models.PopularitySerializer
import ru.renvatra.reload.models.User
import ru.renvatra.reload.networking.BooleanSerializer

/**
 * The signed-in user as login and sign-up return it: the session user's fields plus the address
 * of the events socket.
 */
@Serializable
data class UserData(
    val id: Int,
    val avatar: String,
    val nick: String,
    @Serializable(with = PopularitySerializer::class)
    val popularity: Popularity,
    val jwt: String,
    @Serializable(with = BooleanSerializer::class)
    val vip: Boolean,
    val features: Features? = null,
    val ws: WsData,
) {
    fun toUser(): User = User(id = id, avatar = avatar, nick = nick, popularity = popularity, jwt = jwt, vip = vip, features = features)
}
