/*
 * Stand-in for the OK SDK's result listener (see Odnoklassniki).
 */
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface OkListener {

    void onSuccess(JSONObject json);

    void onError(String error);
}
