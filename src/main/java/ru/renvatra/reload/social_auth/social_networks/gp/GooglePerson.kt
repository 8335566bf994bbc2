/*
 * Wraps a Google sign-in account as a SocialPerson, copying the account id and a separately passed
 * email into the base fields and keeping display, given and family names as nullable values.
 */
package ru.renvatra.reload.social_auth.social_networks.gp

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

import ru.renvatra.reload.social_auth.social_data.SocialPerson

class GooglePerson(email: String, person: GoogleSignInAccount) :
    SocialPerson() {

    private fun decodeUserGender(sexCode: Int): String {
        return if (sexCode == 1) "F" else if (sexCode == 2) "M" else ""
    }

    val nick: String? = person.displayName
    val firstName: String? = person.givenName
    val lastName: String? = person.familyName

    init {
        id = person.id
        this.email = email
    }
}
