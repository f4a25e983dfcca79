/*
 * Adapts the static setSecondStaticView to RxJava's Consumer interface so that it can be passed to
 * subscribe or doOnNext for a stream of CPVSecondStaticViewOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVSecondStaticViewOptions to setSecondStaticView with the CPVOptions
 * captured when lambdaFactory$ ran. Other item types fail the cast.
 */
final class SecondStaticViewOptionsConsumer implements Consumer {
    /**
     * The one target for every item this consumer accepts. It is final, so it cannot be swapped
     * after construction.
     */
    private final CPVOptions options;

    private SecondStaticViewOptionsConsumer(CPVOptions options) {
        this.options = options;
    }

    /**
     * Allocates on each call, one consumer per target.
     */
    public static Consumer lambdaFactory$(CPVOptions options) {
        return new SecondStaticViewOptionsConsumer(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser.setSecondStaticView(this.options, (CPVSecondStaticViewOptions) obj);
    }
}
