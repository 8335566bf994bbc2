/*
 * Answers from the application's ConnectivityManager, so no activity is needed.
 */
package ru.renvatra.reload.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.renvatra.reload.App;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkDetector {

    public static boolean hasNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no default network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
