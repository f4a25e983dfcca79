package com.obrinex.sadmanager;

import android.app.Activity;
import android.content.Context;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;

import io.reactivex.subjects.BehaviorSubject;

import org.json.JSONObject;

/**
 * The smart-ad manager: the base of the ad integrations. It follows the current activity, the
 * app's keys (app_json) and its remote config (app_config).
 */
public class SadManager implements Wrapper {
    public static final BehaviorSubject<Activity> activity = BehaviorSubject.create();
    public static final BehaviorSubject<JSONObject> keysJson = BehaviorSubject.create();
    public static final BehaviorSubject<JSONObject> appConfigJson = BehaviorSubject.create();

    static {
        ActivityCallback.currentActivity.subscribe(activity::onNext);
        Rx.subscribe("app_json", JSONObject.class).subscribe(keysJson::onNext);
        Rx.subscribe("app_config", JSONObject.class).subscribe(appConfigJson::onNext);
    }

    public static Context getCurrentContext() {
        return activity.getValue();
    }
}
