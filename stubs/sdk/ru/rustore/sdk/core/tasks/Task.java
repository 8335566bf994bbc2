/*
 * Stand-in for the RuStore SDK's task (see RuStorePushClient): an already finished result, handed
 * to its listener on the main thread.
 */
package ru.rustore.sdk.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<T> {

    private final T result;
    private final Throwable error;

    private Task(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Throwable error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(error);
            }
        });
        return this;
    }
}
