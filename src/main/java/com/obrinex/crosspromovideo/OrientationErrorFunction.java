/*
 * RxJava function that maps a Throwable to whatever CPVRequestParametersParser.orientationError
 * returns for it and the parser instance captured at construction.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

final class OrientationErrorFunction implements Function
{
    private final CPVRequestParametersParser parser;

    private OrientationErrorFunction( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    /**
     * Creates a new instance for each call, bound to the given parser.
     */
    public static Function lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new OrientationErrorFunction( parser );
    }

    @Override
    public Object apply( Object o ) throws Exception {
        // The element must be a Throwable; any other type fails the cast.
        return CPVRequestParametersParser.orientationError( this.parser, ( Throwable ) o );
    }
}
