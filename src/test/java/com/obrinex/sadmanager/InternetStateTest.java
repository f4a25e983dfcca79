/*
 * Checks that InternetState turns connectivity broadcasts into "internet_status_on" and
 * "internet_status_off" bus events, but only after a 500 ms delay and only while an activity is
 * started. The computation scheduler is swapped for a TestScheduler before the state is built, so
 * the delay runs on a test clock. The ActivityCallback is registered before the activity is built,
 * so the lifecycle reaches the state. Each step sends a broadcast, runs the main looper so the
 * receiver fires, and then moves the clock forward.
 */
package com.obrinex.sadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * instrumentedPackages only gives this class its own sandbox: an InternetState made by another
 * class would also follow the shared ActivityCallback and publish on the bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.obrinex.internetcheck")
public class InternetStateTest {

    @After
    public void tearDown() {
        // Clears the scheduler handler so the test clock does not leak into other tests in the
        // sandbox.
        RxJavaPlugins.reset();
    }

    @Test
    public void connectivityBroadcastsPublishInternetStatusWhileStarted() {
        TestScheduler scheduler = new TestScheduler();
        // Must be set before the InternetState is built, or its delay would be scheduled on a real
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new ActivityCallback());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default active network so the test can bring the device back online later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Merging both topics into one stream of "on" and "off" records the order in which the two
        // kinds of event arrive.
        TestObserver<String> status = Observable.merge(
                Rx.subscribe("internet_status_on").map(m -> "on"),
                Rx.subscribe("internet_status_off").map(m -> "off")).test();

        TestObserver<Map<String, Object>> off = Rx.subscribe("internet_status_off").test();
        InternetState state = new InternetState(app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Building the state and starting the activity while online already gives two "on" events,
        // before any broadcast is sent.
        status.assertValues("on", "on");

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // At 499 ms the delay has not run out, so the count stays at 2; the extra 1 ms on the next
        // step makes 500 and lets "off" through.
        change(controller.get(), scheduler, 499);
        status.assertValueCount(2);
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        status.assertValues("on", "on", "off");
        assertFalse(state.getState());
        // The published map carries its own topic under "id".
        assertEquals("internet_status_off", off.values().get(0).get("id"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        change(controller.get(), scheduler, 500);
        status.assertValues("on", "on", "off", "on");

        // Once the activity is stopped, a full 500 ms after a broadcast still publishes nothing,
        // so the count stays at 4.
        controller.pause().stop();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        change(controller.get(), scheduler, 500);
        status.assertValueCount(4);
    }

    /**
     * Runs the main looper before advancing the clock: the receiver has to run first so that the
     * delay is scheduled on the test clock.
     */
    private static void change(Activity activity, TestScheduler scheduler, long millis) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
    }
}
