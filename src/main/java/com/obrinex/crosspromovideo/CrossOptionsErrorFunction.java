/*
 * Adapts the static crossOptionsError to RxJava's Function interface, so a Throwable becomes
 * whatever value the parser gives for it.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Maps a Throwable to what crossOptionsError returns for the captured parser. The argument
 * is cast, so other types throw.
 */
final class CrossOptionsErrorFunction implements Function {
    /**
     * Held so that every call to crossOptionsError gets the parser this instance was built with.
     */
    private final CPVRequestParametersParser parser;

    private CrossOptionsErrorFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    /**
     * Allocates on each call because of the captured parser.
     */
    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new CrossOptionsErrorFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.crossOptionsError(this.parser, (Throwable) obj);
    }
}
