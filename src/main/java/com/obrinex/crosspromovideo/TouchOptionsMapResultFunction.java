/*
 * Exposes buildTouchOptions as an RxJava Function over a Map. It takes no parser, so one shared
 * instance is enough. A non-Map throws ClassCastException.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Shared stateless Map function delegating to buildTouchOptions. lambdaFactory$ never
 * allocates and always returns one instance.
 */
final class TouchOptionsMapResultFunction implements Function {
    /**
     * Created during static initialisation.
     */
    private static final TouchOptionsMapResultFunction instance = new TouchOptionsMapResultFunction();

    private TouchOptionsMapResultFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.buildTouchOptions((Map) obj);
    }
}
