package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Shared stateless predicate on a Map. Its answer comes entirely from _lambda$crossOptions$28 for
 * the cast argument.
 */
final class CPVRequestParametersParser$$Lambda$29 implements Predicate {
    private static final CPVRequestParametersParser$$Lambda$29 instance = new CPVRequestParametersParser$$Lambda$29();

    private CPVRequestParametersParser$$Lambda$29() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$crossOptions$28((Map) obj);
    }
}
