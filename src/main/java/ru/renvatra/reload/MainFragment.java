/*
 * Holds the WebView that shows the app's page, together with the drawer, the toolbar and a custom
 * toast. onCreateView binds the views, sets the toolbar as the action bar, builds the screen and
 * social auth controllers, and only then sets up the web view, because its JavaScript interface
 * and client need both controllers. All traffic to the page goes through loadUrl, usually as
 * JavaScript built by Api: connectivity changes between onStart and onStop, the foreground mode on
 * resume, photo actions, login results and back presses. It also uploads an avatar photo with a
 * progress dialog and routes social login activity results by request code.
 */
package ru.renvatra.reload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.io.NetworkManager;
import ru.renvatra.reload.io.SettingsStorage;
import ru.renvatra.reload.io.WebViewJavaScriptInterface;
import ru.renvatra.reload.models.ToastModel;
import ru.renvatra.reload.models.dto.EditPhotoModelDto;
import ru.renvatra.reload.social_auth.SocialAuthController;
import ru.renvatra.reload.social_auth.social_networks.gp.GoogleSocialNetwork;
import ru.renvatra.reload.social_auth.social_networks.ya.YandexSocialNetwork;
import ru.renvatra.reload.utils.ApiUrlGenerator;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.utils.NetworkStateReceiver;
import ru.renvatra.reload.utils.ProgressRequestBody;
import ru.renvatra.reload.utils.ScreenUtils;
import ru.renvatra.reload.views.CustomToastView;
import ru.renvatra.reload.views.main.ScreenController;
import ru.mail.auth.sdk.MailRuAuthSdk;
import ru.ok.android.sdk.Odnoklassniki;

import timber.log.Timber;

@AndroidEntryPoint(Fragment.class)
public class MainFragment extends Hilt_MainFragment {

    /**
     * Argument key under which newInstance stores the first URI to load.
     */
    private static final String INITIAL_URI_STRING_EXTRA = "initial_uri_string";
    private static final String STUB_FRAGMENT_TAG = "stub";

    /**
     * The fragment must be created here, since onCreate reads its arguments without a null check.
     */
    public static MainFragment newInstance(String initialUri) {
        MainFragment mainFragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(INITIAL_URI_STRING_EXTRA, initialUri);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    /**
     * Set in onAttach and cleared in onDetach. The view setup and receiver registration depend on
     * it in between.
     */
    private MainActivity ownerActivity;

    private ScreenController screenController;
    private SocialAuthController socialAuthController;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;
    @BindView(R.id.complex_toast)
    CustomToastView complexToast;
    /**
     * Replaced on each avatar upload. The upload callbacks dismiss whichever dialog this field
     * holds when they run.
     */
    private AlertDialog uploadPhotoDialog;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * URI waiting for the web view to exist; it is cleared once it is loaded so it loads only
     * once.
     */
    private String initialUriForWebView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            ownerActivity = (MainActivity) context;
        } catch (ClassCastException castException) {
            // Rethrows with a clearer message when the host is not a MainActivity.
            throw new ClassCastException("MainFragment can be used only with MainActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialUriForWebView = getArguments().getString(INITIAL_URI_STRING_EXTRA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        // Must run before getSupportActionBar below, which otherwise returns null.
        ownerActivity.setSupportActionBar(toolbar);
        initControllers();
        ownerActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        ScreenUtils.initHideKeyboardOnDrawerSlide(drawer);

        ScreenUtils.adjustDrawerRightMargin(ownerActivity, navigationView);
        initWebView(false);
        // Creates networkStateReceiver, which onStart registers, so onStart must run after the
        // view has been created.
        subscribeNetworkStateEvents();

        initCustomToast();

        return view;
    }

    private void initCustomToast() {
        complexToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the toast opens the "/api/paid" page and hides the toast.
                loadUrl(Api.javaScriptLoad("/api/paid"));
                complexToast.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        screenController.initScreenStateIfNeeded();
        // Register for network status updates
        ownerActivity.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the foreground mode again on every resume, in addition to the activity's onStart
        // call.
        loadUrl(Api.JS_SET_APP_MODE_1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister from network status updates
        ownerActivity.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ownerActivity = null;
    }

    private void initControllers() {
        screenController = new ScreenController(ownerActivity, drawer);
        socialAuthController = new SocialAuthController(ownerActivity, this, screenController, new SocialAuthController.OnLoginCallback() {
            @Override
            public void onSuccess(String detailedPersonUrl) {
                loadUrl(Api.javaScriptLoad(detailedPersonUrl));
            }

            @Override
            public void onError(Throwable t) {
                Timber.e(t.getMessage());
            }
        });
    }

    /**
     * refresh true only applies the settings and clients again and loads nothing. refresh false
     * loads the pending initial URI, or the default API URL when none is pending.
     */
    @SuppressLint({"SetJavaScriptEnabled", "addJavascriptInterface"})
    public void initWebView(boolean refresh) {
        // SetUp CookieManager & Webview Client
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setVerticalScrollBarEnabled(true);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        // This later setting replaces LOAD_CACHE_ELSE_NETWORK, so pages load without the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The agent is changed and saved only while it lacks "BbApp", so a refresh on the same web
        // view does not change it again.
        if (!webSettings.getUserAgentString().contains("BbApp")) {
            ApiUrlGenerator.setNewUserAgent(webSettings, getActivity().getApplicationContext());

            SettingsStorage.getInstance(getContext()).saveUserAgent(webSettings.getUserAgentString());
        }

        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach the native side as window.JSInterface.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(screenController, socialAuthController), "JSInterface");
        webView.setWebViewClient(new ru.renvatra.reload.io.WebViewClient(screenController));
        webView.setBackgroundColor(ContextCompat.getColor(ownerActivity, R.color.white));
        if (!TextUtils.isEmpty(initialUriForWebView) && !refresh) {
            this.loadUrl(initialUriForWebView);
            // Cleared so a later initWebView(false) falls back to the default URL instead of
            // reloading this one.
            initialUriForWebView = null;
        } else if (!refresh) {
            this.loadUrl(new ApiUrlGenerator(ownerActivity).getDefaultApiUrl());
        }
    }

    private void subscribeNetworkStateEvents() {
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(new NetworkStateReceiver.NetworkStateReceiverListener() {
            @Override
            public void networkAvailable() {
                // Tells the page about connectivity changes through JavaScript, with true or
                // false.
                loadUrl(Api.javaScriptNetworkAvailableStatus(true));
            }

            @Override
            public void networkUnavailable() {
                loadUrl(Api.javaScriptNetworkAvailableStatus(false));
            }
        });
    }

    public void onBackPressed() {
        // An open drawer takes the back press first. Otherwise the back action goes to the page as
        // JavaScript, and the activity is not finished here.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        RenvatraFragmentController.getInstance().loadUrl(Api.JS_BACK);
    }

    public void sendAvatarPhotoToServer(final File file) {
        uploadPhotoDialog = screenController.getUploadPhotoDialog();
        uploadPhotoDialog.show();
        ((TextView) uploadPhotoDialog.findViewById(R.id.upload_progress_text)).setText((getString(R.string.upload_photo_progress_dialog, 0) + "%"));

        Callback<EditPhotoModelDto> callback = new Callback<EditPhotoModelDto>() {
            @Override
            public void onResponse(Call<EditPhotoModelDto> call, Response<EditPhotoModelDto> response) {
                try {
                    // The file is deleted on both success and failure, and any error from the
                    // deletion is ignored.
                    file.delete();
                } catch (Exception e) {
                    // do nothing
                }
                uploadPhotoDialog.dismiss();
                EditPhotoModelDto editPhotoModelDto = response.body();
                if (editPhotoModelDto != null) {
                    // An error value of 11 is the one response treated as a rejection, and the
                    // server's msg is shown when it is not empty. Any other value opens the photo
                    // edit screen, and a missing body gives the generic upload error.
                    if (editPhotoModelDto.getError() == 11) {
                        if (editPhotoModelDto.getMsg() != null && !editPhotoModelDto.getMsg().isEmpty()) {
                            screenController.showToast(editPhotoModelDto.getMsg());
                        } else {
                            screenController.showToast(getString(R.string.error_while_upload));
                        }
                    } else {
                        // Open edit screen only if there was no error
                        RenvatraFragmentController.getInstance().openPhotoEditScreen(editPhotoModelDto.asEditPhotoModel());
                    }
                } else {
                    Timber.e("Could not make EditPhotoModel object from received json");
                    screenController.showToast(getString(R.string.error_while_upload));
                }
            }

            @Override
            public void onFailure(Call<EditPhotoModelDto> call, Throwable t) {
                try {
                    file.delete();
                } catch (Exception e) {
                    // do nothing
                }
                uploadPhotoDialog.dismiss();
                // The toast is skipped once the fragment is detached, because getString would then
                // fail.
                if (!isDetached()) {
                    screenController.showToast(getString(R.string.error_while_upload));
                }
                Timber.e(t, "Failed to get response from api");
            }
        };

        ProgressRequestBody.UploadCallbacks progressCallbacks = new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                Timber.d("percentage %d", percentage);
                if (!isDetached()) {
                    ((TextView) uploadPhotoDialog.findViewById(R.id.upload_progress_text)).setText((getString(R.string.upload_photo_progress_dialog, percentage) + "%"));
                }
            }

            @Override
            public void onError() {
                uploadPhotoDialog.dismiss();
                Timber.e("inside progress request body");
                screenController.showToast(getString(R.string.error_while_upload));
            }

            @Override
            public void onFinish() {
                // Together with onResponse, this can dismiss the dialog twice, and a second
                // dismiss has no effect.
                uploadPhotoDialog.dismiss();
                screenController.showToast(getString(R.string.successfull_upload));
            }
        };
        // The progress callbacks and the Retrofit callback each report their own outcome.
        NetworkManager.getInstance().uploadAvatarPhotoFile(file, progressCallbacks, callback);
    }

    public ScreenController getScreenController() {
        return screenController;
    }

    /**
     * null or empty input is ignored and leaves any pending URI in place.
     */
    public void setInitialUri(String uriString) {
        if (!TextUtils.isEmpty(uriString)) {
            initialUriForWebView = uriString;

            if (webView != null) {
                this.loadUrl(initialUriForWebView);
                initialUriForWebView = null;
            }
            // Without a web view yet, onCreateView's initWebView loads it.
        }
    }

    public void sendCoordinates(long id, int x, int y) {
        loadUrl(Api.javaScriptSendCoordinates(id, x, y));
    }

    public void setMainPhoto(long id) {
        loadUrl(Api.javaScriptSetMainPhoto(id));
    }

    public void deletePhoto(long id) {
        loadUrl(Api.javaScriptPhotoDelete(id));
    }

    /**
     * Calls made before onCreateView binds the web view are dropped, not queued. Each caller
     * passes either a page URL or a "javascript:" string from Api.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            Log.d("🟣", "load url " + url);
            webView.loadUrl(url);
        }
    }

    public void showComplexToast(ToastModel toastModel) {
        complexToast.bindModel(toastModel);
        complexToast.setVisibility(View.VISIBLE);
        // Hides the toast after getHideTime() milliseconds on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                complexToast.setVisibility(View.GONE);
            }
        }, toastModel.getHideTime());
    }

    public boolean isWebViewInitialized() {
        return webView != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first matching request code wins. Odnoklassniki and Mail.ru codes come from their
        // SDKs, and Google's handler receives only the data intent.
        if (Odnoklassniki.getInstance().isActivityRequestOAuth(requestCode)) {
            socialAuthController.okNetwork.onActivityResult(requestCode, resultCode, data);
        } else if (MailRuAuthSdk.getInstance().getLoginRequestCode() == requestCode) {
            socialAuthController.mailSocialNetwork.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == YandexSocialNetwork.REQUEST_CODE_YA_LOGIN) {
            socialAuthController.yaSocNet.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == GoogleSocialNetwork.RC_SIGN_IN) {
            socialAuthController.googleNetwork.onActivityResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
