/*
 * Adapts the static touchOptionsError to RxJava's Function interface, so a Throwable becomes
 * whatever value the parser gives for it. A non-Throwable fails the cast.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Maps a Throwable to the result of touchOptionsError for the captured parser. A fresh
 * instance is made per factory call.
 */
final class TouchOptionsErrorFunction implements Function {
    /**
     * Passed with every error to touchOptionsError.
     */
    private final CPVRequestParametersParser parser;

    private TouchOptionsErrorFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new TouchOptionsErrorFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.touchOptionsError(this.parser, (Throwable) obj);
    }
}
