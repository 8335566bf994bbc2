/*
 * Stand-in for the VK SDK's login result (see VK).
 */
package com.vk.api.sdk.auth

sealed class VKAuthenticationResult {
    class Success(val token: VKAccessToken) : VKAuthenticationResult()
    class Failed(val exception: Exception) : VKAuthenticationResult()
}
