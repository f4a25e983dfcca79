/*
 * Feeds flow configs through the flow, banner_space and content_global_settings topics and watches
 * current_flow_items, flow_queue and eco_error while moving a TestScheduler by hand. Scheduler
 * handlers go in before the host activity starts the manager, and contentAvailableHandler is
 * asserted to hold a value before any config arrives. The one test walks several config changes in
 * turn, each starting from the flow state the previous one left.
 */
package com.obrinex.sadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.base.IContentItem;
import com.obrinex.sadmanager.flow.Flow;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Flow across config changes, in a sandbox of its own (Flow's statics are made once per sandbox).
 * Configs are read at once (io is the trampoline); the flow's timers and map builds run on the
 * test scheduler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.obrinex.sadmanager")
public class FlowConfigChangeTest {
    /**
     * A delay item from 2 to 10 seconds; the test advances exactly the minimum, 2 seconds, and
     * expects the delay to have ended.
     */
    private static final String DELAY = "'content':{'items':[{'type':'delay','time_interval':{'min':2,'max':10}}]}";

    @After
    public void tearDown() {
        // Removes the scheduler handlers set inside the test.
        RxJavaPlugins.reset();
    }

    /**
     * A fixed_item entry at the given index whose content is one fs_video item; shown items report
     * the banner id as their id.
     */
    private static String ad(String id, int index, String bannerId) {
        return "{'id':'" + id + "','index':" + index + ",'flow_type':'fixed_item','content':{'items':[{'id':'" + bannerId
                + "','type':'fs_video'}]}}";
    }

    private static void config(String... items) {
        // Every config republishes all three topics, the last two empty. The JSON uses single
        // quotes, which org.json accepts, and checked exceptions are rethrown unchecked.
        try {
            Rx.publish("flow", "test", new JSONObject("{'id':'f','items':[" + String.join(",", items) + "]}"));
            Rx.publish("banner_space", "test", new JSONObject("{'items':[]}"));
            Rx.publish("content_global_settings", "test", new JSONObject("{'items':[]}"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("rawtypes")
    private static String first(TestObserver<List> current) {
        // The newest published list, read by its first item.
        List items = current.values().get(current.valueCount() - 1);
        return ((IContentItem) items.get(0)).id();
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void configChangesKeepTheFlowRunning() {
        TestScheduler scheduler = new TestScheduler();
        // Timers and map builds wait for the test scheduler, while the trampoline runs io work
        // inline so configs are read at once.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCallback());
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(SadManager.contentAvailableHandler.hasValue());
        TestObserver<List> current = Rx.subscribe("current_flow_items", List.class).test();
        TestObserver<List> queue = Rx.subscribe("flow_queue", List.class).test();
        TestObserver<Map<String, Object>> errors = Rx.subscribe("eco_error").test();

        // The running delay ends while a new config is being read (here when the config change is
        // announced): it still ends on its own config's map, and the new config then starts.
        config("{'id':'d0','index':0,'flow_type':'fixed_item'," + DELAY + "}", ad("a1", 1, "b1"));
        // Starts the first config: the d0 delay at index 0 begins.
        scheduler.triggerActions();
        // Advances 2 s exactly when the next change is announced, ending the delay mid-read;
        // take(1) limits this to the first announcement.
        Flow.onConfigChange.take(1).subscribe(change -> scheduler.advanceTimeBy(2, TimeUnit.SECONDS));
        config(ad("x0", 0, "b0"), "{'id':'d1','index':1,'flow_type':'repeat'," + DELAY + "}", ad("a2", 2, "b2"));
        scheduler.triggerActions();
        errors.assertNoValues();
        // The entry before last begins with b1, the old config's item after its delay; the newest
        // begins with the new config's delay.
        assertEquals("b1", ((IContentItem) current.values().get(current.valueCount() - 2).get(0)).id());
        assertEquals("delay", ((IContentItem) current.values().get(current.valueCount() - 1).get(0)).type());

        // A config while the flow is forced continues with its own item on the next item_closed.
        Rx.publish("flow_force", "test", true);
        config(ad("x0", 0, "b0"), ad("a3", 1, "b3"));
        scheduler.triggerActions();
        assertEquals("b3", first(current));
        int shown = current.valueCount();
        // item_closed yields one more list, again starting with b3.
        Rx.publish("item_closed", "test");
        assertEquals(shown + 1, current.valueCount());
        assertEquals("b3", first(current));

        // A config with nothing left once its completed items are removed does not stop later
        // configs.
        config(ad("x0", 0, "b0"));
        scheduler.triggerActions();
        config(ad("x0", 0, "b0"), ad("a5", 1, "b5"));
        scheduler.triggerActions();
        // The later config queues only b5 and shows it, with no error across all the changes.
        assertEquals(Arrays.asList("b5"), queue.values().get(queue.valueCount() - 1));
        assertEquals("b5", first(current));
        errors.assertNoValues();
    }
}
