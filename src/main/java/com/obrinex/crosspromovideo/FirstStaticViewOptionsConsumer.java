/*
 * RxJava consumer that passes each emitted CPVFirstStaticViewOptions value, with the CPVOptions
 * captured at construction, to CPVRequestParametersParser.setFirstStaticView.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVFirstStaticViewOptions;
import com.obrinex.crosspromovideo.options.CPVOptions;

import io.reactivex.functions.Consumer;

final class FirstStaticViewOptionsConsumer implements Consumer
{
    private final CPVOptions options;

    private FirstStaticViewOptionsConsumer( CPVOptions options )
    {
        this.options = options;
    }

    /**
     * Creates a new instance for each call, so every pipeline keeps its own options target.
     */
    public static Consumer lambdaFactory$( CPVOptions options )
    {
        return new FirstStaticViewOptionsConsumer( options );
    }

    @Override
    public void accept( Object o ) throws Exception {
        // A value of another type fails the cast with ClassCastException.
        CPVRequestParametersParser.setFirstStaticView( this.options, ( CPVFirstStaticViewOptions ) o );
    }
}
