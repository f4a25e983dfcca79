/*
 * Stateless RxJava predicate that casts each element to Map and lets it through only when
 * CPVRequestParametersParser.hasFirstStaticView returns true.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class FirstStaticViewMapPredicate implements Predicate
{
    private static final FirstStaticViewMapPredicate instance = new FirstStaticViewMapPredicate();

    private FirstStaticViewMapPredicate()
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
        return CPVRequestParametersParser.hasFirstStaticView( ( Map ) o );
    }
}
