/*
 * Plays a full-screen cross-promotion video, with its look and timing taken from a CPVOptions
 * object that is stored in a static field before launch. onCreate positions and styles the close
 * cross, the countdown, the sound toggle and a static panel from the option groups, then starts
 * CPVideoPlayer and wires Rx streams. Once the video is shown, a per-second ticker fires
 * crossEvent and presenterEvent, which swap in the close cross and the second panel. The first tap
 * on any of several views opens the market URL, and the activity finishes once it has stopped.
 * Lifecycle subjects from RxActivity drive analytics events published through Rx.publish, each
 * carrying analyticData; after a started activity is destroyed, the static options are cleared.
 */
package com.obrinex.crosspromovideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obrinex.crosspromovideo.options.CPVAdOptions;
import com.obrinex.crosspromovideo.options.CPVCrossOptions;
import com.obrinex.crosspromovideo.options.CPVFirstStaticViewOptions;
import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions;
import com.obrinex.crosspromovideo.options.CPVTimerOptions;
import com.obrinex.crosspromovideo.options.CPVTouchOptions;
import com.obrinex.crosspromovideo.options.CPVVideoOptions;
import com.obrinex.crosspromovideo.options.CPVVolumeOptions;
import com.obrinex.rxbase.Rx;
import com.obrinex.sadmanager.base.RxActivity;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoActivity extends RxActivity {

    private static final String TAG = "promo";
    /**
     * Each subject gets a value on every tick once its threshold is reached; its subscriber takes
     * only the first, so the cross and the second panel change just once.
     */
    private PublishSubject<Boolean> crossEvent = PublishSubject.create();
    private PublishSubject<Boolean> presenterEvent = PublishSubject.create();
    private ImageView close;
    private VideoView videoView;
    private RelativeLayout interstitial;
    private Button downloadButton;
    private ImageView icon;
    private TextView gameTitle;
    private ImageButton soundButton;
    private Button counter;
    private CPVideoPlayer cpVideoPlayer;
    private ImageView[] stars;
    private TextView votes;
    private LinearLayout starsContainer;
    /**
     * Seconds until the close cross replaces the countdown. It starts from the timer options and
     * is lowered to the video length once the video is shown; the ticker lambdas read it on each
     * tick.
     */
    private long crossDurationTime;
    /**
     * Seconds until the second static panel appears, clamped to the video length in the same way
     * as crossDurationTime.
     */
    private long presenterDuration;
    /**
     * True from the first shown event until the player reports close or completion; the back
     * handler reads it.
     */
    private boolean isPromoVideoPlayed;
    /**
     * Current mute state. As a BehaviorSubject it hands its latest value to each later subscriber,
     * so the value pushed before the volume subscriptions exist still reaches them.
     */
    private BehaviorSubject<Boolean> mute = BehaviorSubject.create();
    /**
     * Filled once in onCreate with promo_id, ad_type and ad_net, then attached to every analytics
     * event published here.
     */
    private Map<String, String> analyticData = new HashMap<>();

    /**
     * Shared by all instances and read once per onCreate; the destroy chain resets it to null, so
     * an instance created after that finishes at once unless setCpvOptions is called again.
     */
    static CPVOptions cpvOptions;


    CPVAdOptions cpvAdOptions;
    CPVCrossOptions crossOptions;
    CPVFirstStaticViewOptions firstStaticViewOptions;
    CPVSecondStaticViewOptions secondStaticViewOptions;
    CPVTimerOptions timerOptions;
    CPVVideoOptions videoOptions;
    CPVVolumeOptions volumeOptions;
    CPVTouchOptions touchOptions;

    /**
     * Must run before the activity is started, because onCreate reads the field only once.
     */
    public static void setCpvOptions(CPVOptions cpvOptions) {
        VideoActivity.cpvOptions = cpvOptions;
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ssd_activity_player);

        bindViews();

        // Without options nothing below can be configured. Returning here also means none of the
        // lifecycle subscriptions are made, so no analytics event is published for this instance.
        if (cpvOptions == null) {
            finish();
            return;
        }
        cpvAdOptions = cpvOptions.getCpvAdOptions();
        crossOptions = cpvOptions.getCpvCrossOptions();
        firstStaticViewOptions = cpvOptions.getCpvFirstStaticViewOptions();
        secondStaticViewOptions = cpvOptions.getCpvSecondStaticViewOptions();
        timerOptions = cpvOptions.getCpvTimerOptions();
        videoOptions = cpvOptions.getCpvVideoOptions();
        volumeOptions = cpvOptions.getCpvVolumeOptions();
        touchOptions = cpvOptions.getCpvTouchOptions();

        // Keeps the last path segment and cuts everything from its first dot. For example,
        // "videos/promo_a.mp4" gives "promo_a" and "a.b.mp4" gives "a".
        String promoId = videoOptions.getVideoPath().split("/")[videoOptions.getVideoPath().split("/").length - 1]
                .replaceAll("\\..+", "");
        analyticData.put("promo_id", promoId);
        analyticData.put("ad_type", cpvAdOptions.getAdType());
        analyticData.put("ad_net", cpvOptions.getSdkName());

        setRequestedOrientation(cpvOptions.getOrientation());

        // Each overlay control is repositioned the same way: the layout's four sibling-alignment
        // rules are removed, then the vertical and horizontal rules from its options are added.
        RelativeLayout.LayoutParams closeParams = ((RelativeLayout.LayoutParams) close.getLayoutParams());
        clearLayoutParams(closeParams);
        closeParams.addRule(crossOptions.getVerticalPosition());
        closeParams.addRule(crossOptions.getHorizontalPosition());

        Drawable closeDrawable = getResources().getDrawable(R.drawable.round);
        // Tints the round background with the option color using ADD blending; the counter and
        // sound button backgrounds below are tinted the same way.
        closeDrawable.setColorFilter(crossOptions.getBackgroundColor(), PorterDuff.Mode.ADD);

        close.setImageBitmap(crossOptions.getImageCross());
        // Stays hidden until changeCross runs, so the ad cannot be dismissed with the cross before
        // the countdown ends.
        close.setVisibility(View.GONE);
        close.setBackground(closeDrawable);


        RelativeLayout.LayoutParams counterParams = ((RelativeLayout.LayoutParams) counter.getLayoutParams());
        clearLayoutParams(counterParams);
        counterParams.addRule(timerOptions.getVerticalPosition());
        counterParams.addRule(timerOptions.getHorizontalPosition());
        counter.setTextColor(timerOptions.getTextColorOfNumber());
        counter.setVisibility(timerOptions.isActive() ? View.VISIBLE : View.GONE);

        Drawable counterDrawable = getResources().getDrawable(R.drawable.round);
        counterDrawable.setColorFilter(timerOptions.getBackgroundColor(), PorterDuff.Mode.ADD);

        counter.setBackground(counterDrawable);


        RelativeLayout.LayoutParams soundButtonParams = ((RelativeLayout.LayoutParams) soundButton.getLayoutParams());
        clearLayoutParams(soundButtonParams);
        soundButtonParams.addRule(volumeOptions.getVerticalPosition());
        soundButtonParams.addRule(volumeOptions.getHorizontalPosition());

        soundButton.setVisibility(volumeOptions.isActive() ? View.VISIBLE : View.GONE);

        Drawable volumeDrawable = getResources().getDrawable(R.drawable.round);
        volumeDrawable.setColorFilter(volumeOptions.getBackgroundColor(), PorterDuff.Mode.ADD);

        soundButton.setBackground(volumeDrawable);

        interstitial.setBackgroundColor(firstStaticViewOptions.getBackgroundColor());
        // The first static panel shows from the start when active; changePresenter later replaces
        // its content with the second panel's settings.
        interstitial.setVisibility(firstStaticViewOptions.isActive() ? View.VISIBLE : View.GONE);

        downloadButton.setBackgroundColor(firstStaticViewOptions.getBackgroundColorOfGetAppBtn());
        downloadButton.setTextColor(firstStaticViewOptions.getTextColorOfGetAppBtn());
        downloadButton.setText(firstStaticViewOptions.getTextOfGetAppBtn());
        icon.setImageBitmap(firstStaticViewOptions.getIcon());
        gameTitle.setTextColor(firstStaticViewOptions.getTextColorOfTitle());
        gameTitle.setText(firstStaticViewOptions.getTextOfTitle());


        // The timer always fires after the delay, but the filter lets it finish the activity only
        // when the configured time is positive, and takeUntil drops it if the activity is
        // destroyed first. For example, 15 finishes after 15000 ms, while 0 never finishes. The
        // int cast applies before the multiplication.
        Observable.timer((int) cpvOptions.getDurationTimeToClose() * 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .takeUntil(onDestroyed)
                .filter(aLong -> cpvOptions.getDurationTimeToClose() > 0)
                .doOnNext(aLong -> Logger.d(TAG, "close activity after duration time"))
                .subscribe(aLong -> finish());


        cpVideoPlayer = new CPVideoPlayer(videoView, this);
        String localPath = videoOptions.getVideoPath();
        String packageName = getPackageName();
        String correctPath = localPath.replace("file:///android_res", "android.resource://" + packageName);
        cpVideoPlayer.setVideo(correctPath);

        // Pushed before the sound handlers below subscribe; the BehaviorSubject replays it to
        // them, which sets the initial volume and icon.
        mute.onNext(!videoOptions.isVolumeOn());
        cpVideoPlayer.start();

        crossDurationTime = timerOptions.getDurationTime();
        presenterDuration = firstStaticViewOptions.getDurationTime();

        // Only the first shown event counts. The video length is turned from ms to whole seconds,
        // truncating (30500 ms gives 30), and both thresholds are clamped to it so their events
        // still fire when the configured time exceeds the video. The interval emits 0, 1, … on the
        // computation scheduler and stops after emitting the raw value equal to the length. Adding
        // one turns each value into elapsed seconds. UI work is moved to the main thread first.
        cpVideoPlayer.getOnVideoShown()
                .take(1)
                .doOnNext(player -> isPromoVideoPlayed = true)
                .map(integer -> TimeUnit.MILLISECONDS.toSeconds(cpVideoPlayer.getDuration()))
                .doOnNext(cpvTime -> Logger.d(TAG, "video duration:" + cpvTime))
                .doOnNext(aLong -> crossDurationTime = crossDurationTime < aLong ? crossDurationTime : aLong)
                .doOnNext(aLong -> presenterDuration = presenterDuration < aLong ? presenterDuration : aLong)
                .switchMap(cpvDuration -> Observable.interval(1, TimeUnit.SECONDS).takeUntil(aLong1 -> aLong1 >= cpvDuration))
                .map(aLong -> ++aLong)
                .doOnNext(aLong -> {
                    // For example, with a cross time of 5 and a 30 s video, tick 1 shows 4 on the
                    // counter and tick 5 fires crossEvent. With a 3 s video, the cross time
                    // becomes 3.
                    if (aLong >= crossDurationTime) {
                        crossEvent.onNext(true);
                    }
                })
                .doOnNext(aLong -> {
                    // Fires on every tick from presenterDuration onward; take(1) in the subscriber
                    // keeps changePresenter to a single call.
                    if (aLong >= presenterDuration) {
                        presenterEvent.onNext(true);
                    }
                })
                .doOnNext(aLong -> Logger.d(TAG, "time:" + aLong + ",cross_duration:" + crossDurationTime + ",static_duration:" + presenterDuration))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> counter.setText(String.valueOf(crossDurationTime - aLong)))
                .takeUntil(onDestroyed)
                .subscribe();


        // Ticks arrive off the main thread, so the view changes are moved back to it before
        // changeCross runs.
        crossEvent
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aBoolean -> changeCross())
                .subscribe(aBoolean -> Logger.d(TAG, "changeCross"));

        presenterEvent
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aBoolean -> changePresenter())
                .subscribe(aBoolean -> Logger.d(TAG, "changePresenter"));

        // Clearing the flag lets the back button finish the activity once the player reports a
        // close.
        cpVideoPlayer.getOnVideoClose()
                .doOnNext(aLong -> isPromoVideoPlayed = false)
                .doOnNext(aLong -> Logger.d(TAG, "close video"))
                .subscribe(aLong -> Logger.d(TAG, "add event close video"));

        cpVideoPlayer.getOnVideoComplete()
                .doOnNext(aLong -> {
                    // The reward is published only when the ad kind is exactly "rewarded". Unlike
                    // the other events, its source is TAG and its type is the fixed "fs_video"
                    // rather than the SDK name and ad type.
                    if (cpvAdOptions.getAdKind().equals("rewarded")) {
                        Rx.publish("item_rewarded",
                                TAG,
                                "banner_id", cpvAdOptions.getBannerId(),
                                "type", "fs_video",
                                "ad_kind", cpvAdOptions.getAdKind(),
                                "analytic_data", analyticData);
                    }
                })
                .doOnNext(aLong -> isPromoVideoPlayed = false)
                .doOnNext(aLong -> Logger.d(TAG, "complete video"))
                .subscribe(aLong -> Logger.d(TAG, "add event complete video"));


        // Of a touch on the download button and clicks on the icon, video, panel or root layout,
        // only the first is used: it starts the market intent. combineLatest passes the intent on
        // only after onStop has also emitted, so finishing and the item_clicked event follow the
        // activity being covered. Errors go to CPVManager.sendEcoError.
        Observable.combineLatest(
                RxUtils.viewTouchAsObservable(downloadButton).takeUntil(onDestroyed)
                        .mergeWith(RxUtils.viewClickAsObservable(findViewById(R.id.icon)))
                        .mergeWith(RxUtils.viewClickAsObservable(videoView))
                        .mergeWith(RxUtils.viewClickAsObservable(interstitial))
                        .mergeWith(RxUtils.viewClickAsObservable(findViewById(R.id.activity_player)))
                        .take(1)
                        .doOnNext(motionEvent -> Logger.d(TAG, "touch " + Thread.currentThread()))
                        .map(aVoid -> new Intent(Intent.ACTION_VIEW, Uri.parse(touchOptions.getMarketUrl())))
                        .doOnNext(intent -> startActivity(intent)),
                onStop,
                (intent, activity) -> intent)
                .doOnNext(intent -> finish())
                .doOnNext(intent -> Rx.publish("item_clicked",
                        cpvOptions.getSdkName(),
                        "banner_id",
                        cpvAdOptions.getBannerId(),
                        "type",
                        cpvAdOptions.getAdType(),
                        "ad_kind",
                        cpvAdOptions.getAdKind(),
                        "analytic_data",
                        analyticData))
                .subscribe(aBoolean -> Logger.d(TAG, "app close after open url "),
                        throwable -> CPVManager.sendEcoError(TAG, throwable));


        // getValue is never null here because an initial value was pushed before playback started.
        RxUtils.viewClickAsObservable(soundButton)
                .takeUntil(onDestroyed)
                .subscribe(aVoid -> mute.onNext(!mute.getValue()));

        // Unmuted state: turns the player's volume on and shows the volume-on image.
        mute.filter(aBoolean -> !aBoolean)
                .subscribe(aBoolean -> {
                    cpVideoPlayer.setVolumeIsOn();
                    soundButton.setImageBitmap(volumeOptions.getVolumeOnImage());
                });

        // Muted state: turns the player's volume off and shows the volume-off image.
        mute.filter(aBoolean -> aBoolean)
                .subscribe(aBoolean -> {
                    cpVideoPlayer.setVolumeIsOff();
                    soundButton.setImageBitmap(volumeOptions.getVolumeOffImage());
                });


        // Back finishes the activity only while isPromoVideoPlayed is false. The shown video sets
        // it to true; its completion or failure sets it to false.
        onBack.filter(o -> !isPromoVideoPlayed)
                .subscribe(o -> finish());


        // item_shown is published on the first resume only, even if the user returns to the
        // activity later.
        onResumed.take(1)
                .doOnNext(activity -> Rx.publish("item_shown",
                        cpvOptions.getSdkName(),
                        "banner_id",
                        cpvAdOptions.getBannerId(),
                        "type",
                        cpvAdOptions.getAdType(),
                        "ad_kind",
                        cpvAdOptions.getAdKind(),
                        "analytic_data",
                        analyticData))
                .subscribe();

        // zip pairs the first destroy with the first start, so close events are published only for
        // an activity that actually started. Clearing the static options afterwards forces the
        // next launch to supply new ones, and the player reference is dropped.
        onDestroyed.zipWith(onStarted.take(1), (activity, activity2) -> activity)
                .filter(activity -> cpvOptions != null)
                .doOnNext(activity -> Rx.publish("item_closed",
                        cpvOptions.getSdkName(),
                        "banner_id",
                        cpvAdOptions.getBannerId(),
                        "type",
                        cpvAdOptions.getAdType(),
                        "ad_kind",
                        cpvAdOptions.getAdKind(),
                        "analytic_data",
                        analyticData))
                .doOnNext(activity -> Rx.publish("smart_ad_loaded",
                        cpvOptions.getSdkName(),
                        "banner_id",
                        cpvAdOptions.getBannerId(),
                        "type",
                        cpvAdOptions.getAdType(),
                        "ad_kind",
                        cpvAdOptions.getAdKind(),
                        "analytic_data",
                        analyticData))
                .doOnNext(activity -> cpvOptions = null)
                .doOnNext(activity -> cpVideoPlayer = null)
                .subscribe(activity -> Logger.d(TAG, "video activity destroyed"));

    }

    /**
     * addRule with an anchor of 0 removes that rule. Only the four sibling-alignment rules are
     * cleared; parent-alignment and any other rules from the layout remain.
     */
    private void clearLayoutParams(RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.ALIGN_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_TOP, 0);
    }

    /**
     * Panel views are looked up inside the interstitial. The stars array holds the five fixed star
     * views that setRating fills.
     */
    private void bindViews() {
        close = findViewById(R.id.close);
        videoView = findViewById(R.id.video_view);
        soundButton = findViewById(R.id.sound_button);
        counter = findViewById(R.id.video_downcounter);
        //presenter
        interstitial = findViewById(R.id.interstitial);
        icon = interstitial.findViewById(R.id.icon);
        votes = interstitial.findViewById(R.id.votes);
        gameTitle = interstitial.findViewById(R.id.game_title);
        downloadButton = interstitial.findViewById(R.id.download_button);
        starsContainer = interstitial.findViewById(R.id.stars_container);

        stars = new ImageView[5];
        stars[0] = starsContainer.findViewById(R.id.star1);
        stars[1] = starsContainer.findViewById(R.id.star2);
        stars[2] = starsContainer.findViewById(R.id.star3);
        stars[3] = starsContainer.findViewById(R.id.star4);
        stars[4] = starsContainer.findViewById(R.id.star5);
    }

    /**
     * Runs on the main thread from presenterEvent and reuses the first panel's views, overwriting
     * their colors, texts and icon with the second panel's options.
     */
    public void changePresenter() {
        interstitial.setBackgroundColor(secondStaticViewOptions.getBackgroundColor());
        interstitial.setVisibility(secondStaticViewOptions.isActive() ? View.VISIBLE : View.GONE);

        downloadButton.setBackgroundColor(secondStaticViewOptions.getBackgroundColorOfGetAppBtn());
        downloadButton.setTextColor(secondStaticViewOptions.getTextColorOfGetAppBtn());
        downloadButton.setText(secondStaticViewOptions.getTextOfGetAppBtn());
        icon.setImageBitmap(secondStaticViewOptions.getIcon());
        gameTitle.setTextColor(secondStaticViewOptions.getTextColorOfTitle());
        gameTitle.setText(secondStaticViewOptions.getTextOfTitle());

        // The vote count is shown only when it is non-zero, formatted as, for example, "(120)".
        // When it is zero, the votes view keeps its state from the layout.
        if (secondStaticViewOptions.getCountOfRating() != 0) {
            votes.setText(String.valueOf(secondStaticViewOptions.getCountOfRating()));
            votes.setVisibility(View.VISIBLE);
            votes.setText(String.format("(%d)", secondStaticViewOptions.getCountOfRating()));
            votes.setTextColor(secondStaticViewOptions.getTextColorOfCountOfRating());
        }

        // Starts the ping animation on the download button and reveals the stars, which are filled
        // by setRating.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.ping);
        downloadButton.startAnimation(anim);
        starsContainer.setVisibility(View.VISIBLE);
        setRating();

    }

    /**
     * Hides the countdown. The cross appears only when the cross options are active, and tapping
     * it finishes the activity.
     */
    public void changeCross() {
        counter.setVisibility(View.GONE);
        close.setVisibility(crossOptions.isActive() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> finish());
    }


    /**
     * Indices up to the integer part minus one get full stars, the next index gets a half star if
     * any fraction remains, and the rest get empty stars. For example, 3.5 gives three full, one
     * half and one empty; 4.0 gives four full and one empty; 0 gives five empty; any value of 5 or
     * more gives five full.
     */
    private void setRating() {
        double rating = secondStaticViewOptions.getCountOfRatingStars();
        int lastFullStarIndex = (int) rating - 1;
        for (int i = 0; i < 5; i++) {
            // Ставим полную
            if (i <= lastFullStarIndex) {
                stars[i].setImageBitmap(secondStaticViewOptions.getImageOfFullStar());
            } else if (rating > i) {
                stars[i].setImageBitmap(secondStaticViewOptions.getImageOfHalfStar());
            } else if (rating < i + 1) {
                stars[i].setImageBitmap(secondStaticViewOptions.getImageOfEmptyStar());
            }
        }
    }


}
