/*
 * Exposes buildVideoOptions as an RxJava Function over a Map. It takes no parser, so nothing is
 * captured and one instance serves all callers.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Shared stateless function. A non-Map argument fails the cast before buildVideoOptions is
 * reached.
 */
final class VideoOptionsMapResultFunction implements Function {
    /**
     * Created during static initialisation.
     */
    private static final VideoOptionsMapResultFunction instance = new VideoOptionsMapResultFunction();

    private VideoOptionsMapResultFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.buildVideoOptions((Map) obj);
    }
}
