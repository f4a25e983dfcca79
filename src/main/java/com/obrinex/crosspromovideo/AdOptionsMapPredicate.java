/*
 * Stateless RxJava predicate that casts each element to Map and passes it only when
 * CPVRequestParametersParser.hasAdOptions returns true.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class AdOptionsMapPredicate implements Predicate
{
    private static final AdOptionsMapPredicate instance = new AdOptionsMapPredicate();

    private AdOptionsMapPredicate()
    {

    }

    /**
     * Every call returns the same single instance, since the class has no state.
     */
    public static Predicate lambdaFactory$()
    {
        return instance;
    }

    @Override
    public boolean test( Object o ) throws Exception {
        return CPVRequestParametersParser.hasAdOptions( ( Map ) o );
    }
}
