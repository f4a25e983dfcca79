/*
 * Tracks whether the device can reach the internet and broadcasts each change. The latest answer
 * lives in a BehaviorSubject. InternetCheckManager's connection listener feeds it, and each value
 * is published on the Rx bus as "internet_status_on" or "internet_status_off" and then logged. Raw
 * provider-state changes go through a second subject that triggers a fresh access check. The
 * manager's receiver is registered on each activity start and unregistered on each stop, and one
 * check runs when construction ends.
 */
package com.obrinex.sadmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.obrinex.internetcheck.InternetCheckManager;
import com.obrinex.internetcheck.InternetConnectionListener;
import com.obrinex.internetcheck.InternetConnectionStateListener;
import com.obrinex.rxbase.ActivityCallback;
import com.obrinex.rxbase.Rx;
import com.obrinex.utils.Logger;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class InternetState {
    private static String TAG = "eco-sad-internet-state";

    /**
     * Carries raw provider connection-state codes; they are not stored, only used to trigger
     * access checks.
     */
    public PublishSubject<Integer> internetStateChanged = PublishSubject.create();
    /**
     * Starts at true, so the subscription below publishes "internet_status_on" as soon as it is
     * made, before any real check has answered.
     */
    public BehaviorSubject<Boolean> internetStateBehaviourSubject = BehaviorSubject.createDefault(true);
    private InternetCheckManager internetCheckManager;
    public InternetState(Context context){
        // Provider changes are cut to the last one per 500 ms, and repeats are dropped before
        // access is re-checked. The lambda reads internetCheckManager, which is already set when
        // the first change arrives because the listener feeding this subject is added after the
        // assignment.
        internetStateChanged
                .throttleLast(500, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .doOnNext(state->internetCheckManager.checkInternetAccess())
                .subscribe();

        // No scheduler is applied, so publishing and logging run on whatever thread the manager
        // calls its listener from.
        internetStateBehaviourSubject
                .doOnNext(state->{
                    if(state)
                        Rx.publish("internet_status_on", "internet_status_on");
                    else
                        Rx.publish("internet_status_off", "internet_status_off");
                })
                .doOnNext(state -> Logger.d(TAG, "state changed:"+state.toString()))
                .subscribe();
        internetCheckManager = new InternetCheckManager(context);
        internetCheckManager.addInternetConnectionListener(new InternetConnectionListener() {
            @Override
            public void onInternetConnectionSucceeded() {
                InternetState.this.internetStateBehaviourSubject.onNext(true);
            }

            @Override
            public void onInternetConnectionNotEstablished() {
                InternetState.this.internetStateBehaviourSubject.onNext(false);
            }
        });

        internetCheckManager.addInternetProviderStateListener(new InternetConnectionStateListener() {
            @Override
            public void onConnectionStateChanged(int connectionState) {
                InternetState.this.internetStateChanged.onNext(connectionState);
            }
        });

        // Subscribed after the manager is assigned, so these lambdas never read a null field; an
        // error is logged, published as "eco_error" tagged with module "sadmanager", and ends that
        // subscription.
        ActivityCallback.onStarted
                .doOnNext(activity -> internetCheckManager.registerReceiver(activity))
                .subscribe(o->{ }, e -> {Logger.e(TAG, e); Rx.publish("eco_error", TAG, "module", "sadmanager", "throwable", e); });

        ActivityCallback.onStop
                .doOnNext(activity -> internetCheckManager.unregisterReceiver(activity))
                .subscribe(o->{ }, e -> {Logger.e(TAG, e); Rx.publish("eco_error", TAG, "module", "sadmanager", "throwable", e); });

        // The first real check; until it reports, the state is the default true.
        internetCheckManager.checkInternetAccess();
    }

    public boolean getState(){
        // The last value pushed, or the default true if no check has reported yet.
        return internetStateBehaviourSubject.getValue();
    }
}
