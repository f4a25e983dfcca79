/*
 * Keeps a single LoggerClient in a static field and hands it to callers typed as LoggerApi, so
 * they see only the logging calls. init creates the client under the class lock, so concurrent
 * calls still make one client. getActivity lets package code read the current activity from
 * ActivityCallback.
 */
package com.obrinex.analytics;

import android.app.Activity;

import com.obrinex.rxbase.ActivityCallback;

/**
 * Holds the one LoggerClient, made when the framework starts, and hands it out as LoggerApi.
 */
public final class Analytic {
    private static LoggerClient client;

    private Analytic() {
    }

    /**
     * Called by Framework.init before app_json is published; later calls keep the first client.
     */
    public static synchronized void init() {
        if (client == null) client = new LoggerClient();
    }

    public static LoggerApi getLogger() {
        // Not synchronized and not checked: this returns null until init has run.
        return client;
    }

    /**
     * The current activity, or null while none has been created (as when the framework starts).
     */
    static Activity getActivity() {
        return ActivityCallback.currentActivity.getValue();
    }
}
