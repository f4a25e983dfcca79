/*
 * The layer that holds one banner view and the cross button area above it, and exposes the ids,
 * type and analytics values taken from its BannerOptions. SubstrateGenerator builds it and
 * BannerPresenter receives it, together with the views it holds for positioning.
 */
package com.obrinex.standardbannerbase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrinex.standardbannerbase.options.BannerAdOptions;
import com.obrinex.standardbannerbase.options.BannerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The layer a banner is shown on: it fills its container and holds the banner view and, over it,
 * the cross button area with the cross button.
 */
@SuppressLint("ViewConstructor")
public class SubstrateLayout extends RelativeLayout {
    private final BannerOptions options;
    private final View bannerView;
    private final RelativeLayout crossButtonArea;
    private final View crossButton;

    /**
     * Package-private, so only SubstrateGenerator in this package builds it. crossSize is in
     * pixels.
     */
    SubstrateLayout(Activity activity, BannerOptions options, View bannerView, View crossButton, int crossSize) {
        super(activity);
        this.options = options;
        this.bannerView = bannerView;
        this.crossButton = crossButton;
        BannerAdOptions ad = options.getBannerAdOptions();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Sized to the ad's pixel width and height. Without position rules, RelativeLayout puts it
        // at the top-left corner.
        addView(bannerView, new LayoutParams(ad.getWidth(), ad.getHeight()));
        crossButtonArea = new RelativeLayout(activity);
        // The cross is a square of crossSize in both directions.
        crossButtonArea.addView(crossButton, new LayoutParams(crossSize, crossSize));
        // Added after the banner, so the area is drawn above it and gets touches first. It starts
        // with the banner's size, so it covers the banner.
        addView(crossButtonArea, new LayoutParams(ad.getWidth(), ad.getHeight()));
    }

    public String getBannerId() {
        return options.getBannerAdOptions().getBannerId();
    }

    public String getType() {
        return options.getBannerAdOptions().getType();
    }

    /**
     * Always "banner".
     */
    public String getAdKind() {
        return "banner";
    }

    /**
     * A new map on each call, so callers may change it.
     */
    public Map<String, Object> getAnalyticData() {
        Map<String, Object> analyticData = new HashMap<>();
        analyticData.put("promo_id", options.getBannerAdOptions().getPromoId());
        analyticData.put("ad_type", getType());
        analyticData.put("ad_net", options.getBannerAdOptions().getSdk());
        return analyticData;
    }

    public View getBannerView() {
        return bannerView;
    }

    public RelativeLayout getCrossButtonArea() {
        return crossButtonArea;
    }

    public View getCrossButton() {
        return crossButton;
    }

    /**
     * The refresh interval comes from BannerOptions, while the auto-refresh flag comes from the
     * ad's own options.
     */
    public int getBannerRefreshInterval() {
        return options.getBannerRefreshInterval();
    }

    public boolean isAutoRefresh() {
        return options.getBannerAdOptions().isAutoRefresh();
    }
}
