/*
 * Connects fullscreen cross-promo videos to the app's event bus. When the first activity arrives,
 * one FSHandler is created and stored in a replaying subject. Load events then build and download
 * FSVideo items on the IO scheduler and add each finished one to that handler. Show events pass
 * their map to the handler, which plays a random video. Both streams need the handler to exist
 * first; the error helpers log failures and publish them as "eco_error" events tagged with this
 * module.
 */
package com.obrinex.crosspromovideo;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.SadManager;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("CheckResult")
public class CPVManager extends SadManager {
    private static String TAG = "eco-cpv-manager";
    public static final String PLAYER_ITEM = "player_item";
    //для видео
    public static final String BACKGROUND_IMAGE = "background_image";
    public static final String ICON = "icon";
    public static final String TEXT_OF_TITLE = "text_of_Title";
    public static final String TEXT_OF_GET_APP_BTN = "text_of_get_app_btn";
    public static final String COUNT_OF_RATING = "count_of_rating";
    public static final String COUNT_OF_RATING_STARS = "count_of_rating_stars";
    public static final String IMAGE_OF_EMPTY_STAR = "image_of_empty_star";

    public static final String IMAGE_OF_HALF_STAR = "image_of_half_star";
    public static final String IMAGE_OF_FULL_STAR = "image_of_full_star";

    public static final String IMAGE_OF_GET_APP_BTN = "image_of_get_app_btn";

    public static final String MARKET_URL = "market_url";

    //color for text
    public static final String TEXT_COLOR_OF_TITLE = "text_color_of_title";
    public static final String TEXT_COLOR_OF_COUNT_OF_RATING = "text_color_of_count_of_rating";
    public static final String TEXT_COLOR_OF_GET_APP_BTN = "text_color_of_get_app_btn";
    //background_color_of_get_app_btn
    public static final String BACKGROUND_COLOR_OF_GET_APP_BTN = "background_color_of_get_app_btn";
    //is_hidden_count_of_rating
    public static final String IS_HIDDEN_COUNT_OF_RATING = "is_hidden_count_of_rating";

    //--------PLAY--------
    public static final String IMAGE_VOLUME_ON  = "image_volume_on";
    public static final String IMAGE_VOLUME_OFF  = "image_volume_off";
    public static final String IS_VOLUME_ON  = "is_volume_on";

    /**
     * Holds the single shared handler and replays it to late subscribers; the streams below read
     * it with take(1) or getValue() once it exists.
     */
    static BehaviorSubject<FSHandler> fsHandler = BehaviorSubject.create();

    static {
        // take(1) makes only the first activity create a handler, so later activities never
        // replace it or the videos it already holds. The handler is given the activity subject
        // itself, not one activity.
        activity.take(1)
                .doOnNext(a -> fsHandler.onNext(new FSHandler(activity)))
                .subscribe(a -> Logger.d(TAG, "fsHandler create"));

        // Load events that arrive before the first handler exists are dropped by withLatestFrom,
        // not queued. An error ends only its own event's load through onErrorResumeNext, so later
        // load events are still handled.
        Rx.subscribeOnComputation("load_fs_video_eco_video", JSONObject.class)
                .withLatestFrom(fsHandler.take(1), (s, fs) -> s)
                .observeOn(Schedulers.io())
                .flatMap(load -> Observable.just(load)
                        .doOnNext(j -> loadFsVideo(j, keysJson.getValue().optString("orientation")))
                        .doOnError(e -> Logger.e(TAG, "ошибка load_fs_video_eco_video", e))
                        .onErrorResumeNext(Observable.empty()))
                .subscribe(a -> Logger.v(TAG, "init load: " + a), e -> {
                    // Per-event load errors are swallowed above, so only a failure of the bus
                    // stream itself gets here, and it is rethrown rather than logged.
                    throw new OnErrorNotImplementedException(e);
                });

        // Unlike loading, showing stays on the thread the bus delivers on.
        Rx.subscribe("show_fs_video_eco_video", Map.class)
                .withLatestFrom(fsHandler.take(1), (map, fs) -> map)
                .doOnNext(map -> fsHandler.getValue().showRandomFSVideo(map))
                .subscribe(a -> {});
    }

    private static void loadFsVideo(JSONObject j, String orientation){
        FSVideo f = new FSVideo(j, orientation);

        Logger.v(TAG, "init load " + f.getBannerId() + ": " + f.getImage() + ": " + f.getVideoFile());

        // The base URL comes from the "main_acs_domain" field under "acs" in the app config; a
        // malformed value gives an empty base.
        f.loadResource(activity.getValue(), getBaseUrl(appConfigJson.getValue().optJSONObject("acs").optString("main_acs_domain")))
                .lastOrError()
                .map(s -> f)
                .doAfterSuccess(fsr -> Rx.publish("smart_ad_loaded", TAG, "banner_id", fsr.getBannerId(), "type", fsr.getType(), "ad_kind", "rewarded"))
                .doAfterSuccess(fsr -> Rx.publish("smart_ad_loaded", TAG, "banner_id", fsr.getBannerId(), "type", fsr.getType(), "ad_kind", "interstitial"))
                .subscribe(fsr -> fsHandler.getValue().addFsVideo(fsr),
                        e -> Logger.e(TAG, "ошибка загрузки fs_video_eco_video " + f.getBannerId(), e));
    }

    /**
     * Wraps the exception in an unchecked RuntimeException so callers need not declare it.
     */
    public static void throwEcoError(EcoException e){
        throw new RuntimeException(e);
    }

    public static void sendEcoError(String key, Throwable e){
        sendEcoError(key, e, null);
    }

    public static void sendEcoError(String key, Throwable e, HashMap<String, String> params){
        Logger.e(TAG, e);

        // The "params" pair is sent only when params are given; otherwise the event carries just
        // the module and the throwable.
        if (params != null)
            Rx.publish("eco_error", key, "module", "crosspromovideo", "throwable", e, "params", params);
        else
            Rx.publish("eco_error", key, "module", "crosspromovideo", "throwable", e);
    }

    private static String getBaseUrl(String link) {
        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            Logger.d(TAG, e.getMessage());
        }
        String baseUrl = url != null ? String.format("%s://%s", url.getProtocol(), url.getAuthority().trim()) : "";
        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }
}
