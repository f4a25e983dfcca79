/*
 * Turns events from the app's Rx bus into the state the smart-ad logic reads, and turns
 * show_banner_space requests into show_<type> events. The static initializer runs once, when the
 * class is loaded. It copies the activity, app_json, app_config, banner_space and
 * current_flow_items streams into BehaviorSubjects that replay their latest value. On the first
 * activity it builds one ContentAvailableHandler, and ready-ad marks then go to whichever handler
 * was emitted last. Flow.init runs only after every subscription above it is in place.
 */
package com.obrinex.sadmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.rxbase.Wrapper;
import com.obrinex.sadmanager.base.BannerSpaceContent;
import com.obrinex.sadmanager.base.IContentItem;
import com.obrinex.sadmanager.flow.Flow;
import com.obrinex.sadmanager.support.SAdManagerStatus;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The smart-ad manager: the base of the ad integrations. It follows the current activity, the
 * app's keys (app_json) and its remote config (app_config). Once an activity exists it keeps the
 * ready ads (smart_ad_loaded marks, item_shown un-marks) and the internet state; it starts the
 * flow and answers show_banner_space {name} with "show_" + type of the first ready item.
 */
@SuppressLint("CheckResult")
public class SadManager implements Wrapper {
    private static final String TAG = "eco-sad-manager";
    /**
     * BehaviorSubjects hand their latest value to late subscribers, so a subclass's static block
     * that subscribes after this one still sees an activity that has already arrived.
     */
    public static final BehaviorSubject<Activity> activity = BehaviorSubject.create();
    public static final BehaviorSubject<JSONObject> keysJson = BehaviorSubject.create();
    public static final BehaviorSubject<JSONObject> appConfigJson = BehaviorSubject.create();
    /**
     * Made once an activity exists, with status AllElemets until a caller sets another.
     */
    public static final BehaviorSubject<ContentAvailableHandler> contentAvailableHandler = BehaviorSubject.create();
    /**
     * Kept private: only the show_banner_space chain reads it, through withLatestFrom.
     */
    private static final BehaviorSubject<JSONObject> bannerSpaceJson = BehaviorSubject.create();
    /**
     * Starts as an empty list, so the getValue call in the show_banner_space chain never yields
     * null before the first current_flow_items event.
     */
    private static final BehaviorSubject<List<IContentItem>> currentFlowItems = BehaviorSubject.createDefault(new ArrayList<>());

    static {
        ActivityCallback.currentActivity.subscribe(activity::onNext);
        Rx.subscribe("app_json", JSONObject.class).subscribe(keysJson::onNext);
        Rx.subscribe("app_config", JSONObject.class).subscribe(appConfigJson::onNext);

        // take(1) means only the first activity builds a handler, and its InternetState keeps that
        // first activity; later activities do not replace the handler here.
        activity.take(1)
                .map(a -> {
                    ContentAvailableHandler handler = new ContentAvailableHandler();
                    handler.setInternetState(new InternetState(a));
                    handler.setAdStatus(SAdManagerStatus.AllElemets);
                    return handler;
                })
                .subscribe(contentAvailableHandler::onNext);

        // switchMap drops the smart_ad_loaded and item_shown subscriptions on the previous handler
        // whenever a new one is emitted, so marks only reach the newest handler; an error is
        // reported and ends this subscription.
        contentAvailableHandler
                .switchMap(handler -> Observable.merge(
                        Rx.subscribe("smart_ad_loaded").doOnNext(handler::addReadySmartAd),
                        Rx.subscribe("item_shown").doOnNext(handler::removeReadySmartAd)))
                .subscribe(m -> { }, SadManager::sendEcoError);

        Rx.subscribe("flow", JSONObject.class)
                .subscribe(flow -> Rx.publish("smartads_behaviour", TAG, flow.optString("id")));
        Rx.subscribe("banner_space", JSONObject.class).subscribe(bannerSpaceJson::onNext);
        //noinspection unchecked
        Rx.subscribe("current_flow_items", List.class).subscribe(items -> currentFlowItems.onNext(items));

        // Requests before the first activity or banner_space config are dropped.
        Rx.subscribe("show_banner_space")
                .withLatestFrom(contentAvailableHandler, bannerSpaceJson, (request, handler, spaces) ->
                        RxUtils.fromJsonArray(spaces.optJSONArray("items"))
                                .filter(space -> space.optString("name").equals(request.get("name")))
                                .map(BannerSpaceContent::new)
                                .concatMap(space -> handler.checkReadyContent(space, currentFlowItems.getValue()))
                                .firstElement())
                .concatMapMaybe(item -> item)
                .subscribe(item -> Rx.publish("show_" + item.type(), TAG, item.options()), SadManager::sendEcoError);

        Flow.init();
    }

    /**
     * Null until the first activity has been emitted.
     */
    public static Context getCurrentContext() {
        return activity.getValue();
    }

    /**
     * Logs the error, then publishes eco_error with module "sadmanager" so one listener can
     * collect failures from every module.
     */
    private static void sendEcoError(Throwable e) {
        Logger.e(TAG, e);
        Rx.publish("eco_error", TAG, "module", "sadmanager", "throwable", e);
    }
}
