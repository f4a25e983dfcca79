/*
 * RxJava consumer that passes each emitted Integer, with the CPVOptions captured at construction,
 * to CPVRequestParametersParser.setDurationTimeToClose.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;

import io.reactivex.functions.Consumer;

final class DurationTimeToCloseConsumer implements Consumer
{
    private final CPVOptions options;

    private DurationTimeToCloseConsumer( CPVOptions options )
    {
        this.options = options;
    }

    /**
     * A fresh instance per call keeps each options target separate.
     */
    public static Consumer lambdaFactory$( CPVOptions options )
    {
        return new DurationTimeToCloseConsumer( options );
    }

    @Override
    public void accept( Object o ) throws Exception {
        // A null element would reach the static method as a null Integer.
        CPVRequestParametersParser.setDurationTimeToClose( this.options, ( Integer ) o );
    }
}
