package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Shared stateless predicate on a Map. The result is exactly what _lambda$secondStaticView$35
 * returns for the cast argument.
 */
final class CPVRequestParametersParser$$Lambda$36 implements Predicate {
    private static final CPVRequestParametersParser$$Lambda$36 instance = new CPVRequestParametersParser$$Lambda$36();

    private CPVRequestParametersParser$$Lambda$36() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$secondStaticView$35((Map) obj);
    }
}
