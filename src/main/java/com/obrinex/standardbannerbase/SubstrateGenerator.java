/*
 * Builds one banner's view tree from its BannerOptions and hands it to BannerPresenter. The ad's
 * view is moved into a coloured frame, a cross button is made, both go into a SubstrateLayout, and
 * a position map for the presenter is built from the options. All banners of one activity share a
 * single container added over its content.
 */
package com.obrinex.standardbannerbase;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrinex.rxbase.Rx;
import com.obrinex.standardbannerbase.options.BannerCrossOptions;
import com.obrinex.standardbannerbase.options.BannerOptions;
import com.obrinex.utils.Dips;
import com.obrinex.utils.Logger;
import com.obrinex.utils.Views;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the substrate around an ad's view and presents it in a container over the activity's
 * content.
 */
public class SubstrateGenerator {
    private static final String TAG = "eco-standard-base-generator";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SubstrateGenerator instance;

    public static SubstrateGenerator getInstance() {
        if (instance == null) {
            instance = new SubstrateGenerator();
        }
        return instance;
    }

    /**
     * The banner view has the options' size and background colour with the ad's view centred in
     * it; the cross button shows the cross image on the round drawable tinted with the cross
     * colour, and a click on it publishes dismiss_standard.
     */
    public void prepareView(Activity activity, BannerOptions options) {
        BannerCrossOptions cross = options.getBannerCrossOptions();

        FrameLayout bannerView = new FrameLayout(activity);
        bannerView.setBackgroundColor(options.getBackgroundColor());
        // A View can have only one parent, and addView throws if it already has one, so the ad's
        // view is first detached from any earlier banner frame.
        Views.removeFromParent(options.getBannerAdOptions().getView());
        bannerView.addView(options.getBannerAdOptions().getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView crossButton = new ImageView(activity);
        Drawable round = activity.getResources().getDrawable(R.drawable.round);
        // ADD mode adds the cross colour to the round drawable's pixels instead of replacing them.
        round.setColorFilter(cross.getBackgroundColor(), PorterDuff.Mode.ADD);
        crossButton.setBackground(round);
        crossButton.setImageBitmap(cross.getImageCross());
        // The click only publishes the banner id; hiding the banner is left to whoever listens to
        // dismiss_standard.
        crossButton.setOnClickListener(v -> Rx.publish("dismiss_standard", TAG, "banner_id", options.getBannerAdOptions().getBannerId()));

        // The cross is square, 24 dp converted to pixels by Dips.dipsToIntPixels for this
        // activity.
        SubstrateLayout substrate = new SubstrateLayout(activity, options, bannerView, crossButton, Dips.dipsToIntPixels(24, activity));

        // The presenter receives {"view_options":{"position"}, "cross_options":{"position",
        // "is_active", "default_close_button_position"}}.
        Map<String, Object> viewOptions = new HashMap<>();
        viewOptions.put("position", options.getBannerViewOptions().getPosition());
        Map<String, Object> crossOptions = new HashMap<>();
        crossOptions.put("position", cross.getPosition());
        crossOptions.put("is_active", cross.getIsActive());
        crossOptions.put("default_close_button_position", cross.isDefaultPosition());
        Map<String, Object> uiOptions = new HashMap<>();
        uiOptions.put("view_options", viewOptions);
        uiOptions.put("cross_options", crossOptions);

        // The banners' container fills the activity's content view; it is made once per activity.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // findViewWithTag also searches the children of content, so the container made for an
        // earlier banner is found and reused.
        ViewGroup container = content.findViewWithTag(TAG);
        if (container == null) {
            container = new FrameLayout(activity);
            container.setTag(TAG);
            content.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // When the presenter declines, the failure is only logged; nothing here removes the
        // substrate or tells the ad network.
        if (!BannerPresenter.getInstance().presentBanner(activity, substrate, container, uiOptions)) {
            Logger.e(TAG, "banner " + substrate.getBannerId() + " is not shown");
        }
    }
}
