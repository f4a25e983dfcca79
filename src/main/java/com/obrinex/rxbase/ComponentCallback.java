/*
 * Derives background and foreground events from memory-trim callbacks and
 * ActivityCallback.onStarted. The inBackground flag makes each transition emit only once.
 */
package com.obrinex.rxbase;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import io.reactivex.subjects.PublishSubject;

/**
 * onBackground emits when the app's UI is hidden; onForeground when an activity starts again
 * after that.
 */
public class ComponentCallback implements ComponentCallbacks2 {
    public static final PublishSubject<Boolean> onBackground = PublishSubject.create();
    public static final PublishSubject<Boolean> onForeground = PublishSubject.create();

    private boolean inBackground = false;

    public ComponentCallback() {
        // This subscription is never disposed, and each instance adds one. Starts that happen
        // while not in the background are dropped by the filter.
        ActivityCallback.onStarted
                .filter(activity -> inBackground)
                .subscribe(activity -> {
                    inBackground = false;
                    onForeground.onNext(true);
                });
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN can arrive again; the flag lets only the first one emit, until an
        // activity start clears it.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            onBackground.onNext(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
