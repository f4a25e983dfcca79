/*
 * Stateless RxJava function that casts its input to Map and returns
 * CPVRequestParametersParser.getAdOptions for it.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

final class AdOptionsMapFunction implements Function
{
    private static final AdOptionsMapFunction instance = new AdOptionsMapFunction();

    private AdOptionsMapFunction()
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
        return CPVRequestParametersParser.getAdOptions( ( Map ) o );
    }
}
