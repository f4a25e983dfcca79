/*
 * Reads the banner view's "position" string through BannerOptions.parse, using "bottom_center"
 * when the key is absent, and throws the recorded EcoException if parsing failed.
 */
package com.obrinex.standardbannerbase.options;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.sadmanager.utils.RxUtils;

import java.util.Map;

public class BannerViewOptions {

    private final String className = BannerViewOptions.class.getSimpleName();
    /**
     * Filled only by parse's error consumer and checked right after the single parse call.
     */
    private transient EcoException exception = null;
    private String position;

    /**
     * "position" names the banner's place, such as "top_left" or "bottom_center" (the default).
     */
    public BannerViewOptions(Map<String, Object> map) {
        BannerOptions.parse(RxUtils.parseMapFromMap(map), "position", String.class, "bottom_center", className,
                value -> position = value, e -> exception = e);
        if (exception != null) throw exception;
    }

    public String getPosition() {
        return position;
    }
}
