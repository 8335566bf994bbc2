/*
 * Builds a SocialPerson from a VK user record plus an email supplied separately, and fills the
 * base id and email. Missing city, country or sex become empty text or 0, while name, nickname,
 * birthday and photo stay nullable.
 */
package ru.renvatra.reload.social_auth.social_networks.vk

import com.vk.sdk.api.users.dto.UsersUserFull
import ru.renvatra.reload.social_auth.social_data.SocialPerson

class VkPerson(email: String, person: UsersUserFull): SocialPerson() {
    val nick: String?
    val firstName: String?
    val lastName: String?
    val gender: String
    val bdate: String?
    val photo: String?
    val country: String
    val town: String
    val cityId: Int
    val countryId: Int

    /**
     * Maps 1 to "F" and 2 to "M"; a missing sex arrives as 0 and, like any other code, gives "".
     */
    private fun decodeUserGender(sexCode: Int): String {
        return when (sexCode) {
            1 -> "F"
            2 -> "M"
            else -> ""
        }
    }

    init {
        nick = person.nickname
        firstName = person.firstName
        lastName = person.lastName
        gender = decodeUserGender(person.sex?.value ?: 0)
        bdate = person.bdate
        photo = person.photo400Orig
        country = person.country?.title ?: ""
        town = person.city?.title ?: ""
        cityId = person.city?.id ?: 0
        countryId = person.country?.id ?: 0
        id = person.id.toString()
        this.email = email
    }
}
