/*
 * RxJava consumer that hands each received Throwable, with the captured parser instance, to
 * CPVRequestParametersParser.storeFirstStaticViewError.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

final class FirstStaticViewErrorHandler implements Consumer
{
    private final CPVRequestParametersParser parser;

    private FirstStaticViewErrorHandler( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    /**
     * Creates a new instance for each call, so each one is tied to the parser passed in.
     */
    public static Consumer lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new FirstStaticViewErrorHandler( parser );
    }

    @Override
    public void accept( Object o ) throws Exception {
        CPVRequestParametersParser.storeFirstStaticViewError( this.parser, ( Throwable ) o );
    }
}
