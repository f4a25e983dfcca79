/*
 * RxJava consumer that passes each emitted Integer, with the CPVOptions captured at construction,
 * to CPVRequestParametersParser.setOrientation.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;

import io.reactivex.functions.Consumer;

final class OrientationConsumer implements Consumer
{
    private final CPVOptions options;

    private OrientationConsumer( CPVOptions options )
    {
        this.options = options;
    }

    /**
     * A fresh instance per call keeps each options target separate.
     */
    public static Consumer lambdaFactory$( CPVOptions options )
    {
        return new OrientationConsumer( options );
    }

    @Override
    public void accept( Object o ) throws Exception {
        // A non-Integer element fails the cast with ClassCastException.
        CPVRequestParametersParser.setOrientation( this.options, ( Integer ) o );
    }
}
