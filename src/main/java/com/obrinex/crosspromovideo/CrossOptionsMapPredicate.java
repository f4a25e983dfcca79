/*
 * Exposes hasCrossOptions as an RxJava Predicate, so a Map passes a filter exactly when
 * hasCrossOptions is true. A non-Map throws ClassCastException.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Shared stateless predicate on a Map. Its answer comes entirely from hasCrossOptions for
 * the cast argument.
 */
final class CrossOptionsMapPredicate implements Predicate {
    /**
     * Built eagerly as the sole instance, because the test keeps no state.
     */
    private static final CrossOptionsMapPredicate instance = new CrossOptionsMapPredicate();

    private CrossOptionsMapPredicate() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser.hasCrossOptions((Map) obj);
    }
}
