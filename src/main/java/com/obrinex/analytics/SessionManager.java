/*
 * Appends one entry, holding the current time in whole seconds, to a static JSON array each time
 * init runs, and serializes the whole array on request. Both methods lock the class, so a read
 * never sees a half-added entry.
 */
package com.obrinex.analytics;

import android.app.Activity;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The analytics client's sessions in this run of the app, each with its start time in seconds.
 */
final class SessionManager {
    private static final JSONArray sessions = new JSONArray();

    private SessionManager() {
    }

    /**
     * Starts a session. The activity is null when the framework starts before any activity.
     */
    static synchronized void init(Activity activity) {
        // The activity argument is not read. Integer division truncates, so a clock of 12,345 ms
        // stores {"start":12}.
        sessions.put(new JSONObject(Collections.singletonMap("start", System.currentTimeMillis() / 1000)));
    }

    static synchronized String getSessionsJson() {
        return sessions.toString();
    }
}
