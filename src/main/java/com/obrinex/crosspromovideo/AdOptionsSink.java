/*
 * Stateless RxJava consumer that casts each element to CPVAdOptions and passes it to
 * CPVRequestParametersParser.logAdOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVAdOptions;

import io.reactivex.functions.Consumer;

final class AdOptionsSink implements Consumer
{
    private static final AdOptionsSink instance = new AdOptionsSink();

    private AdOptionsSink()
    {

    }

    public static Consumer lambdaFactory$()
    {
        return instance;
    }

    @Override
    public void accept( Object o ) throws Exception {
        // A value of another type fails the cast with ClassCastException.
        CPVRequestParametersParser.logAdOptions( ( CPVAdOptions ) o );
    }
}
