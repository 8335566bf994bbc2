/*
 * Handles Firebase Cloud Messaging callbacks. A new token is saved to the private preferences file
 * and then broadcast locally. Each data message is logged and answered with an alive request. The
 * stored activity state decides what happens next: unless it reads as resumed, the message may set
 * the launcher badge and becomes a system notification, built on the calling thread and shown on
 * the main looper.
 */
package ru.renvatra.reload.firebase;

import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_ACTIVITY_PAUSED;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_ACTIVITY_RESUMED;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_ACTIVITY_STATE;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_EVENTS_COUNT;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_ID_DATA;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_IMAGE_DATA;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_NOTIFICATION_ID_DATA;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_SECRET;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_SUBTITLE_DATA;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_TITLE_DATA;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_TOKEN;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_TOKEN_REFRESHED_EVENT;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_URL_DATA;
import static ru.renvatra.reload.firebase.FireBaseConstants.FIREBASE_USER_ID_DATA;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.utils.NotificationController;

import timber.log.Timber;

public class RenvatraFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String refreshedToken) {
        getSharedPreferences(FireBaseConstants.FIREBASE_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(FIREBASE_TOKEN, refreshedToken).apply();
        // A local broadcast reaches only receivers registered in this app's process for the
        // token-refreshed action.
        sendTokenToMainActivity(refreshedToken);
    }

    private void sendTokenToMainActivity(String refreshedToken) {
        Intent broadcastIntent = new Intent(FIREBASE_TOKEN_REFRESHED_EVENT);
        broadcastIntent.putExtra(FIREBASE_TOKEN, refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A missing state entry defaults to paused, so until some state is recorded every message
        // is handled as if it arrived in the background.
        String activityState = getSharedPreferences(FIREBASE_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(FIREBASE_ACTIVITY_STATE, FIREBASE_ACTIVITY_PAUSED);
        Timber.d("read activity state is: %s", activityState);
        Map<String, String> receivedData = remoteMessage.getData();
        logReceivedData(receivedData);
        // This runs for every message, whatever the activity state; the id and secret come
        // straight from the payload and are null when those keys are absent.
        sendAlive(receivedData);
        // Any stored value other than the resumed marker, including destroyed, leads to the badge
        // update and the notification.
        if (!activityState.equals(FIREBASE_ACTIVITY_RESUMED)) {
            handlePausedActivity(receivedData);
        }
    }

    private void sendAlive(Map<String, String> receivedData) {
        String id = receivedData.get(FIREBASE_ID_DATA);
        String secret = receivedData.get(FIREBASE_SECRET);
        NetworkManager.getInstance().sendAlive(id, secret);
    }

    private void logReceivedData(final Map<String, String> receivedData) {
        Timber.d("received data:");
        for(Map.Entry<String, String> entry : receivedData.entrySet()) {
            Timber.d("%s, %s", entry.getKey(), entry.getValue());
        }
    }

    private void handlePausedActivity(Map<String, String> receivedData) {
        Timber.d("handle paused activity");
        // The badge changes only when the payload carries the event count key; otherwise the
        // current badge is left as it was.
        if (receivedData.containsKey(FIREBASE_EVENTS_COUNT)) {
            setAppsIconEventCounter(receivedData);
        }
        createAndShowNotification(receivedData);
    }

    private void setAppsIconEventCounter(Map<String, String> receivedData) {
        // Launchers without badge support are skipped. The count is parsed as a decimal integer,
        // so "5" shows 5.
        if (ShortcutBadger.isBadgeCounterSupported(this)) {
            ShortcutBadger.applyCount(RenvatraFirebaseMessagingService.this, Integer.valueOf(receivedData.get(FIREBASE_EVENTS_COUNT)));
        }
    }

    private void createAndShowNotification(Map<String, String> receivedData) {
        final NotificationController notificationController = new NotificationController(getApplicationContext());
        // Parse payload into notification objects
        String notificationId = receivedData.get(FIREBASE_NOTIFICATION_ID_DATA);
        // If the controller reports this id as already shown, the method ends without building
        // anything.
        if (notificationController.notificationWasNotShownYet(notificationId)) {
            String title = receivedData.get(FIREBASE_TITLE_DATA);
            String subtitle = receivedData.get(FIREBASE_SUBTITLE_DATA);
            String imageUrlString = receivedData.get(FIREBASE_IMAGE_DATA);
            String url = receivedData.get(FIREBASE_URL_DATA);
            // Stays -1 when the user id is missing, because Integer.parseInt(null) throws
            // NumberFormatException, or when it is not a number such as "abc".
            int userId = -1;
            try {
                userId = Integer.parseInt(receivedData.get(FIREBASE_USER_ID_DATA));
            } catch (NumberFormatException e) {
                // Do nothing
            }
            final Notification notification = notificationController.createNotification(notificationId, title, subtitle, userId, imageUrlString, url);
            // The notification is built on the current thread; only the display call is posted to
            // the main thread's looper, and the runnable captures the final notification.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notificationController.showNotification(notification);
                }
            });
        }
    }
}
