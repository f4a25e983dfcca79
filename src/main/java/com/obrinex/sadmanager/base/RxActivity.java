/*
 * Extends Activity so that each lifecycle callback and each back press is pushed to a subject,
 * letting subclasses react with Rx chains instead of overrides.
 */
package com.obrinex.sadmanager.base;

import android.app.Activity;

import io.reactivex.subjects.PublishSubject;

/**
 * An Activity whose lifecycle calls and back presses are streams. Back does not finish the
 * activity by itself: a subscriber of onBack decides.
 */
public class RxActivity extends Activity {
    /**
     * PublishSubjects do not replay, so a subscriber only sees lifecycle events that happen after
     * it subscribes.
     */
    protected final PublishSubject<Activity> onStarted = PublishSubject.create();
    protected final PublishSubject<Activity> onResumed = PublishSubject.create();
    protected final PublishSubject<Activity> onStop = PublishSubject.create();
    protected final PublishSubject<Activity> onDestroyed = PublishSubject.create();
    protected final PublishSubject<Object> onBack = PublishSubject.create();

    @Override
    protected void onStart() {
        super.onStart();
        // Emitted after super, so subscribers run once the activity is already started; onResume,
        // onStop and onDestroy follow the same order.
        onStarted.onNext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumed.onNext(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStop.onNext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyed.onNext(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default finish does not happen; a subscriber
        // has to call finish itself.
        onBack.onNext(this);
    }
}
