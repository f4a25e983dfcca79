package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless Map function for _lambda$crossOptions$29. One instance, created at class load, serves
 * every factory call.
 */
final class CrossOptionsMapFunction implements Function {
    private static final CrossOptionsMapFunction instance = new CrossOptionsMapFunction();

    private CrossOptionsMapFunction() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$crossOptions$29((Map) obj);
    }
}
