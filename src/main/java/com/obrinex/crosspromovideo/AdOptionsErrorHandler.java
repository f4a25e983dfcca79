/*
 * RxJava consumer that hands each received Throwable, with the captured parser instance, to
 * CPVRequestParametersParser.storeAdOptionsError.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

final class AdOptionsErrorHandler implements Consumer
{
    private final CPVRequestParametersParser parser;

    private AdOptionsErrorHandler( CPVRequestParametersParser parser )
    {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$( CPVRequestParametersParser parser )
    {
        return new AdOptionsErrorHandler( parser );
    }

    @Override
    public void accept( Object o ) throws Exception {
        // Nothing is returned, so any effect comes only from the static call.
        CPVRequestParametersParser.storeAdOptionsError( this.parser, ( Throwable ) o );
    }
}
