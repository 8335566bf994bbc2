/*
 * Stand-in for the VK Android SDK (com.vk.api.sdk / com.vk.sdk.api), which no registry here
 * serves. Only the members the app calls, written from its callers (VkSocialNetwork, VkPerson,
 * SocialNetworkConstants). It rebuilds no sign-in service: login's launcher asks for the VK login
 * screen with ACTION_AUTH, and the account handed back in that result is the one signed in. The
 * result's extras (VK's field names): "access_token", "secret", "user_id" (long), "email",
 * "first_name", "last_name", "sex" (int), "bdate", "photo_400_orig", "city", "city_id",
 * "country", "country_id"; or "error". execute answers requests from that account.
 */
package com.vk.api.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import com.vk.api.sdk.auth.UserId
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthenticationResult
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.requests.VKRequest

object VK {
    const val ACTION_AUTH = "com.vk.api.sdk.AUTH"

    private var account: Bundle? = null

    fun login(activity: ComponentActivity, callback: (VKAuthenticationResult) -> Unit): ActivityResultLauncher<Collection<VKScope>> {
        return activity.registerForActivityResult(AuthContract()) { callback(it) }
    }

    fun isLoggedIn(): Boolean = account != null

    fun logout() {
        account = null
    }

    fun <T> execute(request: VKRequest<T>, callback: VKApiCallback<T>) {
        val signedIn = account
        if (signedIn == null) {
            callback.fail(IllegalStateException("VK user is not logged in"))
        } else {
            callback.success(request.answer(signedIn))
        }
    }

    private class AuthContract : ActivityResultContract<Collection<VKScope>, VKAuthenticationResult>() {
        override fun createIntent(context: Context, input: Collection<VKScope>): Intent =
            Intent(ACTION_AUTH).putExtra("scope", input.joinToString(",") { it.name.lowercase() })

        override fun parseResult(resultCode: Int, intent: Intent?): VKAuthenticationResult {
            val token = intent?.getStringExtra("access_token")
            if (resultCode != Activity.RESULT_OK || token == null) {
                return VKAuthenticationResult.Failed(Exception(intent?.getStringExtra("error") ?: "VK login cancelled"))
            }
            account = intent.extras
            return VKAuthenticationResult.Success(
                VKAccessToken(UserId(intent.getLongExtra("user_id", 0)), token, intent.getStringExtra("secret"), intent.getStringExtra("email"))
            )
        }
    }
}
