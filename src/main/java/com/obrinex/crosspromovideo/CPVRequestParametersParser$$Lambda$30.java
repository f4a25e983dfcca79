package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless Map function for _lambda$crossOptions$29. One instance, created at class load, serves
 * every factory call.
 */
final class CPVRequestParametersParser$$Lambda$30 implements Function {
    private static final CPVRequestParametersParser$$Lambda$30 instance = new CPVRequestParametersParser$$Lambda$30();

    private CPVRequestParametersParser$$Lambda$30() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$crossOptions$29((Map) obj);
    }
}
