/*
 * Exposes hasTimerOptions as an RxJava Predicate, so a Map passes a filter exactly when
 * hasTimerOptions is true. A non-Map throws ClassCastException.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Shared stateless predicate over a Map. It answers exactly as hasTimerOptions does for
 * the cast argument.
 */
final class TimerOptionsMapPredicate implements Predicate {
    /**
     * Built once in static initialisation and returned to every caller.
     */
    private static final TimerOptionsMapPredicate instance = new TimerOptionsMapPredicate();

    private TimerOptionsMapPredicate() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser.hasTimerOptions((Map) obj);
    }
}
