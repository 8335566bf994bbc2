/*
 * Runs Mail.ru login as one chain: requestLogin starts the SDK's login from the fragment, the
 * result comes back through onActivityResult, the token is stored in preferences, and then the
 * user's details are fetched with it and passed to the controller as a MailPerson. The stored
 * token is removed again once the details request answers, whether it succeeds or fails.
 */
package ru.renvatra.reload.social_auth.social_networks.mail

import android.content.Intent
import androidx.fragment.app.Fragment
import ru.mail.auth.sdk.MailRuAuthSdk
import ru.mail.auth.sdk.MailRuCallback
import ru.mail.auth.sdk.UserInfoResult
import ru.renvatra.reload.social_auth.SocialAuthController
import ru.renvatra.reload.social_auth.social_data.AccessToken
import ru.renvatra.reload.social_auth.social_networks.BaseSocialNetwork

/**
 * Mail.ru login through the Mail.ru auth SDK. The SDK reports the login result through
 * onActivityResult, which MainFragment forwards for the SDK's login request code.
 */
class MailSocialNetwork(
    fragment: Fragment,
    private val socialAuthController: SocialAuthController
) : BaseSocialNetwork(fragment) {
    companion object {
        /**
         * Sent with each error report to identify this network.
         */
        const val ID = 11
        private const val TOKEN = "MailSocialNetwork.TOKEN"
    }

    override fun getID(): Int {
        return ID
    }

    override fun isConnected(): Boolean {
        return mSharedPreferences.getString(TOKEN, null) != null
    }

    override fun requestLogin() {
        MailRuAuthSdk.getInstance().startLogin(fragment)
    }

    override fun logout() {
        mSharedPreferences
            .edit()
            .remove(TOKEN)
            .apply()
    }

    override fun getAccessToken(): AccessToken {
        return AccessToken(mSharedPreferences.getString(TOKEN, null), null)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        MailRuAuthSdk.getInstance().handleActivityResult(requestCode, resultCode, data, object : MailRuCallback<String> {
            override fun onResult(accessToken: String) {
                // Stored before the details request, so getAccessToken and isConnected already see
                // the token while it runs.
                mSharedPreferences
                    .edit()
                    .putString(TOKEN, accessToken)
                    .apply()
                requestData(accessToken)
            }

            override fun onError(error: String) {
                // The second argument names the failed step: this one marks the login itself,
                // while requestData reports the details step.
                socialAuthController.onError(ID, "SocialNetwork.REQUEST_LOGIN", error, null)
            }
        })
    }

    private fun requestData(accessToken: String) {
        MailRuAuthSdk.getInstance().requestUserInfo(accessToken, object : MailRuCallback<UserInfoResult> {
            override fun onResult(result: UserInfoResult) {
                socialAuthController.onRequestDetailedSocialPersonSuccess(MailPerson(result))
                // As with VK and Google, the session ends after the hand-over, so the next login
                // asks for an account again.
                logout()
            }

            override fun onError(error: String) {
                socialAuthController.onError(ID, "SocialNetwork.REQUEST_GET_CURRENT_PERSON", error, null)
                // Cleared on failure too, so a failed details request leaves no token behind.
                logout()
            }
        })
    }
}
