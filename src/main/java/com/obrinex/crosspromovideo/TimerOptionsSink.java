/*
 * Exposes logTimerOptions as an RxJava Consumer of CPVTimerOptions items.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVTimerOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer reused across all factory calls. Each item is cast to CPVTimerOptions and
 * passed to logTimerOptions.
 */
final class TimerOptionsSink implements Consumer {
    /**
     * The private constructor and the eager static field mean no other instance can be made.
     */
    private static final TimerOptionsSink instance = new TimerOptionsSink();

    private TimerOptionsSink() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        // An item of any other type throws ClassCastException before logTimerOptions runs.
        CPVRequestParametersParser.logTimerOptions((CPVTimerOptions) obj);
    }
}
