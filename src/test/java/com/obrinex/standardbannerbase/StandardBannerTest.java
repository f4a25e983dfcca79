/*
 * Checks the standard banner path from ad to screen. An ad reaches a BannerHandler directly, or
 * through "standard_banner_loaded" to StandardBannerManager. Then a "prepare_<id>" event with
 * options shows it in a SubstrateLayout inside the content view's tagged container, once
 * banners_ads_start seconds have passed on the main looper. Refresh timers run on the computation
 * scheduler, swapped here for a test clock. A timer, a failure, the cross button or an activity
 * stop closes the banner and publishes "item_closed", and some of them also publish
 * "reload_standard". The banner size follows the screen's qualifiers.
 */
package com.obrinex.standardbannerbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrinex.framework.Framework;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.SadManager;
import com.obrinex.standardbannerbase.base.AdEntity;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandardBannerTest {

    /** A banner network adapter's ad, as the library's caller hands it in. */
    static class TestAd extends AdEntity {
        /**
         * getView returns this same instance on every call, so a test can check that the exact
         * adapter view is placed on screen.
         */
        final View view;

        /**
         * "updated" is written into the ad's JSON; adding the same id with a different value
         * replaces the stored entry.
         */
        TestAd(String id, int updated, View view) throws JSONException {
            super(new JSONObject().put("type", "standard").put("banner_id", id).put("name", "n")
                    .put("engine", "e").put("updated", updated));
            this.view = view;
        }

        @Override public String getSdkName() { return "test_sdk"; }
        @Override public String getPromoId() { return "promo"; }
        /**
         * An empty Observable completes at once with no items.
         */
        @Override public Observable<Object> loadResource(Context context, boolean adsEnable) { return Observable.empty(); }
        @Override public View getView(Context context, boolean adsEnable) { return view; }
    }

    private final TestScheduler time = new TestScheduler();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        // Registered before the activity is built so the callback sees it created; the tests then
        // pass SadManager.activity to each BannerHandler.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCallback());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Reads the arguments as alternating keys and values. An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> options(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static void prepare(String id, Object... optionPairs) {
        Rx.publish("prepare_" + id, "app", "options", options(optionPairs));
        // Showing and closing post work to the main looper, so the looper is run before anything
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh handler (its first start delayed 0 s) with the ad added, prepared with the options. */
    private SubstrateLayout show(String id, Object... optionPairs) throws JSONException {
        // A fresh handler for each call, so one banner's state does not carry into the next.
        new BannerHandler(SadManager.activity).addBannerOffer(new TestAd(id, 1, new View(activity)));
        // Appends banners_ads_start 0, so ("banner_refresh_interval", 30) becomes four arguments
        // and the banner shows without waiting.
        Object[] pairs = java.util.Arrays.copyOf(optionPairs, optionPairs.length + 2);
        pairs[optionPairs.length] = "banners_ads_start";
        pairs[optionPairs.length + 1] = 0;
        prepare(id, pairs);
        return shown(id);
    }

    private SubstrateLayout shown(String id) {
        // Returns null while no banner has ever been shown, because the tagged container does not
        // exist yet.
        ViewGroup container = activity.findViewById(android.R.id.content).findViewWithTag("eco-standard-base-generator");
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SubstrateLayout && id.equals(((SubstrateLayout) child).getBannerId())) return (SubstrateLayout) child;
        }
        return null;
    }

    private static long count(TestObserver<Map<String, Object>> events, String id) {
        // Counts only the events for this banner id, since banners from earlier steps keep
        // publishing on the same topics.
        return events.values().stream().filter(m -> id.equals(m.get("banner_id"))).count();
    }

    @Test
    public void adapterAdIsShownOnPrepareAfterFirstStartDelayAndGoneOnceRemoved() throws Exception {
        TestObserver<Map<String, Object>> shownEvents = Rx.subscribe("item_shown").test();
        Framework.init("{}", new Class[]{StandardBannerManager.class});
        View adView = new View(activity);
        TestAd ad = new TestAd("mgr", 1, adView);
        Rx.publish("standard_banner_loaded", "adapter", ad);

        prepare("mgr", "banners_ads_start", 5);
        // With a 5 s start delay nothing shows yet; the delay runs on the main looper, so idleFor
        // and not the test clock brings the banner up.
        assertNull(shown("mgr"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        SubstrateLayout substrate = shown("mgr");
        // The adapter's view is wrapped: it is the first child of the banner view.
        assertSame(adView, ((ViewGroup) substrate.getBannerView()).getChildAt(0));
        Map<String, Object> event = shownEvents.values().get(shownEvents.valueCount() - 1);
        assertEquals("mgr", event.get("banner_id"));
        assertEquals("standard", event.get("type"));
        assertEquals("banner", event.get("ad_kind"));
        assertEquals("test_sdk", ((Map) event.get("analytic_data")).get("ad_net"));

        Rx.publish("standard_banner_removed", "adapter", ad);
        prepare("mgr");
        // After "standard_banner_removed", preparing again shows nothing new, so b "mgr" still has
        // just one item_shown.
        assertEquals(1, count(shownEvents, "mgr"));
    }

    @Test
    public void bannerClosesOnTimerFailureAndCrossWithReloadRulesAndReloadsOnResume() throws Exception {
        TestObserver<Map<String, Object>> closed = Rx.subscribe("item_closed").test();
        TestObserver<Map<String, Object>> reload = Rx.subscribe("reload_standard").test();

        // a banner shown in place of one whose refresh timer is pending ends that timer
        show("replaced", "banner_refresh_interval", 30);
        // Showing "next" while "replaced" has 30 s left on its timer closes "replaced" at the 30 s
        // mark without asking for a reload.
        show("next");
        time.advanceTimeBy(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(closed, "replaced"));
        assertEquals(0, count(reload, "replaced"));

        show("timer", "banner_refresh_interval", 30);
        // At 29 s the banner stays up; the next second reaches the 30 s interval, which closes it
        // and asks for one reload.
        time.advanceTimeBy(29, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(closed, "timer"));
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("timer"));
        assertEquals(1, count(closed, "timer"));
        assertEquals(1, count(reload, "timer"));

        show("failed");
        // A failure for another banner id leaves this one on screen.
        Rx.publish("item_failed", "net", "banner_id", "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("failed") != null);
        Rx.publish("item_failed", "net", "banner_id", "failed");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("failed"));
        assertEquals(1, count(closed, "failed"));
        assertEquals(1, count(reload, "failed"));

        // Closing by the cross publishes item_closed but never reload_standard.
        show("cross").getCrossButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("cross"));
        assertEquals(1, count(closed, "cross"));
        assertEquals(0, count(reload, "cross"));

        show("stop");
        // Stopping the activity closes the banner without a reload, and the reload for it is only
        // asked for once the activity resumes.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown("stop"));
        assertEquals(1, count(closed, "stop"));
        assertEquals(0, count(reload, "stop"));
        controller.start().resume();
        assertEquals(1, count(reload, "stop"));
    }

    @Test
    public void phoneGetsSmallBanner() throws Exception {
        // On the default screen the banner is 320 by 50.
        ViewGroup.LayoutParams params = show("phone").getBannerView().getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(50, params.height);

        // a default locale without a language still shows the banner
        java.util.Locale before = java.util.Locale.getDefault();
        // Locale.ROOT has no language. The finally block restores the old default so later tests
        // keep their locale.
        java.util.Locale.setDefault(java.util.Locale.ROOT);
        try {
            assertTrue(show("no_language") != null);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-port-mdpi")
    public void wideTabletGetsLeaderboard() throws Exception {
        assertFalse(new BannerHandler(SadManager.activity).isStandard());
        ViewGroup.LayoutParams params = show("tablet").getBannerView().getLayoutParams();
        assertEquals(728, params.width);
        assertEquals(90, params.height);
    }

    @Test
    public void viewAndCrossOptionsPlaceBannerAndCross() throws Exception {
        // is_active 0 hides the cross, yet its area is still laid out at 24 wider than the 320
        // banner.
        SubstrateLayout substrate = show("pos", "view_options", options("position", "top_left"),
                "cross_options", options("is_active", 0, "default_close_button_position", false));
        int[] rules = ((RelativeLayout.LayoutParams) substrate.getBannerView().getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(View.GONE, substrate.getCrossButton().getVisibility());
        assertEquals(320 + 24, substrate.getCrossButtonArea().getLayoutParams().width);
    }

    @Test
    public void addWithChangedUpdatedReplacesTheEntry() throws Exception {
        BannerHandler handler = new BannerHandler(SadManager.activity);
        View first = new View(activity), second = new View(activity), same = new View(activity);
        // "updated" 2 replaces the entry holding "first", but a second add with the same "updated"
        // 2 is ignored, so "second" is the view that shows.
        handler.addBannerOffer(new TestAd("upd", 1, first));
        handler.addBannerOffer(new TestAd("upd", 2, second));
        handler.addBannerOffer(new TestAd("upd", 2, same));
        prepare("upd", "banners_ads_start", 0);
        assertSame(second, ((ViewGroup) shown("upd").getBannerView()).getChildAt(0));
    }
}
