/*
 * Runs the single screen of an app whose interface is a web page. onCreate builds the
 * RenvatraFragmentController singleton from the notification "url" extra and the intent's deep
 * link, then asks for the notification permission. Push tokens from FCM, RuStore and the FCM
 * refresh broadcast all reach the page through the same JavaScript token call, sent with
 * fragmentController.loadUrl. Lifecycle callbacks tell the page when the app is in the foreground
 * (onStart) or the background (onStop), and store the name of the latest lifecycle event in shared
 * preferences. Back presses and activity results are passed on to the controller and the
 * fragments.
 */
package ru.renvatra.reload;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.hilt.android.AndroidEntryPoint;

import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.io.SettingsStorage;
import ru.renvatra.reload.networking.Constants;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.photos.AvatarPhotoUploader;
import ru.renvatra.reload.utils.photos.ChatPhotoUploader;
import ru.renvatra.reload.views.BaseActivity;
import ru.rustore.sdk.pushclient.RuStorePushClient;

import timber.log.Timber;

@AndroidEntryPoint(BaseActivity.class)
public class MainActivity extends Hilt_MainActivity {

  /**
   * Used as the log tag when the FCM token fetch fails.
   */
  public static String TAG = MainActivity.class.getName();

  private BroadcastReceiver firebaseTokenReceiver;

  Bundle savedInstanceState;
  PowerManager pm = null;

  public RenvatraFragmentController fragmentController;

  /**
   * On a broadcast it records idle mode in SettingsStorage, but only once onCreate has set pm.
   */
  BroadcastReceiver idleModeReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (pm != null) {
        SettingsStorage.getInstance(App.getInstance()).saveIdleMode();
      }
    }
  };

  public AvatarPhotoUploader avatarPhotoUploader;
  public ChatPhotoUploader chatPhotoUploader;

  /**
   * Registered in a field initializer because ActivityResult launchers must be registered before
   * the activity starts. Only a granted result goes on to fetch push tokens; a refusal does
   * nothing.
   */
  private final ActivityResultLauncher<String> requestPermissionLauncher =
      registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
          fetchPushNotificationsToken();
        }
      });

  @Override
  protected void onNewIntent(Intent intent) {
    Timber.d("on new intent");
    super.onNewIntent(intent);
    // getIntentUrl gets a null bundle here, so the data of every new intent is parsed.
    fragmentController.onNewIntent(intent, getIntentUrl(intent, null));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Draws the content behind the system bars.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

    setContentView(R.layout.fragment_container);

    this.savedInstanceState = savedInstanceState;

    // The button starts hidden. Each click flips the global force-503 flag in Constants, and its
    // label shows the state the flag had before the click: a tick after turning it on, "503" after
    // turning it off.
    Button button = findViewById(R.id.error_button);
    button.setVisibility(View.GONE);
    button.setOnClickListener(view -> {

      boolean isEnabled = Constants.INSTANCE.getForce503Error();
      Constants.INSTANCE.setForce503Error(!isEnabled);
      if (isEnabled) {
        button.setText("503");
      } else {
        button.setText("503 ✓");
      }
    });

    String url = getIntent().getStringExtra("url"); // get url from the notification data
    Timber.d("notification url %s", url);

    // This is empty when the activity is being restored from saved state, so a deep link is not
    // opened a second time.
    String intentUrl = getIntentUrl(getIntent(), savedInstanceState);
    // fragmentController must be set here, before any push token callback or broadcast can call
    // it.
    fragmentController = RenvatraFragmentController.getInstance().init(this, url, intentUrl);
    // a refreshed FCM token (RenvatraFirebaseMessagingService.onNewToken) goes to the page
    firebaseTokenReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Reads the token from the "firebase_token_id" extra of the local
        // "firebase_broadcast_event" broadcast.
        fragmentController.loadUrl(Api.javaScriptNotificationTokenRefresh(intent.getStringExtra("firebase_token_id")));
      }
    };
    LocalBroadcastManager.getInstance(this).registerReceiver(firebaseTokenReceiver, new IntentFilter("firebase_broadcast_event"));
    avatarPhotoUploader = new AvatarPhotoUploader(this);
    chatPhotoUploader = new ChatPhotoUploader(this);

    askNotificationPermission();
  }

  private void askNotificationPermission() {
    // This is only necessary for API level >= 33 (TIRAMISU)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Below API 33 the permission is granted at install, so that branch fetches tokens at once.
      // On 33 and up, tokens are fetched here only if the permission is already held; otherwise
      // they wait for the launcher result, and nothing is fetched while a rationale should be
      // shown.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
          PackageManager.PERMISSION_GRANTED) {
        // FCM SDK (and your app) can post notifications.
        fetchPushNotificationsToken();
      } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
        // TODO: display an educational UI explaining to the user the features that will be enabled
        //       by them granting the POST_NOTIFICATION permission. This UI should provide the user
        //       "OK" and "No thanks" buttons. If the user selects "OK," directly request the permission.
        //       If the user selects "No thanks," allow the user to continue without notifications.
      } else {
        // Directly ask for the permission
        try {
          requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } catch (Exception e) {
          // A failed launch is recorded in Crashlytics and the app goes on without push tokens.
          FirebaseCrashlytics.getInstance().recordException(e);
          e.printStackTrace();
        }
      }
    } else {
      fetchPushNotificationsToken();
    }
  }


  @Override
  protected void onStart() {
    super.onStart();
    if (fragmentController != null) {
      Timber.d("appmode1");
      // Tells the page the app is in the foreground. onStop sends the matching mode 0 call.
      fragmentController.loadUrl(Api.JS_SET_APP_MODE_1);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    writeStateToSharedPreference("activity_onResume");
  }

  /**
   * Asks FCM and RuStore for tokens at the same time, and each one that succeeds is pushed to the
   * page on its own, so the page may receive two token calls. An FCM failure is only logged.
   */
  public void fetchPushNotificationsToken() {
    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
      if (!task.isSuccessful()) {
        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
        return;
      }

      String token = task.getResult();
      String js = Api.javaScriptNotificationTokenRefresh(token);
      Timber.d("received token is: %s", token);
      fragmentController.loadUrl(js);
    });
    RuStorePushClient.getToken().addOnCompleteListener(new RustoreTokenListener(this));
  }

  @Override protected void onPause() {
    super.onPause();
    writeStateToSharedPreference("activity_onPause");

  }

  @Override
  protected void onStop() {
    super.onStop();
    if (fragmentController != null) {
      Timber.d("appmode0");
      fragmentController.loadUrl(Api.JS_SET_APP_MODE_0);
    }
  }

  @Override
  protected void onDestroy() {
    writeStateToSharedPreference("activity_onDestroy");
    // Pairs with the registration in onCreate.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(firebaseTokenReceiver);

    if (idleModeReceiver != null) {
      try {
        // The Throwable is swallowed, so unregistering a receiver that was never registered does
        // not break destruction.
        unregisterReceiver(idleModeReceiver);
      } catch (Throwable t) {

      }
    }
    super.onDestroy();
  }

  /**
   * Each call overwrites the single "firebase_activity_state" key in the private
   * "renvatra_firebase" preferences, so only the latest event name remains. apply() writes in the
   * background.
   */
  private void writeStateToSharedPreference(String eventName) {
    getSharedPreferences("renvatra_firebase", Context.MODE_PRIVATE)
        .edit()
        .putString("firebase_activity_state", eventName)
        .apply();
  }

  @Override
  public void onBackPressed() {
    if (fragmentController != null) {
      fragmentController.onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Hands every result to both the social network fragment and "main_fragment" when they exist.
   * The main fragment sorts results by request code.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    FragmentManager fragmentManager = getSupportFragmentManager();

    final Fragment socialNetworkFragment =
        fragmentManager.findFragmentByTag("SocialIntegrationMain.SOCIAL_NETWORK_TAG");
    if (socialNetworkFragment != null) {
      socialNetworkFragment.onActivityResult(requestCode, resultCode, data);
    }

    final Fragment mainFragment =
        fragmentManager.findFragmentByTag("main_fragment");
    if (mainFragment != null) {
      mainFragment.onActivityResult(requestCode, resultCode, data);
    }
  }



  private String getIntentUrl(Intent intent, Bundle savedInstanceState) {
    Timber.d("saved state %s", savedInstanceState);
    if (intent != null && intent.getData() != null && savedInstanceState == null) {
      if (!isWebScheme(intent.getData())) {
        Timber.d("intent url with unsupported scheme ignored");
        return "";
      }
      String url = intent.getData().toString();

      if (url.startsWith("bb")) {
        url = url.replaceFirst("bb://", "https://");
      }
      Timber.d("intent url %s", url);
      return url;
    }

    return "";
  }

  private static boolean isWebScheme(Uri uri) {
    String scheme = uri.getScheme();
    return "bb".equals(scheme)
        || "http".equalsIgnoreCase(scheme)
        || "https".equalsIgnoreCase(scheme);
  }
}
