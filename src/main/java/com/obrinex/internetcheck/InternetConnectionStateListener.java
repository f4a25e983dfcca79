/*
 * Callback for connectivity broadcasts; it receives the active network's type each time the
 * broadcast arrives.
 */
package com.obrinex.internetcheck;

public interface InternetConnectionStateListener {
    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 when none is connected.
     */
    void onConnectionStateChanged(int connectionState);
}
