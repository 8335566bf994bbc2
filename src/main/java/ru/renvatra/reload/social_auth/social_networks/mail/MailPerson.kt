/*
 * Reads the SDK's user info once, at construction, into its own fields and into the shared id and
 * email fields that the sign-up factory reads.
 */
package ru.renvatra.reload.social_auth.social_networks.mail

import ru.mail.auth.sdk.UserInfoResult
import ru.renvatra.reload.social_auth.social_data.SocialPerson

/**
 * The Mail.ru user as the auth SDK describes them.
 */
class MailPerson(info: UserInfoResult) : SocialPerson() {
    val nick: String? = info.nickname
    val firstName: String? = info.firstName
    val lastName: String? = info.lastName
    val gender: String? = info.gender
    val birthday: String? = info.birthday
    val photo: String? = info.image

    init {
        id = info.id
        email = info.email
    }
}
