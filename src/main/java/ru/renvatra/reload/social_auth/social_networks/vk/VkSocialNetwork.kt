/*
 * Signs in through the VK SDK and hands the user's profile to the controller. The constructor
 * registers one login launcher, requestLogin starts it with the given scopes, and on success
 * getUser saves the token, secret and user id to shared preferences, fetches the profile and
 * passes a VkPerson on. The SDK session is logged out after the fetch whether it succeeds or
 * fails.
 */
package ru.renvatra.reload.social_auth.social_networks.vk

import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthenticationResult
import com.vk.api.sdk.auth.VKScope
import com.vk.sdk.api.users.UsersService
import com.vk.sdk.api.users.dto.UsersFields
import com.vk.sdk.api.users.dto.UsersUserFull
import ru.renvatra.reload.App
import ru.renvatra.reload.social_auth.SocialAuthController
import ru.renvatra.reload.social_auth.social_data.AccessToken
import ru.renvatra.reload.social_auth.social_networks.BaseSocialNetwork

class VkSocialNetwork(
    fragment: Fragment,
    private val socialAuthController: SocialAuthController,
    private val permissions: Collection<VKScope>
) : BaseSocialNetwork(fragment) {
    companion object {
        private const val SAVE_STATE_KEY_OAUTH_TOKEN = "VkSocialNetwork.SAVE_STATE_KEY_OAUTH_TOKEN"
        private const val SAVE_STATE_KEY_OAUTH_SECRET = "VkSocialNetwork.SAVE_STATE_KEY_OAUTH_SECRET"
        private const val SAVE_STATE_KEY_USER_ID = "VkSocialNetwork.SAVE_STATE_KEY_USER_ID"
        const val ID = 5
    }

    private val appLauncher: ActivityResultLauncher<Collection<VKScope>>

    init {
        // The callback either starts the profile fetch or shows the failure; the toast uses the
        // application context, so it does not need the fragment to be attached.
        appLauncher = VK.login(fragment.requireActivity()) { res: VKAuthenticationResult ->
            when (res) {
                is VKAuthenticationResult.Success -> {
                    getUser(res.token)
                }
                is VKAuthenticationResult.Failed -> {
                    Toast.makeText(
                        App.getInstance(),
                        res.exception.localizedMessage,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun getID(): Int {
        return ID
    }

    override fun isConnected(): Boolean {
        // Asks the SDK session, not shared preferences, so after getUser logs out this returns
        // false even though a token is still stored.
        return VK.isLoggedIn()
    }

    override fun requestLogin() {
        appLauncher.launch(permissions)
    }

    override fun logout() {
        // Only ends the SDK session; the values saved in getUser stay in shared preferences.
        VK.logout()
    }

    override fun getAccessToken(): AccessToken {
        // These are the values last saved by getUser, or null before any successful login.
        return AccessToken(
            mSharedPreferences.getString(SAVE_STATE_KEY_OAUTH_TOKEN, null),
            mSharedPreferences.getString(SAVE_STATE_KEY_OAUTH_SECRET, null)
        )
    }

    private fun getUser(token: VKAccessToken) {
        // Saved before the profile request, so they are kept even if that request fails.
        mSharedPreferences
            .edit()
            .putString(SAVE_STATE_KEY_OAUTH_TOKEN, token.accessToken)
            .putString(SAVE_STATE_KEY_OAUTH_SECRET, token.secret)
            .putString(SAVE_STATE_KEY_USER_ID, token.userId.toString())
            .apply()

        val fields = listOf(
            UsersFields.PHOTO_400_ORIG,
            UsersFields.SEX,
            UsersFields.BDATE,
            UsersFields.CITY,
            UsersFields.COUNTRY,
            UsersFields.HOME_TOWN
        )
        // Asks for this one user only; first() throws NoSuchElementException if the list comes
        // back empty.
        VK.execute(UsersService().usersGet(listOf(token.userId), fields), object: VKApiCallback<List<UsersUserFull>> {
            override fun success(result: List<UsersUserFull>) {
                socialAuthController.onRequestDetailedSocialPersonSuccess(
                    VkPerson(token.email ?: "", result.first())
                )
                // Runs after the controller has the person, so the session ends once its data is
                // delivered.
                logout()
            }

            override fun fail(error: Exception) {
                Toast.makeText(
                    App.getInstance(),
                    error.localizedMessage,
                    Toast.LENGTH_LONG
                ).show()
                // Failure also ends the session, so a new login is needed to try again.
                logout()
            }
        })
    }
}
