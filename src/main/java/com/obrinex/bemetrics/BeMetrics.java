/*
 * Bridges the framework's message bus to the metrics session. Static subscriptions copy the
 * published app_json and app_config into behavior subjects that the getters below read. When the
 * first activity is emitted, the same block creates the storage and the Session, signals
 * eventParamsInit, publishes session_start, then logs install, open, background, foreground and
 * crash events through the Session. All of this runs once, when the class is loaded, and the
 * subscriptions are never disposed.
 */
package com.obrinex.bemetrics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.ComponentCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.json.JSONObject;

/**
 * Integration class (loaded by Framework.init): keeps app_json, app_config and the event counter
 * for Session, and makes the Session once an activity exists; then records the app's install (first
 * run only), open, hide and crash through it.
 */
@SuppressLint("CheckResult")
public class BeMetrics implements Wrapper {
    static final String TAG = "bemetrics";

    /**
     * Emits true once, after eventsStorage and session are set, so its subscribers can use both.
     */
    static final BehaviorSubject<Boolean> eventParamsInit = BehaviorSubject.create();
    /**
     * Has no default: getValue is null until app_json arrives, so getPlatform, getInnerId,
     * getMarketVersion and getTechVersion need it first.
     */
    static final BehaviorSubject<JSONObject> appJson = BehaviorSubject.create();
    /** app_config is optional: events are recorded with an empty one until it comes. */
    static final BehaviorSubject<JSONObject> appConfig = BehaviorSubject.createDefault(new JSONObject());
    static final BehaviorSubject<Integer> numberEvents = BehaviorSubject.createDefault(0);
    /** The SDK library versions from app_json. */
    static final BehaviorSubject<JSONObject> library = BehaviorSubject.createDefault(new JSONObject());
    /**
     * Both stay null until the first activity is emitted.
     */
    static EventsStorage eventsStorage;
    static Session session;

    static {
        Rx.subscribe("app_json", JSONObject.class).subscribe(json -> {
            appJson.onNext(json);
            // library keeps its previous value unless versions is present as a JSON object.
            if (json.optJSONObject("versions") != null) library.onNext(json.optJSONObject("versions"));
        });
        Rx.subscribe("app_config", JSONObject.class).subscribe(appConfig::onNext);
        // take(1) runs this setup for one activity only, even though later activities are emitted
        // too.
        getActivity().take(1).subscribe(activity -> {
            eventsStorage = new EventsStorage(activity);
            session = new Session(activity, activity.getPackageName());
            // Set after both fields above, so anything waiting on eventParamsInit or session_start
            // finds them non-null.
            eventParamsInit.onNext(true);
            Rx.publish("session_start", Session.BEMETRICS);
            SharedPreferences preferences = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            // The flag lives in the app's private preferences, so install is logged once per app
            // data. The flag is written before the event is logged; apply writes it to disk
            // asynchronously.
            if (!preferences.getBoolean("installed", false)) {
                preferences.edit().putBoolean("installed", true).apply();
                session.logAppInstallEvent();
            }
            // The open event is logged on every start of the process, install or not.
            session.logAppOpenEvent();
            ComponentCallback.onBackground.subscribe(hidden -> session.logAppHideEvent());
            ComponentCallback.onForeground.subscribe(shown -> session.logAppOpenEvent());
            // The crash is recorded, then handed on, so the app still stops as it did.
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                session.logAppCrashEvent(thread, throwable);
                // With no earlier handler, the crash is only recorded here.
                if (previous != null) previous.uncaughtException(thread, throwable);
            });
        });
    }

    static Observable<Activity> getActivity() {
        return ActivityCallback.currentActivity;
    }

    /**
     * optString and optInt return "" and 0 for missing keys, so each getter yields an empty value
     * rather than failing once app_json is present.
     */
    static String getPlatform() {
        return appJson.getValue().optString("platform");
    }

    static String getConfigGroupId() {
        // Reads appConfig, whose default is an empty object, so this returns "" before app_config
        // arrives.
        return appConfig.getValue().optString("config_group_id");
    }

    static String getInnerId() {
        return appJson.getValue().optString("inner_id");
    }

    static String getMarketVersion() {
        return appJson.getValue().optString("build_name");
    }

    static int getTechVersion() {
        return appJson.getValue().optInt("build_tech_version");
    }
}
