/*
 * Exposes native actions to the web page's JavaScript: each @JavascriptInterface method forwards
 * its arguments, mostly JSON strings, to the BaseScreenController or the SocialAuthController.
 * WebView calls these methods on a background thread, so most of them post the controller call to
 * a main-looper Handler instead of making it directly. getNotificationToken, websocketEvent, the
 * session updates in setUser and logout, and the analytics event in successReg run on the calling
 * thread instead. Posted calls run in arrival order but only after the bridge method has returned,
 * so JavaScript never receives a result from the UI side.
 */
package ru.renvatra.reload.io;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.yandex.metrica.YandexMetrica;

import ru.renvatra.reload.App;
import ru.renvatra.reload.social_auth.SocialAuthController;
import ru.renvatra.reload.utils.MessageDisplayer;
import ru.renvatra.reload.views.main.BaseScreenController;
import ru.renvatra.reload.views.main.IScreenController;

import timber.log.Timber;

public class WebViewJavaScriptInterface implements IScreenController {

    /**
     * Bound to the main looper when the object is created, so every post lands on the UI thread
     * regardless of which thread constructs this class.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private BaseScreenController screenController;
    private SocialAuthController socialAuthController;

    // flag to show / hide debug messages in logcat
    private Boolean enableLog = true;

    public WebViewJavaScriptInterface(BaseScreenController screen, SocialAuthController socialAuth) {
        screenController = screen;
        socialAuthController = socialAuth;
    }

    void log(String message) {
        if(enableLog) {
            Log.d("🟣", "@JavascriptInterface " + message);
        }
    }

    @Override
    @JavascriptInterface
    public void showConfirmDialog(String dialogJson){
        log("showConfirmDialog " + dialogJson);
        // TextUtils.isEmpty is true for both null and "", so either is rejected on the bridge
        // thread and nothing is posted.
        if (TextUtils.isEmpty(dialogJson)) {
            Timber.e("dialog is empty");
            return;
        }

        mainThreadHandler.post(() -> {
            // Posted rather than called here, so the dialog is built on the UI thread after this
            // method has already returned to JavaScript.
            screenController.showConfirmDialog(dialogJson);
        });
    }

    @Override
    @JavascriptInterface
    public void hideConfirmDialog(){
        log("hideConfirmDialog");
        // No argument to check, so the hide is always posted, even if no dialog is showing.
        mainThreadHandler.post(() -> {
            screenController.hideConfirmDialog();
        });
    }

    @JavascriptInterface
    public void oauth(String socialNetworkName) {
        log("oauth " + socialNetworkName);
        // A null or empty name is logged, passed to MessageDisplayer.showToast, and no login is
        // started.
        if (TextUtils.isEmpty(socialNetworkName)) {
            Timber.e("social network name is empty");
            MessageDisplayer.showToast("social network name is empty");
            return;
        }

        mainThreadHandler.post(() -> {
            // Posted like the screen calls, so loginTo runs on the UI thread.
            socialAuthController.loginTo(socialNetworkName);
        });
    }

    @Override
    @JavascriptInterface
    public void setView(int viewId) {
        log("setView " + viewId);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.setView(viewId);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setMenu(final String menuJson) {
        log("setMenu " + menuJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // menuJson is passed through unparsed, and unlike showConfirmDialog a null or
                // empty value is not rejected here.
                screenController.setMenu(menuJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setUser(final String userJson) {
        log("setUser " + userJson);

        // The session is updated at once on the bridge thread, before the posted screen update
        // runs, so sessionProvider already holds the new user when the controller's setUser
        // executes.
        App.getInstance().sessionProvider.setUser(userJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.setUser(userJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void logout() {
        log("logout");
        // Session logout happens immediately; the screen's logout follows later on the UI thread.
        App.getInstance().sessionProvider.logout();

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.logout();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void setTopMenu(final String topMenuJson) {
        log("setTopMenu " + topMenuJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.setTopMenu(topMenuJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showLoader() {
        log("showLoader");

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showLoader();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hideLoader() {
        log("hideLoader");

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.hideLoader();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showPhotos(final String photoJson) {
        log("showPhotos " + photoJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showPhotos(photoJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void redraw() {
        log("redraw");

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.redraw();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void loadPhoto(final String albumJson) {
        log("loadPhoto " + albumJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.loadPhoto(albumJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void editPhoto(final String photoJson) {
        log("editPhoto " + photoJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.editPhoto(photoJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void getNotificationToken() {
        log("getNotificationToken");
        // Not posted: fetchPushNotificationsToken runs on whatever thread JavaScript used to call
        // in.
        screenController.fetchPushNotificationsToken();
    }

    @Override
    @JavascriptInterface
    public void loadUrl(final String url) {
        log("loadUrl " + url);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The URL from the page reaches the controller unchanged, on the UI thread.
                screenController.loadUrl(url);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showChat(final String chatJson) {
        log("showChat " + chatJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showChat(chatJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showProfile(String json) {
        // Unlike the other bridge methods, nothing is logged before posting.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showProfile(json);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void websocketEvent(String json) {
        log("websocketEvent " + json);
        // Handed straight to eventsService on the bridge thread, without a main-thread post.
        App.getInstance().eventsService.postEvent(json);
    }

    @Override
    @JavascriptInterface
    public void showMessenger(String messengerJson) {
        log("showMessenger " + messengerJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showMessenger(messengerJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showGuests(String guestsJson) {
        log("showGuests " + guestsJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showGuests(guestsJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void makeToast(final String toastMessage) {
        log("makeToast " + toastMessage);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.makeToast(toastMessage);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void getDeviceInfo(final String userJson) {
        log("getDeviceInfo " + userJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.getDeviceInfo(userJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void refreshMsgList(final long corrId) {
        log("refreshMsgList " + corrId);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // corrId is captured by the Runnable, so the value JavaScript passed is the one
                // used when the post runs.
                screenController.refreshMsgList(corrId);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hideChat() {
        log("hideChat");

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.hideChat();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void closeApp() {
        log("closeApp");

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.closeApp();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void playSound(final String soundType) {
        log("playSound " + soundType);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.playSound(soundType);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void viewUrl(final String url) {
        log("viewUrl " + url);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.viewUrl(url);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void showNotification(final String notificationJson) {
        log("showNotification " + notificationJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.showNotification(notificationJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void userWriting(final long id) {
        log("userWriting " + id);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.userWriting(id);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void jsPong() {
        log("jsPong");

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.jsPong();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void makePay(final String oldSku) {
        log("makePay " + oldSku);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // oldSku is forwarded as given; any purchase flow is left to the controller on the
                // UI thread.
                screenController.makePay(oldSku);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void getProductList(final String skuJson) {
        log("getProductList " + skuJson);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                screenController.getProductList(skuJson);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void successReg() {
        // Only reports a fixed REGISTRATION event to AppMetrica; the screen controller is not told
        // of the registration.
        YandexMetrica.reportEvent("REGISTRATION");
    }
}
