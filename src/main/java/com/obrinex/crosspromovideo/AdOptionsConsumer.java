/*
 * RxJava consumer that passes each emitted CPVAdOptions value, with the CPVOptions captured at
 * construction, to CPVRequestParametersParser.setAdOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVAdOptions;
import com.obrinex.crosspromovideo.options.CPVOptions;

import io.reactivex.functions.Consumer;

final class AdOptionsConsumer implements Consumer
{
    private final CPVOptions options;

    private AdOptionsConsumer( CPVOptions options )
    {
        this.options = options;
    }

    /**
     * Creates a new instance for each call, so every pipeline keeps its own options target.
     */
    public static Consumer lambdaFactory$( CPVOptions options )
    {
        return new AdOptionsConsumer( options );
    }

    @Override
    public void accept( Object o ) throws Exception {
        // The element is cast, so a non-CPVAdOptions value throws ClassCastException here.
        CPVRequestParametersParser.setAdOptions( this.options, ( CPVAdOptions ) o );
    }
}
