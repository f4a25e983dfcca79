/*
 * Stateless RxJava function that casts its input to Map and returns what
 * CPVRequestParametersParser.getBackgroundColor yields for it.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

final class BackgroundColorMapFunction implements Function
{
    private static final BackgroundColorMapFunction instance = new BackgroundColorMapFunction();

    private BackgroundColorMapFunction()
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
        return CPVRequestParametersParser.getBackgroundColor( ( Map ) o );
    }
}
