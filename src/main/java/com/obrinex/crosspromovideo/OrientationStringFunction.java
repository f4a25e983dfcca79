/*
 * Stateless RxJava function that casts its input to String and returns the result of
 * CPVRequestParametersParser.toOrientation.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

final class OrientationStringFunction implements Function
{
    private static final OrientationStringFunction instance = new OrientationStringFunction();

    private OrientationStringFunction()
    {

    }

    public static Function lambdaFactory$()
    {
        return instance;
    }

    @Override
    public Object apply( Object o ) throws Exception {
        // A non-String element fails the cast before toOrientation runs.
        return CPVRequestParametersParser.toOrientation( ( String ) o );
    }
}
