/*
 * Stateless RxJava function that casts its input to String and returns the result of
 * CPVRequestParametersParser.toArgb.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

final class BackgroundColorStringFunction implements Function
{
    private static final BackgroundColorStringFunction instance = new BackgroundColorStringFunction();

    private BackgroundColorStringFunction()
    {

    }

    public static Function lambdaFactory$()
    {
        return instance;
    }

    @Override
    public Object apply( Object o ) throws Exception {
        // A non-String element fails the cast with ClassCastException before toArgb runs.
        return CPVRequestParametersParser.toArgb( ( String ) o );
    }
}
