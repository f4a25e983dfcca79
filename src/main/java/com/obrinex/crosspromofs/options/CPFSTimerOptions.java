/*
 * Reads the countdown shown before the cross: duration, position, background and number colors,
 * and the active flag, each with a default for a missing key. Every parser subscribes to the same
 * observable from RxUtils.parseMapFromMap, writes its field and records any ParsingException in
 * exception. The constructor throws the recorded one through CPFSManager.throwEcoError. When
 * several keys fail, position, parsed last, or the latest failing parser before it, decides which
 * error is thrown.
 */
package com.obrinex.crosspromofs.options;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.obrinex.crosspromofs.CPFSManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The countdown before the cross: parsed like the cross-promo video's timer options.
 */
@SuppressLint("CheckResult")
public class CPFSTimerOptions {

    private static final transient String TAG = "eco-cpfs-timer";

    private final String className = CPFSTimerOptions.class.getSimpleName();

    /**
     * Overwritten by each failing parser; only the last failure is thrown.
     */
    private transient EcoException exception = null;
    /**
     * In seconds, stored as given, with no range applied.
     */
    private int durationTime;
    private String position;
    private int backgroundColor;
    /**
     * An ARGB color int for the countdown digits.
     */
    private int textColorOfNumber;
    private boolean isActive;

    public CPFSTimerOptions(Map<String, Object> map) {
        Observable<Map<String, Object>> mObservable = RxUtils.parseMapFromMap(map);

        // The check after these calls sees only failures that happen during their subscribe calls.
        durationTime(mObservable);
        backgroundColor(mObservable);
        textColorOfNumber(mObservable);
        isActive(mObservable);
        position(mObservable);

        if (exception != null) CPFSManager.throwEcoError(exception);
    }

    /**
     * Seconds before the cross shows; only an Integer is accepted. A missing key gives 0.
     */
    private void durationTime(Observable<Map<String, Object>> mObservable) {
        mObservable.filter(map -> map.containsKey("duration_time"))
                .map(map -> (Integer) map.get("duration_time"))
                .defaultIfEmpty(0)
                .map(item -> durationTime = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("duration_time", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("duration_time: %d", item)), throwable -> exception = (EcoException) throwable);
    }

    private void position(Observable<Map<String, Object>> mObservable) {
        // Position is not checked against a set of values; a null or non-String value is an error,
        // and a missing key gives "top_left".
        mObservable.filter(map -> map.containsKey("position"))
                .map(map -> (String) map.get("position"))
                .defaultIfEmpty("top_left")
                .map(item -> position = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("position", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("position: %s", item)), throwable -> exception = (EcoException) throwable);
    }

    /**
     * A Boolean or an int, where any non-zero int counts as true. A missing key means active.
     */
    private void isActive(Observable<Map<String, Object>> mObservable) {
        mObservable.filter(map -> map.containsKey("is_active"))
                .map(map -> map.get("is_active") instanceof Boolean ? (boolean) map.get("is_active") : (int) map.get("is_active") != 0)
                .defaultIfEmpty(true)
                .map(item -> isActive = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("is_active", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("is_active: %s", item)), throwable -> exception = (EcoException) throwable);
    }

    /**
     * RGBA strings, reordered to ARGB for Color.parseColor; defaults apply only to absent keys.
     */
    private void textColorOfNumber(Observable<Map<String, Object>> mObservable) {
        // The default Color.WHITE is 0xFFFFFFFF, which the %d log shows as -1. A null, non-String
        // or unparsable value becomes a ParsingException for text_color_of_number.
        mObservable.filter(map -> map.containsKey("text_color_of_number"))
                .map(map -> (String) map.get("text_color_of_number"))
                .map(item -> com.obrinex.utils.Color.rgbaToArgb(item))
                .map(Color::parseColor)
                .defaultIfEmpty(Color.WHITE)
                .map(item -> textColorOfNumber = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("text_color_of_number", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("text_color_of_number: %d", item)), throwable -> exception = (EcoException) throwable);
    }

    private void backgroundColor(Observable<Map<String, Object>> mObservable) {
        // The default 0x7FE90000 (alpha 127, red 233) logs as 2145976320. A bad string makes
        // Color.parseColor throw IllegalArgumentException, wrapped as a ParsingException for
        // background_color.
        mObservable.filter(map -> map.containsKey("background_color"))
                .map(map -> (String) map.get("background_color"))
                .map(item -> com.obrinex.utils.Color.rgbaToArgb(item))
                .map(Color::parseColor)
                .defaultIfEmpty(Color.argb(127, 233, 0, 0))
                .map(item -> backgroundColor = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("background_color", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("background_color: %d", item)), throwable -> exception = (EcoException) throwable);
    }
}
