/*
 * RxJava consumer that hands each received Throwable, with the captured parser instance, to
 * CPVRequestParametersParser.storeSecondStaticViewError.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

final class SecondStaticViewErrorHandler implements Consumer
{
    private final CPVRequestParametersParser parser;

    private SecondStaticViewErrorHandler( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    /**
     * Creates a new instance for each call, so each one is tied to the parser passed in.
     */
    public static Consumer lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new SecondStaticViewErrorHandler( parser );
    }

    @Override
    public void accept( Object o ) throws Exception {
        // The element must be a Throwable; any other type fails the cast.
        CPVRequestParametersParser.storeSecondStaticViewError( this.parser, ( Throwable ) o );
    }
}
