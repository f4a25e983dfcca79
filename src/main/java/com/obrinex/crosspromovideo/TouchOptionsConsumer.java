/*
 * RxJava consumer that passes each emitted CPVTouchOptions value, with the CPVOptions captured at
 * construction, to CPVRequestParametersParser.setTouchOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVTouchOptions;

import io.reactivex.functions.Consumer;

final class TouchOptionsConsumer implements Consumer
{
    private final CPVOptions options;

    private TouchOptionsConsumer( CPVOptions options )
    {
        this.options = options;
    }

    /**
     * Creates a new instance for each call, so every pipeline keeps its own options target.
     */
    public static Consumer lambdaFactory$( CPVOptions options )
    {
        return new TouchOptionsConsumer( options );
    }

    @Override
    public void accept( Object o ) throws Exception {
        // A value of another type fails the cast with ClassCastException.
        CPVRequestParametersParser.setTouchOptions( this.options, ( CPVTouchOptions ) o );
    }
}
