/*
 * Turns the application's activity lifecycle callbacks into static RxJava subjects that any code
 * can subscribe to. The PublishSubjects reach only the subscribers present at the event, while
 * currentActivity replays its latest value to new subscribers. Pause, save-state and destroy emit
 * nothing.
 */
package com.obrinex.rxbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * Publishes the activity lifecycle: onStarted, onResumed and onStop as they happen, and the
 * current activity (the last created or resumed one) for those that start later.
 */
public class ActivityCallback implements Application.ActivityLifecycleCallbacks {
    public static final PublishSubject<Activity> onStarted = PublishSubject.create();
    public static final PublishSubject<Activity> onResumed = PublishSubject.create();
    public static final PublishSubject<Activity> onStop = PublishSubject.create();
    public static final BehaviorSubject<Activity> currentActivity = BehaviorSubject.create();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A newly created activity becomes current before it starts or resumes.
        currentActivity.onNext(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        onStarted.onNext(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Compared by identity, so a resume of the activity already held is not emitted again to
        // currentActivity subscribers. currentActivity is set before onResumed fires, so onResumed
        // subscribers that read it see this activity.
        if (currentActivity.getValue() != activity) currentActivity.onNext(activity);
        onResumed.onNext(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        onStop.onNext(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
