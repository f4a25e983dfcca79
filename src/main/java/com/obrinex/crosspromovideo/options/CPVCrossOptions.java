/*
 * Reads the close cross's settings from a map. Each key goes through one CPVOptions.parse call,
 * which sets the matching field from the value or from a default and passes on the newest failure.
 * All four keys are tried before any failure goes to CPVManager.throwEcoError.
 */
package com.obrinex.crosspromovideo.options;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obrinex.crosspromovideo.CPVManager;
import com.obrinex.crosspromovideo.R;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.sadmanager.utils.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The close cross that replaces the countdown; every key is optional.
 */
public class CPVCrossOptions {

    private final String className = CPVCrossOptions.class.getSimpleName();

    private int horizontalPosition;
    private int verticalPosition;
    private int backgroundColor;
    private Bitmap imageCross;
    private boolean isActive;

    public CPVCrossOptions(Map<String, Object> map, Activity activity) {
        Observable<Map<String, Object>> o = RxUtils.parseMapFromMap(map);
        // Starts empty. Each parse call returns its own failure or passes this value through, so
        // only the last failing key reaches throwEcoError.
        EcoException exception = null;

        // A position string such as "bottom_left" becomes the pair (ALIGN_PARENT_BOTTOM,
        // ALIGN_PARENT_LEFT). first is the vertical rule and second the horizontal one. An unknown
        // word fails the key.
        exception = CPVOptions.parse(o, className, "position", v -> CPVOptions.parsePosition((String) v),
                CPVOptions.parsePosition("top_right"), p -> { verticalPosition = p.first; horizontalPosition = p.second; }, exception);
        exception = CPVOptions.parse(o, className, "background_color", CPVOptions::color, Color.argb(127, 233, 0, 0), v -> backgroundColor = v, exception);
        // The default bitmap is decoded from the resource before parse runs, even when the map
        // supplies its own image. A value from the map must already be a Bitmap.
        exception = CPVOptions.parse(o, className, "image_cross", v -> (Bitmap) v,
                BitmapFactory.decodeResource(activity.getResources(), R.drawable.close_btn2), v -> imageCross = v, exception);
        // Accepts a Boolean, or an int where 0 means false and any other value true.
        exception = CPVOptions.parse(o, className, "is_active", CPVOptions::bool, true, v -> isActive = v, exception);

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

    public Bitmap getImageCross() {
        return imageCross;
    }

    public boolean isActive() {
        return isActive;
    }
}
