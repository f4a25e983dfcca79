/*
 * Tests CPFSRequestParametersParser on maps. parse runs optionsWithDictionary with a freshly
 * set-up activity and takes the first CPFSOptions. assertReported checks that a failure surfaces
 * as a RuntimeException whose ParsingException cause names the key or section. The cases cover
 * orientation and colour defaults, which section is named on failure, and how purchase extras keep
 * their streams.
 */
package com.obrinex.crosspromofs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import com.obrinex.crosspromofs.options.CPFSOptions;
import com.obrinex.crosspromofs.options.CPFSPurchaseExtras;
import com.obrinex.crosspromovideo.exceptions.ParsingException;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CPFSRequestParametersParserTest {

    /**
     * The smallest accepted map: an "ad_options" section with banner_id and type.
     */
    private static Map<String, Object> dict() {
        Map<String, Object> ad = new HashMap<>();
        ad.put("banner_id", "cpfs_offer");
        ad.put("type", "offer");
        Map<String, Object> dict = new HashMap<>();
        dict.put("ad_options", ad);
        return dict;
    }

    private static CPFSOptions parse(Map<String, Object> dict) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new CPFSRequestParametersParser(activity).optionsWithDictionary(dict).blockingFirst();
    }

    /** The report is throwEcoError's RuntimeException around a ParsingException naming the key. */
    private static Throwable assertReported(Runnable run, String key) {
        RuntimeException e = assertThrows(RuntimeException.class, run::run);
        assertTrue(e.getCause() instanceof ParsingException);
        assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(key));
        return e.getCause();
    }

    @Test
    public void orientationAndBackgroundColourDefaultsAndValues() {
        // With no orientation or colour given, the options are SENSOR_PORTRAIT and 0, a fully
        // transparent colour.
        CPFSOptions defaults = parse(dict());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, defaults.getOrientation());
        assertEquals(0, defaults.getBackgroundColor());

        Map<String, Object> dict = dict();
        dict.put("orientation", "Portrait");
        // Colour text is #RRGGBBAA: "#FF000080" is red with alpha 0x80, hence Color.argb(0x80,
        // 0xFF, 0, 0).
        dict.put("background_color", "#FF000080");
        CPFSOptions given = parse(dict);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, given.getOrientation());
        assertEquals(Color.argb(0x80, 0xFF, 0, 0), given.getBackgroundColor());
    }

    @Test
    public void failingSectionIsReportedByItsName() {
        Map<String, Object> badTimer = dict();
        // A string "5" for duration_time fails the timer section, and the report must name
        // "timer_options".
        badTimer.put("timer_options", Collections.singletonMap("duration_time", "5"));
        assertReported(() -> parse(badTimer), "timer_options");

        // An empty map lacks the ad section, which is reported as "ad_options".
        assertReported(() -> parse(new HashMap<>()), "ad_options");

        Map<String, Object> badExtras = dict();
        badExtras.put("purchase_extra_options", Collections.singletonMap("inAppPurchaseDidComplete", "x"));
        Throwable section = assertReported(() -> parse(badExtras), "purchase_extra_options");
        // The inner key's name sits two causes below the section's ParsingException.
        assertTrue(section.getCause().getCause().getMessage().contains("inAppPurchaseDidComplete"));
    }

    @Test
    public void purchaseExtrasKeepTheirStreamsAndReportANonObservable() {
        Observable<Map<String, Object>> purchase = Observable.empty();
        Observable<Map<String, Object>> restoreFailed = Observable.never();
        Map<String, Object> extras = new HashMap<>();
        extras.put("inAppPurchaseDidComplete", purchase);
        extras.put("restoreFailedWithError", restoreFailed);
        CPFSPurchaseExtras kept = new CPFSPurchaseExtras(extras);
        // Streams are kept by identity, "restoreFailedWithError" is read through
        // getRestoreDidFailWithError, and an absent stream gives null.
        assertSame(purchase, kept.getInAppPurchaseDidComplete());
        assertSame(restoreFailed, kept.getRestoreDidFailWithError());
        assertNull(kept.getInAppsDidUpdate());

        // A value that is not an Observable is reported under its own key.
        extras.put("subscriptionsDidUpdate", "not a stream");
        assertReported(() -> new CPFSPurchaseExtras(extras), "subscriptionsDidUpdate");
    }
}
