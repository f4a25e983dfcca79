/*
 * Holds the top-level ad settings and one sub-options object per part of the screen, all set
 * through plain setters. It also provides the package-private helpers that the option constructors
 * in this package share. parse turns one optional map key into a field value or a chained failure.
 * parsePosition, color and bool turn raw map values into RelativeLayout rules, colour ints and
 * booleans.
 */
package com.obrinex.crosspromovideo.options;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Everything VideoActivity shows, as CPVRequestParametersParser fills it in.
 */
@SuppressLint("CheckResult")
public class CPVOptions {

    private static final transient String TAG = "eco-cpv-options";

    private int backgroundColor;
    private int orientation;
    private int durationTimeToClose;
    private CPVAdOptions cpvAdOptions;
    private CPVCrossOptions cpvCrossOptions;
    private CPVFirstStaticViewOptions cpvFirstStaticViewOptions;
    private CPVSecondStaticViewOptions cpvSecondStaticViewOptions;
    private CPVTimerOptions cpvTimerOptions;
    private CPVVideoOptions cpvVideoOptions;
    private CPVVolumeOptions cpvVolumeOptions;
    private CPVTouchOptions cpvTouchOptions;

    /**
     * One optional key, parsed as CPVVolumeOptions parses its keys: a present value goes through
     * read, an absent one gives defaultValue (no value at all when that is null), and a failure is
     * a ParsingException for the key. Returns the failure, else the last one passed in.
     */
    static <T> EcoException parse(Observable<Map<String, Object>> observable, String className, String key,
                                  Function<Object, T> read, T defaultValue, Consumer<T> set, EcoException last) {
        // A one-slot array, because the error lambda cannot assign to a local. It starts as the
        // failure passed in, so that failure is returned when nothing new fails. Example:
        // "is_active" with the value "yes" fails in bool with ClassCastException; the failure is
        // wrapped as a ParsingException for "is_active" and becomes the result.
        EcoException[] exception = {last};
        // containsKey makes an absent key an empty stream. RxJava 2 carries no null items, so a
        // null default skips defaultIfEmpty, and set is then never called. A read that returns
        // null raises a NullPointerException. That error, and any error thrown by set, is wrapped
        // as the key's ParsingException.
        Observable<T> value = observable.filter(map -> map.containsKey(key)).map(map -> read.apply(map.get(key)));
        (defaultValue == null ? value : value.defaultIfEmpty(defaultValue))
                .doOnNext(set)
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException(key, className, e)))
                .subscribe(item -> Logger.d(TAG, String.format("%s: %s", key, item)), e -> exception[0] = (EcoException) e);
        // Read straight after subscribe, so it reflects the outcome only when the stream emits
        // during the subscribe call.
        return exception[0];
    }

    /**
     * "top_left", "bottom_right", "center" and the like: the first word gives the vertical rule,
     * the last the horizontal one. An unknown word is an error.
     */
    static Pair<Integer, Integer> parsePosition(String position) {
        // split on "_" gives a single word for "center", so that word is both first and last, and
        // "center" yields (CENTER_VERTICAL, CENTER_HORIZONTAL). Middle words of a longer string
        // are never looked at.
        String[] words = position.split("_");
        // "top_right" gives (ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT). "right_top" throws, because
        // "right" is not a vertical word.
        return Pair.create(rule(words[0], "top", "bottom", RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_VERTICAL),
                rule(words[words.length - 1], "left", "right", RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_HORIZONTAL));
    }

    /**
     * Matches are exact and case-sensitive, so "Top" is rejected. The IllegalArgumentException
     * reaches the caller through parse as a ParsingException for the key.
     */
    private static int rule(String word, String start, String end, int startRule, int endRule, int centerRule) {
        if (word.equals(start)) return startRule;
        if (word.equals(end)) return endRule;
        if (word.equals("center")) return centerRule;
        throw new IllegalArgumentException("unknown position " + word);
    }

    /**
     * The value must be a String. rgbaToArgb rearranges it, then Color.parseColor parses it and
     * throws IllegalArgumentException on a string it cannot read. Inside parse, either failure
     * becomes the key's ParsingException.
     */
    static int color(Object rgba) {
        return android.graphics.Color.parseColor(com.obrinex.utils.Color.rgbaToArgb((String) rgba));
    }

    /** A Boolean, or an int where any non-zero value is true. */
    static boolean bool(Object value) {
        // Casting an Object to int casts it to Integer and unboxes it. A Long, Double or String
        // therefore throws ClassCastException, and null throws NullPointerException; 2 gives true
        // and 0 gives false.
        return value instanceof Boolean ? (Boolean) value : (int) value != 0;
    }

    /** The publisher of the ad's item_* events and its ad_net. */
    public String getSdkName() {
        return "crosspromovideo";
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getDurationTimeToClose() {
        return durationTimeToClose;
    }

    public void setDurationTimeToClose(int durationTimeToClose) {
        this.durationTimeToClose = durationTimeToClose;
    }

    public CPVAdOptions getCpvAdOptions() {
        return cpvAdOptions;
    }

    public void setCpvAdOptions(CPVAdOptions cpvAdOptions) {
        this.cpvAdOptions = cpvAdOptions;
    }

    public CPVCrossOptions getCpvCrossOptions() {
        return cpvCrossOptions;
    }

    public void setCpvCrossOptions(CPVCrossOptions cpvCrossOptions) {
        this.cpvCrossOptions = cpvCrossOptions;
    }

    public CPVFirstStaticViewOptions getCpvFirstStaticViewOptions() {
        return cpvFirstStaticViewOptions;
    }

    public void setCpvFirstStaticViewOptions(CPVFirstStaticViewOptions cpvFirstStaticViewOptions) {
        this.cpvFirstStaticViewOptions = cpvFirstStaticViewOptions;
    }

    public CPVSecondStaticViewOptions getCpvSecondStaticViewOptions() {
        return cpvSecondStaticViewOptions;
    }

    public void setCpvSecondStaticViewOptions(CPVSecondStaticViewOptions cpvSecondStaticViewOptions) {
        this.cpvSecondStaticViewOptions = cpvSecondStaticViewOptions;
    }

    public CPVTimerOptions getCpvTimerOptions() {
        return cpvTimerOptions;
    }

    public void setCpvTimerOptions(CPVTimerOptions cpvTimerOptions) {
        this.cpvTimerOptions = cpvTimerOptions;
    }

    public CPVVideoOptions getCpvVideoOptions() {
        return cpvVideoOptions;
    }

    public void setCpvVideoOptions(CPVVideoOptions cpvVideoOptions) {
        this.cpvVideoOptions = cpvVideoOptions;
    }

    public CPVVolumeOptions getCpvVolumeOptions() {
        return cpvVolumeOptions;
    }

    public void setCpvVolumeOptions(CPVVolumeOptions cpvVolumeOptions) {
        this.cpvVolumeOptions = cpvVolumeOptions;
    }

    public CPVTouchOptions getCpvTouchOptions() {
        return cpvTouchOptions;
    }

    public void setCpvTouchOptions(CPVTouchOptions cpvTouchOptions) {
        this.cpvTouchOptions = cpvTouchOptions;
    }
}
