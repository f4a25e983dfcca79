package com.obrinex.crosspromovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.crosspromovideo.options.CPVAdOptions;
import com.obrinex.crosspromovideo.options.CPVCrossOptions;
import com.obrinex.crosspromovideo.options.CPVFirstStaticViewOptions;
import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions;
import com.obrinex.crosspromovideo.options.CPVTimerOptions;
import com.obrinex.crosspromovideo.options.CPVTouchOptions;
import com.obrinex.crosspromovideo.options.CPVVideoOptions;
import com.obrinex.crosspromovideo.options.CPVVolumeOptions;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("CheckResult")
public class CPVRequestParametersParser {

    private static final String TAG = "eco-cpv-rpparser";
    private final String className = CPVRequestParametersParser.class.getSimpleName();

    /**
     * Written by the error handler of every key's subscription. A later failure overwrites an
     * earlier one, so only the last failing key in call order is reported.
     */
    private transient EcoException exception = null;
    private Activity activity;

    /**
     * The activity is passed on to the volume, cross and second static view options.
     */
    public CPVRequestParametersParser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a CPVOptions from the request dictionary one key at a time. It either returns the
     * result wrapped in an Observable or throws. Only touch_options and video_options are
     * required; every other key falls back to a default.
     */
    @SuppressLint("CheckResult")
    public Observable<CPVOptions> optionsWithDictionary(Map<String, Object> dictionary) {
        CPVOptions options = new CPVOptions();

        // Each helper below subscribes to this same Observable on its own.
        Observable<Map<String, Object>> requestParameters = RxUtils.parseMapFromMap(dictionary);

        // backgroundColor
        backgroundColor(options, requestParameters);

        // orientation
        orientation(options, requestParameters);

        // durationTimeToClose
        durationTimeToClose(options, requestParameters);

        // adOptions
        adOptions(options, requestParameters);

        // firstStaticView
        firstStaticView(options, requestParameters);

        // secondStaticView
        secondStaticView(options, requestParameters);

        // crossOptions
        crossOptions(options, requestParameters);

        // timerOptions
        timerOptions(options, requestParameters);

        // videoOptions
        videoOptions(options, requestParameters);

        // volumeOptions
        volumeOptions(options, requestParameters);

        // touchOptions
        touchOptions(options, requestParameters);

        // the subscriptions above run synchronously and record the last parsing error here
        EcoException exception = this.exception;
        if (exception != null) {
            // EcoException is thrown without a throws clause, so it is unchecked. Callers receive
            // it directly, not as an Observable error.
            throw exception;
        }

        // Every setter has already run by this point, so the Observable carries an object that is
        // already filled in.
        return Observable.just(options);
    }


    /**
     * Required key: with no defaultIfEmpty, a missing touch_options reaches switchIfEmpty and ends
     * in a ParsingException with no cause.
     */
    private void touchOptions(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("touch_options"))
                .map(map -> (Map<String, Object>)map.get("touch_options"))
                .map(touchOptionsMap -> new CPVTouchOptions(touchOptionsMap))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("touch_options", className, e)))
                .doOnNext((cpvTouchOptions -> options.setCpvTouchOptions((CPVTouchOptions) cpvTouchOptions)))
                .switchIfEmpty(Observable.error(new ParsingException("touch_options", className)))
                .subscribe((touchOptions)-> Logger.d(TAG, String.format("set touch_options")), (e)-> exception = (EcoException) e);
    }


    /**
     * Optional key: when absent, CPVVolumeOptions is still built and set, from an empty map. A
     * non-Map value fails the cast in the map step, and a null value fails the null check of
     * RxJava's map. Both are wrapped as a ParsingException with that cause.
     */
    private void volumeOptions(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("volume_options"))
                .map(map -> (Map<String, Object>)map.get("volume_options"))
                .defaultIfEmpty(new HashMap<>())
                .map(cpvVolumeOptionsMap -> new CPVVolumeOptions(cpvVolumeOptionsMap, this.activity))
                .doOnNext((cpvVolumeOptions -> options.setCpvVolumeOptions((CPVVolumeOptions) cpvVolumeOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("volume_options", className, e)))
                .subscribe((volumeOptions)-> Logger.d(TAG, String.format("set volume_options")), (e)-> exception = (EcoException) e);
    }

    /**
     * Required like touch_options: a missing video_options ends in a ParsingException with no
     * cause.
     */
    private void videoOptions(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("video_options"))
                .map(map -> (Map<String, Object>)map.get("video_options"))
                .map(cpvVideoOptionsMap -> new CPVVideoOptions(cpvVideoOptionsMap))
                .doOnNext((cpvVideoOptions -> options.setCpvVideoOptions((CPVVideoOptions) cpvVideoOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("video_options", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("video_options", className)))
                .subscribe((videoOptions)-> Logger.d(TAG, String.format("set video_options")), (e)-> exception = (EcoException) e);
    }

    private void timerOptions(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        // Optional like volume_options: a missing timer_options still builds and sets
        // CPVTimerOptions from an empty map.
        requestParameters
                .filter((map)-> map.containsKey("timer_options"))
                .map(map -> (Map<String, Object>)map.get("timer_options"))
                .defaultIfEmpty(new HashMap<>())
                .map(cpvTimerOptionsMap -> new CPVTimerOptions(cpvTimerOptionsMap))
                .doOnNext((cpvTimerOptions -> options.setCpvTimerOptions((CPVTimerOptions) cpvTimerOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("timer_options", className, e)))
                .subscribe((timerOptions)-> Logger.d(TAG, String.format("set timer_options")), (e)-> exception = (EcoException) e);
    }

    private void crossOptions(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("cross_options"))
                .map(map -> (Map<String, Object>)map.get("cross_options"))
                .defaultIfEmpty(new HashMap<>())
                .map(cpvCrossOptionsMap -> new CPVCrossOptions(cpvCrossOptionsMap, this.activity))
                .doOnNext((cpvCrossOptions -> options.setCpvCrossOptions((CPVCrossOptions) cpvCrossOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("cross_options", className, e)))
                .subscribe((crossOptions)-> Logger.d(TAG, String.format("set cross_options")), (e)-> exception = (EcoException) e);
    }


    private void secondStaticView(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("second_static_view"))
                .map(map -> (Map<String, Object>)map.get("second_static_view"))
                .defaultIfEmpty(new HashMap<>())
                .map(cpvSecondViewOptionsMap -> new CPVSecondStaticViewOptions(cpvSecondViewOptionsMap, this.activity))
                .doOnNext((cpvSecondViewOptions -> options.setCpvSecondStaticViewOptions((CPVSecondStaticViewOptions) cpvSecondViewOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("second_static_view", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("second_static_view", className)))
                .subscribe((secondViewOptions)-> Logger.d(TAG, String.format("set second_static_view")), (e)-> exception = (EcoException) e);
    }

    private void firstStaticView(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("first_static_view"))
                .map(map -> (Map<String, Object>)map.get("first_static_view"))
                .defaultIfEmpty(new HashMap<>())
                .map(cpvFirstViewOptionsMap -> new CPVFirstStaticViewOptions(cpvFirstViewOptionsMap))
                .doOnNext((cpvFirstViewOptions -> options.setCpvFirstStaticViewOptions((CPVFirstStaticViewOptions) cpvFirstViewOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("first_static_view", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("first_static_view", className)))
                .subscribe((firstViewOptions)-> Logger.d(TAG, String.format("set first_static_view")), (e)-> exception = (EcoException) e);
    }

    private void adOptions(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("ad_options"))
                .map(map -> (Map<String, Object>)map.get("ad_options"))
                .defaultIfEmpty(new HashMap<>())
                .map(cpvAdOptionsMap -> new CPVAdOptions(cpvAdOptionsMap))
                .doOnNext((cpvAdOptions -> options.setCpvAdOptions((CPVAdOptions) cpvAdOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("ad_options", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("ad_options", className)))
                .subscribe((adOptions)-> Logger.d(TAG, String.format("set options")), (e)-> exception = (EcoException) e);
    }


    /**
     * Only an Integer is accepted, so a Long or Double under this key fails the cast and becomes a
     * ParsingException. A missing key gives 0.
     */
    private void durationTimeToClose(
            CPVOptions options,
            Observable<Map<String, Object>> requestParameters
    ) {
        requestParameters
                .filter((map)-> map.containsKey("duration_time_to_close"))
                .map(map -> ((Integer) map.get("duration_time_to_close")).intValue())
                .defaultIfEmpty(0)
                .doOnNext((dttc -> options.setDurationTimeToClose(dttc)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("duration_time_to_close", className, e)))
                .subscribe((dttc)-> Logger.d(TAG, String.format("set duration_time_to_close: %d", dttc)), (e)-> exception = (EcoException) e);
    }

    /**
     * Only the exact, case-sensitive string "portrait" selects 7. Any other string, including a
     * misspelling, selects 6. A missing key gives 7, and a non-String value fails the cast and is
     * reported as a ParsingException.
     */
    private void orientation(
            CPVOptions options,
            Observable<Map<String, Object>> requestParameters
    ) {
        // 7 is sensor portrait, 6 is sensor landscape
        requestParameters
                .filter((map)-> map.containsKey("orientation"))
                .map(map -> (String)map.get("orientation"))
                .map(str->str.equals("portrait") ? 7 : 6)
                .defaultIfEmpty(7)
                .doOnNext((orientation -> options.setOrientation(orientation)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("orientation", className, e)))
                .subscribe((orientation)-> Logger.d(TAG, String.format("set orientation: %d", orientation)), (e)-> exception = (EcoException) e);
    }

    /**
     * The value is treated as RGBA and reordered to ARGB before Color.parseColor. parseColor
     * throws IllegalArgumentException on a string it cannot parse, and that is wrapped as a
     * ParsingException. A missing key gives 0, which is fully transparent.
     */
    private void backgroundColor(
            CPVOptions options,
            Observable<Map<String, Object>> requestParameters
    ) {
        requestParameters
                .filter((map)-> map.containsKey("background_color"))
                .map(map -> (String)map.get("background_color"))
                .map(rgbaColor -> com.obrinex.utils.Color.rgbaToArgb(rgbaColor))
                .map(argbColor -> Color.parseColor(argbColor))
                .defaultIfEmpty(Color.argb(0, 0, 0, 0))
                .doOnNext((backgroundColor -> options.setBackgroundColor(backgroundColor)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("background_color", className, e)))
                .subscribe((color)-> Logger.d(TAG, String.format("set background_color: %d", color)), (e)-> exception = (EcoException) e);
    }
}
