/*
 * Adapts the static storeCrossOptionsError to RxJava's Consumer interface. Each Throwable goes to
 * the parser it holds, and nothing is returned.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Passes a Throwable and the captured parser to storeCrossOptionsError. Exceptions it raises
 * leave through the declared throws Exception.
 */
final class CrossOptionsErrorHandler implements Consumer {
    /**
     * Fixed at construction, so every error this consumer receives goes with this parser.
     */
    private final CPVRequestParametersParser parser;

    private CrossOptionsErrorHandler(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    /**
     * A new instance on each call, one per parser.
     */
    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new CrossOptionsErrorHandler(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser.storeCrossOptionsError(this.parser, (Throwable) obj);
    }
}
