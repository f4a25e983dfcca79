package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Stateless Map function delegating to _lambda$timerOptions$22. lambdaFactory$ hands out one
 * shared instance created at class load.
 */
final class CPVRequestParametersParser$$Lambda$23 implements Function {
    private static final CPVRequestParametersParser$$Lambda$23 instance = new CPVRequestParametersParser$$Lambda$23();

    private CPVRequestParametersParser$$Lambda$23() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$timerOptions$22((Map) obj);
    }
}
