/*
 * Turns a request dictionary into one BannerOptions, filling seven settings: background color, ads
 * start, refresh interval, and the cross, view, ad and device option objects.
 * optionsWithDictionary wraps the dictionary with RxUtils.parseMapFromMap and hangs one Rx chain
 * per key off it. Each chain checks for its key, reads and converts the value, falls back to a
 * default when the key is absent, and writes the result into the shared BannerOptions. Per key,
 * the has and get helpers read the map, an error helper wraps any failure in a ParsingException
 * naming the key, a log helper reports the value, and a store helper records the error in the
 * instance field exception, which the method rethrows once all chains are subscribed.
 */
package com.obrinex.standardbannerbase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;

import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.standardbannerbase.options.BannerAdOptions;
import com.obrinex.standardbannerbase.options.BannerCrossOptions;
import com.obrinex.standardbannerbase.options.BannerDeviceOptions;
import com.obrinex.standardbannerbase.options.BannerOptions;
import com.obrinex.standardbannerbase.options.BannerViewOptions;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.Map;

public class BannerRequestParametersParser {

    private static final String TAG = "eco-standard-base-rpparser";
    /**
     * Passed as the second argument of every ParsingException, next to the key name and the
     * original error.
     */
    private final String className = BannerRequestParametersParser.class.getSimpleName();
    /**
     * Written only by the store helpers from inside subscribe callbacks and read at the end of
     * optionsWithDictionary; concurrent calls on one instance share this slot and can see each
     * other's errors.
     */
    private transient EcoException exception = null;
    /**
     * Only the cross_options chain uses it, through buildCrossOptions.
     */
    private Activity activity;

    public BannerRequestParametersParser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each chain drops the Disposable that subscribe returns; the annotation silences lint's check
     * for that.
     */
    @SuppressLint("CheckResult")
    public Observable<BannerOptions> optionsWithDictionary(Map<String, Object> dictionary) {
        // All seven chains write into this one object, each through a single setter, so a chain
        // that fails leaves its own field untouched.
        BannerOptions bannerOptions = new BannerOptions();
        // an error of an earlier call is not this call's
        exception = null;

        // Each of the seven chains subscribes to requestParameters separately, so whatever it does
        // on subscription happens once per key. When several keys fail, each store method
        // overwrites exception, so the error thrown is the one from the last failing chain in this
        // order.
        Observable<Map<String, Object>> requestParameters =  RxUtils.parseMapFromMap(dictionary);
        // The default is inserted after the conversions, so a missing background_color yields
        // Color.argb(0,0,0,0), which is 0 (fully transparent), without passing through rgbaToArgb
        // or parseColor; a present value that fails either conversion goes to onErrorResumeNext
        // instead.
        requestParameters.filter(BannerRequestParametersParser::hasBackgroundColor)
                .map(BannerRequestParametersParser::getBackgroundColor)
                .map(BannerRequestParametersParser::toArgb)
                .map(BannerRequestParametersParser::toColorInt)
                .defaultIfEmpty(Color.argb(0,0,0,0))
                .doOnNext(integer -> bannerOptions.setBackgroundColor(integer))
                .onErrorResumeNext((Throwable error) -> backgroundColorError(this, error))
                .subscribe(BannerRequestParametersParser::logBackgroundColor, this::storeBackgroundColorError);

        // A missing banners_ads_start gives 60; the number is used as read, with no range check,
        // so zero or negative values reach setBannersAdsStart.
        requestParameters.filter(BannerRequestParametersParser::hasBannersAdsStart)
                .map(BannerRequestParametersParser::getBannersAdsStart)
                .defaultIfEmpty(60)
                .doOnNext(integer -> bannerOptions.setBannersAdsStart(integer))
                .onErrorResumeNext((Throwable error) -> bannersAdsStartError(this, error))
                .subscribe(BannerRequestParametersParser::logBannersAdsStart, this::storeBannersAdsStartError);

        // A missing banner_refresh_interval gives 15, also without a range check.
        requestParameters.filter(BannerRequestParametersParser::hasBannerRefreshInterval)
                .map(BannerRequestParametersParser::getBannerRefreshInterval)
                .defaultIfEmpty(15)
                .doOnNext(integer -> bannerOptions.setBannerRefreshInterval(integer))
                .onErrorResumeNext((Throwable error) -> bannerRefreshIntervalError(this, error))
                .subscribe(BannerRequestParametersParser::logBannerRefreshInterval, this::storeBannerRefreshIntervalError);

        // Unlike the color default, the empty-map default here still goes through
        // buildCrossOptions, so a missing cross_options builds a BannerCrossOptions from an empty
        // map, and anything that constructor throws is reported as a cross_options parsing error.
        requestParameters.filter(BannerRequestParametersParser::hasCrossOptions)
                .map(BannerRequestParametersParser::getCrossOptions)
                .defaultIfEmpty(new HashMap<>())
                .map(crossOptions -> buildCrossOptions(this, crossOptions))
                .doOnNext(crossOptions -> bannerOptions.setBannerCrossOptions(crossOptions))
                .onErrorResumeNext((Throwable error) -> crossOptionsError(this, error))
                .subscribe(BannerRequestParametersParser::logCrossOptions, this::storeCrossOptionsError);

        // Same empty-map default as cross_options, but BannerViewOptions is built from the map
        // alone.
        requestParameters.filter(BannerRequestParametersParser::hasViewOptions)
                .map(BannerRequestParametersParser::getViewOptions)
                .defaultIfEmpty(new HashMap<>())
                .map(BannerRequestParametersParser::buildViewOptions)
                .doOnNext(viewOptions -> bannerOptions.setBannerViewOptions(viewOptions))
                .onErrorResumeNext((Throwable error) -> viewOptionsError(this, error))
                .subscribe(BannerRequestParametersParser::logViewOptions, this::storeViewOptionsError);

        requestParameters.filter(BannerRequestParametersParser::hasAdOptions)
                .map(BannerRequestParametersParser::getAdOptions)
                .defaultIfEmpty(new HashMap<>())
                .map(BannerRequestParametersParser::buildAdOptions)
                .doOnNext(adOptions -> bannerOptions.setBannerAdOptions(adOptions))
                .onErrorResumeNext((Throwable error) -> adOptionsError(this, error))
                .subscribe(BannerRequestParametersParser::logAdOptions, this::storeAdOptionsError);

        requestParameters.filter(BannerRequestParametersParser::hasDeviceOptions)
                .map(BannerRequestParametersParser::getDeviceOptions)
                .defaultIfEmpty(new HashMap<>())
                .map(BannerRequestParametersParser::buildDeviceOptions)
                .doOnNext(deviceOptions -> bannerOptions.setBannerDeviceOptions(deviceOptions))
                .onErrorResumeNext((Throwable error) -> deviceOptionsError(this, error))
                .subscribe(BannerRequestParametersParser::logDeviceOptions, this::storeDeviceOptionsError);

        // rethrow a parsing error collected by the subscribers above
        if (exception != null) throw exception;

        // The check above and this object are complete only if requestParameters emits during
        // subscribe on the calling thread. A failure surfaces as an EcoException thrown from this
        // method (unchecked, since none is declared), never as onError of the returned Observable,
        // which emits the options once.
        return Observable.just(bannerOptions);
    }

    private static boolean hasBackgroundColor(Map dictionary) throws Exception {
        // containsKey is true even when the key maps to null; such a value then fails later in the
        // chain instead of taking the default.
        return dictionary.containsKey("background_color");
    }

    private static String getBackgroundColor(Map dictionary) throws Exception {
        // A non-String value throws ClassCastException here, which onErrorResumeNext turns into a
        // background_color ParsingException.
        return (String) dictionary.get("background_color");
    }

    private static String toArgb(String rgba) throws Exception {
        // The result of this helper must be a form Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB".
        return com.obrinex.utils.Color.rgbaToArgb(rgba);
    }

    private static Integer toColorInt(String colorString) throws Exception {
        // parseColor throws IllegalArgumentException for an unknown format; for example
        // "#FFFFFFFF" yields 0xFFFFFFFF, the int -1.
        return Color.parseColor(colorString);
    }

    private static <T> ObservableSource<T> backgroundColorError(BannerRequestParametersParser source, Throwable error) throws Exception {
        // The original error becomes the cause; returning Observable.error hands the wrapped error
        // to the subscriber's error callback rather than ending the chain quietly.
        return Observable.error(new ParsingException("background_color", source.className, error));
    }

    private static void logBackgroundColor(Integer color) throws Exception {
        // %d prints the signed int, so opaque white logs as -1 and the transparent default as 0.
        Logger.d(TAG, String.format("set background_color: %d", color));
    }

    private void storeBackgroundColorError(Throwable error) throws Exception {
        // Nothing clears this field except the reset at the start of optionsWithDictionary.
        this.exception = (EcoException) error;
    }

    // *** banners_ads_start

    private static boolean hasBannersAdsStart(Map dictionary) throws Exception {
        return dictionary.containsKey("banners_ads_start");
    }

    private static Integer getBannersAdsStart(Map dictionary) throws Exception {
        // The value must be an Integer: 60L or "60" throws ClassCastException, and a null value
        // throws NullPointerException on intValue; both become a banners_ads_start
        // ParsingException.
        return ((Integer) dictionary.get("banners_ads_start")).intValue();
    }

    private static <T> ObservableSource<T> bannersAdsStartError(BannerRequestParametersParser source, Throwable error) throws Exception {
        return Observable.error(new ParsingException("banners_ads_start", source.className, error));
    }

    private static void logBannersAdsStart(Integer start) throws Exception {
        Logger.d(TAG, String.format("set banners_ads_start: %d", start));
    }

    private void storeBannersAdsStartError(Throwable error) throws Exception {
        this.exception = (EcoException) error;
    }

    // *** banner_refresh_interval

    private static boolean hasBannerRefreshInterval(Map dictionary) throws Exception {
        return dictionary.containsKey("banner_refresh_interval");
    }

    private static Integer getBannerRefreshInterval(Map dictionary) throws Exception {
        // Same Integer-only rule as banners_ads_start, so 15L fails while 15 passes.
        return ((Integer) dictionary.get("banner_refresh_interval")).intValue();
    }

    private static <T> ObservableSource<T> bannerRefreshIntervalError(BannerRequestParametersParser source, Throwable error) throws Exception {
        return Observable.error(new ParsingException("banner_refresh_interval", source.className, error));
    }

    private static void logBannerRefreshInterval(Integer interval) throws Exception {
        Logger.d(TAG, String.format("set banner_refresh_interval: %d", interval));
    }

    private void storeBannerRefreshIntervalError(Throwable error) throws Exception {
        this.exception = (EcoException) error;
    }

    // *** cross_options

    private static boolean hasCrossOptions(Map dictionary) throws Exception {
        return dictionary.containsKey("cross_options");
    }

    private static Map getCrossOptions(Map dictionary) throws Exception {
        // A present but null cross_options makes this mapper return null, which RxJava 2 rejects
        // with a NullPointerException, so it becomes a parsing error rather than taking the empty
        // default; a non-Map value fails the cast.
        return (Map) dictionary.get("cross_options");
    }

    private static BannerCrossOptions buildCrossOptions(BannerRequestParametersParser source, Map crossOptions) throws Exception {
        // Takes the parser only to reach its activity; the map may be the empty default.
        return new BannerCrossOptions(crossOptions, source.activity);
    }

    private static <T> ObservableSource<T> crossOptionsError(BannerRequestParametersParser source, Throwable error) throws Exception {
        return Observable.error(new ParsingException("cross_options", source.className, error));
    }

    private static void logCrossOptions(BannerCrossOptions options) throws Exception {
        Logger.d(TAG, String.format("set cross_options"));
    }

    private void storeCrossOptionsError(Throwable error) throws Exception {
        this.exception = (EcoException) error;
    }

    // *** view_options

    private static boolean hasViewOptions(Map dictionary) throws Exception {
        return dictionary.containsKey("view_options");
    }

    private static Map getViewOptions(Map dictionary) throws Exception {
        // Same null and cast rules as cross_options apply to view_options.
        return (Map) dictionary.get("view_options");
    }

    private static BannerViewOptions buildViewOptions(Map viewOptions) throws Exception {
        // Any exception from this constructor is reported under the view_options key.
        return new BannerViewOptions(viewOptions);
    }

    private static <T> ObservableSource<T> viewOptionsError(BannerRequestParametersParser source, Throwable error) throws Exception {
        return Observable.error(new ParsingException("view_options", source.className, error));
    }

    private static void logViewOptions(BannerViewOptions options) throws Exception {
        Logger.d(TAG, String.format("set view_options"));
    }

    private void storeViewOptionsError(Throwable error) throws Exception {
        this.exception = (EcoException) error;
    }

    // *** ad_options

    private static boolean hasAdOptions(Map dictionary) throws Exception {
        return dictionary.containsKey("ad_options");
    }

    private static Map getAdOptions(Map dictionary) throws Exception {
        // Same null and cast rules as cross_options apply to ad_options.
        return (Map) dictionary.get("ad_options");
    }

    private static BannerAdOptions buildAdOptions(Map adOptions) throws Exception {
        // Any exception from this constructor is reported under the ad_options key.
        return new BannerAdOptions(adOptions);
    }

    private static <T> ObservableSource<T> adOptionsError(BannerRequestParametersParser source, Throwable error) throws Exception {
        return Observable.error(new ParsingException("ad_options", source.className, error));
    }

    private static void logAdOptions(BannerAdOptions options) throws Exception {
        Logger.d(TAG, String.format("set adoptions"));
    }

    private void storeAdOptionsError(Throwable error) throws Exception {
        this.exception = (EcoException) error;
    }

    // *** device_options

    private static boolean hasDeviceOptions(Map dictionary) throws Exception {
        return dictionary.containsKey("device_options");
    }

    private static Map getDeviceOptions(Map dictionary) throws Exception {
        // Same null and cast rules as cross_options apply to device_options.
        return (Map) dictionary.get("device_options");
    }

    private static BannerDeviceOptions buildDeviceOptions(Map deviceOptions) throws Exception {
        // Any exception from this constructor is reported under the device_options key.
        return new BannerDeviceOptions(deviceOptions);
    }

    private static <T> ObservableSource<T> deviceOptionsError(BannerRequestParametersParser source, Throwable error) throws Exception {
        return Observable.error(new ParsingException("device_options", source.className, error));
    }

    private static void logDeviceOptions(BannerDeviceOptions options) throws Exception {
        Logger.d(TAG, String.format("set purchase_options"));
    }

    private void storeDeviceOptionsError(Throwable error) throws Exception {
        // As the last chain subscribed, a device_options error replaces any error stored by an
        // earlier chain in the same call.
        this.exception = (EcoException) error;
    }
}
