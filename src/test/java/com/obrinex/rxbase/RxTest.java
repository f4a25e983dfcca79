/*
 * Exercises the Rx event bus. publish takes a topic, a publisher id and either nothing,
 * alternating key/value pairs or one object; subscribe returns a stream of what is published from
 * then on. Pair forms arrive as a map holding the publisher under "id", while a single object
 * arrives as itself. subscribePublisher yields only that id. An event published with no subscriber
 * is kept and delivered to later missed_event subscribers.
 */
package com.obrinex.rxbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.observers.TestObserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RxTest {

    @Test
    public void payloadFormsCarryTheIdAndPublisher() {
        TestObserver<Map<String, Object>> bare = Rx.subscribe("rx_test_bare").test();
        TestObserver<Map<String, Object>> pairs = Rx.subscribe("rx_test_pairs").test();
        // The class argument types the stream; the list arrives as the published object, not
        // wrapped in a map.
        TestObserver<List> single = Rx.subscribe("rx_test_single", List.class).test();
        TestObserver<String> publisher = Rx.subscribePublisher("rx_test_pairs").test();

        Rx.publish("rx_test_bare", "me");
        // Pairs become map entries next to "id"; with no pairs the map holds only "id".
        Rx.publish("rx_test_pairs", "bemetrics", "a", 1, "b", "two");
        Rx.publish("rx_test_single", "me", Arrays.asList("x", "y"));

        Map<String, Object> expectedBare = new HashMap<>();
        expectedBare.put("id", "me");
        bare.assertValue(expectedBare);
        Map<String, Object> expectedPairs = new HashMap<>();
        expectedPairs.put("id", "bemetrics");
        expectedPairs.put("a", 1);
        expectedPairs.put("b", "two");
        pairs.assertValue(expectedPairs);
        single.assertValue(Arrays.asList("x", "y"));
        publisher.assertValue("bemetrics");
    }

    @Test
    public void subscribersSeeOnlyLaterEvents() {
        // No replay: first sees both events, late only the one published after it subscribed, n=2.
        TestObserver<Map<String, Object>> first = Rx.subscribe("rx_test_hot").test();
        Rx.publish("rx_test_hot", "me", "n", 1);
        TestObserver<Map<String, Object>> late = Rx.subscribe("rx_test_hot").test();
        Rx.publish("rx_test_hot", "me", "n", 2);

        assertEquals(2, first.valueCount());
        late.assertValueCount(1);
        assertEquals(2, late.values().get(0).get("n"));
    }

    @Test
    public void eventWithoutSubscriberGoesToEveryLaterMissedEventSubscriber() {
        // No subscriber exists yet, so this event is recorded as missed.
        Rx.publish("rx_test_nobody", "sender", "event_name", "lost");
        TestObserver<Map<String, Object>> direct = Rx.subscribe("rx_test_nobody").test();
        // Both missed_event subscribers get "lost", so a missed event is kept for every later
        // subscriber rather than handed out once.
        TestObserver<Map<String, Object>> one = missed("rx_test_nobody").test();
        TestObserver<Map<String, Object>> two = missed("rx_test_nobody").test();
        Rx.publish("rx_test_nobody", "sender", "event_name", "seen");

        direct.assertValueCount(1);
        for (TestObserver<Map<String, Object>> observer : Arrays.asList(one, two)) {
            observer.assertValueCount(1);
            assertEquals("lost", observer.values().get(0).get("event_name"));
        }
        // "seen" had a subscriber (direct) when published, so it is never recorded as missed.
        assertTrue(missed("rx_test_nobody").test().values().stream().noneMatch(m -> "seen".equals(m.get("event_name"))));
    }

    private static io.reactivex.Observable<Map<String, Object>> missed(String key) {
        // A missed event is tagged with its original topic under "id"; the filter keeps only this
        // test's topic.
        return Rx.subscribe("missed_event").filter(m -> key.equals(m.get("id")));
    }
}
