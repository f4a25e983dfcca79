/*
 * Adapts the static secondStaticViewError to RxJava's Function interface, so a Throwable becomes
 * whatever value the parser gives for it.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Turns a Throwable into whatever secondStaticViewError returns for the captured parser.
 * Non-Throwable arguments throw ClassCastException.
 */
final class SecondStaticViewErrorFunction implements Function {
    /**
     * Passed with every error to secondStaticViewError.
     */
    private final CPVRequestParametersParser parser;

    private SecondStaticViewErrorFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    /**
     * A new instance on each call, because each one holds its own parser.
     */
    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new SecondStaticViewErrorFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.secondStaticViewError(this.parser, (Throwable) obj);
    }
}
