/*
 * Stand-in for the VK SDK's users.get fields (see com.vk.api.sdk.VK).
 */
package com.vk.sdk.api.users.dto

enum class UsersFields {
    PHOTO_400_ORIG,
    SEX,
    BDATE,
    CITY,
    COUNTRY,
    HOME_TOWN
}
