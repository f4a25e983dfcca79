/*
 * Holds one banner's parsed settings: plain fields set and read through accessors, with each
 * section kept as its own options object. The static parse helper is what the section classes call
 * for every key. It turns one key of an Observable map into either a setter call or an
 * EcoException passed to the caller's error consumer, and logs each accepted value at debug level.
 */
package com.obrinex.standardbannerbase.options;

import android.annotation.SuppressLint;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * A banner's options as BannerRequestParametersParser sets them.
 */
public class BannerOptions {

    /**
     * Tag for the debug line that parse writes per value, for example "position: top_right".
     */
    private static final transient String TAG = "eco-standard-base-options";

    private int backgroundColor;
    private int bannersAdsStart;
    private int bannerRefreshInterval;
    private BannerCrossOptions bannerCrossOptions;
    private BannerViewOptions bannerViewOptions;
    private BannerAdOptions bannerAdOptions;
    private BannerDeviceOptions bannerDeviceOptions;

    /**
     * Reads one key of a section's map for its setter. A missing key takes defaultValue, or is a
     * "missing" ParsingException when defaultValue is null (a required key); a null or wrongly
     * typed value, or a setter that throws, is a "parsing" ParsingException with that cause.
     */
    @SuppressLint("CheckResult")
    static <T> void parse(Observable<Map<String, Object>> options, String key, Class<T> type, T defaultValue,
                          String className, Consumer<T> setter, Consumer<EcoException> onError) {
        // A map without the key is filtered out and leaves the stream empty, so switchIfEmpty
        // supplies the default; the same happens when options emits no map at all. A present key
        // holding null fails in RxJava's map step, which rejects null results. The setter runs in
        // doOnNext, so a throwing setter becomes an error that onErrorResumeNext wraps. Errors
        // that are already EcoExceptions, such as the missing-key one, pass unchanged, and the
        // cast in the subscriber relies on this. The returned Disposable is dropped, hence the
        // lint suppression.
        options.filter(map -> map.containsKey(key))
                .map(map -> type.cast(map.get(key)))
                .switchIfEmpty(defaultValue == null ? Observable.<T>error(new ParsingException(key, className)) : Observable.just(defaultValue))
                .doOnNext(setter)
                .onErrorResumeNext((Throwable e) -> Observable.error(e instanceof EcoException ? e : new ParsingException(key, className, e)))
                .subscribe(value -> Logger.d(TAG, String.format("%s: %s", key, value)), e -> onError.accept((EcoException) e));
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Seconds before the first banner is shown.
     */
    public int getBannersAdsStart() {
        return bannersAdsStart;
    }

    public void setBannersAdsStart(int bannersAdsStart) {
        this.bannersAdsStart = bannersAdsStart;
    }

    /**
     * Seconds after which a shown banner closes and asks for a reload.
     */
    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    public void setBannerRefreshInterval(int bannerRefreshInterval) {
        this.bannerRefreshInterval = bannerRefreshInterval;
    }

    public BannerCrossOptions getBannerCrossOptions() {
        return bannerCrossOptions;
    }

    public void setBannerCrossOptions(BannerCrossOptions bannerCrossOptions) {
        this.bannerCrossOptions = bannerCrossOptions;
    }

    public BannerViewOptions getBannerViewOptions() {
        return bannerViewOptions;
    }

    public void setBannerViewOptions(BannerViewOptions bannerViewOptions) {
        this.bannerViewOptions = bannerViewOptions;
    }

    public BannerAdOptions getBannerAdOptions() {
        return bannerAdOptions;
    }

    public void setBannerAdOptions(BannerAdOptions bannerAdOptions) {
        this.bannerAdOptions = bannerAdOptions;
    }

    public void setBannerDeviceOptions(BannerDeviceOptions bannerDeviceOptions) {
        this.bannerDeviceOptions = bannerDeviceOptions;
    }
}
