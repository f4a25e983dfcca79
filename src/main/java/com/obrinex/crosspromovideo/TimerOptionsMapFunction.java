/*
 * Exposes getTimerOptions as an RxJava Function over a Map. A non-Map argument throws
 * ClassCastException before the call.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless Map function delegating to getTimerOptions. lambdaFactory$ hands out one
 * shared instance created at class load.
 */
final class TimerOptionsMapFunction implements Function {
    /**
     * Built in static initialisation. The private constructor keeps it the only instance.
     */
    private static final TimerOptionsMapFunction instance = new TimerOptionsMapFunction();

    private TimerOptionsMapFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.getTimerOptions((Map) obj);
    }
}
