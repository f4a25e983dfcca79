/*
 * Stateless RxJava consumer that casts each element to CPVTouchOptions and passes it to
 * CPVRequestParametersParser.logTouchOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVTouchOptions;

import io.reactivex.functions.Consumer;

final class TouchOptionsSink implements Consumer
{
    private static final TouchOptionsSink instance = new TouchOptionsSink();

    private TouchOptionsSink()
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
        CPVRequestParametersParser.logTouchOptions( ( CPVTouchOptions ) o );
    }
}
