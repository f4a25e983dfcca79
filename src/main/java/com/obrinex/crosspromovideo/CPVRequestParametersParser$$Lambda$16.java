package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless function from a Map, backed by _lambda$videoOptions$15. lambdaFactory$ always returns
 * the same instance.
 */
final class CPVRequestParametersParser$$Lambda$16 implements Function {
    private static final CPVRequestParametersParser$$Lambda$16 instance = new CPVRequestParametersParser$$Lambda$16();

    private CPVRequestParametersParser$$Lambda$16() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$videoOptions$15((Map) obj);
    }
}
