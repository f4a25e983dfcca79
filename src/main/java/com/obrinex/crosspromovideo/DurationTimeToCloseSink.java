/*
 * Stateless RxJava consumer that casts each element to Integer and passes it to
 * CPVRequestParametersParser.logDurationTimeToClose.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

final class DurationTimeToCloseSink implements Consumer
{
    private static final DurationTimeToCloseSink instance = new DurationTimeToCloseSink();

    private DurationTimeToCloseSink()
    {

    }

    public static Consumer lambdaFactory$()
    {
        return instance;
    }

    @Override
    public void accept( Object o ) throws Exception {
        // A value of another type fails the cast with ClassCastException.
        CPVRequestParametersParser.logDurationTimeToClose( ( Integer ) o );
    }
}
