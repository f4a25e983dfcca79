/*
 * Turns a request dictionary of nested maps into one CPVOptions for the cross-promo video.
 * optionsWithDictionary wraps the map in an Observable and hands it, together with a fresh
 * CPVOptions, to eleven private steps, one per top-level key. Each step subscribes its own RxJava
 * chain that filters for its key, converts the value and writes it into the shared CPVOptions
 * through a setter. If the step fails, it wraps the cause in a ParsingException and stores it in
 * the exception field. After all steps the method throws the stored exception if there is one, or
 * else emits the filled options. The static methods at the end repeat each chain's lambdas as
 * plain methods that take the parser as an explicit argument.
 */
package com.obrinex.crosspromovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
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

/**
 * Each step below drops the Disposable returned by subscribe, which lint's CheckResult check would
 * otherwise flag.
 */
@SuppressLint("CheckResult")
public class CPVRequestParametersParser {

    /**
     * Log tag for the debug message each step writes after it has set its value.
     */
    private static final String TAG = "eco-cpv-rpparser";
    /**
     * Simple class name, "CPVRequestParametersParser", passed as the source to every
     * ParsingException built here.
     */
    private final String className = CPVRequestParametersParser.class.getSimpleName();

    /**
     * Holds the error of the current parse. Each step's error consumer writes it and
     * optionsWithDictionary reads it once at the end, so a later failing step overwrites an
     * earlier one. Calls on one instance share this field, so they must not overlap. Being
     * transient, it is left out of Java serialization.
     */
    private transient EcoException exception = null;
    /**
     * Context passed into the volume, cross and second static view option constructors; the other
     * option types are built from their map alone.
     */
    private Activity activity;

    public CPVRequestParametersParser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the options by running every step in a fixed order on the same CPVOptions. The steps
     * only record errors, so a bad key never stops the later steps, and the result is decided
     * after the last one. If background_color fails and touch_options is also missing, two errors
     * are recorded, and the touch_options one, written last, is the one thrown. The outcome is
     * either an exception thrown from this call or a one-item Observable, never an onError.
     */
    @SuppressLint("CheckResult")
    public Observable<CPVOptions> optionsWithDictionary(Map<String, Object> dictionary) {
        // Shared target that every step writes into through its own setter, including the steps
        // that run before a later one fails.
        CPVOptions options = new CPVOptions();
        // an error of an earlier call is not this call's
        this.exception = null;

        // Each step subscribes to this Observable separately, so whatever it emits is delivered
        // afresh to each of the eleven chains.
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
        // EcoException must be unchecked here, since the method declares no throws clause. The
        // caller gets it synchronously, and the partly filled options are discarded.
        if (exception != null) {
            throw exception;
        }

        // Reached only when no step recorded an error; emits the options once and completes.
        return Observable.just(options);
    }


    /**
     * Required key: there is no default, so a missing touch_options leaves the chain empty, and
     * switchIfEmpty turns that into a ParsingException without a cause. Here the wrapping step
     * comes before the setter, so it covers the cast and the CPVTouchOptions constructor. A key
     * mapped to null also ends up wrapped, because RxJava 2's map rejects a null result with a
     * NullPointerException.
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
     * Optional key: defaultIfEmpty supplies an empty HashMap, so a missing volume_options still
     * builds a CPVVolumeOptions from no entries plus the activity. A present value that is not a
     * Map fails the cast and is wrapped as a ParsingException carrying that cause.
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
     * Required key like touch_options: with no default, an absent video_options reaches
     * switchIfEmpty and fails without a cause. Unlike touch_options, the setter runs before the
     * wrapping step, so errors thrown by the constructor and by the setter are wrapped alike.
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

    /**
     * Optional key built from its map alone. When the key is absent, CPVTimerOptions gets an empty
     * HashMap, the same input as an explicit empty object in the request.
     */
    private void timerOptions(CPVOptions options, Observable<Map<String, Object>> requestParameters) {
        requestParameters
                .filter((map)-> map.containsKey("timer_options"))
                .map(map -> (Map<String, Object>)map.get("timer_options"))
                .defaultIfEmpty(new HashMap<>())
                .map(cpvTimerOptionsMap -> new CPVTimerOptions(cpvTimerOptionsMap))
                .doOnNext((cpvTimerOptions -> options.setCpvTimerOptions((CPVTimerOptions) cpvTimerOptions)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("timer_options", className, e)))
                .subscribe((timerOptions)-> Logger.d(TAG, String.format("set timer_options")), (e)-> exception = (EcoException) e);
    }

    /**
     * Optional key that needs the activity. An absent cross_options yields a CPVCrossOptions built
     * from an empty map, and a failure inside its constructor surfaces as a ParsingException
     * naming cross_options.
     */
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


    /**
     * defaultIfEmpty runs before switchIfEmpty, so an absent second_static_view is filled with an
     * empty map and built with the activity. This key therefore fails only through the cast, the
     * constructor or the setter.
     */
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

    /**
     * Same shape as secondStaticView but built without the activity. An absent key again becomes
     * an empty map, so the missing case is not reported as an error.
     */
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

    /**
     * Optional key built from its map alone. If the value is present it must be a Map; otherwise
     * the cast fails and ad_options is named in the ParsingException.
     */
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
     * Reads the close delay as a boxed Integer, so the value must be exactly an Integer. A Long or
     * a Double, for example 5L or 5.0, fails the cast, and a key mapped to null fails on
     * intValue(); both failures are wrapped. An absent key sets 0.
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
     * Only the exact, case-sensitive string "portrait" selects sensor portrait. Any other string,
     * including a misspelling, selects sensor landscape. A missing key gives sensor portrait, and a
     * non-String value fails the cast and is reported as a ParsingException.
     */
    private void orientation(
            CPVOptions options,
            Observable<Map<String, Object>> requestParameters
    ) {
        // defaultIfEmpty sits after the string test, so the missing-key default goes straight to
        // the setter without being compared with "portrait".
        requestParameters
                .filter((map)-> map.containsKey("orientation"))
                .map(map -> (String)map.get("orientation"))
                .map(str->str.equals("portrait") ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .defaultIfEmpty(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .doOnNext((orientation -> options.setOrientation(orientation)))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("orientation", className, e)))
                .subscribe((orientation)-> Logger.d(TAG, String.format("set orientation: %d", orientation)), (e)-> exception = (EcoException) e);
    }

    /**
     * Passes the colour string through rgbaToArgb and then Color.parseColor to get a packed int. A
     * string that parseColor cannot read makes it throw IllegalArgumentException, which is wrapped
     * as a ParsingException for background_color. An absent key sets Color.argb(0, 0, 0, 0), which
     * is 0, fully transparent black.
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

    // The static forms of the lambdas above, in their order, for the *Predicate,
    // *Function, *Consumer, *Sink and *ErrorHandler classes of this package; each does what its
    // lambda does.

    static Map<String, Object> getTouchOptions(Map<String, Object> map) { return (Map<String, Object>) map.get("touch_options"); }
    static CPVTouchOptions buildTouchOptions(Map<String, Object> map) { return new CPVTouchOptions(map); }
    /**
     * Keeps the original throwable as the cause and the parser's className as the source, the same
     * wrapping the touch_options chain applies.
     */
    static Observable<Object> touchOptionsError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("touch_options", parser.className, e)); }
    static void setTouchOptions(CPVOptions options, CPVTouchOptions o) { options.setCpvTouchOptions(o); }
    static void logTouchOptions(CPVTouchOptions o) { Logger.d(TAG, "set touch_options"); }
    /**
     * Overwrites any error already stored on the parser, so when several steps fail, the last one
     * recorded is the one optionsWithDictionary throws. The cast expects the error to have been
     * wrapped first.
     */
    static void storeTouchOptionsError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasVolumeOptions(Map<String, Object> map) { return map.containsKey("volume_options"); }
    static Map<String, Object> getVolumeOptions(Map<String, Object> map) { return (Map<String, Object>) map.get("volume_options"); }
    /**
     * Being static, it takes the activity from the parser argument rather than from this.
     */
    static CPVVolumeOptions buildVolumeOptions(CPVRequestParametersParser parser, Map<String, Object> map) { return new CPVVolumeOptions(map, parser.activity); }
    static void setVolumeOptions(CPVOptions options, CPVVolumeOptions o) { options.setCpvVolumeOptions(o); }
    static Observable<Object> volumeOptionsError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("volume_options", parser.className, e)); }
    static void logVolumeOptions(CPVVolumeOptions o) { Logger.d(TAG, "set volume_options"); }
    static void storeVolumeOptionsError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasVideoOptions(Map<String, Object> map) { return map.containsKey("video_options"); }
    static Map<String, Object> getVideoOptions(Map<String, Object> map) { return (Map<String, Object>) map.get("video_options"); }
    static CPVVideoOptions buildVideoOptions(Map<String, Object> map) { return new CPVVideoOptions(map); }
    static void setVideoOptions(CPVOptions options, CPVVideoOptions o) { options.setCpvVideoOptions(o); }
    static Observable<Object> videoOptionsError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("video_options", parser.className, e)); }
    static void logVideoOptions(CPVVideoOptions o) { Logger.d(TAG, "set video_options"); }
    static void storeVideoOptionsError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasTimerOptions(Map<String, Object> map) { return map.containsKey("timer_options"); }
    static Map<String, Object> getTimerOptions(Map<String, Object> map) { return (Map<String, Object>) map.get("timer_options"); }
    static CPVTimerOptions buildTimerOptions(Map<String, Object> map) { return new CPVTimerOptions(map); }
    static void setTimerOptions(CPVOptions options, CPVTimerOptions o) { options.setCpvTimerOptions(o); }
    static Observable<Object> timerOptionsError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("timer_options", parser.className, e)); }
    static void logTimerOptions(CPVTimerOptions o) { Logger.d(TAG, "set timer_options"); }
    static void storeTimerOptionsError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasCrossOptions(Map<String, Object> map) { return map.containsKey("cross_options"); }
    static Map<String, Object> getCrossOptions(Map<String, Object> map) { return (Map<String, Object>) map.get("cross_options"); }
    /**
     * The activity again comes from the parser argument, as CPVCrossOptions needs it alongside the
     * map.
     */
    static CPVCrossOptions buildCrossOptions(CPVRequestParametersParser parser, Map<String, Object> map) { return new CPVCrossOptions(map, parser.activity); }
    static void setCrossOptions(CPVOptions options, CPVCrossOptions o) { options.setCpvCrossOptions(o); }
    static Observable<Object> crossOptionsError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("cross_options", parser.className, e)); }
    static void logCrossOptions(CPVCrossOptions o) { Logger.d(TAG, "set cross_options"); }
    static void storeCrossOptionsError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasSecondStaticView(Map<String, Object> map) { return map.containsKey("second_static_view"); }
    static Map<String, Object> getSecondStaticView(Map<String, Object> map) { return (Map<String, Object>) map.get("second_static_view"); }
    /**
     * Uses the parser's activity, matching the second_static_view chain, which is the only static
     * view built with one.
     */
    static CPVSecondStaticViewOptions buildSecondStaticView(CPVRequestParametersParser parser, Map<String, Object> map) { return new CPVSecondStaticViewOptions(map, parser.activity); }
    static void setSecondStaticView(CPVOptions options, CPVSecondStaticViewOptions o) { options.setCpvSecondStaticViewOptions(o); }
    static Observable<Object> secondStaticViewError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("second_static_view", parser.className, e)); }
    static void logSecondStaticView(CPVSecondStaticViewOptions o) { Logger.d(TAG, "set second_static_view"); }
    static void storeSecondStaticViewError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasFirstStaticView(Map<String, Object> map) { return map.containsKey("first_static_view"); }
    static Map<String, Object> getFirstStaticView(Map<String, Object> map) { return (Map<String, Object>) map.get("first_static_view"); }
    static CPVFirstStaticViewOptions buildFirstStaticView(Map<String, Object> map) { return new CPVFirstStaticViewOptions(map); }
    static void setFirstStaticView(CPVOptions options, CPVFirstStaticViewOptions o) { options.setCpvFirstStaticViewOptions(o); }
    static Observable<Object> firstStaticViewError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("first_static_view", parser.className, e)); }
    static void logFirstStaticView(CPVFirstStaticViewOptions o) { Logger.d(TAG, "set first_static_view"); }
    static void storeFirstStaticViewError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasAdOptions(Map<String, Object> map) { return map.containsKey("ad_options"); }
    static Map<String, Object> getAdOptions(Map<String, Object> map) { return (Map<String, Object>) map.get("ad_options"); }
    static CPVAdOptions buildAdOptions(Map<String, Object> map) { return new CPVAdOptions(map); }
    static void setAdOptions(CPVOptions options, CPVAdOptions o) { options.setCpvAdOptions(o); }
    static Observable<Object> adOptionsError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("ad_options", parser.className, e)); }
    static void logAdOptions(CPVAdOptions o) { Logger.d(TAG, "set options"); }
    static void storeAdOptionsError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasDurationTimeToClose(Map<String, Object> map) { return map.containsKey("duration_time_to_close"); }
    /**
     * Unboxes with intValue(). A null value throws NullPointerException, and a number of another
     * type, for example 30L, throws ClassCastException.
     */
    static int getDurationTimeToClose(Map<String, Object> map) { return ((Integer) map.get("duration_time_to_close")).intValue(); }
    static void setDurationTimeToClose(CPVOptions options, Integer dttc) { options.setDurationTimeToClose(dttc); }
    static Observable<Object> durationTimeToCloseError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("duration_time_to_close", parser.className, e)); }
    /**
     * %d formats the boxed Integer, so a value of 30 logs "set duration_time_to_close: 30".
     */
    static void logDurationTimeToClose(Integer dttc) { Logger.d(TAG, String.format("set duration_time_to_close: %d", dttc)); }
    static void storeDurationTimeToCloseError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasOrientation(Map<String, Object> map) { return map.containsKey("orientation"); }
    static String getOrientation(Map<String, Object> map) { return (String) map.get("orientation"); }
    /**
     * Compares with equals, so "Portrait" or "portrait " gives
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE, and a null argument throws NullPointerException.
     */
    static int toOrientation(String str) { return str.equals("portrait") ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; }
    static void setOrientation(CPVOptions options, Integer orientation) { options.setOrientation(orientation); }
    static Observable<Object> orientationError(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("orientation", parser.className, e)); }
    /**
     * %d logs the int value of the ActivityInfo constant, not its name.
     */
    static void logOrientation(Integer orientation) { Logger.d(TAG, String.format("set orientation: %d", orientation)); }
    static void storeOrientationError(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean hasBackgroundColor(Map<String, Object> map) { return map.containsKey("background_color"); }
    static String getBackgroundColor(Map<String, Object> map) { return (String) map.get("background_color"); }
    /**
     * In the background_color chain, this result is next given to Color.parseColor, which turns it
     * into the int colour stored on the options.
     */
    static String toArgb(String rgbaColor) { return com.obrinex.utils.Color.rgbaToArgb(rgbaColor); }
}
