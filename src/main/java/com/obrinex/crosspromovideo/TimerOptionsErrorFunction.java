/*
 * Adapts the static timerOptionsError to RxJava's Function interface, so a Throwable becomes
 * whatever value the parser gives for it. A non-Throwable fails the cast.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Maps a Throwable to the result of timerOptionsError for the captured parser. A new
 * instance is built per factory call.
 */
final class TimerOptionsErrorFunction implements Function {
    /**
     * Passed with every error to timerOptionsError.
     */
    private final CPVRequestParametersParser parser;

    private TimerOptionsErrorFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new TimerOptionsErrorFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.timerOptionsError(this.parser, (Throwable) obj);
    }
}
