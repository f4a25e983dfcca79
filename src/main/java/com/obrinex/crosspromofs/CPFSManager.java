/*
 * Turns each load_fs_offer_eco_offer message into a full-screen offer download and publishes
 * smart_ad_loaded when it finishes. The static pipeline pairs each message with the latest
 * activity, moves to the io scheduler and calls loadFsOffer. loadFsOffer builds an FSOffer and
 * fetches its resource from the ad content domain in the app config. activity, keysJson and
 * appConfigJson come from SadManager.
 */
package com.obrinex.crosspromofs;

import android.annotation.SuppressLint;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.SadManager;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Loads the offers published on load_fs_offer_eco_offer, as CPVManager loads videos.
 * Subscriptions are kept for the app's lifetime and their disposables are never stored.
 */
@SuppressLint("CheckResult")
public class CPFSManager extends SadManager {
    private static String TAG = "eco-cpfs-manager";

    static {
        // Load events that arrive before the first activity are dropped. An error ends only its
        // own event's load through onErrorResumeNext, so later load events are still handled.
        Rx.subscribeOnComputation("load_fs_offer_eco_offer", JSONObject.class)
                .withLatestFrom(activity, (j, a) -> j)
                .observeOn(Schedulers.io())
                .flatMap(load -> Observable.just(load)
                        .doOnNext(j -> loadFsOffer(j, keysJson.getValue().optString("orientation")))
                        .doOnError(e -> Logger.e(TAG, "load_fs_offer_eco_offer error", e))
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(a -> Logger.v(TAG, "init load: " + a), e -> {
                    // Only errors from outside the per-event flatMap reach this handler, and they
                    // are rethrown.
                    throw new OnErrorNotImplementedException(e);
                });
    }

    private static void loadFsOffer(JSONObject j, String orientation) {
        // A constructor failure here is thrown inside doOnNext and so is caught and logged by the
        // pipeline above.
        FSOffer f = new FSOffer(j, orientation);

        Logger.v(TAG, "init load " + f.getBannerId() + ": " + f.getHtmlFilePath());

        // The html path is appended to the ad content domain as given. A load that completes
        // without emitting goes to the error logger and nothing is published.
        f.loadResource(activity.getValue(), appConfigJson.getValue().optJSONObject("acs").optString("main_acs_domain"))
                .lastOrError()
                .subscribe(s -> Rx.publish("smart_ad_loaded", TAG, "banner_id", f.getBannerId(), "type", f.getType(), "ad_kind", "offer"),
                        e -> Logger.e(TAG, "fs_offer_eco_offer load error " + f.getBannerId(), e));
    }

    /**
     * Wraps the checked exception so it can be thrown from lambdas.
     */
    public static void throwEcoError(EcoException e) {
        // Never returns normally: the RuntimeException carries the EcoException as its cause, so
        // callers can unwrap it.
        throw new RuntimeException(e);
    }
}
