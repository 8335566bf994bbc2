/*
 * Stand-in for the VK SDK's users.get (see com.vk.api.sdk.VK): the signed-in account's user, with
 * the requested fields, when its id is asked for.
 */
package com.vk.sdk.api.users

import com.vk.api.sdk.auth.UserId
import com.vk.api.sdk.requests.VKRequest
import com.vk.sdk.api.users.dto.UsersFields
import com.vk.sdk.api.users.dto.UsersUserFull

class UsersService {
    fun usersGet(userIds: List<UserId>? = null, fields: List<UsersFields>? = null): VKRequest<List<UsersUserFull>> =
        VKRequest { account ->
            val id = UserId(account.getLong("user_id"))
            fun has(field: UsersFields) = fields?.contains(field) == true
            // Here any id other than the signed-in account's gives an empty list, while VK's
            // users.get returns the profile of each requested user.
            if (userIds != null && id !in userIds) {
                emptyList()
            } else {
                listOf(
                    UsersUserFull(
                        id = id,
                        firstName = account.getString("first_name"),
                        lastName = account.getString("last_name"),
                        sex = if (has(UsersFields.SEX)) UsersUserFull.Sex.entries.firstOrNull { it.value == account.getInt("sex") } else null,
                        bdate = if (has(UsersFields.BDATE)) account.getString("bdate") else null,
                        photo400Orig = if (has(UsersFields.PHOTO_400_ORIG)) account.getString("photo_400_orig") else null,
                        city = account.getString("city")?.takeIf { has(UsersFields.CITY) }?.let { UsersUserFull.Place(account.getInt("city_id"), it) },
                        country = account.getString("country")?.takeIf { has(UsersFields.COUNTRY) }?.let { UsersUserFull.Place(account.getInt("country_id"), it) }
                    )
                )
            }
        }
}
