/*
 * Checks two SadManager paths on the bus. In the first, a flow config, banner spaces and global
 * settings run a delay item and then a fixed ad item, until a skip and a FlowEndedException end
 * the flow. In the second, "show_banner_space" publishes a show request for an ad that is loaded
 * and matches the space's kind, until the ad is shown. The computation and io schedulers are both
 * one static TestScheduler. Flow's static subscriptions are made only once in the sandbox, so they
 * stay bound to the scheduler that existed at that time.
 */
package com.obrinex.sadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.base.ContentItem;
import com.obrinex.sadmanager.base.IContentItem;
import com.obrinex.sadmanager.flow.FlowEndedException;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * instrumentedPackages only gives this class its own sandbox: Flow's static subscriptions are
 * made once per sandbox and must be made on the test scheduler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.obrinex.sadmanager.flow")
public class SadManagerTest {
    /**
     * Static so that every test here drives the same clock that Flow's one-time subscriptions
     * captured; a new scheduler for each test would not move them.
     */
    private static final TestScheduler scheduler = new TestScheduler();
    /**
     * Two spaces, "main" and "reward"; only the reward item sets the rewarded option, and the show
     * test uses that to pick the ad kind by space name.
     */
    private static final String SPACES = "{'items':[{'name':'main','content':{'items':[{'id':'','type':'fs_video_eco_video'}]}},"
            + "{'name':'reward','content':{'items':[{'id':'','type':'fs_video_eco_video','options':{'rewarded':true}}]}}]}";

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCallback());
        // The callback has to be registered before the activity is built so that the activity's
        // creation reaches SadManager; the next line checks that this left a content handler in
        // place.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(SadManager.contentAvailableHandler.hasValue());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Every ad here is banner "b1"; only its kind changes.
     */
    private static Map<String, Object> ad(String kind) {
        return ContentAvailableHandlerTest.ad("b1", kind);
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void flowConfigRunsDelayThenFixedAdItemsUntilTheFlowEnds() throws Exception {
        // All observers subscribe before anything is published, so the events that fire during
        // triggerActions are not missed.
        TestObserver<List> queue = Rx.subscribe("flow_queue", List.class).test();
        TestObserver<List> current = Rx.subscribe("current_flow_items", List.class).test();
        TestObserver<Map<String, Object>> skip = Rx.subscribe("skip_flow").test();
        TestObserver<String> behaviour = Rx.subscribe("smartads_behaviour", String.class).test();
        TestObserver<Map<String, Object>> ended = Rx.subscribe("eco_error")
                .filter(m -> m.get("throwable") instanceof FlowEndedException).test();

        // The flow has a delay item "d0" at index 0, lasting 2 to 10 s, and a fixed ad item "a1"
        // at index 1 that holds banner b1.
        Rx.publish("flow", "test", new JSONObject("{'id':'behaviour_a','items':["
                + "{'id':'d0','index':0,'flow_type':'fixed_item','content':{'items':[{'type':'delay','time_interval':{'min':2,'max':10}}]}},"
                + "{'id':'a1','index':1,'flow_type':'fixed_item','content':{'items':[{'id':'b1','type':'fs_video_eco_video'}]}}]}"));
        Rx.publish("banner_space", "test", new JSONObject(SPACES));
        Rx.publish("content_global_settings", "test", new JSONObject("{'items':[{'type':'delay','time_interval':{'min':1,'max':3}}]}"));
        // Runs only the work due at time zero; the clock does not move.
        scheduler.triggerActions();

        behaviour.assertValue("behaviour_a");
        // The queue holds only ad ids, so the delay item is absent from it.
        queue.assertValue(Arrays.asList("b1"));
        assertEquals(1, current.valueCount());
        assertEquals("delay", ((IContentItem) current.values().get(0).get(0)).type());

        // The delay item's minimum of 2 s is enough for the current items to switch to the ad
        // item.
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(2, current.valueCount());
        assertEquals("b1", ((IContentItem) current.values().get(1).get(0)).id());

        // After 2 + 7 = 9 s nothing is skipped; at 10 s, the delay item's maximum, the flow skips
        // "a1" and reports that it ended.
        scheduler.advanceTimeBy(7, TimeUnit.SECONDS);
        skip.assertNoValues();
        ended.assertNoValues();
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("a1", ((Map) skip.values().get(0).get("map")).get("id"));
        ended.assertValueCount(1);
        // The end of the flow publishes no further current items.
        assertEquals(2, current.valueCount());
    }

    @Test
    public void showBannerSpacePublishesTheReadyItemUntilItIsShown() throws Exception {
        TestObserver<Map<String, Object>> show = Rx.subscribe("show_fs_video_eco_video").test();
        Rx.publish("banner_space", "test", new JSONObject(SPACES));
        // The current flow item b1 has type "fs_video", not the space's "fs_video_eco_video", and
        // the show requests still carry b1.
        Rx.publish("current_flow_items", "test", ContentItem.listFrom(new JSONObject("{'items':[{'id':'b1','type':'fs_video'}]}")));
        // Banner b1 is loaded twice with different ad kinds, so each kind can be shown on its own.
        Rx.publish("smart_ad_loaded", "test", "banner_id", "b1", "type", "fs_video_eco_video", "ad_kind", "rewarded");
        Rx.publish("smart_ad_loaded", "test", "banner_id", "b1", "type", "fs_video_eco_video", "ad_kind", "interstitial");

        // The "reward" space gets the rewarded load and "main" gets the interstitial one, as the
        // two asserted ad kinds show.
        Rx.publish("show_banner_space", "test", "name", "reward");
        Rx.publish("show_banner_space", "test", "name", "main");
        show.assertValueCount(2);
        assertEquals("rewarded", show.values().get(0).get("ad_kind"));
        assertEquals("b1", show.values().get(1).get("id"));
        assertEquals("interstitial", show.values().get(1).get("ad_kind"));

        // Showing the interstitial marks its kind as not ready, so "main" publishes nothing more,
        // and the unknown space "other" publishes nothing either.
        Rx.publish("item_shown", "test", "banner_id", "b1", "type", "fs_video_eco_video", "ad_kind", "interstitial");
        assertFalse(SadManager.contentAvailableHandler.getValue().isAdKindContentReady("interstitial"));
        Rx.publish("show_banner_space", "test", "name", "main");
        Rx.publish("show_banner_space", "test", "name", "other");
        show.assertValueCount(2);
    }
}
