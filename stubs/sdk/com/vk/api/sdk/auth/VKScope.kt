/*
 * Stand-in for the VK SDK's permission scopes (see VK).
 */
package com.vk.api.sdk.auth

enum class VKScope {
    STATUS,
    EMAIL
}
