/*
 * Wires the standard-banner adapter events into one BannerHandler. Because the class extends
 * SadManager, loading it first runs SadManager's static initializer, so the inherited activity
 * subject and the smart-ad wiring exist before the block below uses them. Loaded and removed ads
 * are forwarded to the handler only once it exists.
 */
package com.obrinex.standardbannerbase;

import android.annotation.SuppressLint;

import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.SadManager;
import com.obrinex.standardbannerbase.base.AdEntity;
import com.obrinex.utils.Logger;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;

/**
 * Integration class for standard banners: a banner network adapter publishes its loaded ads on
 * "standard_banner_loaded" and drops them on "standard_banner_removed", each with the AdEntity as
 * the one value.
 */
@SuppressLint("CheckResult")
public class StandardBannerManager extends SadManager {
    private static String TAG = "eco-standard-banner-manager";

    /**
     * Holds the single BannerHandler, which is built from the activity subject itself, not from
     * one activity.
     */
    static BehaviorSubject<BannerHandler> bannerHandler = BehaviorSubject.create();

    static {
        // The handler is built once, on the first activity emission, as CPVManager builds FSHandler.
        activity.take(1)
                .doOnNext(a -> bannerHandler.onNext(new BannerHandler(activity)))
                .subscribe(a -> Logger.d(TAG, "bannerHandler create"));

        // Ads arriving before the handler exists are dropped.
        Rx.subscribe("standard_banner_loaded", AdEntity.class)
                .withLatestFrom(bannerHandler.take(1), (ad, handler) -> ad)
                .subscribe(ad -> bannerHandler.getValue().addBannerOffer(ad), e -> sendEcoError(TAG, e));

        // withLatestFrom keeps the handler's value after take(1) completes, so once a handler
        // exists every later removal reaches it, while removals before that are dropped; an error
        // is reported and ends the subscription.
        Rx.subscribe("standard_banner_removed", AdEntity.class)
                .withLatestFrom(bannerHandler.take(1), (ad, handler) -> ad)
                .subscribe(ad -> bannerHandler.getValue().removeBannersOffer(ad), e -> sendEcoError(TAG, e));
    }

    /**
     * Same report without a params entry.
     */
    public static void sendEcoError(String key, Throwable e) {
        sendEcoError(key, e, null);
    }

    /**
     * With null params the event is published without a "params" entry.
     */
    public static void sendEcoError(String key, Throwable e, HashMap<String, String> params) {
        // The log always uses this class's TAG, while the event is keyed by the caller's key.
        Logger.e(TAG, e);

        if (params != null)
            Rx.publish("eco_error", key, "module", "standardbannerbase", "throwable", e, "params", params);
        else
            Rx.publish("eco_error", key, "module", "standardbannerbase", "throwable", e);
    }
}
