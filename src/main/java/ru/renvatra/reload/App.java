/*
 * Starts the process-wide services: it keeps the instance for getInstance, sets up Firebase once
 * per process, then the RuStore push client and YandexMetrica, lets the generated Hilt superclass
 * inject the three fields, and last plants the debug log tree.
 */
package ru.renvatra.reload;

import android.app.Application;

import javax.inject.Inject;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import coil.ImageLoader;
import dagger.hilt.android.HiltAndroidApp;
import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.SessionProvider;
import ru.renvatra.reload.utils.DebugTree;
import ru.rustore.sdk.pushclient.RuStorePushClient;
import timber.log.Timber;

@HiltAndroidApp(Application.class)
public class App extends Hilt_App {

    private static App instance;

    @Inject
    public SessionProvider sessionProvider;

    @Inject
    public EventsService eventsService;

    @Inject
    public ImageLoader imageLoader;

    /**
     * Null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    public static void addLog(String log) {
        // Goes nowhere until onCreate has planted the DebugTree, since Timber drops logs while no
        // tree is planted.
        Timber.d(log);
    }

    @Override
    public void onCreate() {
        instance = this;
        // Placeholder options: there is no real Firebase project (no google-services.json). The
        // default app lives per process, so a second App of the same process (tests) keeps it.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setProjectId("renvatra-placeholder")
                    .setApiKey("A00000000000000000000000000000000000000")
                    .setGcmSenderId("000000000000")
                    .build());
        }
        RuStorePushClient.init(this, "RUSTORE_PROJECT_ID_PLACEHOLDER");
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(Api.YANDEX_METRICA_API_KEY).build());
        // The Hilt superclass injects sessionProvider, eventsService and imageLoader here, so all
        // three are still null in the lines above.
        super.onCreate();
        Timber.plant(new DebugTree());
    }
}
