/*
 * RxJava consumer that hands each received Throwable, with the captured parser instance, to
 * CPVRequestParametersParser.storeTouchOptionsError.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

final class TouchOptionsErrorHandler implements Consumer
{
    private final CPVRequestParametersParser parser;

    private TouchOptionsErrorHandler( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    /**
     * Creates a new instance for each call, so each one is tied to the parser passed in.
     */
    public static Consumer lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new TouchOptionsErrorHandler( parser );
    }

    @Override
    public void accept( Object o ) throws Exception {
        CPVRequestParametersParser.storeTouchOptionsError( this.parser, ( Throwable ) o );
    }
}
