/*
 * Adapts the static setTimerOptions to RxJava's Consumer interface so that it can be passed to
 * subscribe or doOnNext for a stream of CPVTimerOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVTimerOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVTimerOptions to setTimerOptions along with the CPVOptions fixed at
 * construction. The captured reference is final and never replaced.
 */
final class TimerOptionsConsumer implements Consumer {
    /**
     * Every accepted item goes to this target.
     */
    private final CPVOptions options;

    private TimerOptionsConsumer(CPVOptions options) {
        this.options = options;
    }

    /**
     * A new consumer on each call, because each one holds its own target.
     */
    public static Consumer lambdaFactory$(CPVOptions options) {
        return new TimerOptionsConsumer(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // An item of any other type throws ClassCastException before setTimerOptions runs.
        CPVRequestParametersParser.setTimerOptions(this.options, (CPVTimerOptions) obj);
    }
}
