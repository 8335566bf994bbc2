/*
 * Builds system notifications and remembers which notification ids were already shown, so a
 * repeated id is skipped. createNotificationFromJsonAsync parses the JSON on a worker thread and
 * checks the id with notificationWasNotShownYet. It then builds the notification with
 * createNotification and hands it to the callback on the main thread. createNotification stores
 * the chosen system id in the notification's extras, and showNotification reads that id back when
 * posting. On Android O and later, the channel is created the first time a notification is built.
 */
package ru.renvatra.reload.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;

import timber.log.Timber;

/**
 * Builds and shows the app's system notifications, from a push payload or from the page's JSON
 * ({"nid","title","subtitle","userId","image","url"}). Tapping one opens MainActivity with the
 * notification's url as the "url" extra.
 */
public class NotificationController {

    /**
     * Receives the built notification on the main thread; createNotificationFromJsonAsync itself
     * never posts it.
     */
    public interface NotificationControllerCallback {
        void notificationCreated(Notification notification);
    }

    private static final String CHANNEL_ID = "renvatra_notifications";
    private static final String PREFERENCES_NAME = "renvatra_notifications";
    private static final String SHOWN_IDS = "shown_notification_ids";
    /**
     * Extras key under which createNotification stores the system notification id and from which
     * showNotification reads it back.
     */
    private static final String EXTRA_NOTIFICATION_ID = "renvatra_notification_id";

    private final Context context;

    public NotificationController(Context context) {
        // Only the application context is held, so the activity passed in is not retained by the
        // worker thread.
        this.context = context.getApplicationContext();
    }

    /**
     * True the first time a notification id is seen; the id is remembered, so a payload that
     * arrives twice (push and page) is shown once. A missing id is always new.
     */
    public synchronized boolean notificationWasNotShownYet(String nid) {
        if (TextUtils.isEmpty(nid)) {
            return true;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The stored set is copied before adding, because the set returned by getStringSet must
        // not be modified. add returns false for an id that is already there. synchronized keeps
        // concurrent calls on this instance from interleaving the read, add and write.
        Set<String> shownIds = new HashSet<>(preferences.getStringSet(SHOWN_IDS, new HashSet<String>()));
        if (!shownIds.add(nid)) {
            return false;
        }
        // apply writes in the background. Ids are only ever added to this set.
        preferences.edit().putStringSet(SHOWN_IDS, shownIds).apply();
        return true;
    }

    /**
     * Builds the notification; the image is downloaded here, so this runs off the main thread.
     * Notifications about the same user (userId > 0) replace each other.
     */
    public Notification createNotification(String nid, String title, String subtitle, int userId, String imageUrl, String url) {
        createChannelIfNeeded();

        // A positive userId wins, so every notification for user 42 gets id 42 and replaces the
        // last one. Without a user, the nid's hash is used, so "a" gives 97. With neither, the
        // current time cut to an int is used.
        int notificationId = userId > 0 ? userId : (nid != null ? nid.hashCode() : (int) System.currentTimeMillis());

        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and delivers the
        // url through onNewIntent instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        // The notification id doubles as the request code, so each id keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT then puts the newest url into a replaced notification's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        // Blocks until the download ends. An empty url or a failed load leaves the large icon out.
        Bitmap image = loadImage(imageUrl);
        if (image != null) {
            builder.setLargeIcon(image);
        }

        Notification notification = builder.build();
        // The id travels inside the notification, so showNotification needs no separate argument.
        notification.extras.putInt(EXTRA_NOTIFICATION_ID, notificationId);
        return notification;
    }

    public void showNotification(Notification notification) {
        // A notification without this extra is posted under id 0, the default of Bundle.getInt.
        NotificationManagerCompat.from(context).notify(notification.extras.getInt(EXTRA_NOTIFICATION_ID), notification);
    }

    /**
     * Parses the page's JSON and builds the notification on a worker thread; the callback runs on
     * the main thread. A notification already shown, or a JSON that can't be read, gives no call.
     */
    public void createNotificationFromJsonAsync(final String json, final NotificationControllerCallback callback) {
        // A new thread for each call, because the preference check and the image download must not
        // run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject object = JsonParser.parseString(json).getAsJsonObject();
                    String nid = getString(object, "nid");
                    // Returning here, before building, means a repeated nid causes no image
                    // download.
                    if (!notificationWasNotShownYet(nid)) {
                        return;
                    }
                    // userId arrives as a string. Empty or absent becomes -1, which
                    // createNotification treats as no user. A non-numeric value throws
                    // NumberFormatException, which is caught below.
                    String userId = getString(object, "userId");
                    final Notification notification = createNotification(nid,
                            getString(object, "title"),
                            getString(object, "subtitle"),
                            TextUtils.isEmpty(userId) ? -1 : Integer.parseInt(userId),
                            getString(object, "image"),
                            getString(object, "url"));
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.notificationCreated(notification);
                        }
                    });
                } catch (RuntimeException e) {
                    // Malformed JSON, a root that is not an object and a bad userId all end here,
                    // and the callback is not called.
                    Timber.e(e, "can't create notification from %s", json);
                }
            }
        }).start();
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // An absent key and a JSON null both give null.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private Bitmap loadImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            // Picasso's get() loads synchronously and refuses to run on the main thread, so
            // createNotification has to be called from a worker.
            return Picasso.with(context).load(imageUrl).get();
        } catch (Exception e) {
            Timber.e(e, "can't load notification image %s", imageUrl);
            return null;
        }
    }

    private void createChannelIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Checked first, so an existing channel is left as it is.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }
}
