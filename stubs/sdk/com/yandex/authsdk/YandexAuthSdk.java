/*
 * Stand-in for the Yandex auth SDK (com.yandex.authsdk): the served 2.1.0 lacks the API the app
 * calls. Only the members the app calls, written from its caller (YandexSocialNetwork). It rebuilds
 * no sign-in service: createLoginIntent asks for the Yandex login screen with ACTION_LOGIN, and
 * the token handed back in that result is the one signed in. The result's extras: "token" and
 * "expires_in" (seconds); or "error".
 */
package com.yandex.authsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class YandexAuthSdk {

    public static final String ACTION_LOGIN = "com.yandex.authsdk.LOGIN";

    public YandexAuthSdk(Context context, YandexAuthOptions options) {
    }

    public Intent createLoginIntent(YandexAuthLoginOptions loginOptions) {
        return new Intent(ACTION_LOGIN);
    }

    /**
     * Null when the login was cancelled; throws when it was refused.
     */
    public YandexAuthToken extractToken(int resultCode, Intent data) throws YandexAuthException {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        String error = data.getStringExtra("error");
        if (error != null) {
            throw new YandexAuthException(error);
        }
        String token = data.getStringExtra("token");
        return token == null ? null : new YandexAuthToken(token, data.getLongExtra("expires_in", 0));
    }
}
