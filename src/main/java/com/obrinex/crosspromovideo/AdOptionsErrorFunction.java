/*
 * RxJava function that maps a Throwable to whatever CPVRequestParametersParser.adOptionsError
 * returns for it and the parser instance captured at construction.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

final class AdOptionsErrorFunction implements Function
{
    private final CPVRequestParametersParser parser;

    private AdOptionsErrorFunction( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    public static Function lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new AdOptionsErrorFunction( parser );
    }

    @Override
    public Object apply( Object o ) throws Exception {
        // The input must be a Throwable; any other element type fails the cast.
        return CPVRequestParametersParser.adOptionsError( this.parser, ( Throwable ) o );
    }
}
