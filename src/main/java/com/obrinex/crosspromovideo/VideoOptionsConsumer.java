/*
 * Adapts the static setVideoOptions to RxJava's Consumer interface so that it can be passed to
 * subscribe or doOnNext for a stream of CPVVideoOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVVideoOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVVideoOptions to setVideoOptions with the CPVOptions captured when
 * lambdaFactory$ ran. Every factory call allocates a fresh instance.
 */
final class VideoOptionsConsumer implements Consumer {
    /**
     * The single target for every accepted item. It is final, so it stays fixed for the instance's
     * life.
     */
    private final CPVOptions options;

    private VideoOptionsConsumer(CPVOptions options) {
        this.options = options;
    }

    public static Consumer lambdaFactory$(CPVOptions options) {
        return new VideoOptionsConsumer(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // An item of any other type throws ClassCastException before setVideoOptions runs.
        CPVRequestParametersParser.setVideoOptions(this.options, (CPVVideoOptions) obj);
    }
}
