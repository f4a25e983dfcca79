/*
 * Stateless RxJava consumer that casts each element to CPVFirstStaticViewOptions and passes it to
 * CPVRequestParametersParser.logFirstStaticView.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVFirstStaticViewOptions;

import io.reactivex.functions.Consumer;

final class FirstStaticViewOptionsSink implements Consumer
{
    private static final FirstStaticViewOptionsSink instance = new FirstStaticViewOptionsSink();

    private FirstStaticViewOptionsSink()
    {

    }

    /**
     * Every call returns the one shared instance, which works because the class holds no fields.
     */
    public static Consumer lambdaFactory$()
    {
        return instance;
    }

    @Override
    public void accept( Object o ) throws Exception {
        CPVRequestParametersParser.logFirstStaticView( ( CPVFirstStaticViewOptions ) o );
    }
}
