/*
 * Stand-in for the VK SDK's request callback (see VK).
 */
package com.vk.api.sdk

interface VKApiCallback<in T> {
    fun success(result: T)
    fun fail(error: Exception)
}
