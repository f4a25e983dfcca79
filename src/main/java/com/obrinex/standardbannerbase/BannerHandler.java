/*
 * Manages banner ads keyed by banner id. At construction it sizes the banner for the device. It
 * then stores each offered AdEntity and subscribes once per id to an Rx "prepare_<id>" event. When
 * that event fires, its options are enriched with ad and device options, parsed into
 * BannerOptions, and delayed on the first start. Finally they go to the SubstrateGenerator
 * singleton to prepare a view on the current activity. The activity subject must already hold an
 * activity when the handler is built.
 */
package com.obrinex.standardbannerbase;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.obrinex.rxbase.Rx;
import com.obrinex.standardbannerbase.base.AdEntity;
import com.obrinex.standardbannerbase.options.BannerOptions;
import com.obrinex.utils.Dips;
import com.obrinex.utils.Logger;
import com.obrinex.utils.info.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class BannerHandler {
    private static String TAG = "eco-standard-base-handler";
    private Map<String, AdEntity> bannersMap;
    private Map<String, Disposable> bannersDisposableMap;
    SubstrateGenerator substrateHandler;

    /**
     * Static, so each construction overwrites the size used by every handler instance.
     */
    private static int bannerWidthPixel;
    private static int bannerHeightPixel;

    /**
     * Becomes false only for tablets that keep the 728x90 dp size.
     */
    private boolean isStandard = true;
    /**
     * Cleared after the first delayed emission, so only the first prepared banner waits.
     */
    private boolean isFirstStart = true;
    private BehaviorSubject<Activity> activityBehaviorSubject;

    BannerHandler(BehaviorSubject<Activity> activityBehaviorSubject){
        bannersMap = new HashMap<>();
        bannersDisposableMap = new HashMap<>();
        this.activityBehaviorSubject = activityBehaviorSubject;
        // Computed once from the activity held now; later rotations do not recompute size or type.
        calcBannerType(activityBehaviorSubject.getValue());
    }
    public boolean isStandard()
    {
        return isStandard;
    }

    /**
     * Phones always get 320x50 dp. A tablet falls back to 320x50 when its screen is narrower than
     * 728 dp, or when it is in landscape with a small ratio. Otherwise it keeps 728x90 and is
     * marked non-standard.
     */
    private void calcBannerType(Context context) {
        bannerWidthPixel = Dips.dipsToIntPixels(728, context);
        bannerHeightPixel = Dips.dipsToIntPixels(90, context);
        if (DeviceInfo.isTablet(context)) {
            boolean isLess = DeviceInfo.getScreenWidth(context) < bannerWidthPixel;
            boolean isLand = DeviceInfo.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
            // Integer division: a 2000 px screen with a 1456 px banner (728 dp at density 2) gives
            // 1, so isSmallRatio holds whenever the screen is under twice the banner width.
            int widthRatio = DeviceInfo.getScreenWidth(context) / bannerWidthPixel;
            boolean isSmallRatio= widthRatio <= 1.34;
            if ((isSmallRatio && isLand) || isLess) {
                bannerWidthPixel = Dips.dipsToIntPixels(320, context);
                bannerHeightPixel = Dips.dipsToIntPixels(50, context);
            } else
                isStandard= false;
        } else {
            bannerWidthPixel = Dips.dipsToIntPixels(320, context);
            bannerHeightPixel = Dips.dipsToIntPixels(50, context);
        }
    }

    /* Добавление рекламы*/
    public void addBannerOffer(final AdEntity ad) {
        // A repeated id only swaps the stored entity when getUpdated differs; no second
        // subscription is made, and the existing one reads bannersMap at event time, so later
        // events use the newer entity.
        if (bannersMap.containsKey(ad.getBannerId())) {
            if (!bannersMap.get(ad.getBannerId()).getUpdated().equals(ad.getUpdated())) {
                bannersMap.put(ad.getBannerId(), ad);
            }
        } else {
            bannersMap.put(ad.getBannerId(), ad);

            // One subscription per id, kept so removeBannersOffer can dispose it.
            bannersDisposableMap.put(ad.getBannerId(), Rx.subscribe("prepare_"+ad.getBannerId(), Map.class)
                    .flatMap(map -> prepareBannerOffer(bannersMap.get(ad.getBannerId()), (Map<String, Object>) map))
                    .doOnNext(o -> {
                        // WeakReference uses identity equality, so every event adds a new key.
                        // Entries disappear once those wrapper objects are collected, so the
                        // logged size counts wrappers not yet collected.
                        WeakReference<SubstrateGenerator> gen = new WeakReference<>(o);
                        references.put(gen, "hello");
                    })
                    .doOnNext(o->
                        Logger.d(TAG, "references:"+ references.size()))
                    .map(o -> "")
                    .subscribe(o -> { Logger.d(TAG, "init shown banner");}, e ->{StandardBannerManager.sendEcoError(TAG, e);}));
        }
    }

    /* Удаление рекламы оффера*/
    public void removeBannersOffer(final AdEntity ad) {
        // An unknown id is harmless here, because remove and get return null. Since the id leaves
        // bannersMap, a later add subscribes afresh.
        bannersMap.remove(ad.getBannerId());
        if (bannersDisposableMap.get(ad.getBannerId()) != null) bannersDisposableMap.get(ad.getBannerId()).dispose();
        bannersDisposableMap.remove(ad.getBannerId());
    }


    /**
     * The copy is shallow, so the event's nested "options" map itself receives ad_options and
     * device_options. An event without "options" makes map fail. Errors publish "fail_show_banner"
     * and reach the subscriber in addBannerOffer, which ends that subscription. The steps after
     * observeOn run on the main thread, and on the first start so does everything after the delay.
     */
    private Observable<SubstrateGenerator> prepareBannerOffer(final AdEntity ad, final Map<String,Object> ob) {
        return Observable.just(new HashMap(ob))
                .map(o -> (HashMap<String, Object>)o.get("options"))
                .map(options -> setAdOptions(ad, options))
                .map(options -> setDeviceOptions(options))
                .flatMap(options -> parseOptions(options))
                .flatMap(this::setDelayIfFirstStart)
                .doOnNext(parser -> SubstrateGenerator.getInstance().prepareView(activityBehaviorSubject.getValue(), parser))
                .map(o -> SubstrateGenerator.getInstance())
                .doOnError(e -> { Rx.publish("fail_show_banner", TAG); Logger.e(TAG, "standard banner error", e);})
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> Logger.d(TAG,"main thread"+Thread.currentThread().getName()));
    }
    /**
     * Delays by getBannersAdsStart seconds, on the main thread. The flag flips only after the
     * delay, so events arriving meanwhile are delayed too.
     */
    private Observable<BannerOptions> setDelayIfFirstStart(BannerOptions o) {
        if (isFirstStart) {
            return Observable.just(o)
                .doOnNext(value -> Logger.d(TAG,"standard delay:"+value.getBannersAdsStart()))
                .delay(m -> Observable.timer(m.getBannersAdsStart(), TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
                .doOnNext(value -> {
                    // Only reached while the flag is true, so this sets it to false.
                    isFirstStart = !isFirstStart;
                });
        }
        else
            return Observable.just(o);
    }
    /**
     * Writes into and returns the same map it received. The ad's view is built here, from the
     * current activity, on the calling thread.
     */
    private Map<String, Object> setAdOptions(final AdEntity ad, Map<String, Object> options) {
        Map<String, Object> item = new HashMap<>();
        item.put("banner_id", ad.getBannerId());
        item.put("type", ad.getType());
        item.put("view", ad.getView(activityBehaviorSubject.getValue(), isStandard));
        item.put("height", bannerHeightPixel);
        item.put("width", bannerWidthPixel);
        item.put("isStandard", isStandard);
        item.put("isAutoRefresh", ad.isAutoRefresh());
        item.put("promo_id", ad.getPromoId());
        item.put("sdk", ad.getSdkName());
        setOptionsItemToConfig("ad_options", item, options);
        return options;
    }
    private Map<String, Object> setDeviceOptions(Map<String, Object> config) {
        Map<String, Object> item = new HashMap<>();
        // The two-letter (ISO 639-1) language code, e.g. "en", "es" or "ja".
        item.put("locale", Locale.getDefault().getLanguage().toLowerCase());
        setOptionsItemToConfig("device_options", item, config);
        return config;
    }
    private Observable<BannerOptions> parseOptions(final Map<String, Object> options){
        // The parser is bound to whichever activity the subject holds at the moment of the event.
        BannerRequestParametersParser parser = new BannerRequestParametersParser(activityBehaviorSubject.getValue());
        return parser.optionsWithDictionary(options);
    }
    /**
     * Creates the named sub-map if absent and merges parameter into it, overwriting equal keys; an
     * existing value must be a Map. Always returns null.
     */
    private Map<String, Object> setOptionsItemToConfig(String optionsName, Map<String, Object> parameter, Map<String, Object> config)
    {
        if (!config.containsKey(optionsName))
            config.put(optionsName, new HashMap<String, Object>());
        Map<String, Object> adOptions = (Map<String, Object>)config.get(optionsName);
        adOptions.putAll(parameter);
        return null;
    }

    public void showRandomBannerOffer(Map<String,Object> dict) {
    }

    /**
     * Static and shared by all instances; the values are placeholders, and only the key count is
     * used, in the log.
     */
    final static WeakHashMap<Object, String> references = new WeakHashMap<>();
}
