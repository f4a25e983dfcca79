/*
 * Starts the app as its manifest declares it and checks what it exposes. It checks the text on the
 * first screen, the three URLs that the "GDPR" native module returns through the bridge, and the
 * app_<name>_sys events that the analytics client writes into its block files. The client writes
 * its blocks under the first activity's files dir and passes crashes on to the default handler
 * that was set before its session began. Both are therefore fixed in statics during the first
 * setUp, before any activity starts. Each test swaps the computation scheduler for a fresh
 * TestScheduler, so the client's 15 s block timer never fires.
 */
package com.solderio.StocksInvestingSimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obrinex.rxbase.Rx;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

/**
 * Starts the app as its manifest declares it: SsdApplication, then the launcher MainActivity.
 * The README's start command runs this class; it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solderio.StocksInvestingSimulator") // a sandbox of its own: the app starts once
public class AppStartTest {

    /** The files dir of the first test here: BeMetrics keeps its blocks under the first activity's. */
    private static File filesDir;
    /** What the default uncaught-exception handler from before BeMetrics' session received. */
    private static final List<Throwable> handedOn = new ArrayList<>();

    /** BeMetrics' 15 s block timer runs on this, so no block is sent to the app's real domains. */
    @Before
    public void holdTimers() {
        // A new clock for each test: it is never advanced, so the block timer stays pending.
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        // Runs only on the first test. The handler must be in place before the first activity
        // starts, so that the client's session wraps it.
        if (filesDir == null) {
            filesDir = RuntimeEnvironment.getApplication().getFilesDir();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        }
    }

    @After
    public void releaseTimers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void appStartsFromManifestWithItsIntegrations() throws Exception {
        // No application is set in @Config here, so the manifest's SsdApplication is used.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SsdApplication);
        TestObserver<Map<String, Object>> custom = Rx.subscribe("analytic_custom_event").test();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen text is read from the first child of the content view.
        String screen = ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString();
        System.out.println("screen shows: " + screen);
        assertEquals("invest_simulator", screen);

        // The URLs come back in call order: privacy, then tos, then eula.
        List<String> urls = callGdpr(activity);
        System.out.println("GDPR module: " + urls);
        assertEquals("https://privacy0.company.example/api/v2/privacy/privacy?company_id=5", urls.get(0));
        assertEquals("https://privacy0.company.example/api/v2/privacy/tos?company_id=5", urls.get(1));
        assertEquals("https://privacy0.company.example/api/v2/privacy/eula?company_id=5", urls.get(2));

        // BeMetrics started its session with the app_json: the analytics client's sdk_info for it is
        // recorded with the app's inner id.
        assertEquals("sdk_info", custom.values().get(0).get("event_name"));
        assertEquals("bemetrics", custom.values().get(0).get("analytic"));
        // The blocks are read from this activity's files dir. substring assumes "event_properties"
        // is in the first block, since indexOf would return -1 without it.
        File[] blocks = new File(activity.getFilesDir(), "bemetrics_blocks").listFiles();
        String recorded = new String(Files.readAllBytes(blocks[0].toPath()));
        System.out.println("BeMetrics recorded: " + recorded.substring(0, recorded.indexOf("\"event_properties\"")) + "...");
        assertTrue(recorded.contains("\"inner_id\":\"YOUR_INNER_ID\""));
    }

    @Test
    public void installOpenHideAndCrashAreRecorded() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // A single setup records one install and one start.
        assertEquals("install 1, start 1", recorded("install", "start"));

        app.pause().stop();
        // The TRIM_MEMORY_UI_HIDDEN callback is what records "hide"; the restart adds a second
        // start.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        app.restart();
        assertEquals("install 1, start 2, hide 1", recorded("install", "start", "hide"));

        // The exception is uncaught on its own thread, so it reaches the default handler chain. It
        // is recorded as a crash with its stack trace escaped as in JSON, and then passed on to
        // the handler set in setUp.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        assertEquals("crash 1", recorded("crash"));
        assertTrue(blocks().contains("java.lang.IllegalStateException: boom\\n\\tat "));
        assertEquals("boom", handedOn.get(0).getMessage());
    }

    /** "name count" for each app_<name>_sys event in BeMetrics' blocks. */
    private static String recorded(String... names) throws Exception {
        List<String> counts = new ArrayList<>();
        for (String name : names)
            counts.add(name + " " + (blocks().split("\"event_name\":\"app_" + name + "_sys\"", -1).length - 1));
        return String.join(", ", counts);
    }

    private static String blocks() throws Exception {
        StringBuilder all = new StringBuilder();
        // listFiles returns null while the blocks dir does not exist, and the loop would then
        // throw NullPointerException.
        for (File block : new File(filesDir, "bemetrics_blocks").listFiles()) all.append(new String(Files.readAllBytes(block.toPath())));
        return all.toString();
    }

    @Test
    public void gdprModuleRejectsWhenTheManagerHasNoDomain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // An app_json with only company_id leaves the manager without a domain, so every URL
            // call is rejected with GET_URL_ERROR.
            Rx.publish("app_json", "test", new JSONObject("{\"company_id\":5}"));
            List<String> results = callGdpr(activity);
            for (String result : results) assertTrue(result, result.startsWith("rejected GET_URL_ERROR"));
        } finally {
            // Publishes the real app_json again even when an assert fails, so other tests still
            // get working URLs.
            Rx.publish("app_json", "test", new JSONObject(SsdApplication.appJson));
        }
    }

    /** Calls the module's three URL methods as the bridge does: found by name, @ReactMethod only. */
    private static List<String> callGdpr(MainActivity activity) throws Exception {
        ReactContextBaseJavaModule module = activity.getNativeModule("GDPR");
        List<String> results = new ArrayList<>();
        for (String name : new String[]{"getPrivacyUrl", "getTosUrl", "getEulaUrl"}) {
            // getMethod finds only public methods, and the check that follows only passes for
            // methods marked @ReactMethod, the ones the bridge exposes.
            Method method = module.getClass().getMethod(name, Promise.class);
            assertTrue(method.isAnnotationPresent(ReactMethod.class));
            method.invoke(module, new Promise() {
                @Override
                public void resolve(Object value) {
                    results.add(String.valueOf(value));
                }

                @Override
                public void reject(String code, String message) {
                    results.add("rejected " + code + ": " + message);
                }
            });
        }
        // The results are read as soon as invoke returns, so the list is complete only if the
        // module settles each promise before its method returns.
        return results;
    }
}
