/*
 * Reads the first static panel's settings from a map, with one CPVOptions.parse call per key; each
 * call sets its field from the value or from a default. Failures chain through the protected
 * exception field, and CPVSecondStaticViewOptions keeps filling that field after this constructor
 * returns. The constructor hands a failure to CPVManager.throwEcoError itself only when the object
 * is exactly this class.
 */
package com.obrinex.crosspromovideo.options;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.obrinex.crosspromovideo.CPVManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.sadmanager.utils.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The panel over the video (icon, title, get-app button) until the second static view replaces
 * it; every key is optional.
 */
public class CPVFirstStaticViewOptions {

    /**
     * Taken from the runtime class, so keys parsed here for a CPVSecondStaticViewOptions are
     * reported under that class's name.
     */
    protected final String className = getClass().getSimpleName();
    /**
     * Shared with the subclass. It holds the newest parse failure, because each call returns its
     * own failure or the one it was given.
     */
    protected EcoException exception = null;

    private int backgroundColor;
    private boolean isActive;
    private int durationTime;
    private Bitmap icon;
    private String textOfTitle;
    private int textColorOfTitle;
    private String textOfGetAppBtn;
    private int textColorOfGetAppBtn;
    private int backgroundColorOfGetAppBtn;

    public CPVFirstStaticViewOptions(Map<String, Object> map) {
        // RxUtils.parseMapFromMap wraps the map into the Observable that every parse call filters
        // for its own key.
        Observable<Map<String, Object>> o = RxUtils.parseMapFromMap(map);

        exception = CPVOptions.parse(o, className, "background_color", CPVOptions::color, Color.argb(127, 0, 0, 0), v -> backgroundColor = v, exception);
        exception = CPVOptions.parse(o, className, "is_active", CPVOptions::bool, true, v -> isActive = v, exception);
        // seconds until the second static view replaces this one
        exception = CPVOptions.parse(o, className, "duration_time", v -> (Integer) v, 5, v -> durationTime = v, exception);
        // With a null default, an absent icon sets nothing and the field stays null. A value that
        // is present must be a Bitmap.
        exception = CPVOptions.parse(o, className, CPVManager.ICON, v -> (Bitmap) v, null, v -> icon = v, exception);
        // An absent title becomes the empty string. A present value that is not a String fails the
        // key.
        exception = CPVOptions.parse(o, className, CPVManager.TEXT_OF_TITLE, v -> (String) v, "", v -> textOfTitle = v, exception);
        exception = CPVOptions.parse(o, className, CPVManager.TEXT_COLOR_OF_TITLE, CPVOptions::color, Color.WHITE, v -> textColorOfTitle = v, exception);
        // An absent button text defaults to "Install". Like the title, a present value must be a
        // String.
        exception = CPVOptions.parse(o, className, CPVManager.TEXT_OF_GET_APP_BTN, v -> (String) v, "Install", v -> textOfGetAppBtn = v, exception);
        exception = CPVOptions.parse(o, className, CPVManager.TEXT_COLOR_OF_GET_APP_BTN, CPVOptions::color, Color.WHITE, v -> textColorOfGetAppBtn = v, exception);
        exception = CPVOptions.parse(o, className, CPVManager.BACKGROUND_COLOR_OF_GET_APP_BTN, CPVOptions::color, Color.rgb(0, 150, 60), v -> backgroundColorOfGetAppBtn = v, exception);

        // a second static view reports after its own keys too
        if (exception != null && getClass() == CPVFirstStaticViewOptions.class) CPVManager.throwEcoError(exception);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTextOfTitle() {
        return textOfTitle;
    }

    public int getTextColorOfTitle() {
        return textColorOfTitle;
    }

    public String getTextOfGetAppBtn() {
        return textOfGetAppBtn;
    }

    public int getTextColorOfGetAppBtn() {
        return textColorOfGetAppBtn;
    }

    public int getBackgroundColorOfGetAppBtn() {
        return backgroundColorOfGetAppBtn;
    }
}
