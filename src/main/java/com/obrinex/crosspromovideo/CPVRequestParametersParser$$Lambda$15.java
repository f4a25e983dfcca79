package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Stateless predicate over a Map. The shared instance answers exactly as _lambda$videoOptions$14
 * does, with no extra checks.
 */
final class CPVRequestParametersParser$$Lambda$15 implements Predicate {
    private static final CPVRequestParametersParser$$Lambda$15 instance = new CPVRequestParametersParser$$Lambda$15();

    private CPVRequestParametersParser$$Lambda$15() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$videoOptions$14((Map) obj);
    }
}
