/*
 * Reads the cross button's settings from an option map into fields exposed by getters. The
 * constructor wraps the map in an Observable once and runs BannerOptions.parse for each of five
 * keys. Each failure is stored through the error consumer instead of being thrown, so every key is
 * tried and the stored EcoException is thrown once at the end. That check sees only errors
 * delivered before it runs.
 */
package com.obrinex.standardbannerbase.options;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.standardbannerbase.R;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The cross (close) button: "position" such as "top_right" (the default), "is_active" 1 or 0
 * (default 1), "default_close_button_position" (default true: the cross sits on the banner's
 * corner), "background_color" as #RRGGBBAA (default clear) and "image_cross" (a Bitmap; default
 * the close_btn2 drawable).
 */
public class BannerCrossOptions {

    private final String className = BannerCrossOptions.class.getSimpleName();
    /**
     * Holds the latest parse error. Each failing key overwrites it, so with two bad keys the one
     * parsed later is the one thrown.
     */
    private transient EcoException exception = null;
    private String position;
    private int isActive;
    private boolean isDefaultPosition;
    private int backgroundColor;
    private Bitmap imageCross;

    public BannerCrossOptions(Map<String, Object> map, Activity activity) {
        Observable<Map<String, Object>> options = RxUtils.parseMapFromMap(map);

        BannerOptions.parse(options, "position", String.class, "top_right", className, value -> position = value, e -> exception = e);
        // "is_active" must arrive as an Integer: a Long or the string "1" fails the cast inside
        // parse and becomes a parsing error.
        BannerOptions.parse(options, "is_active", Integer.class, 1, className, value -> isActive = value, e -> exception = e);
        BannerOptions.parse(options, "default_close_button_position", Boolean.class, true, className, value -> isDefaultPosition = value, e -> exception = e);
        // The "#00000000" default passes through rgbaToArgb unchanged in meaning and reads as
        // fully transparent. Text that parseColor rejects throws inside the setter and is reported
        // as a parsing error for this key.
        BannerOptions.parse(options, "background_color", String.class, "#00000000", className,
                value -> backgroundColor = Color.parseColor(com.obrinex.utils.Color.rgbaToArgb(value)), e -> exception = e);
        // The default bitmap is decoded on every construction, even when "image_cross" is
        // supplied.
        BannerOptions.parse(options, "image_cross", Bitmap.class, BitmapFactory.decodeResource(activity.getResources(), R.drawable.close_btn2),
                className, value -> imageCross = value, e -> exception = e);

        if (exception != null) throw exception;
    }

    public String getPosition() {
        return position;
    }

    public int getIsActive() {
        return isActive;
    }

    public boolean isDefaultPosition() {
        return isDefaultPosition;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Bitmap getImageCross() {
        return imageCross;
    }
}
