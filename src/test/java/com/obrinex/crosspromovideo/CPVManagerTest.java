/*
 * Drives CPVManager end to end against a local StubServer that serves an icon and a video, talking
 * to it only through Rx topics and the static VideoActivity.cpvOptions. The test first publishes
 * app_json and app_config to give the orientation and the server's domain. It then publishes
 * load_fs_video_eco_video requests, which make the manager fetch the files and announce
 * smart_ad_loaded. Finally show_fs_video_eco_video starts VideoActivity with options pointing at
 * the local copies. A show with a required section removed must publish eco_error and start
 * nothing.
 */
package com.obrinex.crosspromovideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.stubs.StubServer;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CPVManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadedVideoIsAnnouncedThenShownWithItsLocalFiles() throws Exception {
        // Mirrors the server's root: the load requests name files by paths under it, such as
        // /promo/icon.png.
        File served = tmp.newFolder("acs");
        new File(served, "promo").mkdirs();
        // A real PNG is needed because the shown options must hold a decoded icon; the video bytes
        // are arbitrary and only compared byte for byte.
        byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/star_full.png"));
        byte[] video = "not really a video".getBytes();
        Files.write(new File(served, "promo/icon.png").toPath(), icon);
        Files.write(new File(served, "promo/promo_a.mp4").toPath(), video);
        // Port 0 lets the server pick a free port, which acs.getUrl() then reports; stop runs in
        // the finally block so a failed assertion still frees it.
        StubServer acs = new StubServer(0, served, tmp.newFolder("received")).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.registerActivityLifecycleCallbacks(new ActivityCallback());
            // Class.forName with one argument initialises the class, so CPVManager's static setup
            // has run before any event below is published.
            Class.forName(CPVManager.class.getName());
            // ActivityCallback is registered first so that it sees this plain activity go through
            // its lifecycle before anything is shown.
            Robolectric.buildActivity(android.app.Activity.class).setup();
            Rx.publish("app_json", "test", new JSONObject().put("orientation", "landscape"));
            Rx.publish("app_config", "test", new JSONObject().put("acs", new JSONObject().put("main_acs_domain", acs.getUrl() + "/")));
            TestObserver<Map<String, Object>> loaded = Rx.subscribe("smart_ad_loaded").test();

            // A load that fails (no banner_id) leaves later loads working.
            Rx.publish("load_fs_video_eco_video", "test", new JSONObject("{\"type\":\"fs_video_eco_video\","
                    + "\"name\":\"Broken\",\"engine\":\"video\",\"updated\":1,\"image\":\"/promo/icon.png\",\"video\":\"/promo/promo_a.mp4\"}"));
            Rx.publish("load_fs_video_eco_video", "test", new JSONObject("{\"type\":\"fs_video_eco_video\",\"banner_id\":\"promo_a\","
                    + "\"name\":\"Promo A\",\"engine\":\"video\",\"updated\":1,\"image\":\"/promo/icon.png\",\"video\":\"/promo/promo_a.mp4\"}"));
            // One good load yields two smart_ad_loaded events, one rewarded and one interstitial,
            // and the failed load yields none. Their order is not fixed, hence the set comparison.
            loaded.awaitCount(2);
            loaded.assertValueCount(2);
            assertEquals(new HashSet<>(Arrays.asList("rewarded", "interstitial")),
                    new HashSet<>(Arrays.asList(loaded.values().get(0).get("ad_kind"), loaded.values().get(1).get("ad_kind"))));
            assertEquals("promo_a", loaded.values().get(0).get("banner_id"));

            TestObserver<Map<String, Object>> errors = Rx.subscribe("eco_error").test();
            // VideoActivityTest's request without video_options and with an unknown banner_id; the
            // started activity still plays the downloaded promo_a bytes, so the video comes from
            // loaded content, not from the request.
            Map<String, Object> options = VideoActivityTest.options(false);
            options.remove("video_options");
            ((Map<String, Object>) options.get("ad_options")).put("banner_id", "unknown");
            Rx.publish("show_fs_video_eco_video", "test", options);

            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
            String path = VideoActivity.cpvOptions.getCpvVideoOptions().getVideoPath();
            assertArrayEquals(video, Files.readAllBytes(Paths.get(path)));
            // The 6 is what "landscape" from app_json becomes.
            assertEquals(6, VideoActivity.cpvOptions.getOrientation());
            assertNotNull(VideoActivity.cpvOptions.getCpvFirstStaticViewOptions().getIcon());
            errors.assertNoValues();

            // With touch_options also gone the show fails: exactly one eco_error and no activity
            // started.
            options.remove("touch_options");
            Rx.publish("show_fs_video_eco_video", "test", options);
            errors.assertValueCount(1);
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            acs.stop();
        }
    }
}
