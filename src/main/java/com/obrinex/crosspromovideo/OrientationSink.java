/*
 * Stateless RxJava consumer that casts each element to Integer and passes it to
 * CPVRequestParametersParser.logOrientation.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

final class OrientationSink implements Consumer
{
    private static final OrientationSink instance = new OrientationSink();

    private OrientationSink()
    {

    }

    public static Consumer lambdaFactory$()
    {
        return instance;
    }

    @Override
    public void accept( Object o ) throws Exception {
        // A value of another type fails the cast with ClassCastException.
        CPVRequestParametersParser.logOrientation( ( Integer ) o );
    }
}
