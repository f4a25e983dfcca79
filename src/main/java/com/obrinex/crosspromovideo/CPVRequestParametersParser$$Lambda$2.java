package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Shared stateless function from a Map to the result of _lambda$touchOptions$1. The same instance
 * is returned on every factory call.
 */
final class CPVRequestParametersParser$$Lambda$2 implements Function {
    private static final CPVRequestParametersParser$$Lambda$2 instance = new CPVRequestParametersParser$$Lambda$2();

    private CPVRequestParametersParser$$Lambda$2() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$touchOptions$1((Map) obj);
    }
}
