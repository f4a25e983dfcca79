/*
 * RxJava function that maps a Throwable to whatever
 * CPVRequestParametersParser.durationTimeToCloseError returns for it and the parser instance
 * captured at construction.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

final class DurationTimeToCloseErrorFunction implements Function
{
    private final CPVRequestParametersParser parser;

    private DurationTimeToCloseErrorFunction( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    /**
     * Creates a new instance for each call, bound to the given parser.
     */
    public static Function lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new DurationTimeToCloseErrorFunction( parser );
    }

    @Override
    public Object apply( Object o ) throws Exception {
        // The element must be a Throwable; any other type fails the cast.
        return CPVRequestParametersParser.durationTimeToCloseError( this.parser, ( Throwable ) o );
    }
}
