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
        // an error of an earlier call is not this call's
        this.exception = null;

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

    // The static forms of the lambdas above, numbered in their order, for the *Predicate,
    // *Function, *Consumer, *Sink and *ErrorHandler classes of this package; each does what its
    // lambda does.

    static Map<String, Object> _lambda$touchOptions$1(Map<String, Object> map) { return (Map<String, Object>) map.get("touch_options"); }
    static CPVTouchOptions _lambda$touchOptions$2(Map<String, Object> map) { return new CPVTouchOptions(map); }
    static Observable<Object> _lambda$touchOptions$3(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("touch_options", parser.className, e)); }
    static void _lambda$touchOptions$4(CPVOptions options, CPVTouchOptions o) { options.setCpvTouchOptions(o); }
    static void _lambda$touchOptions$5(CPVTouchOptions o) { Logger.d(TAG, "set touch_options"); }
    static void _lambda$touchOptions$6(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$volumeOptions$7(Map<String, Object> map) { return map.containsKey("volume_options"); }
    static Map<String, Object> _lambda$volumeOptions$8(Map<String, Object> map) { return (Map<String, Object>) map.get("volume_options"); }
    static CPVVolumeOptions _lambda$volumeOptions$9(CPVRequestParametersParser parser, Map<String, Object> map) { return new CPVVolumeOptions(map, parser.activity); }
    static void _lambda$volumeOptions$10(CPVOptions options, CPVVolumeOptions o) { options.setCpvVolumeOptions(o); }
    static Observable<Object> _lambda$volumeOptions$11(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("volume_options", parser.className, e)); }
    static void _lambda$volumeOptions$12(CPVVolumeOptions o) { Logger.d(TAG, "set volume_options"); }
    static void _lambda$volumeOptions$13(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$videoOptions$14(Map<String, Object> map) { return map.containsKey("video_options"); }
    static Map<String, Object> _lambda$videoOptions$15(Map<String, Object> map) { return (Map<String, Object>) map.get("video_options"); }
    static CPVVideoOptions _lambda$videoOptions$16(Map<String, Object> map) { return new CPVVideoOptions(map); }
    static void _lambda$videoOptions$17(CPVOptions options, CPVVideoOptions o) { options.setCpvVideoOptions(o); }
    static Observable<Object> _lambda$videoOptions$18(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("video_options", parser.className, e)); }
    static void _lambda$videoOptions$19(CPVVideoOptions o) { Logger.d(TAG, "set video_options"); }
    static void _lambda$videoOptions$20(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$timerOptions$21(Map<String, Object> map) { return map.containsKey("timer_options"); }
    static Map<String, Object> _lambda$timerOptions$22(Map<String, Object> map) { return (Map<String, Object>) map.get("timer_options"); }
    static CPVTimerOptions _lambda$timerOptions$23(Map<String, Object> map) { return new CPVTimerOptions(map); }
    static void _lambda$timerOptions$24(CPVOptions options, CPVTimerOptions o) { options.setCpvTimerOptions(o); }
    static Observable<Object> _lambda$timerOptions$25(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("timer_options", parser.className, e)); }
    static void _lambda$timerOptions$26(CPVTimerOptions o) { Logger.d(TAG, "set timer_options"); }
    static void _lambda$timerOptions$27(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$crossOptions$28(Map<String, Object> map) { return map.containsKey("cross_options"); }
    static Map<String, Object> _lambda$crossOptions$29(Map<String, Object> map) { return (Map<String, Object>) map.get("cross_options"); }
    static CPVCrossOptions _lambda$crossOptions$30(CPVRequestParametersParser parser, Map<String, Object> map) { return new CPVCrossOptions(map, parser.activity); }
    static void _lambda$crossOptions$31(CPVOptions options, CPVCrossOptions o) { options.setCpvCrossOptions(o); }
    static Observable<Object> _lambda$crossOptions$32(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("cross_options", parser.className, e)); }
    static void _lambda$crossOptions$33(CPVCrossOptions o) { Logger.d(TAG, "set cross_options"); }
    static void _lambda$crossOptions$34(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$secondStaticView$35(Map<String, Object> map) { return map.containsKey("second_static_view"); }
    static Map<String, Object> _lambda$secondStaticView$36(Map<String, Object> map) { return (Map<String, Object>) map.get("second_static_view"); }
    static CPVSecondStaticViewOptions _lambda$secondStaticView$37(CPVRequestParametersParser parser, Map<String, Object> map) { return new CPVSecondStaticViewOptions(map, parser.activity); }
    static void _lambda$secondStaticView$38(CPVOptions options, CPVSecondStaticViewOptions o) { options.setCpvSecondStaticViewOptions(o); }
    static Observable<Object> _lambda$secondStaticView$39(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("second_static_view", parser.className, e)); }
    static void _lambda$secondStaticView$40(CPVSecondStaticViewOptions o) { Logger.d(TAG, "set second_static_view"); }
    static void _lambda$secondStaticView$41(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$firstStaticView$42(Map<String, Object> map) { return map.containsKey("first_static_view"); }
    static Map<String, Object> _lambda$firstStaticView$43(Map<String, Object> map) { return (Map<String, Object>) map.get("first_static_view"); }
    static CPVFirstStaticViewOptions _lambda$firstStaticView$44(Map<String, Object> map) { return new CPVFirstStaticViewOptions(map); }
    static void _lambda$firstStaticView$45(CPVOptions options, CPVFirstStaticViewOptions o) { options.setCpvFirstStaticViewOptions(o); }
    static Observable<Object> _lambda$firstStaticView$46(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("first_static_view", parser.className, e)); }
    static void _lambda$firstStaticView$47(CPVFirstStaticViewOptions o) { Logger.d(TAG, "set first_static_view"); }
    static void _lambda$firstStaticView$48(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$adOptions$49(Map<String, Object> map) { return map.containsKey("ad_options"); }
    static Map<String, Object> _lambda$adOptions$50(Map<String, Object> map) { return (Map<String, Object>) map.get("ad_options"); }
    static CPVAdOptions _lambda$adOptions$51(Map<String, Object> map) { return new CPVAdOptions(map); }
    static void _lambda$adOptions$52(CPVOptions options, CPVAdOptions o) { options.setCpvAdOptions(o); }
    static Observable<Object> _lambda$adOptions$53(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("ad_options", parser.className, e)); }
    static void _lambda$adOptions$54(CPVAdOptions o) { Logger.d(TAG, "set options"); }
    static void _lambda$adOptions$55(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$durationTimeToClose$56(Map<String, Object> map) { return map.containsKey("duration_time_to_close"); }
    static int _lambda$durationTimeToClose$57(Map<String, Object> map) { return ((Integer) map.get("duration_time_to_close")).intValue(); }
    static void _lambda$durationTimeToClose$58(CPVOptions options, Integer dttc) { options.setDurationTimeToClose(dttc); }
    static Observable<Object> _lambda$durationTimeToClose$59(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("duration_time_to_close", parser.className, e)); }
    static void _lambda$durationTimeToClose$60(Integer dttc) { Logger.d(TAG, String.format("set duration_time_to_close: %d", dttc)); }
    static void _lambda$durationTimeToClose$61(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$orientation$62(Map<String, Object> map) { return map.containsKey("orientation"); }
    static String _lambda$orientation$63(Map<String, Object> map) { return (String) map.get("orientation"); }
    static int _lambda$orientation$64(String str) { return str.equals("portrait") ? 7 : 6; }
    static void _lambda$orientation$65(CPVOptions options, Integer orientation) { options.setOrientation(orientation); }
    static Observable<Object> _lambda$orientation$66(CPVRequestParametersParser parser, Throwable e) { return Observable.error(new ParsingException("orientation", parser.className, e)); }
    static void _lambda$orientation$67(Integer orientation) { Logger.d(TAG, String.format("set orientation: %d", orientation)); }
    static void _lambda$orientation$68(CPVRequestParametersParser parser, Throwable e) { parser.exception = (EcoException) e; }
    static boolean _lambda$backgroundColor$69(Map<String, Object> map) { return map.containsKey("background_color"); }
    static String _lambda$backgroundColor$70(Map<String, Object> map) { return (String) map.get("background_color"); }
    static String _lambda$backgroundColor$71(String rgbaColor) { return com.obrinex.utils.Color.rgbaToArgb(rgbaColor); }
}
