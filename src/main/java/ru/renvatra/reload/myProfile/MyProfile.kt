/*
 * Holds the signed-in user's own profile as a kotlinx.serialization data class, with grouped
 * detail rows and a fixed sample instance built from literal values.
 */
package ru.renvatra.reload.myProfile

import kotlinx.serialization.Serializable
import ru.renvatra.reload.models.Popularity
import ru.renvatra.reload.networking.BooleanSerializer
import ru.renvatra.reload.profile.ProfileDetail
import ru.renvatra.reload.profile.ProfileDetails
import ru.renvatra.reload.profile.ProfileDetailsGroup
import ru.renvatra.reload.profile.ProfilePhoto

/**
 * By default each property is read from the key of the same name, and vip is decoded through
 * BooleanSerializer instead of the built-in Boolean handling.
 */
@Serializable
data class MyProfile(
    val id: Int,
    val nick: String,
    val text: String,
    val photos: List<ProfilePhoto>,
    @Serializable(with = BooleanSerializer::class)
    val vip: Boolean,
    val popularity: Popularity,
    val coins: Int,
    val props: ProfileDetails
) {
    companion object {
        /**
         * Sample with no photos, a null appearance group and Russian-language rows for the main
         * and status groups; it is created once, when the companion object is first accessed.
         */
        val preview = MyProfile(
            id = 0,
            nick = "John",
            text = "Lorem Ipsum",
            photos = emptyList(),
            vip = true,
            popularity = Popularity.LOW,
            coins = 150,
            props = ProfileDetails(
                main = ProfileDetailsGroup(
                    title = "main",
                    props = listOf(
                        ProfileDetail(title = "Дата рождения", value = "1 Января 1983"),
                        ProfileDetail(title = "Пол", value = "Мужчина"),
                        ProfileDetail(title = "Страна", value = "Россия")
                    )
                ),
                status = ProfileDetailsGroup(
                    title = "status",
                    props = listOf(
                        ProfileDetail(title = "Доход", value = "непостоянные заработки"),
                        ProfileDetail(title = "Проживание", value = "отдельная квартира"),
                        ProfileDetail(title = "Наличие автомобиля", value = "нет")
                    )
                ),
                appearance = null,
            )
        )
    }
}
