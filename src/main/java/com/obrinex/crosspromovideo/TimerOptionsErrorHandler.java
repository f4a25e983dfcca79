/*
 * Adapts the static storeTimerOptionsError to RxJava's Consumer interface. Each Throwable goes to
 * the parser it holds, and nothing is returned.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Sends a Throwable with the captured parser to storeTimerOptionsError. A non-Throwable argument
 * throws ClassCastException before the call.
 */
final class TimerOptionsErrorHandler implements Consumer {
    /**
     * Fixed at construction, so every error this consumer receives goes with it.
     */
    private final CPVRequestParametersParser parser;

    private TimerOptionsErrorHandler(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    /**
     * A new instance on each call, one per parser.
     */
    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new TimerOptionsErrorHandler(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser.storeTimerOptionsError(this.parser, (Throwable) obj);
    }
}
