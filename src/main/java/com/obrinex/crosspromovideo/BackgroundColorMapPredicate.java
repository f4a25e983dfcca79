/*
 * Stateless RxJava predicate that casts each element to Map and lets it through only when
 * CPVRequestParametersParser.hasBackgroundColor returns true.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class BackgroundColorMapPredicate implements Predicate
{
    private static final BackgroundColorMapPredicate instance = new BackgroundColorMapPredicate();

    private BackgroundColorMapPredicate()
    {

    }

    /**
     * Every call returns the same instance, since the class holds no fields.
     */
    public static Predicate lambdaFactory$()
    {
        return instance;
    }

    @Override
    public boolean test( Object o ) throws Exception {
        return CPVRequestParametersParser.hasBackgroundColor( ( Map ) o );
    }
}
