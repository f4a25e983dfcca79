/*
 * Stateless RxJava function that casts its input to Map and returns the value built by
 * CPVRequestParametersParser.buildFirstStaticView.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

final class FirstStaticViewMapResultFunction implements Function
{
    private static final FirstStaticViewMapResultFunction instance = new FirstStaticViewMapResultFunction();

    private FirstStaticViewMapResultFunction()
    {

    }

    /**
     * Every call hands out the one shared instance, since it holds no fields.
     */
    public static Function lambdaFactory$()
    {
        return instance;
    }

    @Override
    public Object apply( Object o ) throws Exception {
        // A non-Map input fails the cast with ClassCastException.
        return CPVRequestParametersParser.buildFirstStaticView( ( Map ) o );
    }
}
