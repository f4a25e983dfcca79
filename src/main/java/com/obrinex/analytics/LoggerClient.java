/*
 * Subscribes at construction to events on the Rx bus (inner log events, session starts, ad item
 * events, app events, error events and policy changes) and republishes each as an analytic event
 * with "Analytic" and a flat key/value list. Event names carry a postfix, "_sys" or "_tech", and
 * publish sends any name ending in "_tech" to the tech channel instead of the requested key. Log
 * events whose names end in "_sys" are dropped. Log and system events get the static custom data
 * merged into their maps and carry the SessionManager sessions JSON.
 */
package com.obrinex.analytics;

import android.util.Pair;

import com.obrinex.rxbase.Rx;
import com.obrinex.utils.DictionaryUtils;

import io.reactivex.Observable;
import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes log, ad, error, policy and revenue events to the analytic event bus.
 */
class LoggerClient implements LoggerApi {
    private static final String SYS_POSTFIX = "_sys";
    private static final String TECH_POSTFIX = "_tech";
    /**
     * Shared by every instance through the static setter; null means nothing is merged, otherwise
     * insertCustomData copies each entry into the event map, overwriting keys of the same name.
     */
    private static Map<String, Object> customData;

    public static Map<String, Object> getCustomData() {
        return customData;
    }

    public static void setCustomData(Map<String, Object> customData) {
        LoggerClient.customData = customData;
    }

    @SuppressWarnings("unchecked")
    LoggerClient() {
        // Runs before the subscriptions because their handlers call
        // SessionManager.getSessionsJson() when they publish.
        SessionManager.init(Analytic.getActivity());
        subscribeInnerLogEvent();
        sdkInfo();
        adEvents();
        handleAppEvents();
        handleErrorEvents();
        gdpr();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> errorHandling(Map<String, Object> m) {
        Map<String, Object> response = new HashMap<>();
        Map<String, String> premap = getStringStringMap(m);
        response.put("id", m.get("id"));
        response.put("map", premap);
        return response;
    }

    /**
     * A null throwable gives empty strings for message and stacktrace; otherwise the frames are
     * joined by Arrays.toString, as "[frameA, frameB]".
     */
    private static Map<String, String> getStringStringMap(Map<String, Object> m) {
        Map<String, String> premap = new HashMap<>();
        Throwable throwable = (Throwable) m.get("throwable");
        premap.put("module", (String) m.get("module"));
        premap.put("message", throwable != null ? throwable.getMessage() : "");
        premap.put("stacktrace", throwable != null ? Arrays.toString(throwable.getStackTrace()) : "");
        return premap;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> errorHandlingParams(Map<String, Object> m) {
        Map<String, Object> response = new HashMap<>();
        Map<String, String> premap = getStringStringMap(m);
        try {
            premap.put("params", DictionaryUtils.toJSONObject((Map<String, Object>) m.get("params")).toString());
        } catch (JSONException e) {
            Rx.publish("eco_error", "eco-analytic-base", "module", "analytic-base", "throwable", e);
        }
        response.put("id", m.get("id"));
        response.put("map", premap);
        return response;
    }

    @SuppressWarnings("unchecked")
    private void subscribeInnerLogEvent() {
        Rx.subscribe("analytic_inner_log_event")
                .doOnNext(m -> {
                    if (!m.containsKey("event_name")) return;
                    if (m.containsKey("map") && m.get("map") instanceof Map)
                        publishLogEvent("analytic_log_event", (String) m.get("event_name"),
                                (Map<String, Object>) m.get("map"));
                    else publishLogEvent("analytic_log_event", (String) m.get("event_name"));
                }).subscribe();
    }

    @SuppressWarnings("unchecked")
    private void sdkInfo() {
        // withLatestFrom pairs each session_start with the one app_json map, so session starts
        // that arrive before app_json are not reported; the result goes out as the sdk_info custom
        // event with the versions under "map".
        Rx.subscribePublisher("session_start")
                .withLatestFrom(Rx.subscribe("app_json", JSONObject.class).take(1)
                        .map(versions -> {
                            // The outer object is replaced by its nested "versions" object and
                            // every name becomes a string entry, e.g. {"versions":{"a":"x"}} gives
                            // {a=x}.
                            versions = versions.optJSONObject("versions");
                            int count = versions.names().length();
                            Map<String, String> map = new HashMap<>();
                            for (int i = 0; i < count; i++) {
                                map.put(versions.names().optString(i), versions.optString(versions.names().optString(i)));
                            }
                            return map;
                        }), (a, b) -> Pair.create(a, b))
                .subscribe(pair -> publish("analytic_custom_event", "event_name",
                        "sdk_info", "analytic", pair.first, "map", pair.second), throwable -> {
                    throw new OnErrorNotImplementedException(throwable);
                });
    }

    @SuppressWarnings("unchecked")
    private void adEvents() {
        // Each item key is paired with the action used in the event name, e.g. item_shown with
        // ad_kind "rewarded" and no "standard" kind becomes "reward_show_sys".
        handleAdEvents("item_closed", "close");
        handleAdEvents("item_clicked", "click");
        handleAdEvents("item_shown", "show");
        handleAdEvents("item_rewarded", "complete");
        handleOtherAdEvents("skip_flow",
                "internet_status_on", "internet_status_off");

    }

    /**
     * Two subscriptions split eco_error by whether "params" is present; both need module and
     * throwable, and the name id + "_tech" means publish sends them to analytic_tech_event, e.g.
     * id "load_fail" becomes "load_fail_tech".
     */
    @SuppressWarnings("unchecked")
    private void handleErrorEvents() {
        //Without additional params
        Rx.subscribe("eco_error")
                .filter(m -> m.containsKey("module"))
                .filter(m -> m.containsKey("throwable"))
                .filter(m -> !m.containsKey("params"))
                .map(LoggerClient::errorHandling)
                .doOnNext(m -> publish("analytic_error_event", "event_name",
                        m.get("id") + TECH_POSTFIX, "map", m.get("map")))
                .subscribe();

        //With additional params
        Rx.subscribe("eco_error")
                .filter(m -> m.containsKey("module"))
                .filter(m -> m.containsKey("throwable"))
                .filter(m -> m.containsKey("params"))
                .map(LoggerClient::errorHandlingParams)
                .doOnNext(m -> publish("analytic_error_event", "event_name",
                        m.get("id") + TECH_POSTFIX, "map", m.get("map")))
                .subscribe();

    }

    @SuppressWarnings("unchecked")
    private void gdpr() {
        // Accepted and revoked policies share one handler: the event name is id + "_sys" and the
        // policy's "value" is reported as policy_type.
        Observable.merge(Rx.subscribe("policy_accepted"),
                Rx.subscribe("policy_revoked")).subscribe(m -> {
            String policyType = (String) m.get("value");
            String keyID = (String) m.get("id");
            Map<String, String> premap = new HashMap<>();
            premap.put("policy_type", policyType);
            publish("analytic_ad_event", "event_name",
                    keyID + SYS_POSTFIX, "map", premap);
        }, throwable -> {
            throw new OnErrorNotImplementedException(throwable);
        });
    }

    /**
     * Callers must pass at least two varargs, since key_value[1] is read unconditionally.
     */
    private void publish(String key, Object... key_value) {
        // key_value starts with "event_name" and the event's name: a name ending in _tech goes on
        // the tech channel. Every other event is published under its own key.
        if (String.valueOf(key_value[1]).endsWith(TECH_POSTFIX))
            Rx.publish("analytic_tech_event", "Analytic", key_value);
        else Rx.publish(key, "Analytic", key_value);
    }

    /**
     * The caller's map is changed in place by insertCustomData before publishing.
     */
    private void publishLogEvent(String key, String name, Map<String, Object> map) {
        if (!name.endsWith(SYS_POSTFIX))
            publish(key, "event_name", name, "map", insertCustomData(map),
                    "sessions_json", SessionManager.getSessionsJson());
    }

    private void publishLogEvent(String key, String name) {
        if (!name.endsWith(SYS_POSTFIX))
            publish(key, "event_name", name,
                    "sessions_json", SessionManager.getSessionsJson());
    }

    /**
     * The "_sys" postfix keeps these off the tech channel, e.g. "launch" is published as
     * "launch_sys" on analytic_system_event.
     */
    private void publishSystem(String name, Map<String, Object> map) {
        publish("analytic_system_event", "event_name", name + SYS_POSTFIX,
                "map", insertCustomData(map), "sessions_json", SessionManager.getSessionsJson());
    }

    private void publishSystem(String name) {
        publish("analytic_system_event", "event_name", name + SYS_POSTFIX,
                "sessions_json", SessionManager.getSessionsJson());
    }

    /**
     * takeLast(1) waits for all pairs to be folded in, so exactly one map is published; the vararg
     * count must be even, since each buffer's second element is read.
     */
    private void publishAdWithMap(String key, Object... key_value) {
        // Pairs up the varargs as key/value; a HashMap value is merged in whole
        Observable.just(new LinkedHashMap<>()).flatMap(hp -> Observable.fromArray(key_value)
                .buffer(2).doOnNext(k_v -> {
                    // Compares class names, so only a plain HashMap is merged key by key; a
                    // LinkedHashMap or any other value is stored as its String.valueOf text.
                    if (k_v.get(1).getClass().toString().equals(new HashMap<>().getClass().toString())) {
                        //noinspection unchecked
                        hp.putAll((Map<? extends String, ?>) k_v.get(1));
                    } else {
                        hp.put(String.valueOf(k_v.get(0)), String.valueOf(k_v.get(1)));
                    }
                }).takeLast(1).map(a -> hp))
                .subscribe(params -> publish("analytic_ad_event", "event_name", key, "map", params),
                        throwable -> {
                            throw new OnErrorNotImplementedException(throwable);
                        });
    }

    @SuppressWarnings("unchecked")
    private void handleAdEvents(String key, String action) {
        // Only events with analytic_data pass, and withLatestFrom drops them until
        // smartads_behaviour has been published once; the behaviour string is written into the
        // event's own analytic_data map.
        Rx.subscribe(key).filter(m -> m.containsKey("analytic_data"))
                .withLatestFrom(Rx.subscribe("smartads_behaviour", String.class),
                        (a, b) -> {
                            ((Map<String, Object>) a.get("analytic_data"))
                                    .put("smartads_behaviour", b);
                            return a;
                        }).map(m -> setAdditionSettings(action, m))
                .subscribe(p -> publishAdWithMap(p.first, "map", p.second.get("analytic_data")), throwable -> {
                    throw new OnErrorNotImplementedException(throwable);
                });
    }

    @SuppressWarnings("unchecked")
    private void handleOtherAdEvents(String... keys) {
        for (String key :
                keys) {
            Rx.subscribe(key).subscribe(
                    m -> {
                        String postfix = postfix(m);
                        if (m.containsKey("map") && m.get("map") instanceof Map)
                            publish("analytic_ad_event", "event_name", key + postfix,
                                    "map", m.get("map"));

                        else
                            publish("analytic_ad_event", "event_name", key + postfix);
                    }, throwable -> {
                        throw new OnErrorNotImplementedException(throwable);
                    });
        }
    }

    @SuppressWarnings("unchecked")
    private void handleAppEvents() {
        // App events always become system events, so their names gain "_sys"; "map" is used only
        // when it is a Map.
        Rx.subscribe("analytic_app_event")
                .subscribe(m -> {
                    if (m.containsKey("map") && m.get("map") instanceof Map)
                        publishSystem((String) m.get("event_name"), (Map<String, Object>) m.get("map"));
                    else publishSystem((String) m.get("event_name"));
                }, throwable -> {
                    throw new OnErrorNotImplementedException(throwable);
                });
    }

    @SuppressWarnings("unchecked")
    private Pair<String, Map<String, Object>> setAdditionSettings(String eventKey, Map<String, Object> analytic_data) {
        return Pair.create((("rewarded".equals(analytic_data.get("ad_kind")) ? "reward_"
                : "ads_") + eventKey + postfix(analytic_data)), analytic_data);
    }

    /**
     * Checked in order: ad_kind "standard" wins first, then the two internet status ids;
     * everything else is "_sys". The id lookup needs a non-null "id" when ad_kind is not
     * "standard".
     */
    private static String postfix(Map<String, Object> analytic_data) {
        if (analytic_data.containsKey("ad_kind")
                && analytic_data.get("ad_kind").equals("standard"))
            return TECH_POSTFIX;
        if (analytic_data.get("id").equals("internet_status_on") || analytic_data.get("id").equals("internet_status_off"))
            return TECH_POSTFIX;
        return SYS_POSTFIX;
    }

    /**
     * Returns the same map it was given, with custom data entries added.
     */
    private Map<String, Object> insertCustomData(Map<String, Object> analytic_data) {
        if (customData != null) {
            for (Map.Entry<String, Object> item : customData.entrySet()) {
                analytic_data.put(item.getKey(), item.getValue());
            }
        }
        return analytic_data;
    }

    @Override
    public void logEvent(String name) {
        // Goes through publishLogEvent, so names ending in "_sys" are silently dropped.
        publishLogEvent("analytic_log_event", name);
    }

    @Override
    public void logEvent(String name, Map<String, Object> map) {
        publishLogEvent("analytic_log_event", name, map);
    }

    @Override
    public void logRevenue(String name, float value, int quantity) {
        // Published directly on the revenue key, bypassing publish, so there is no tech routing,
        // custom data or sessions JSON.
        Rx.publish("analytic_revenue_log_event", "Analytic",
                "product_id", name, "price", value, "quantity", quantity);
    }

    @Override
    public void logRevenueWithData(String name, float value, int quantity, String sku, String receipt, Map<String, Object> map) {
        // The caller's map is sent as given, without custom data being merged.
        Rx.publish("analytic_revenue_log_event", "Analytic",
                "product_id", name, "price", value, "quantity", quantity, "map", map);
    }
}
