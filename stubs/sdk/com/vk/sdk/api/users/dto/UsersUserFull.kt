/*
 * Stand-in for the VK SDK's user (see com.vk.api.sdk.VK). nickname is a field of its own that the
 * app does not request, so it stays null.
 */
package com.vk.sdk.api.users.dto

import com.vk.api.sdk.auth.UserId

class UsersUserFull(
    val id: UserId,
    val firstName: String? = null,
    val lastName: String? = null,
    val nickname: String? = null,
    val sex: Sex? = null,
    val bdate: String? = null,
    val photo400Orig: String? = null,
    val city: Place? = null,
    val country: Place? = null
) {
    enum class Sex(val value: Int) {
        UNKNOWN(0),
        FEMALE(1),
        MALE(2)
    }

    class Place(val id: Int, val title: String)
}
