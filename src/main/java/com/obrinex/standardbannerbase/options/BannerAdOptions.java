/*
 * Reads the ad's fields out of the options map, one key at a time, with BannerOptions.parse, and
 * fails construction if any key fails. Each parse call gets a setter for its field and a sink that
 * records the failure; after every key has been tried, the recorded exception is thrown.
 */
package com.obrinex.standardbannerbase.options;

import android.view.View;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.sadmanager.utils.RxUtils;

import io.reactivex.Observable;

import java.util.Map;

/**
 * The ad's part of the options, which BannerHandler puts in from the AdEntity. Every key is
 * required; with several failing keys the last one in constructor order is thrown.
 */
public class BannerAdOptions {

    private final String className = BannerAdOptions.class.getSimpleName();
    /**
     * transient keeps the failure out of the object's serialized form; each failing key overwrites
     * it.
     */
    private transient EcoException exception = null;
    private String bannerId;
    private String type;
    private View view;
    private int width;
    private int height;
    private boolean isAutoRefresh;
    private String promoId;
    private String sdk;

    public BannerAdOptions(Map<String, Object> map) {
        // One Observable over the same map is shared by every parse call below.
        Observable<Map<String, Object>> options = RxUtils.parseMapFromMap(map);

        // Every key passes a null default, so none of them has a fallback value.
        BannerOptions.parse(options, "banner_id", String.class, null, className, value -> bannerId = value, e -> exception = e);
        BannerOptions.parse(options, "type", String.class, null, className, value -> type = value, e -> exception = e);
        BannerOptions.parse(options, "view", View.class, null, className, value -> view = value, e -> exception = e);
        BannerOptions.parse(options, "width", Integer.class, null, className, value -> width = value, e -> exception = e);
        BannerOptions.parse(options, "height", Integer.class, null, className, value -> height = value, e -> exception = e);
        // Unlike the other keys, this one is camelCase: "isAutoRefresh".
        BannerOptions.parse(options, "isAutoRefresh", Boolean.class, null, className, value -> isAutoRefresh = value, e -> exception = e);
        BannerOptions.parse(options, "promo_id", String.class, null, className, value -> promoId = value, e -> exception = e);
        BannerOptions.parse(options, "sdk", String.class, null, className, value -> sdk = value, e -> exception = e);

        // Thrown only after all keys were tried. EcoException needs no throws clause here, so it
        // is unchecked, and the half-filled object is never returned.
        if (exception != null) throw exception;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    /**
     * The banner's size in pixels.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAutoRefresh() {
        return isAutoRefresh;
    }

    public String getPromoId() {
        return promoId;
    }

    public String getSdk() {
        return sdk;
    }
}
