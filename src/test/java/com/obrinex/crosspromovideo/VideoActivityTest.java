/*
 * Runs VideoActivity under Robolectric with options parsed from a caller-style request and set on
 * the static VideoActivity before the activity is built. RxJava's computation scheduler is swapped
 * for a TestScheduler, so seconds moves the activity's timers forward and then drains the main
 * looper where their view updates land. The tests follow the on-screen timeline, the mute toggle
 * and back handling, the market click, and the Rx events item_shown, item_clicked, item_rewarded,
 * item_closed and smart_ad_loaded. cpvOptions is shared static state; the activity clears it on
 * destroy.
 */
package com.obrinex.crosspromovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions;
import com.obrinex.rxbase.Rx;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoActivityTest {
    /**
     * Used both as the request's market_url and as the expected data of the started intent.
     */
    static final String MARKET = "market://details?id=com.example.promo";
    /**
     * A fresh scheduler per test; the handler installed in useTestTime returns it for every
     * computation-scheduler lookup.
     */
    private final TestScheduler time = new TestScheduler();

    /**
     * Builds a HashMap from alternating key/value arguments. Keys must be Strings or the cast
     * throws, and an odd argument count throws on the last key.
     */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** A show request's options, as a caller sends them. */
    static Map<String, Object> options(boolean rewarded) {
        // Values the traces below rely on: first view lasts 2 seconds, timer 3 seconds, sound off,
        // mute button at bottom_left, and 3.5 stars with 120 votes on the second view.
        return map("ad_options", map("banner_id", "promo_a", "type", "fs_video_eco_video", "rewarded", rewarded),
                "touch_options", map("market_url", MARKET),
                "video_options", map("player_item", "/sdcard/promo_a.mp4", "is_volume_on", false),
                "timer_options", map("duration_time", 3),
                "volume_options", map("position", "bottom_left"),
                "first_static_view", map("duration_time", 2, "text_of_Title", "First"),
                "second_static_view", map("text_of_Title", "Second", "count_of_rating", 120, "count_of_rating_stars", 3.5));
    }

    @Before
    public void useTestTime() {
        // Must be installed before the activity creates any timer, which is why start is called
        // inside each test and not earlier.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
    }

    @After
    public void reset() {
        // Restores the default schedulers so this TestScheduler does not carry into other test
        // classes.
        RxJavaPlugins.reset();
    }

    private ActivityController<VideoActivity> start(boolean rewarded) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity only serves the parser; the options are set before VideoActivity is
        // built because its setup already uses them, as the video path check right after start
        // shows.
        VideoActivity.setCpvOptions(new CPVRequestParametersParser(host).optionsWithDictionary(options(rewarded)).blockingFirst());
        return Robolectric.buildActivity(VideoActivity.class).setup();
    }

    /** The video is prepared: ten seconds long. */
    private MediaPlayer prepare(VideoActivity activity) {
        // Sets a 10 000 ms duration on the shadow and fires the prepared listener the activity
        // registered, with a new MediaPlayer that the activity then controls.
        VideoView video = activity.findViewById(R.id.video_view);
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).setDuration(10_000);
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        return player;
    }

    private void seconds(int n) {
        // Advancing the scheduler fires timer ticks. Idling the main looper then runs the view
        // updates they post; without it the assertions would read stale views.
        time.advanceTimeBy(n, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timelineShowsCounterThenSecondViewWithStarsThenCross() {
        TestObserver<Map<String, Object>> shown = Rx.subscribe("item_shown").test();
        VideoActivity activity = start(false).get();
        CPVSecondStaticViewOptions second = VideoActivity.cpvOptions.getCpvSecondStaticViewOptions();
        shown.assertValueCount(1);
        assertEquals("promo_a", ((Map<?, ?>) shown.values().get(0).get("analytic_data")).get("promo_id"));
        TextView counter = activity.findViewById(R.id.video_downcounter);
        TextView title = activity.findViewById(R.id.game_title);
        View close = activity.findViewById(R.id.close);
        assertEquals("/sdcard/promo_a.mp4", shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());

        // Trace with duration 2 and timer 3: after 1 s the counter shows 3 − 1 = 2, the first
        // title is up and close is hidden.
        prepare(activity);
        seconds(1);
        assertEquals("2", counter.getText().toString());
        assertEquals("First", title.getText().toString());
        assertEquals(View.GONE, close.getVisibility());

        // At 2 s the first view's time is over: the second title, "(120)" votes and the stars
        // appear while the counter keeps running.
        seconds(1);
        assertEquals("Second", title.getText().toString());
        assertEquals("(120)", ((TextView) activity.findViewById(R.id.votes)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stars_container).getVisibility());
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        // 3.5 stars gives three full, the fourth half and the fifth empty; assertSame checks the
        // exact bitmaps held by the options.
        Object[] expected = {second.getImageOfFullStar(), second.getImageOfFullStar(), second.getImageOfFullStar(),
                second.getImageOfHalfStar(), second.getImageOfEmptyStar()};
        for (int i = 0; i < 5; i++) {
            assertSame(expected[i], ((BitmapDrawable) ((ImageView) activity.findViewById(stars[i])).getDrawable()).getBitmap());
        }
        assertEquals(View.VISIBLE, counter.getVisibility());

        // At 3 s the timer is done: the counter hides, close shows, and clicking it finishes the
        // activity.
        seconds(1);
        assertEquals(View.GONE, counter.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void muteToggleAtItsPositionAndBackFinishesOnlyOnceTheVideoEnds() {
        VideoActivity activity = start(false).get();
        View sound = activity.findViewById(R.id.sound_button);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sound.getLayoutParams();
        // bottom_left sets the bottom and left parent rules and leaves the right rule unset, which
        // reads back as 0.
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

        MediaPlayer player = prepare(activity);
        // is_volume_on false starts the player at volume 0; each click flips it between 0 and 1.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        sound.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        sound.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // Back is ignored while the video plays and finishes the activity only after completion.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf((VideoView) activity.findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(player);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickOpensMarketAndReportsClickOnlyAfterStop() {
        TestObserver<Map<String, Object>> clicked = Rx.subscribe("item_clicked").test();
        TestObserver<Map<String, Object>> rewarded = Rx.subscribe("item_rewarded").test();
        ActivityController<VideoActivity> controller = start(false);
        VideoActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.video_view);
        // The request is not rewarded, so completion alone publishes no reward.
        shadowOf(video).getOnCompletionListener().onCompletion(prepare(activity));
        rewarded.assertNoValues();

        // The click opens the market at once, but item_clicked waits and the activity stays open.
        activity.findViewById(R.id.interstitial).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getData().toString());
        clicked.assertNoValues();
        assertFalse(activity.isFinishing());

        // Stopping after the click publishes item_clicked with banner and kind and finishes the
        // activity.
        controller.pause().stop();
        clicked.assertValueCount(1);
        assertEquals("promo_a", clicked.values().get(0).get("banner_id"));
        assertEquals("interstitial", clicked.values().get(0).get("ad_kind"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedCompletionRewardsAndDestroyClosesAndReloads() {
        TestObserver<Map<String, Object>> rewarded = Rx.subscribe("item_rewarded").test();
        TestObserver<Map<String, Object>> closed = Rx.subscribe("item_closed").test();
        TestObserver<Map<String, Object>> loaded = Rx.subscribe("smart_ad_loaded").test();
        ActivityController<VideoActivity> controller = start(true);
        VideoView video = controller.get().findViewById(R.id.video_view);

        // With rewarded true, completion publishes item_rewarded immediately, carrying promo_id in
        // analytic_data, while item_closed waits.
        shadowOf(video).getOnCompletionListener().onCompletion(prepare(controller.get()));
        rewarded.assertValueCount(1);
        assertEquals("rewarded", rewarded.values().get(0).get("ad_kind"));
        assertEquals("promo_a", ((Map<?, ?>) rewarded.values().get(0).get("analytic_data")).get("promo_id"));
        closed.assertNoValues();

        // Destroy publishes item_closed and a smart_ad_loaded for the same banner, and clears the
        // static options.
        controller.pause().stop().destroy();
        closed.assertValueCount(1);
        loaded.assertValueCount(1);
        assertEquals("promo_a", loaded.values().get(0).get("banner_id"));
        assertNull(VideoActivity.cpvOptions);
    }
}
