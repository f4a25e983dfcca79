/*
 * Exposes getSecondStaticView as an RxJava Function over a Map. A non-Map argument throws
 * ClassCastException before the call.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless Map function for getSecondStaticView. lambdaFactory$ returns one instance that
 * is created at class load.
 */
final class SecondStaticViewMapFunction implements Function {
    /**
     * The private constructor keeps this the only instance. It holds no state, so all callers can
     * share it.
     */
    private static final SecondStaticViewMapFunction instance = new SecondStaticViewMapFunction();

    private SecondStaticViewMapFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.getSecondStaticView((Map) obj);
    }
}
