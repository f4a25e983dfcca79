/*
 * Exposes getTouchOptions as an RxJava Function over a Map. A non-Map argument throws
 * ClassCastException before the call.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Shared stateless function from a Map to the result of getTouchOptions. The same instance
 * is returned on every factory call.
 */
final class TouchOptionsMapFunction implements Function {
    /**
     * Created in static initialisation. The private constructor keeps it the only one.
     */
    private static final TouchOptionsMapFunction instance = new TouchOptionsMapFunction();

    private TouchOptionsMapFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.getTouchOptions((Map) obj);
    }
}
