/*
 * Handles Yandex sign-in and then fetches the user's profile. requestLogin starts the Yandex auth
 * SDK's login activity through the fragment and binds the inherited mSharedPreferences. The host
 * must pass the result to onActivityResult, which stores the token and its expiry time. If the
 * token is still valid, it builds a Retrofit client and requests the profile asynchronously. A
 * successful YaPerson goes to the SocialAuthController and the stored token is then cleared.
 * Failures from token extraction or the request go to the controller's onError. logout and
 * getAccessToken use mSharedPreferences directly, so requestLogin must have run on this instance
 * first.
 */
package ru.renvatra.reload.social_auth.social_networks.ya;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yandex.authsdk.YandexAuthException;
import com.yandex.authsdk.YandexAuthLoginOptions;
import com.yandex.authsdk.YandexAuthOptions;
import com.yandex.authsdk.YandexAuthSdk;
import com.yandex.authsdk.YandexAuthToken;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.renvatra.reload.App;
import ru.renvatra.reload.R;
import ru.renvatra.reload.networking.UserAgentInterceptor;
import ru.renvatra.reload.social_auth.SocialAuthController;
import ru.renvatra.reload.social_auth.SocialNetworkConstants;
import ru.renvatra.reload.social_auth.social_data.AccessToken;
import ru.renvatra.reload.social_auth.social_networks.BaseSocialNetwork;

import timber.log.Timber;

public class YandexSocialNetwork extends BaseSocialNetwork {

    /**
     * onActivityResult acts only on results carrying this code, the same one passed to
     * startActivityForResult.
     */
    public static final int REQUEST_CODE_YA_LOGIN = 777;
    /**
     * Setting that points the profile requests at another Yandex ID server (a stand-in on this
     * machine); Yandex's own is the default.
     */
    public static final String YANDEX_URL_PROPERTY = "renvatra.yandex.url";
    /**
     * Key in the "social_networks" preferences file that holds the raw token string.
     */
    private static final String SAVED_TOKEN = "saved yandex token";
    /**
     * Holds an absolute expiry time in epoch milliseconds, as computed by generateExpireTime, not
     * a duration.
     */
    private static final String SAVED_TOKEN_EXPIRES_IN = "yandex token expires in";
    private static final String SHARED_PREFERENCES_NAME = "social_networks";

    private Fragment fragment;
    private SocialAuthController socialAuthController;
    private YandexAuthSdk sdk;

    /**
     * Used to get data from yandex
     */
    private YaRetrofitApi yaRetrofitApi;

    public YandexSocialNetwork(Fragment fragment, SocialAuthController socialAuthController) {
        super(fragment);
        this.fragment = fragment;
        this.socialAuthController = socialAuthController;

        // requireContext throws IllegalStateException if the fragment is not attached, so the
        // object must be built while the fragment has a context.
        sdk = new YandexAuthSdk(fragment.requireContext(), new YandexAuthOptions.Builder(fragment.requireContext()).build());
    }

    @Override
    public void requestLogin() {
        // Launching through the fragment sends the result to the fragment's onActivityResult,
        // which must forward it here for the flow to continue.
        fragment.startActivityForResult(sdk.createLoginIntent(new YandexAuthLoginOptions.Builder().build()), REQUEST_CODE_YA_LOGIN);

        // The token is stored in the base class's preferences, loaded when this object is built.
        mSharedPreferences = fragment.getActivity().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any other request code is ignored, so other sign-in flows can share the same forwarding
        // callback.
        if (requestCode == REQUEST_CODE_YA_LOGIN) {
            try {
                final YandexAuthToken yandexAuthToken = sdk.extractToken(resultCode, data);
                // When the SDK returns a null token, the flow ends here and the controller gets no
                // callback.
                if (yandexAuthToken != null) {
                    // save token and its expiry time to prefs
                    mSharedPreferences.edit()
                            .putLong(SAVED_TOKEN_EXPIRES_IN, generateExpireTime(yandexAuthToken))
                            .putString(SAVED_TOKEN, yandexAuthToken.getValue()) // save token string
                            .apply();

                    // if we are logged in, fetch data after receiving token
                    if (isConnected()) {
                        // 1. create retrofit
                        createRetrofit();

                        // 2. request the user's data from yandex
                        requestYandexData();
                    }
                }
            }
            catch (YandexAuthException error) {
                // Only token-extraction errors reach this catch. Profile request errors are
                // reported from the Retrofit callbacks.
                socialAuthController.onError(getID(), "SocialNetwork.REQUEST_LOGIN", error.getMessage(), null);
            }
        }
    }

    private long generateExpireTime(YandexAuthToken yandexAuthToken) {
        // expiresIn is in seconds and is scaled to milliseconds as a long before adding the
        // current time. For example, 3600 s at now = 1,000,000 ms gives 3,600,000 + 1,000,000 =
        // 4,600,000 ms.
        return yandexAuthToken.expiresIn() * 1000L + new Date().getTime();
    }

    private void createRetrofit() {
        // Lenient Gson accepts loosely formed JSON in the profile response instead of failing the
        // parse.
        Gson gson = new GsonBuilder().setLenient().create();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // BODY level logs headers as well as bodies, so the value of any Authorization header is
        // masked in the log.
        httpLoggingInterceptor.redactHeader("Authorization");

        // 1. set http client
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(App.getInstance()))
                .addInterceptor(httpLoggingInterceptor)
                .build();

        // 2. set retrofit
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(System.getProperty(YANDEX_URL_PROPERTY, SocialNetworkConstants.YA_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client);

        // The client is rebuilt on each successful token. The base URL comes from the
        // renvatra.yandex.url system property when it is set, otherwise from YA_BASE_URL, and
        // Retrofit rejects a base URL that does not end in "/".
        yaRetrofitApi = retrofitBuilder.build().create(YaRetrofitApi.class);
    }

    private void requestYandexData() {
        // An empty default stands for "no token", and the check below turns that into no request
        // and no callback.
        String savedToken = mSharedPreferences.getString(SAVED_TOKEN, "");

        if (!savedToken.isEmpty()) {
            // The stored token is sent with an "OAuth " prefix. enqueue runs the call off the
            // calling thread and, on Android, Retrofit delivers the callbacks on the main thread.
            yaRetrofitApi.getPersonDetails("OAuth " + savedToken, "json").enqueue(new Callback<YaPerson>() {
                @Override
                public void onResponse(Call<YaPerson> call, Response<YaPerson> response) {
                    // isSuccessful covers HTTP 2xx codes only. Other codes fall to the else branch
                    // with a fixed localized message.
                    if (response.isSuccessful()) {
                        Timber.d("received data from yandex: %s", response.body().toString());
                        // The profile goes to the controller before logout clears the token, so
                        // the controller still receives the data even though the session ends
                        // right after.
                        socialAuthController.onRequestDetailedSocialPersonSuccess(response.body());
                        // As with VK and Google, the session ends after the hand-over, so the next
                        // login asks for an account again.
                        logout();
                    }
                    else {
                        Timber.d("Can`t login through Yandex, resposnse: %s", response.raw());
                        // Reports the fixed yandex_login_error string instead of the server's
                        // body. The raw response is only written to the log above.
                        socialAuthController.onError(SocialNetworkConstants.YA_ASNE_ID, "SocialNetwork.REQUEST_GET_CURRENT_PERSON", fragment.getString(R.string.yandex_login_error), null);
                    }
                }

                @Override
                public void onFailure(Call<YaPerson> call, Throwable t) {
                    Timber.e("Could not fetch yandex details: %s", t.getMessage());
                    // Covers network and conversion failures, passing the exception message, which
                    // may be null, to the controller.
                    socialAuthController.onError(SocialNetworkConstants.YA_ASNE_ID, "SocialNetwork.REQUEST_GET_CURRENT_PERSON", t.getMessage(), null);
                }
            });
        }
    }

    @Override
    public int getID() {
        return SocialNetworkConstants.YA_ASNE_ID;
    }

    @Override
    public boolean isConnected() {
        // False in three cases: before requestLogin has bound the preferences, when no token is
        // stored, and once the current time reaches the stored expiry. A missing expiry reads as 0
        // and so counts as expired.
        return mSharedPreferences != null
                && mSharedPreferences.contains(SAVED_TOKEN)
                && new Date().getTime() < mSharedPreferences.getLong(SAVED_TOKEN_EXPIRES_IN, 0);
    }

    @Override
    public void logout() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isConnected returns false right after this call.
        mSharedPreferences.edit()
                .remove(SAVED_TOKEN)
                .remove(SAVED_TOKEN_EXPIRES_IN)
                .apply();
    }

    @Override
    public AccessToken getAccessToken() {
        // Returns an empty token string when none is stored, for example after the logout that
        // follows a successful profile fetch.
        return new AccessToken(mSharedPreferences.getString(SAVED_TOKEN, ""), "");
    }

}
