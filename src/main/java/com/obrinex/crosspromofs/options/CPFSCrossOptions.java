/*
 * Reads the close cross's position, background color, image and active flag from a data map, with
 * a default for each missing key. Every parser subscribes to the same observable from
 * RxUtils.parseMapFromMap, stores its field and records any ParsingException. The constructor
 * throws the recorded one through CPFSManager.throwEcoError. The call order matters: when several
 * keys fail, the last parser's error is the one thrown, and that check relies on each subscription
 * finishing inside its call.
 */
package com.obrinex.crosspromofs.options;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obrinex.crosspromofs.CPFSManager;
import com.obrinex.crosspromovideo.R;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The close cross: parsed like the cross-promo video's volume and cross options.
 */
@SuppressLint("CheckResult")
public class CPFSCrossOptions {

    private static final transient String TAG = "eco-cpfs-cross";

    private final String className = CPFSCrossOptions.class.getSimpleName();

    /**
     * Overwritten by each failing parser, so it holds the last failure.
     */
    private transient EcoException exception = null;
    private String position;
    /**
     * An ARGB color int, as Color.parseColor returns.
     */
    private int backgroundColor;
    /**
     * The cross image in the byte form RxUtils.bitmapToByte returns.
     */
    private byte[] imageCross;
    private boolean isActive;

    public CPFSCrossOptions(Map<String, Object> map, Activity activity) {
        Observable<Map<String, Object>> mObservable = RxUtils.parseMapFromMap(map);

        backgroundColor(mObservable);
        imageCross(activity, mObservable);
        isActive(mObservable);
        position(mObservable);

        if (exception != null) CPFSManager.throwEcoError(exception);
    }

    private void position(Observable<Map<String, Object>> mObservable) {
        // The value is not checked against a set of positions; a missing key gives "top_left",
        // while a null or non-String value is a ParsingException.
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

    private void imageCross(Activity activity, Observable<Map<String, Object>> mObservable) {
        // The default bitmap is decoded while the pipeline is being built, before the map is read,
        // so close_btn2 is decoded on every parse even when image_cross is given. A value that
        // isn't a Bitmap fails the cast.
        mObservable.filter(map -> map.containsKey("image_cross"))
                .map(map -> (Bitmap) map.get("image_cross"))
                .defaultIfEmpty(BitmapFactory.decodeResource(activity.getResources(), R.drawable.close_btn2))
                .flatMap(RxUtils::bitmapToByte)
                .map(item -> imageCross = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("image_cross", className, throwable)))
                .subscribe(item -> Logger.d(TAG, "image_cross find"), throwable -> exception = (EcoException) throwable);
    }

    /**
     * An RGBA string, reordered to ARGB for Color.parseColor. The default applies only when the
     * key is absent.
     */
    private void backgroundColor(Observable<Map<String, Object>> mObservable) {
        // The default 0x7FE90000 (alpha 127, red 233) is logged as 2145976320. A string
        // Color.parseColor can't read throws IllegalArgumentException, and a null or non-String
        // value fails too; each is wrapped as a ParsingException for background_color.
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
