/*
 * Exposes hasVideoOptions as an RxJava Predicate, so a Map passes a filter exactly when
 * hasVideoOptions is true. A non-Map throws ClassCastException.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

/**
 * Stateless predicate over a Map. The shared instance answers exactly as hasVideoOptions
 * does, with no extra checks.
 */
final class VideoOptionsMapPredicate implements Predicate {
    /**
     * Built once in static initialisation and handed to every caller.
     */
    private static final VideoOptionsMapPredicate instance = new VideoOptionsMapPredicate();

    private VideoOptionsMapPredicate() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) throws Exception {
        return CPVRequestParametersParser.hasVideoOptions((Map) obj);
    }
}
