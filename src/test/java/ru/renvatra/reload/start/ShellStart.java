/*
 * Runs the main activity once under Robolectric and prints what it shows, asserting nothing.
 * main() starts the site server, points the app's API URL at it and runs this class through
 * JUnitCore. It then prints any failure traces, stops the server and exits with 0 on success or 1
 * otherwise. start() logs the web view's URL when a fragment view containing it is created, then
 * brings the activity to visible and drains the main looper. Last, it prints the web view's latest
 * URL, the tree of visible fragments and every visible non-empty TextView.
 */
package ru.renvatra.reload.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.renvatra.reload.MainActivity;
import ru.renvatra.reload.R;
import ru.renvatra.reload.utils.ApiUrlGenerator;
import ru.renvatra.stub.SiteServer;

/**
 * Start 1, by hand (no test): starts the stand-in of the site's API, points the app at it, runs
 * App and MainActivity under Robolectric and prints what the first screen shows.
 * Run: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStart {

    public static void main(String[] args) {
        SiteServer server = SiteServer.start();
        System.setProperty(ApiUrlGenerator.API_URL_PROPERTY, server.apiUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // as on a device: Retrofit hands its callbacks to the main thread
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(ShellStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // Only create() runs here, so the lifecycle callback is registered before any fragment
        // view exists.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // the page is loaded when MainFragment's view is made; later javascript: calls replace
        // the URL that Robolectric's WebView reports
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View view, Bundle savedInstanceState) {
                WebView webView = view.findViewById(R.id.web_view);
                // Fragments whose views have no web view are skipped.
                if (webView != null) {
                    System.out.println("WebView page: " + webView.getUrl());
                }
            }
        }, false);
        // The fragment views, and so the callback above, are created during these steps.
        controller.start().resume().visible();
        // Runs all work posted to the main thread, so pending loads and callbacks finish before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.web_view);
        System.out.println("WebView last script: " + webView.getUrl());
        printFragments(activity.getSupportFragmentManager(), "");
        System.out.println("Texts:");
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Recurses into child managers of visible fragments only, adding two spaces of indent per
     * level.
     */
    private static void printFragments(FragmentManager fragmentManager, String indent) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isVisible()) {
                System.out.println(indent + "Fragment " + fragment.getTag() + ": " + fragment.getClass().getSimpleName());
                printFragments(fragment.getChildFragmentManager(), indent + "  ");
            }
        }
    }

    private static void printTexts(View view) {
        // A non-visible view ends the walk for its whole subtree, so hidden children print
        // nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
