/*
 * Stand-in for the OK (Odnoklassniki) Android SDK, ru.ok.android.sdk: the served 2.1.8 lacks the
 * API the app calls. Only the members the app calls, written from its callers (OkSocialNetwork,
 * MainFragment). It rebuilds no sign-in service: requestAuthorization asks for the OK login screen
 * with ACTION_AUTH, and the account handed back in that result is the one signed in. The result's
 * extras: "access_token" and "user" (the user's JSON, with OK's field names); or "error".
 * request answers "users.getCurrentUser" from that account, with the requested fields.
 * request answers on the thread it is called on (OkSocialNetwork calls it off the main thread).
 */
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import ru.ok.android.sdk.util.OkAuthType;

public class Odnoklassniki {

    public static final String ACTION_AUTH = "ru.ok.android.sdk.AUTH";
    private static final int OAUTH_REQUEST_CODE = 0x4f4b;

    private static Odnoklassniki instance;

    private JSONObject user;

    public static synchronized Odnoklassniki createInstance(Context context, String appId, String appKey) {
        instance = new Odnoklassniki();
        return instance;
    }

    public static synchronized Odnoklassniki getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Odnoklassniki instance is not created");
        }
        return instance;
    }

    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) {
        activity.startActivityForResult(new Intent(ACTION_AUTH).putExtra("scopes", scopes), OAUTH_REQUEST_CODE);
    }

    public boolean isActivityRequestOAuth(int requestCode) {
        return requestCode == OAUTH_REQUEST_CODE;
    }

    public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        if (!isActivityRequestOAuth(requestCode)) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        String userJson = data == null ? null : data.getStringExtra("user");
        if (resultCode != Activity.RESULT_OK || token == null || userJson == null) {
            String error = data == null ? null : data.getStringExtra("error");
            listener.onError(error != null ? error : "OK login cancelled");
            return true;
        }
        try {
            user = new JSONObject(userJson);
            listener.onSuccess(new JSONObject().put("access_token", token));
        } catch (JSONException e) {
            user = null;
            listener.onError(e.getMessage());
        }
        return true;
    }

    public void clearTokens() {
        user = null;
    }

    /**
     * Answers the signed-in user's requested fields (params "fields", comma-separated) for
     * "users.getCurrentUser"; any other method, or no signed-in user, is an error.
     */
    public void request(String method, Map<String, String> params, String httpMethod, final OkListener listener) {
        final JSONObject signedIn = user;
        if (signedIn == null || !"users.getCurrentUser".equals(method)) {
            listener.onError(signedIn == null ? "PARAM_SESSION_EXPIRED" : "METHOD_NOT_SUPPORTED");
            return;
        }
        final JSONObject answer = new JSONObject();
        String fields = params.get("fields");
        try {
            for (String field : (fields != null ? fields : "").split(",")) {
                String name = field.trim();
                if (signedIn.has(name)) {
                    answer.put(name, signedIn.get(name));
                }
            }
        } catch (JSONException e) {
            listener.onError(e.getMessage());
            return;
        }
        listener.onSuccess(answer);
    }
}
