/*
 * Stand-in for the Mail.ru auth SDK (ru.mail.auth.sdk), which no registry here serves. Only the
 * members the app calls, written from its callers (MainFragment, MailSocialNetwork). It rebuilds no
 * sign-in service: startLogin asks for the Mail.ru login screen with ACTION_LOGIN, and the account
 * handed back in that result is the one signed in. The result's extras: "access_token" and the
 * user's "id", "email", "first_name", "last_name", "nickname", "gender" ("m"/"f"),
 * "birthday" ("DD.MM.YYYY"), "image"; or "error".
 */
package ru.mail.auth.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class MailRuAuthSdk {

    public static final String ACTION_LOGIN = "ru.mail.auth.sdk.LOGIN";
    private static final int LOGIN_REQUEST_CODE = 0x4d52;

    private static MailRuAuthSdk instance;

    private Bundle account;

    public static synchronized MailRuAuthSdk getInstance() {
        if (instance == null) {
            instance = new MailRuAuthSdk();
        }
        return instance;
    }

    public int getLoginRequestCode() {
        return LOGIN_REQUEST_CODE;
    }

    public void startLogin(Fragment fragment) {
        fragment.startActivityForResult(new Intent(ACTION_LOGIN), LOGIN_REQUEST_CODE);
    }

    /**
     * Returns false for another request code. Otherwise the callback gets the access token, or the
     * error when the login was cancelled or refused.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, MailRuCallback<String> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || token == null) {
            String error = data == null ? null : data.getStringExtra("error");
            callback.onError(error != null ? error : "Mail.ru login cancelled");
            return true;
        }
        account = data.getExtras();
        callback.onResult(token);
        return true;
    }

    /**
     * The user the token was issued to; an unknown token is refused.
     */
    public void requestUserInfo(String accessToken, MailRuCallback<UserInfoResult> callback) {
        if (account == null || !accessToken.equals(account.getString("access_token"))) {
            callback.onError("invalid_token");
            return;
        }
        callback.onResult(new UserInfoResult(account));
    }
}
