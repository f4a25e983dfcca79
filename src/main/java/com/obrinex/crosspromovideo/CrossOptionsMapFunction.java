/*
 * Exposes getCrossOptions as an RxJava Function over a Map. A non-Map argument throws
 * ClassCastException before the call.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless Map function for getCrossOptions. One instance, created at class load, serves
 * every factory call.
 */
final class CrossOptionsMapFunction implements Function {
    /**
     * Built in static initialisation. The private constructor keeps it the only instance.
     */
    private static final CrossOptionsMapFunction instance = new CrossOptionsMapFunction();

    private CrossOptionsMapFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.getCrossOptions((Map) obj);
    }
}
