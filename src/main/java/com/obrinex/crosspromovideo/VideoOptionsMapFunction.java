/*
 * Exposes getVideoOptions as an RxJava Function over a Map. A non-Map argument throws
 * ClassCastException before the call.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless function from a Map, backed by getVideoOptions. lambdaFactory$ always returns
 * the same instance.
 */
final class VideoOptionsMapFunction implements Function {
    /**
     * The private constructor and the eager static field make this the only instance.
     */
    private static final VideoOptionsMapFunction instance = new VideoOptionsMapFunction();

    private VideoOptionsMapFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.getVideoOptions((Map) obj);
    }
}
