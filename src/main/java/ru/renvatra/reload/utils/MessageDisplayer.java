package ru.renvatra.reload.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ru.renvatra.reload.App;

/**
 * Shows short system toasts. Callers may be on any thread (the JavaScript bridge calls it on its
 * own thread), so the toast is posted to the main thread.
 */
public class MessageDisplayer {

    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastAtPosition(final String message, final int gravity, final int xOffset, final int yOffset) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }
}
