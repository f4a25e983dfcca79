/*
 * Adapts the static setCrossOptions to RxJava's Consumer interface so that it can be passed to
 * subscribe or doOnNext for a stream of CPVCrossOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVCrossOptions;
import com.obrinex.crosspromovideo.options.CPVOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVCrossOptions to setCrossOptions with the CPVOptions captured at
 * construction. An item of another type throws ClassCastException.
 */
final class CrossOptionsConsumer implements Consumer {
    /**
     * Every item this instance accepts goes to this one target.
     */
    private final CPVOptions options;

    private CrossOptionsConsumer(CPVOptions options) {
        this.options = options;
    }

    /**
     * A new instance on each call, because each one carries its own target.
     */
    public static Consumer lambdaFactory$(CPVOptions options) {
        return new CrossOptionsConsumer(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser.setCrossOptions(this.options, (CPVCrossOptions) obj);
    }
}
