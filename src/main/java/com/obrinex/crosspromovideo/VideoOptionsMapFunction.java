package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless function from a Map, backed by _lambda$videoOptions$15. lambdaFactory$ always returns
 * the same instance.
 */
final class VideoOptionsMapFunction implements Function {
    private static final VideoOptionsMapFunction instance = new VideoOptionsMapFunction();

    private VideoOptionsMapFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$videoOptions$15((Map) obj);
    }
}
