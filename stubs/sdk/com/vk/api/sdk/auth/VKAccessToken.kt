/*
 * Stand-in for the VK SDK's access token and user id (see VK).
 */
package com.vk.api.sdk.auth

class VKAccessToken(val userId: UserId, val accessToken: String, val secret: String?, val email: String?)

data class UserId(val value: Long) {
    override fun toString(): String = value.toString()
}
