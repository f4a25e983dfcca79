/*
 * Stateless RxJava function that casts its input to Map and returns
 * CPVRequestParametersParser.getFirstStaticView for it.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

final class FirstStaticViewMapFunction implements Function
{
    private static final FirstStaticViewMapFunction instance = new FirstStaticViewMapFunction();

    private FirstStaticViewMapFunction()
    {

    }

    /**
     * Every call returns the one shared instance, which works because the class holds no fields.
     */
    public static Function lambdaFactory$()
    {
        return instance;
    }

    @Override
    public Object apply( Object o ) throws Exception {
        return CPVRequestParametersParser.getFirstStaticView( ( Map ) o );
    }
}
