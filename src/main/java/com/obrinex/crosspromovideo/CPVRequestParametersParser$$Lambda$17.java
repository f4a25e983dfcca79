package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Shared stateless function. A non-Map argument fails the cast before _lambda$videoOptions$16 is
 * reached.
 */
final class CPVRequestParametersParser$$Lambda$17 implements Function {
    private static final CPVRequestParametersParser$$Lambda$17 instance = new CPVRequestParametersParser$$Lambda$17();

    private CPVRequestParametersParser$$Lambda$17() {
    }

    public static Function lambdaFactory$() {
        return instance;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$videoOptions$16((Map) obj);
    }
}
