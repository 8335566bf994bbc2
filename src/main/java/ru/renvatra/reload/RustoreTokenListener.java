/*
 * Takes the RuStore push token requested by MainActivity.fetchPushNotificationsToken and sends it
 * to the page through the activity's fragment controller, using the same JavaScript call as FCM
 * tokens. Failures are only logged.
 */
package ru.renvatra.reload;

import ru.renvatra.reload.io.Api;
import ru.rustore.sdk.core.tasks.OnCompleteListener;

import timber.log.Timber;

class RustoreTokenListener implements OnCompleteListener<String> {
    final MainActivity mainActivity;

    RustoreTokenListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.d(throwable,"rustore failed to get token");
    }

    @Override
    public void onSuccess(String token) {
        mainActivity.fragmentController
          .loadUrl(Api.javaScriptNotificationTokenRefresh(token));
        Timber.d("rustore token %s", token);
    }
}
