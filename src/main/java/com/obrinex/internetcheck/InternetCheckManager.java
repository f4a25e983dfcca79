/*
 * Tracks connectivity through ConnectivityManager. checkInternetAccess polls it once and tells
 * each InternetConnectionListener the result. Between registerReceiver and unregisterReceiver, a
 * receiver for the connectivity broadcast reports the active network's type to each
 * InternetConnectionStateListener. Listeners are kept in plain lists, are called in the order they
 * were added, and cannot be removed.
 */
package com.obrinex.internetcheck;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Internet access as Android's ConnectivityManager reports it (a connected active network), and
 * provider changes from the connectivity broadcast.
 */
public class InternetCheckManager {
    private final ConnectivityManager connectivityManager;
    private final List<InternetConnectionListener> connectionListeners = new ArrayList<>();
    private final List<InternetConnectionStateListener> stateListeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none and gives -1. Otherwise
            // the value is a ConnectivityManager.TYPE_* constant such as TYPE_WIFI.
            int state = info != null && info.isConnected() ? info.getType() : -1;
            for (InternetConnectionStateListener listener : stateListeners) {
                listener.onConnectionStateChanged(state);
            }
        }
    };

    public InternetCheckManager(Context context) {
        // Only the system service is kept from the context.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void addInternetConnectionListener(InternetConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void addInternetProviderStateListener(InternetConnectionStateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Synchronous: the state is read once, and every listener gets exactly one of the two
     * callbacks.
     */
    public void checkInternetAccess() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        for (InternetConnectionListener listener : connectionListeners) {
            if (connected) listener.onInternetConnectionSucceeded();
            else listener.onInternetConnectionNotEstablished();
        }
    }

    public void registerReceiver(Activity activity) {
        // Each registration must be matched by unregisterReceiver on the same activity.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterReceiver(Activity activity) {
        activity.unregisterReceiver(receiver);
    }
}
