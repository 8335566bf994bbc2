/*
 * Holds the current OK user's profile as mutable properties that all start empty. Any field the
 * response does not fill stays null, or false for has_email.
 */
package ru.renvatra.reload.social_auth.social_networks.ok

import ru.renvatra.reload.social_auth.social_data.SocialPerson

/**
 * The current OK user, filled field by field from users.getCurrentUser in OkSocialNetwork.
 */
class OkPerson : SocialPerson() {
    var profileURL: String? = null
    var name: String? = null
    var avatarURL: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var gender: String? = null
    var birthday: String? = null
    /**
     * Birthday and age are kept as text, not as a date or number.
     */
    var age: String? = null
    var locale: String? = null
    var has_email: Boolean = false
    var current_status: String? = null
    var online: String? = null
    var city: String? = null
    var country: String? = null
}
