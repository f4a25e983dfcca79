/*
 * Exposes buildTimerOptions as an RxJava Function over a Map. Unlike the cross options and second
 * static view builders, it takes no parser, so nothing is captured.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Shared stateless function. A non-Map argument fails the cast before buildTimerOptions is
 * reached.
 */
final class TimerOptionsMapResultFunction implements Function {
    /**
     * The single instance, created in static initialisation.
     */
    private static final TimerOptionsMapResultFunction instance = new TimerOptionsMapResultFunction();

    private TimerOptionsMapResultFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.buildTimerOptions((Map) obj);
    }
}
