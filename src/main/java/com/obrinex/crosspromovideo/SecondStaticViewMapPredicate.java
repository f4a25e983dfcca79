/*
 * Exposes hasSecondStaticView as an RxJava Predicate, so a Map passes a filter exactly when
 * hasSecondStaticView is true. A non-Map throws ClassCastException.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Shared stateless predicate on a Map. The result is exactly what hasSecondStaticView
 * returns for the cast argument.
 */
final class SecondStaticViewMapPredicate implements Predicate {
    /**
     * Created once in static initialisation and handed to every caller.
     */
    private static final SecondStaticViewMapPredicate instance = new SecondStaticViewMapPredicate();

    private SecondStaticViewMapPredicate() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser.hasSecondStaticView((Map) obj);
    }
}
