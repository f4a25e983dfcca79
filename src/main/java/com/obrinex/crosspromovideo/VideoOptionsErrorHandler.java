/*
 * Adapts the static storeVideoOptionsError to RxJava's Consumer interface. Each Throwable goes to
 * the parser it holds, and nothing is returned.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Hands a Throwable and the captured parser to storeVideoOptionsError. Exceptions from that call
 * propagate to the caller unchanged.
 */
final class VideoOptionsErrorHandler implements Consumer {
    /**
     * Fixed at construction for the instance's life.
     */
    private final CPVRequestParametersParser parser;

    private VideoOptionsErrorHandler(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new VideoOptionsErrorHandler(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // A non-Throwable argument throws ClassCastException before storeVideoOptionsError runs.
        CPVRequestParametersParser.storeVideoOptionsError(this.parser, (Throwable) obj);
    }
}
