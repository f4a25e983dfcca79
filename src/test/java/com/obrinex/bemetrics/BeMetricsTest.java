/*
 * Tests BeMetrics end to end against two local stub receivers. Before each test the computation
 * scheduler is replaced by one TestScheduler, so timers fire only when a test advances time. The
 * servers then start in a temporary folder, and Framework.init receives a JSON config naming them
 * as the main and reserve analytics domains. Tests log or publish events and then inspect stored
 * blocks through find and properties, or the bodies each server saved through received. The After
 * method stops the servers and restores the default schedulers.
 */
package com.obrinex.bemetrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import com.obrinex.analytics.Analytic;
import com.obrinex.framework.Framework;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.stubs.StubServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * BeMetrics and Session as Framework.init joins them. instrumentedPackages gives this class a
 * sandbox (class loader) of its own, so its Session, with its 15 s timer, is made here on the
 * test scheduler even when other test classes have made one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.obrinex.bemetrics")
public class BeMetricsTest {
    /**
     * Shared by every test in the class; advanceTimeBy on it is what drives the upload timer.
     */
    private static final TestScheduler time = new TestScheduler();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer main;
    private StubServer reserve;

    @Before
    public void start() throws Exception {
        // Set before Framework.init so the timer created during init is scheduled on the test
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        // Each server writes what it receives into its own folder, which received reads back by
        // name.
        main = new StubServer(0, tmp.getRoot(), tmp.newFolder("main")).start();
        reserve = new StubServer(0, tmp.getRoot(), tmp.newFolder("reserve")).start();
        // inner_id, build_name, build_tech_version and platform reappear in each stored event as
        // inner_id, version_name, technical_version and platform.
        Framework.init(new JSONObject().put("platform", "android").put("inner_id", "inner-1")
                .put("build_name", "1.2.0").put("build_tech_version", 7)
                .put("main_analytics_domain", main.getUrl() + "/receiver/api/v2/events")
                .put("reserve_analytics_domain", reserve.getUrl() + "/receiver/api/v2/events")
                .put("versions", new JSONObject().put("bemetrics", "3.1.0")).toString(), new Class[]{BeMetrics.class});
        // Registered before the activity is created so the callback sees its lifecycle events.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCallback());
        Robolectric.buildActivity(Activity.class).create();
    }

    @After
    public void stop() {
        main.stop();
        reserve.stop();
        // Restores the real schedulers so later test classes do not run on this TestScheduler.
        RxJavaPlugins.reset();
    }

    /** The stored event of that name, with its block id under "block"; null when none is stored. */
    private static JSONObject find(String name) throws Exception {
        // Scans every stored block line by line, each line being one event as JSON, and returns
        // the first event whose name matches.
        for (String id : BeMetrics.eventsStorage.readBlocksIds())
            for (String line : BeMetrics.eventsStorage.readBlock(id))
                if (new JSONObject(line).getString("event_name").equals(name))
                    return new JSONObject(line).put("block", id);
        return null;
    }

    private static Map<String, String> properties(JSONObject event) throws Exception {
        Map<String, String> typed = new HashMap<>();
        JSONArray array = event.getJSONArray("event_properties");
        // Turns {"name":"score","type":"int","value":7} into the entry score mapped to "int:7".
        for (int i = 0; i < array.length(); i++)
            typed.put(array.getJSONObject(i).getString("name"),
                    array.getJSONObject(i).getString("type") + ":" + array.getJSONObject(i).get("value"));
        return typed;
    }

    private String received(String folder) throws Exception {
        StringBuilder all = new StringBuilder();
        // Concatenates every saved body; an empty folder gives "", which shows that nothing
        // arrived.
        for (File file : new File(tmp.getRoot(), folder).listFiles()) all.append(new String(Files.readAllBytes(file.toPath())));
        return all.toString();
    }

    @Test
    public void loggedEventIsStoredAsTypedJsonInTheCurrentBlock() throws Exception {
        Map<String, Object> props = new java.util.LinkedHashMap<>();
        props.put("score", 7);
        props.put("nothing", null);
        props.put("big", 3000000000L);
        props.put("ratio", 0.5);
        props.put("won", true);
        props.put("hero", "ann");
        // Logged just before the ad event, so the two get consecutive sequence numbers in the same
        // block.
        Analytic.getLogger().logEvent("j5_level", props);
        Rx.publish("smartads_behaviour", "sadmanager", "flow");
        Rx.publish("item_shown", "cpv", "ad_kind", "interstitial", "analytic_data", new HashMap<>());

        JSONObject event = find("j5_level");
        JSONObject shown = find("ads_show_sys");
        assertEquals((long) BeMetrics.session.getSid(), event.getLong("session_id"));
        assertEquals(event.getInt("sequence_number") + 1, shown.getInt("sequence_number"));
        assertEquals(event.getString("block"), shown.getString("block"));
        assertTrue(event.getBoolean("custom"));
        assertFalse(shown.getBoolean("custom"));
        assertEquals("inner-1 1.2.0 7 android", event.getString("inner_id") + " " + event.getString("version_name")
                + " " + event.getInt("technical_version") + " " + event.getString("platform"));
        Map<String, String> typed = properties(event);
        // Expected conversions: 7 stays int:7, 3000000000 is clamped to int:2147483647, 0.5 is a
        // float, true is int:1 and a null value is stored as string:null.
        assertEquals("int:7 int:2147483647 float:0.5 int:1 string:ann string:null", typed.get("score") + " " + typed.get("big")
                + " " + typed.get("ratio") + " " + typed.get("won") + " " + typed.get("hero") + " " + typed.get("nothing"));
    }

    @Test
    public void oldBlocksGoToTheReceiverAndAreDeletedOnceAccepted() throws Exception {
        // With main refusing, the first upload after 15 s must land on reserve, and the stored
        // block must then be deleted.
        main.setAccepting(false);
        Analytic.getLogger().logEvent("j6_first");
        assertNotNull(find("j6_first"));
        time.advanceTimeBy(15, TimeUnit.SECONDS);
        assertNull(find("j6_first"));
        assertTrue(received("reserve").contains("\"event_name\":\"j6_first\""));
        assertEquals("", received("main"));

        reserve.setAccepting(false);
        Analytic.getLogger().logEvent("j6_second");
        time.advanceTimeBy(15, TimeUnit.SECONDS);
        // Both receivers now refuse, so the event stays stored for the next tick.
        assertNotNull(find("j6_second"));
        main.setAccepting(true);
        // With main accepting again, the next tick sends the kept block to main and deletes it.
        time.advanceTimeBy(15, TimeUnit.SECONDS);
        assertNull(find("j6_second"));
        assertTrue(received("main").contains("\"event_name\":\"j6_second\""));
    }

    @Test
    public void crashEventKeepsTheStackTraceWithItsCauses() throws Exception {
        Exception crash = new RuntimeException("outer", new IllegalStateException("inner"));
        BeMetrics.session.logAppCrashEvent(Thread.currentThread(), crash);

        StringWriter printed = new StringWriter();
        crash.printStackTrace(new PrintWriter(printed));
        String trace = find("app_crash_sys").getJSONArray("event_properties").getJSONObject(0).getString("value");
        // The stored value is the thread's toString, a newline, then the printStackTrace output,
        // including the cause chain and its trailing "... n more" line.
        assertEquals(Thread.currentThread() + "\n" + printed, trace);
        assertFalse(find("app_crash_sys").getBoolean("custom"));
        assertTrue(trace.contains("Caused by: java.lang.IllegalStateException: inner\n"));
        assertTrue(trace.matches("(?s).*\t\\.\\.\\. \\d+ more\n"));
    }

    @Test
    public void propertyTypesAndConversions() {
        // LONG clamps to the int range: 3000000000 gives Integer.MAX_VALUE and -3000000000 gives
        // Integer.MIN_VALUE, while 42 passes through.
        assertEquals(Integer.MAX_VALUE, Session.Type.LONG.convert(3000000000L));
        assertEquals(Integer.MIN_VALUE, Session.Type.LONG.convert(-3000000000L));
        assertEquals(42, Session.Type.LONG.convert(42L));
        assertEquals(0, Session.Type.BOOLEAN.convert(false));
        assertEquals(7, Session.Type.SHORT.convert((short) 7));
        assertEquals(0.25f, Session.Type.DOUBLE.convert(0.25));
        assertEquals("c", Session.Type.CHAR.convert('c'));

        Map<String, Object> props = new HashMap<>();
        props.put("letter", 'x');
        props.put("f", 1.5f);
        // A char is stored as a string and a float as a float, with one entry per property.
        Pair<String, JSONArray> made = Session.makeEventProperties(Pair.create("e", props));
        assertEquals(2, made.second.length());
        // Sorted through a TreeMap because HashMap order is unspecified, giving a fixed string to
        // compare.
        assertEquals("{f=float:1.5, letter=string:x}", new java.util.TreeMap<>(properties(made)).toString());
    }

    /**
     * Wraps checked exceptions so that a test method declaring no throws clause can call it.
     */
    private static Map<String, String> properties(Pair<String, JSONArray> made) throws RuntimeException {
        try {
            return properties(new JSONObject().put("event_properties", made.second));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
