/*
 * Tests LoggerClient through the bus. Each test subscribes TestObservers to the analytic output
 * topics, then calls the logger or publishes input events, and compares the emitted event names in
 * order along with selected maps. Framework.init runs before every test with a config holding only
 * the bemetrics version and no extra classes.
 */
package com.obrinex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obrinex.framework.Framework;
import com.obrinex.rxbase.Rx;

import io.reactivex.observers.TestObserver;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** LoggerClient as Framework.init starts it: LoggerApi calls and bus events become analytic events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@SuppressWarnings("unchecked")
public class LoggerClientTest {

    @Before
    public void startFramework() {
        Framework.init("{\"versions\":{\"bemetrics\":\"3.1.0\"}}", new Class[0]);
    }

    /**
     * Keys sit at even positions with their values right after them; an odd-length argument list
     * throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<String> names(TestObserver<Map<String, Object>> observer) {
        // Goes through List<?> because the extracted names arrive typed as Object.
        return (List<String>) (List<?>) io.reactivex.Observable.fromIterable(observer.values())
                .map(m -> m.get("event_name")).toList().blockingGet();
    }

    @Test
    public void logEventCarriesCustomDataAndSessionsAndDropsSysNames() throws Exception {
        TestObserver<Map<String, Object>> log = Rx.subscribe("analytic_log_event").test();
        LoggerClient.setCustomData(map("user_group", "b"));
        // The custom data is cleared in finally so "user_group" does not leak into later tests,
        // even when a call fails.
        try {
            Analytic.getLogger().logEvent("level_up", map("level", 3));
            // A custom name ending in "_sys" is expected not to reach the log, while "opened"
            // without a map still does.
            Analytic.getLogger().logEvent("cheat_sys", map());
            Analytic.getLogger().logEvent("opened");
        } finally {
            LoggerClient.setCustomData(null);
        }

        assertEquals(java.util.Arrays.asList("level_up", "opened"), names(log));
        Map<String, Object> first = log.values().get(0);
        // The custom data is merged into the event's own map: {level: 3} plus {user_group: b}.
        assertEquals(map("level", 3, "user_group", "b"), first.get("map"));
        assertTrue(new org.json.JSONArray((String) first.get("sessions_json")).getJSONObject(0).has("start"));
    }

    @Test
    public void itemEventsBecomeAdEventsWithPostfixRules() {
        TestObserver<Map<String, Object>> ads = Rx.subscribe("analytic_ad_event").test();
        TestObserver<Map<String, Object>> tech = Rx.subscribe("analytic_tech_event").test();
        // Published first so its value "flow" appears in the next ad event's map, as the first ad
        // event's expected map shows.
        Rx.publish("smartads_behaviour", "sadmanager", "flow");
        Rx.publish("item_shown", "cpv", "banner_id", "v1", "ad_kind", "interstitial", "analytic_data", map("banner_id", "v1"));
        Rx.publish("item_shown", "cpv", "banner_id", "v2", "ad_kind", "rewarded", "analytic_data", map("banner_id", "v2"));
        Rx.publish("item_clicked", "banner", "ad_kind", "standard", "analytic_data", map("banner_id", "b1"));
        Rx.publish("item_rewarded", "cpv", "ad_kind", "rewarded", "analytic_data", map("banner_id", "v2"));
        // Without "ad_kind" or "analytic_data", this publish is expected to produce no event.
        Rx.publish("item_shown", "cpv", "banner_id", "v3", "other", 1);
        Rx.publish("skip_flow", "sadmanager");
        Rx.publish("internet_status_off", "internet_status_off", "map", map("since", 5));
        Rx.publish("policy_accepted", "policy_accepted", "value", "gdpr");

        // Expected mapping: an interstitial show gives ads_show_sys, a rewarded show gives
        // reward_show_sys and a reward gives reward_complete_sys. The standard click and the
        // internet status go to the tech topic with a "_tech" suffix.
        assertEquals(java.util.Arrays.asList("ads_show_sys", "reward_show_sys", "reward_complete_sys",
                "skip_flow_sys", "policy_accepted_sys"), names(ads));
        assertEquals(java.util.Arrays.asList("ads_click_tech", "internet_status_off_tech"), names(tech));
        assertEquals(map("banner_id", "v1", "smartads_behaviour", "flow"),
                ads.values().get(0).get("map"));
        assertEquals(map("since", 5), tech.values().get(1).get("map"));
        // Index 4 is policy_accepted_sys, whose "value" is carried as "policy_type".
        assertEquals(Collections.singletonMap("policy_type", "gdpr"), ads.values().get(4).get("map"));
    }

    @Test
    public void ecoErrorBecomesItsTechEvent() throws Exception {
        TestObserver<Map<String, Object>> errors = Rx.subscribe("analytic_tech_event").test();
        // The expected tech name is this publish's second argument plus "_tech". Its map carries
        // the module, the message and a stack trace containing this test method.
        Rx.publish("eco_error", "eco-cpv", "module", "cpv", "throwable", new IllegalStateException("boom"));
        Rx.publish("eco_error", "eco-banner", "module", "banner", "throwable", new RuntimeException("bad"),
                "params", map("banner_id", "top"));
        // Without a throwable, no tech event is expected.
        Rx.publish("eco_error", "eco-none", "module", "cpv");

        assertEquals(java.util.Arrays.asList("eco-cpv_tech", "eco-banner_tech"), names(errors));
        Map<String, String> first = (Map<String, String>) errors.values().get(0).get("map");
        assertEquals("cpv", first.get("module"));
        assertEquals("boom", first.get("message"));
        assertTrue(first.get("stacktrace").contains("LoggerClientTest.ecoErrorBecomesItsTechEvent"));
        Map<String, String> second = (Map<String, String>) errors.values().get(1).get("map");
        // The params arrive as a JSON string and are parsed back here.
        assertEquals("top", new JSONObject(second.get("params")).getString("banner_id"));
    }
}
