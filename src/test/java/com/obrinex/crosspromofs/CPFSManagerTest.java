/*
 * Tests the full-screen offer path. The first test serves an HTML file from a StubServer and
 * points the ACS domain at it through the "app_config" bus event. It then requests the same offer
 * twice and expects two "smart_ad_loaded" events and the file stored through ResourceManager. The
 * second test checks that FSOffer rejects an offer missing any required key.
 */
package com.obrinex.crosspromofs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.utils.ResourceManager;
import com.obrinex.stubs.StubServer;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.file.Files;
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
public class CPFSManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A complete offer; its "html" path matches the file the first test writes under the server's
     * root folder.
     */
    private static JSONObject offer() throws Exception {
        return new JSONObject().put("type", "offer").put("banner_id", "cpfs_offer").put("name", "n")
                .put("engine", "html").put("updated", 1).put("html", "/offers/cpfs_test_offer.html");
    }

    @Test
    public void offerLoadDownloadsHtmlOnceAndPublishesSmartAdLoaded() throws Exception {
        File files = tmp.newFolder("files");
        new File(files, "offers").mkdirs();
        Files.write(new File(files, "offers/cpfs_test_offer.html").toPath(), "<html>offer</html>".getBytes());
        StubServer server = new StubServer(0, files, tmp.newFolder("received")).start();

        // Class.forName runs CPFSManager's static initialization before any bus event is
        // published.
        Class.forName(CPFSManager.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new ActivityCallback());
        Robolectric.buildActivity(Activity.class).setup();
        // The orientation and ACS domain are published before any load request.
        Rx.publish("app_json", "test", new JSONObject().put("orientation", "portrait"));
        Rx.publish("app_config", "test", new JSONObject().put("acs",
                new JSONObject().put("main_acs_domain", server.getUrl())));
        // Subscribed before the load requests so both loaded events are recorded.
        TestObserver<Map<String, Object>> loaded = Rx.subscribe("smart_ad_loaded").test();

        Rx.publish("load_fs_offer_eco_offer", "test", offer());
        // Waits for the first load to finish before the server is stopped.
        loaded.awaitCount(1);
        server.stop();
        // The saved file is reused: with the server gone, the second load still succeeds.
        Rx.publish("load_fs_offer_eco_offer", "test", offer());
        loaded.awaitCount(2);

        loaded.assertValueCount(2);
        Map<String, Object> event = loaded.values().get(1);
        assertEquals("offer", event.get("ad_kind"));
        assertEquals("cpfs_offer", event.get("banner_id"));
        assertEquals("offer", event.get("type"));
        // The file is stored under its base name, without the "/offers/" path.
        File saved = ResourceManager.getInstance(app).getFile("cpfs_test_offer.html");
        assertEquals("<html>offer</html>", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void offerWithoutHtmlOrARequiredFieldReportsParsingException() throws Exception {
        // Each pass removes one key from a fresh offer. The constructor must then fail with a
        // ParsingException cause whose message names that key.
        for (String key : new String[]{"html", "engine", "updated", "name", "banner_id"}) {
            JSONObject json = offer();
            json.remove(key);
            RuntimeException e = assertThrows(RuntimeException.class, () -> new FSOffer(json, "portrait"));
            assertTrue(e.getCause() instanceof ParsingException);
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains(key));
        }
    }
}
