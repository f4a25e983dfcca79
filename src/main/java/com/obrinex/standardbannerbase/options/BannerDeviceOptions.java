/*
 * Reads the device section's "locale" through BannerOptions.parse into a field, throwing the
 * recorded EcoException when the value is not a String.
 */
package com.obrinex.standardbannerbase.options;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.sadmanager.utils.RxUtils;

import java.util.Map;

public class BannerDeviceOptions {

    private final String className = BannerDeviceOptions.class.getSimpleName();
    /**
     * Set only through parse's error consumer; a non-null value makes the constructor throw.
     */
    private transient EcoException exception = null;
    private String locale;

    /**
     * "locale" is the two-letter language that BannerHandler puts in; "en" when absent.
     */
    public BannerDeviceOptions(Map<String, Object> map) {
        BannerOptions.parse(RxUtils.parseMapFromMap(map), "locale", String.class, "en", className,
                value -> locale = value, e -> exception = e);
        if (exception != null) throw exception;
    }
}
