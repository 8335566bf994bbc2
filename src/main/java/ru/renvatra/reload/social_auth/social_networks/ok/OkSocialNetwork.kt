/*
 * Signs a user in to Odnoklassniki through its SDK and turns their profile into an OkPerson for
 * the controller. The constructor creates the SDK singleton that every other method reaches
 * through getInstance, and requestLogin opens the authorization screen. The host must pass the
 * activity result to onActivityResult, which on success calls requestData; that asks for the
 * current user off the main thread and hands the parsed person to the controller on the main
 * thread. Connection state and the token are read from shared preferences under TOKEN, which
 * logout removes along with the SDK's own tokens.
 */
package ru.renvatra.reload.social_auth.social_networks.ok

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import ru.renvatra.reload.social_auth.SocialAuthController
import ru.renvatra.reload.social_auth.SocialNetworkConstants
import ru.renvatra.reload.social_auth.social_data.AccessToken
import ru.renvatra.reload.social_auth.social_networks.BaseSocialNetwork
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.OkListener
import ru.ok.android.sdk.util.OkAuthType

class OkSocialNetwork(
    fragment: Fragment,
    val socialAuthController: SocialAuthController
): BaseSocialNetwork(fragment) {
    companion object {
        private const val ERROR_CODE = "OkSocialNetwork.ERROR_CODE"
        private const val TOKEN = "OkSocialNetwork.TOKEN"
    }

    /**
     * Runs before any getInstance call in this class; requireActivity throws if the fragment is
     * not attached to an activity yet.
     */
    init {
        Odnoklassniki.createInstance(
            fragment.requireActivity(),
            "YOUR_OK_APP_ID",
            "YOUR_OK_APP_KEY"
        )
    }

    override fun getID(): Int {
        return SocialNetworkConstants.OK_ASNE_ID
    }

    override fun isConnected(): Boolean {
        // Any stored value under TOKEN counts as connected, since only its presence is checked.
        return mSharedPreferences.getString(TOKEN, null) != null
    }

    /**
     * The answer comes back through the activity result, so nothing continues until
     * onActivityResult is called with it.
     */
    override fun requestLogin() {
        Odnoklassniki.getInstance().requestAuthorization(
            fragment.requireActivity(),
            null,
            OkAuthType.ANY,
            "VALUABLE_ACCESS",
            "LONG_ACCESS_TOKEN"
        )
    }

    override fun logout() {
        mSharedPreferences
            .edit()
            .remove(TOKEN)
            .apply()
        Odnoklassniki.getInstance().clearTokens()
    }

    override fun getAccessToken(): AccessToken {
        // There is no secret for this network, and the token is null when nothing has been stored.
        return AccessToken(mSharedPreferences.getString(TOKEN, null), null)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Odnoklassniki.getInstance().onAuthActivityResult(
            requestCode,
            resultCode,
            data,
            object : OkListener {
                // The JSON from authorization is not read; success only starts the profile
                // request.
                override fun onSuccess(json: JSONObject) {
                    requestData()
                }

                // requireContext throws if the fragment has been detached by the time the error
                // arrives.
                override fun onError(error: String) {
                    Toast.makeText(
                        fragment.requireContext(),
                        error,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    fun requestData() {
        val params = mutableMapOf<String, String>()
        // The fields go as one comma-separated string, and onSuccess fills only the properties
        // whose keys came back.
        params["fields"] = "uid, name, pic190x190, last_name, first_name, gender, birthday, age, locale, has_email, email, current_status, online, location"
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, which is why the
        // results below are posted back with Dispatchers.Main.
        GlobalScope.launch {
            Odnoklassniki.getInstance().request(
                "users.getCurrentUser",
                params,
                "get",
                object : OkListener {
                    override fun onSuccess(jsonResponse: JSONObject?) {
                        // A null response ends here without telling the controller or the user.
                        jsonResponse ?: return
                        val person = OkPerson()
                        // The uid feeds both the id and the profile URL, so neither is set when
                        // uid is absent.
                        if (jsonResponse.has("uid")) {
                            person.id = jsonResponse.getString("uid")
                            person.profileURL = "http://www.odnoklassniki.ru/profile/" + jsonResponse.getString("uid")
                        }
                        if (jsonResponse.has("name")) person.name = jsonResponse.getString("name")
                        if (jsonResponse.has("pic190x190")) person.avatarURL = jsonResponse.getString("pic190x190")
                        if (jsonResponse.has("first_name")) person.firstName = jsonResponse.getString("first_name")
                        if (jsonResponse.has("last_name")) person.lastName = jsonResponse.getString("last_name")
                        if (jsonResponse.has("gender")) person.gender = jsonResponse.getString("gender")
                        if (jsonResponse.has("birthday")) person.birthday = jsonResponse.getString("birthday")
                        if (jsonResponse.has("age")) person.age = jsonResponse.getString("age")
                        if (jsonResponse.has("locale")) person.locale = jsonResponse.getString("locale")
                        // Unlike the other fields this one is read as a boolean.
                        if (jsonResponse.has("has_email")) person.has_email = jsonResponse.getBoolean("has_email")
                        if (jsonResponse.has("email")) person.email = jsonResponse.getString("email")
                        if (jsonResponse.has("current_status")) person.current_status = jsonResponse.getString("current_status")
                        if (jsonResponse.has("online")) person.online = jsonResponse.getString("online")
                        // Only city and countryCode are taken from the nested location object,
                        // each only if present.
                        if (jsonResponse.has("location")) {
                            if (jsonResponse.getJSONObject("location").has("city")) person.city = jsonResponse.getJSONObject("location").getString("city")
                            if (jsonResponse.getJSONObject("location").has("countryCode")) person.country = jsonResponse.getJSONObject("location").getString("countryCode")
                        }
                        // The controller is always called on the main thread, even though parsing
                        // ran on a background thread.
                        GlobalScope.launch (Dispatchers.Main) {
                            socialAuthController.onRequestDetailedSocialPersonSuccess(person)
                        }
                    }

                    // A failure is shown only as a toast, on the main thread; the controller is not told.
                    override fun onError(error: String?) {
                        GlobalScope.launch (Dispatchers.Main) {
                            Toast.makeText(
                                fragment.requireContext(),
                                error,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })
        }
    }
}
