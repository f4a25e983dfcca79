/*
 * Stateless RxJava predicate that casts each element to Map and lets it through only when
 * CPVRequestParametersParser.hasOrientation returns true.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Predicate;

import java.util.Map;

final class OrientationMapPredicate implements Predicate
{
    private static final OrientationMapPredicate instance = new OrientationMapPredicate();

    private OrientationMapPredicate()
    {

    }

    /**
     * Every call returns the same single instance, since the class holds no fields.
     */
    public static Predicate lambdaFactory$()
    {
        return instance;
    }

    @Override
    public boolean test( Object o ) throws Exception {
        return CPVRequestParametersParser.hasOrientation( ( Map ) o );
    }
}
