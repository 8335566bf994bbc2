/*
 * Lazily creates a single SoundController behind a synchronized getter. playSound logs the alias,
 * resolves the device's default notification sound URI and plays its Ringtone with the application
 * instance as context. Playback is skipped when getRingtone returns null.
 */
package ru.renvatra.reload.views.main;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import ru.renvatra.reload.App;

import timber.log.Timber;

/**
 * Plays the sounds the page asks for. Every alias plays the device's notification sound.
 */
public class SoundController {

    private static SoundController soundController;

    public static synchronized SoundController getSoundController() {
        if (soundController == null) {
            soundController = new SoundController();
        }
        return soundController;
    }

    private SoundController() {
    }

    public void playSound(String alias) {
        Timber.d("play sound %s", alias);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(App.getInstance(), soundUri);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
