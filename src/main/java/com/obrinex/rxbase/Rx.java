/*
 * A static event bus keyed by string. publish packs its arguments into a payload and wraps it in
 * an Event with the publisher id. If nobody is listening on the key, it records the event in the
 * missed-event replay, then pushes it onto the key's subject. The subscribe methods unwrap the
 * payload and filter it by type. Subjects are created lazily by the first call that names a key
 * and are never removed.
 */
package com.obrinex.rxbase;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The event bus. Each key is a hot stream: a subscriber sees only what is published after it
 * subscribed. An event published while its key has no subscriber is kept and handed to every
 * later subscriber of "missed_event", as its map with "id" set to the original key.
 */
public final class Rx {
    public static final String MISSED_EVENT = "missed_event";

    /**
     * A concurrent map, so publish and subscribe on different threads get the same subject for a
     * key.
     */
    private static final Map<String, Subject<Event>> subjects = new ConcurrentHashMap<>();
    /**
     * Unbounded replay: every missed event is kept and handed to each subscriber of missed_event,
     * however late it subscribes.
     */
    private static final Subject<Map<String, Object>> missed = ReplaySubject.<Map<String, Object>>create().toSerialized();

    private Rx() {
    }

    private static final class Event {
        final String id;
        final Object payload;

        Event(String id, Object payload) {
            this.id = id;
            this.payload = payload;
        }
    }

    private static Subject<Event> subject(String key) {
        // Serialized, so onNext calls from several threads are delivered one at a time.
        return subjects.computeIfAbsent(key, k -> PublishSubject.<Event>create().toSerialized());
    }

    /**
     * No values give the map {id}; one value is the payload itself; pairs give the map
     * {id, k1: v1, ...}.
     */
    public static void publish(String key, String id, Object... values) {
        Object payload;
        if (values == null || values.length == 0) {
            payload = pairs(id, new Object[0]);
        } else if (values.length == 1) {
            // A single value is passed as it is, so the id travels only in the Event and not in
            // the payload.
            payload = values[0];
        } else {
            payload = pairs(id, values);
        }
        Subject<Event> subject = subject(key);
        // Checked before onNext, so an event that has a current subscriber is not recorded. A
        // subscribe call that has not yet been subscribed to does not count.
        if (!subject.hasObservers()) {
            missed.onNext(missedMap(key, payload));
        }
        subject.onNext(new Event(id, payload));
    }

    private static Map<String, Object> pairs(String id, Object[] values) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // A trailing value without a partner is dropped: ("a", 1, "b") gives {id, a: 1}. Keys go
        // through String.valueOf, and a pair whose key is "id" overwrites the publisher.
        for (int i = 0; i + 1 < values.length; i += 2) {
            map.put(String.valueOf(values[i]), values[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> missedMap(String key, Object payload) {
        Map<String, Object> map = new HashMap<>();
        if (payload instanceof Map) map.putAll((Map<String, Object>) payload);
        else map.put("value", payload);
        // Put last, so the bus key replaces any id in the payload. {id: "eco-framework", module:
        // "framework"}, published on "eco_error" with no subscriber, is recorded as {id:
        // "eco_error", module: "framework"}.
        map.put("id", key);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static Observable<Map<String, Object>> subscribe(String key) {
        // Subscribers of missed_event get the replay, not events published under that key.
        if (MISSED_EVENT.equals(key)) return missed;
        // ofType drops payloads that are not maps, so a single-value publish of a JSONObject is
        // not seen here.
        return subject(key).map(e -> e.payload).ofType(Map.class).map(m -> (Map<String, Object>) m);
    }

    public static <T> Observable<T> subscribe(String key, Class<T> type) {
        return subject(key).map(e -> e.payload).ofType(type);
    }

    public static <T> Observable<T> subscribeOnIo(String key, Class<T> type) {
        // Delivery moves to the io scheduler after the type filter, so the publishing thread only
        // hands the item over.
        return subscribe(key, type).observeOn(Schedulers.io());
    }

    public static <T> Observable<T> subscribeOnComputation(String key, Class<T> type) {
        return subscribe(key, type).observeOn(Schedulers.computation());
    }

    /**
     * The id (publisher) of each event on the key.
     */
    public static Observable<String> subscribePublisher(String key) {
        // Emits for every event on the key, whatever its payload type.
        return subject(key).map(e -> e.id);
    }
}
