/*
 * Shows one web page inside the app in its own WebView, with JavaScript and DOM storage on and a
 * tappable toast over it. The URL travels in the fragment arguments: getInstance stores it,
 * onCreate reads it, initWebView loads it and openNewUrl replaces it, so a recreated fragment
 * opens the latest URL. A tap on the toast hands RenvatraFragmentController.loadUrl the result of
 * Api.javaScriptLoad for "/api/paid" and then closes this viewer.
 */
package ru.renvatra.reload;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import ru.renvatra.reload.io.Api;
import ru.renvatra.reload.models.ToastModel;
import ru.renvatra.reload.utils.RenvatraFragmentController;
import ru.renvatra.reload.views.CustomToastView;

/**
 * In-app viewer of a URL the page asks for (viewUrl), shown over the main fragment until back is
 * pressed. It has no JavaScript bridge; load errors go through the app's WebViewClient.
 */
public class UrlViewerFragment extends Fragment {

    private static final String URL_ARG = "url_arg";

    private WebView webView;
    private CustomToastView complexToast;
    private String url;

    public static UrlViewerFragment getInstance(String url) {
        UrlViewerFragment fragment = new UrlViewerFragment();
        Bundle args = new Bundle();
        args.putString(URL_ARG, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for instances made by getInstance; a fragment built any
        // other way fails here.
        url = getArguments().getString(URL_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_url_viewer, container, false);
        webView = view.findViewById(R.id.url_viewer_web_view);
        complexToast = view.findViewById(R.id.url_viewer_complex_toast);
        complexToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is hidden first, so it is already gone if the viewer is shown again.
                complexToast.setVisibility(View.GONE);
                RenvatraFragmentController.getInstance().loadUrl(Api.javaScriptLoad("/api/paid"));
                // the viewer is the visible overlay, so back closes it and shows the page
                RenvatraFragmentController.getInstance().onBackPressed();
            }
        });
        initWebView();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ru.renvatra.reload.io.WebViewClient(RenvatraFragmentController.getInstance().getScreenController()));
        webView.loadUrl(url);
    }

    public void openNewUrl(String url) {
        this.url = url;
        // The URL is kept in the arguments as well, since onCreate reads it from there when the
        // fragment is recreated.
        getArguments().putString(URL_ARG, url);
        // Before onCreateView has run there is no WebView yet; initWebView then loads the stored
        // URL.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void showComplexToast(ToastModel toastModel) {
        complexToast.bindModel(toastModel);
        complexToast.setVisibility(View.VISIBLE);
        // The hide is posted on the main looper and runs getHideTime milliseconds later; for
        // example, 3000 hides the toast three seconds after it is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                complexToast.setVisibility(View.GONE);
            }
        }, toastModel.getHideTime());
    }
}
