/*
 * Stateless RxJava function that casts its input to Map and returns the value built by
 * CPVRequestParametersParser.buildAdOptions.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

final class AdOptionsMapResultFunction implements Function
{
    private static final AdOptionsMapResultFunction instance = new AdOptionsMapResultFunction();

    private AdOptionsMapResultFunction()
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
        return CPVRequestParametersParser.buildAdOptions( ( Map ) o );
    }
}
