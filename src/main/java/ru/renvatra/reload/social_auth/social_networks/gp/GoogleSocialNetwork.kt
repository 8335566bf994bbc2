/*
 * Runs Google sign-in from a fragment and reports the signed-in user to SocialAuthController. The
 * constructor builds a sign-in client that asks for email, profile and an ID token. requestLogin
 * launches that client's intent with request code RC_SIGN_IN, and the host must pass the returned
 * Intent to onActivityResult. handleSignInResult stores the account, hands a GooglePerson to the
 * controller, then signs the client out, so later token reads come from the stored account field.
 */
package ru.renvatra.reload.social_auth.social_networks.gp

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import ru.renvatra.reload.social_auth.SocialAuthController
import ru.renvatra.reload.social_auth.social_data.AccessToken
import ru.renvatra.reload.social_auth.social_networks.BaseSocialNetwork

import timber.log.Timber

class GoogleSocialNetwork(
    fragment: Fragment,
    private val activity: Activity,
    private val socialAuthController: SocialAuthController
) : BaseSocialNetwork(fragment) {

    /**
     * Set by handleSignInResult and never cleared by logout, so getAccessToken keeps returning the
     * last ID token after sign-out.
     */
    private var account: GoogleSignInAccount? = null

    companion object {
        const val ID = 3
        /**
         * onActivityResult does not check this code, so the host must match it before forwarding a
         * result.
         */
        const val RC_SIGN_IN = 700
        const val TAG = "Auth_Google"

        private const val SAVE_STATE_KEY_USER_ID: String = "GoogleSocialNetwork.SAVE_STATE_KEY_USER_ID"
        private const val SAVE_STATE_KEY_OAUTH_TOKEN: String = "GoogleSocialNetwork.SAVE_STATE_KEY_OAUTH_TOKEN"
        private const val SAVE_STATE_KEY_OAUTH_SECRET: String = "GoogleSocialNetwork.SAVE_STATE_KEY_OAUTH_SECRET"
    }

    private val mGoogleSignInClient: GoogleSignInClient

    init {
        // requestIdToken makes the returned account carry the ID token that getAccessToken hands
        // out.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    override fun isConnected(): Boolean = GoogleSignIn.getLastSignedInAccount(activity) != null

    override fun requestLogin() {
        fragment.startActivityForResult(mGoogleSignInClient.signInIntent, RC_SIGN_IN)
    }

    override fun logout() {
        mGoogleSignInClient.signOut()
    }

    override fun getAccessToken(): AccessToken {
        // The second value is always empty, and the token is empty too before any successful
        // sign-in or when the account has no ID token.
        return AccessToken(account?.idToken ?: "", "")
    }

    override fun getID(): Int {
        return ID
    }

    fun onActivityResult(data: Intent?) {
        // An unsuccessful result is only detected inside handleSignInResult, when getResult throws
        // ApiException.
        handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data))
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            account = completedTask.getResult(ApiException::class.java)
            // An account with no email stops here: there is no controller callback and no logout,
            // although account stays set.
            val email = account!!.email ?: return
            this.socialAuthController.onRequestDetailedSocialPersonSuccess(GooglePerson(email, account!!))
            // Runs after the controller callback, so the controller receives the person before the
            // client is signed out.
            logout()
        } catch (e: ApiException) {
            // requireContext throws if the fragment is no longer attached when the failure
            // arrives.
            Toast.makeText(fragment.requireContext(), e.localizedMessage, Toast.LENGTH_LONG).show()
            Timber.tag(TAG).w("signInResult:failed code=%s", e.statusCode)
            logout()
        }
    }
}
