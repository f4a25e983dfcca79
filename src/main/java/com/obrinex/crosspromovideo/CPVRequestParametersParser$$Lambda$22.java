package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Shared stateless predicate over a Map. It answers exactly as _lambda$timerOptions$21 does for
 * the cast argument.
 */
final class CPVRequestParametersParser$$Lambda$22 implements Predicate {
    private static final CPVRequestParametersParser$$Lambda$22 instance = new CPVRequestParametersParser$$Lambda$22();

    private CPVRequestParametersParser$$Lambda$22() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$timerOptions$21((Map) obj);
    }
}
