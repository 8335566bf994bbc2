/*
 * Stores a few app settings (user agent, idle mode flag, photo file path) in the default shared
 * preferences. It uses one process-wide instance and reuses a single editor for every write.
 */
package ru.renvatra.reload.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStorage {
    private static SettingsStorage INSTANCE;
    private static final String USER_AGENT = "USER_AGENT";
    private static final String IDLE_MODE = "IDLE_MODE";
    private static final String PHOTO_FILE_ABSOLUTE_PATH = "PHOTO_FILE_ABSOLUTE_PATH";
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    /**
     * Only the context from the first call creates the instance; later calls ignore their
     * argument.
     */
    public static SettingsStorage getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SettingsStorage.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SettingsStorage(context);
                }
            }
        }
        return INSTANCE;
    }

    private SettingsStorage(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * following read through preferences already sees the new value.
     */
    public void saveUserAgent(final String userAgent) {
        editor.putString(USER_AGENT, userAgent);
        editor.apply();
    }

    public void saveIdleMode() {
        editor.putBoolean(IDLE_MODE, true);
        editor.apply();
    }

    public void clearIdleMode() {
        editor.putBoolean(IDLE_MODE, false);
        editor.apply();
    }

    /**
     * Reads false until saveIdleMode has been called, and false again after clearIdleMode.
     */
    public boolean getIdleModeChanged() {
        return preferences.getBoolean(IDLE_MODE, false);
    }

    /**
     * Returns null when no user agent has been saved; getPhotoFilePath follows the same rule.
     */
    public String getUserAgent() {
        return preferences.getString(USER_AGENT, null);
    }

    public void savePhotoFilePath(String filePath) {
        editor.putString(PHOTO_FILE_ABSOLUTE_PATH, filePath);
        editor.apply();
    }

    public String getPhotoFilePath() {
        return preferences.getString(PHOTO_FILE_ABSOLUTE_PATH, null);
    }
}
