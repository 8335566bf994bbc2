/*
 * Drives the screen's loader and network error handling from WebView page events. Page start and
 * finish show and hide the controller's loader. A main-frame load error first replaces the page
 * with about:blank, then asks a RetryHandler whether to retry. The error dialog is shown only when
 * that handler declines. The RetryHandler is built on first error and captures that WebView; each
 * retry it schedules is posted to the main looper and reloads the failing URL after the delay it
 * was given.
 */
package ru.renvatra.reload.io;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import ru.renvatra.reload.views.main.BaseScreenController;

/**
 * Custom implementation of WebViewClient. Shows the loader while pages load, retries failed loads
 * and shows an error dialog when no retry is made.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    /**
     * Loaded in place of a page whose main-frame load failed, clearing it before a retry or the
     * error dialog follows.
     */
    public static final String ABOUT_BLANK = "about:blank";
    private BaseScreenController screenController;
    /**
     * Built by getRetryHandler on the first error, not in the constructor, because its scheduler
     * needs a WebView; the WebView captured then is reused for every later retry.
     */
    private RetryHandler retryHandler;

    public WebViewClient(BaseScreenController screenController) {
        this.screenController = screenController;
    }

    private void initHandler(WebView webView) {
        RetryHandler.RetryScheduler scheduler = new RetryHandler.RetryScheduler() {
            @Override
            public void scheduleRetry(final String url, long retryIntervalMillis) {
                // Posting to the main looper keeps loadUrl on the UI thread whatever thread
                // scheduleRetry is called from.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                }, retryIntervalMillis);
            }
        };

        RetryHandler.LogHandler logHandler = new RetryHandler.LogHandler() {
            @Override
            public void log(String message) {
            }
        };

        retryHandler = new RetryHandler(scheduler, logHandler);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        screenController.showLoader();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        screenController.hideLoader();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The page is blanked before the retry decision; failingUrl is kept as an argument, so a
        // scheduled retry still reloads the real address rather than about:blank.
        view.loadUrl(ABOUT_BLANK);
        logError(view, errorCode, description, failingUrl);

        RetryHandler handler = getRetryHandler(view);
        // handleRetry returning false means no retry was scheduled; only then is the dialog shown,
        // with just the failing URL as its text.
        if (!handler.handleRetry(errorCode, failingUrl)) {
            showErrorDialog(failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String requestUrl = request.getUrl().toString();
        if (request != null && (!request.isForMainFrame() || requestUrl.contains(".jpg") || requestUrl.contains(".png") || requestUrl.startsWith("wss://") || requestUrl.startsWith("https://ws"))) {
            // failures of sub-resources (images, scripts, requests) and websocket connections are
            // ignored: only the page itself is blanked and retried
        } else {
            view.loadUrl(ABOUT_BLANK);

            if (request != null && error != null) {
                RetryHandler handler = getRetryHandler(view);
                if (!handler.handleRetry(error.getErrorCode(), request.getUrl().toString())) {
                    // Unlike the older overload, the dialog text here is the error description,
                    // code and URL on three separate lines.
                    showErrorDialog(error.getDescription() + "\n" + error.getErrorCode() + "\n" + request.getUrl().toString());
                }
            }

            logError(request, error, view);
        }
    }

    private void showErrorDialog(String url) {
        screenController.showNetworkErrorDialog(url);
    }

    /**
     * Lazily creates the single shared handler; once it exists, the webView argument of later
     * calls is not used.
     */
    private RetryHandler getRetryHandler(WebView webView) {
        if (retryHandler == null) {
            initHandler(webView);
        }
        return retryHandler;
    }

    private void logError(WebView view, int errorCode, String description, String failingUrl) {
    }

    private void logError(WebResourceRequest request, WebResourceError error, WebView webView) {
        StringBuilder builder = new StringBuilder();
        if (request != null) {
            builder.append("method: ").append(request.getMethod())
                    .append(", headers:").append(request.getRequestHeaders())
                    .append(", url:").append(request.getUrl())
                    .append(",  has gesture:").append(request.hasGesture())
                    .append(", isForMainFrame:").append(request.isForMainFrame());
        }

        if (error != null) builder.append(error.getDescription()).append(" code: ").append(error.getErrorCode());
    }

    public static class WebViewError extends RuntimeException {
        public WebViewError(String message) {
            super(message);
        }
    }
}
