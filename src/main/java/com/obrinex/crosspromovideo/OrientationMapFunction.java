/*
 * Stateless RxJava function that casts its input to Map and returns
 * CPVRequestParametersParser.getOrientation for it.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

final class OrientationMapFunction implements Function
{
    private static final OrientationMapFunction instance = new OrientationMapFunction();

    private OrientationMapFunction()
    {

    }

    /**
     * Every call returns the one shared instance, since the class has no state.
     */
    public static Function lambdaFactory$()
    {
        return instance;
    }

    @Override
    public Object apply( Object o ) throws Exception {
        return CPVRequestParametersParser.getOrientation( ( Map ) o );
    }
}
