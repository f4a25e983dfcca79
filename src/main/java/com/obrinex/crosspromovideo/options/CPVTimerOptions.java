/*
 * Reads the countdown's settings from a map, with one CPVOptions.parse call per key; each call
 * sets a field from the value or from a default. Failures are chained, so only the newest one
 * reaches CPVManager.throwEcoError, after every key has been tried.
 */
package com.obrinex.crosspromovideo.options;

import android.graphics.Color;

import com.obrinex.crosspromovideo.CPVManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.sadmanager.utils.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The countdown shown until the close cross appears; every key is optional.
 */
public class CPVTimerOptions {

    private final String className = CPVTimerOptions.class.getSimpleName();

    private int horizontalPosition;
    private int verticalPosition;
    private int backgroundColor;
    private int textColorOfNumber;
    private boolean isActive;
    /**
     * Read by casting to Integer, so a fractional value such as 2.5 fails the key instead of being
     * rounded.
     */
    private int durationTime;

    public CPVTimerOptions(Map<String, Object> map) {
        Observable<Map<String, Object>> o = RxUtils.parseMapFromMap(map);
        // Starts empty. A key that fails replaces whatever failure came before it.
        EcoException exception = null;

        // Without a position key, the pair for "top_right" is used: vertical ALIGN_PARENT_TOP and
        // horizontal ALIGN_PARENT_RIGHT.
        exception = CPVOptions.parse(o, className, "position", v -> CPVOptions.parsePosition((String) v),
                CPVOptions.parsePosition("top_right"), p -> { verticalPosition = p.first; horizontalPosition = p.second; }, exception);
        // The default background is half-transparent black. A present value goes through
        // CPVOptions.color and must be a readable colour string.
        exception = CPVOptions.parse(o, className, "background_color", CPVOptions::color, Color.argb(127, 0, 0, 0), v -> backgroundColor = v, exception);
        exception = CPVOptions.parse(o, className, "text_color_of_number", CPVOptions::color, Color.WHITE, v -> textColorOfNumber = v, exception);
        // A Boolean, or an int where 0 is false and any other value true.
        exception = CPVOptions.parse(o, className, "is_active", CPVOptions::bool, true, v -> isActive = v, exception);
        // seconds until the cross replaces the countdown
        exception = CPVOptions.parse(o, className, "duration_time", v -> (Integer) v, 5, v -> durationTime = v, exception);

        if (exception != null) CPVManager.throwEcoError(exception);
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColorOfNumber() {
        return textColorOfNumber;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getDurationTime() {
        return durationTime;
    }
}
