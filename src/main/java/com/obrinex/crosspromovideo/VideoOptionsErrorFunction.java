/*
 * Adapts the static videoOptionsError to RxJava's Function interface, so a Throwable becomes
 * whatever value the parser gives for it.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Turns a Throwable into the value videoOptionsError returns for the captured parser. A
 * non-Throwable argument makes the cast throw.
 */
final class VideoOptionsErrorFunction implements Function {
    /**
     * Passed with every error to videoOptionsError.
     */
    private final CPVRequestParametersParser parser;

    private VideoOptionsErrorFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    /**
     * A new instance on each call, one per parser.
     */
    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new VideoOptionsErrorFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.videoOptionsError(this.parser, (Throwable) obj);
    }
}
