/*
 * On every broadcast it checks connectivity again through NetworkDetector and ignores the intent's
 * extras. Then it calls exactly one of the two listener methods on each registered listener.
 */
package ru.renvatra.reload.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives connectivity changes and tells each listener whether the network is available.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    /**
     * A listener added twice is called twice for each broadcast.
     */
    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity is read once, before the loop, so every listener gets the same answer for
        // one broadcast.
        boolean available = NetworkDetector.hasNetwork();
        for (NetworkStateReceiverListener listener : listeners) {
            if (available) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
