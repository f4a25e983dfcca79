/*
 * RxJava consumer that hands each received Throwable, with the captured parser instance, to
 * CPVRequestParametersParser.storeOrientationError.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

final class OrientationErrorHandler implements Consumer
{
    private final CPVRequestParametersParser parser;

    private OrientationErrorHandler( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    /**
     * Creates a new instance for each call, so each one is tied to the parser passed in.
     */
    public static Consumer lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new OrientationErrorHandler( parser );
    }

    @Override
    public void accept( Object o ) throws Exception {
        CPVRequestParametersParser.storeOrientationError( this.parser, ( Throwable ) o );
    }
}
