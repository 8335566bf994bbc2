package ru.renvatra.reload;

import android.app.Application;

import javax.inject.Inject;

import coil.ImageLoader;
import dagger.hilt.android.HiltAndroidApp;
import ru.renvatra.reload.networking.EventsService;
import ru.renvatra.reload.networking.SessionProvider;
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

    public static App getInstance() {
        return instance;
    }

    public static void addLog(String log) {
        Timber.d(log);
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
