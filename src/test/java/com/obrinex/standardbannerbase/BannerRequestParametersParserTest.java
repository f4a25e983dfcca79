/*
 * Checks that BannerRequestParametersParser turns a request map into BannerOptions. The map holds
 * a required "ad_options" entry and any number of optional top-level keys. Keys that are absent
 * take defaults. A bad value raises a ParsingException whose message names the top-level key, and
 * for nested maps the cause names the inner key.
 */
package com.obrinex.standardbannerbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;

import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.standardbannerbase.options.BannerOptions;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerRequestParametersParserTest {

    /**
     * A started activity supplies the context for both the parser and the View that ad_options
     * needs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds ad_options with every field the parser needs; a null key adds nothing, so the
     * defaults apply.
     */
    private Map<String, Object> request(String key, Object value) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("banner_id", "b");
        ad.put("type", "standard");
        ad.put("view", new View(activity));
        ad.put("width", 320);
        ad.put("height", 50);
        ad.put("isAutoRefresh", false);
        ad.put("promo_id", "p");
        ad.put("sdk", "s");
        Map<String, Object> request = new HashMap<>();
        request.put("ad_options", ad);
        if (key != null) request.put(key, value);
        return request;
    }

    private BannerOptions parse(Map<String, Object> request) {
        // The parser returns an Observable, and blockingFirst takes its only options value.
        return new BannerRequestParametersParser(activity).optionsWithDictionary(request).blockingFirst();
    }

    /**
     * Fails when parsing succeeds. Otherwise it checks that the message names the key and, when
     * causeKey is given, that the cause's message names that key.
     */
    private void assertFails(Map<String, Object> request, String key, String causeKey) {
        try {
            parse(request);
            fail("no error for " + key);
        } catch (ParsingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(key));
            if (causeKey != null) assertTrue(e.getCause().getMessage().contains(causeKey));
        }
    }

    @Test
    public void defaultsFillAbsentKeys() {
        // With no optional keys, the ads start at 60 and refresh at 15, the banner sits at
        // bottom_center, and an active cross with an image sits at top_right.
        BannerOptions options = parse(request(null, null));
        assertEquals(60, options.getBannersAdsStart());
        assertEquals(15, options.getBannerRefreshInterval());
        assertEquals(Color.TRANSPARENT, options.getBackgroundColor());
        assertEquals("bottom_center", options.getBannerViewOptions().getPosition());
        assertEquals("top_right", options.getBannerCrossOptions().getPosition());
        assertEquals(1, options.getBannerCrossOptions().getIsActive());
        assertTrue(options.getBannerCrossOptions().getImageCross() != null);
    }

    @Test
    public void backgroundColorIsReadAsRgba() {
        // "#FF000080" is read as RRGGBBAA, giving red at alpha 0x80; read as AARRGGBB it would be
        // opaque blue 0x80.
        assertEquals(Color.argb(0x80, 0xFF, 0, 0), parse(request("background_color", "#FF000080")).getBackgroundColor());
    }

    @Test
    public void badValuesAreParsingErrorsNamingTheKey() {
        // The string "5" is rejected where a number is expected, a key that is present with a null
        // value is not treated as absent, and a 4-digit colour is too short.
        assertFails(request("banners_ads_start", "5"), "banners_ads_start", null);
        assertFails(request("banner_refresh_interval", null), "banner_refresh_interval", null);
        assertFails(request("background_color", "#FF00"), "background_color", null);
        Map<String, Object> cross = new HashMap<>();
        cross.put("is_active", true);
        // A boolean is_active is rejected, because the default shows it is an int.
        assertFails(request("cross_options", cross), "cross_options", "is_active");
        Map<String, Object> noAd = request(null, null);
        ((Map) noAd.get("ad_options")).remove("view");
        assertFails(noAd, "ad_options", "missing view");

        // the same parser reads a good request after a bad one
        BannerRequestParametersParser parser = new BannerRequestParametersParser(activity);
        // The error is thrown by optionsWithDictionary itself, before anything subscribes; the
        // same parser then reads the integer 5, so the failure leaves no state behind.
        assertThrows(ParsingException.class, () -> parser.optionsWithDictionary(request("banners_ads_start", "5")));
        assertEquals(5, parser.optionsWithDictionary(request("banners_ads_start", 5)).blockingFirst().getBannersAdsStart());
    }
}
