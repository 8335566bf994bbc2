/*
 * Saves each new Firebase messaging token to private preferences, then broadcasts it in-process
 * under the "firebase_broadcast_event" action so live listeners get it at once.
 */
package ru.renvatra.reload.firebase;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

public class RenvatraFirebaseIDService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String refreshedToken)
    {
        SharedPreferences prefs = getSharedPreferences("renvatra_firebase", MODE_PRIVATE);
        // commit() writes synchronously before the broadcast is sent, so a receiver that reads
        // these preferences sees the new token.
        prefs.edit().putString("firebase_token_id", refreshedToken).commit();

        sendTokenToMainActivity(refreshedToken);
    }

    private void sendTokenToMainActivity(String token)
    {
        Intent intent = new Intent("firebase_broadcast_event");
        intent.putExtra("firebase_token_id", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
