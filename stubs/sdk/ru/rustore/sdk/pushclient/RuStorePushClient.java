/*
 * Stand-in for the RuStore push SDK (ru.rustore.sdk), which no registry here serves. Only the
 * members the app calls, written from its callers (App, MainActivity, RustoreTokenListener,
 * RenvatraRuStoreMessagingService). There is no RuStore host app to issue a push token, so the
 * stand-in issues one itself: a random token kept for this installation. It delivers no pushes.
 */
package ru.rustore.sdk.pushclient;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException;

public final class RuStorePushClient {

    private static Context context;

    private RuStorePushClient() {
    }

    public static void init(Application application, String projectId) {
        context = application;
    }

    public static Task<String> getToken() {
        if (context == null) {
            return Task.failure(new RuStorePushClientException("RuStorePushClient is not initialized"));
        }
        SharedPreferences preferences = context.getSharedPreferences("rustore_push_client", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return Task.success(token);
    }
}
