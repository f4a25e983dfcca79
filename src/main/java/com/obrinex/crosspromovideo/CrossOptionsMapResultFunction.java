/*
 * Exposes buildCrossOptions as an RxJava Function over a Map, passing along the parser it was
 * built with. A non-Map throws ClassCastException.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Unlike the stateless Map functions, this one needs the parser. It captures it, so each factory
 * call builds a new instance.
 */
final class CrossOptionsMapResultFunction implements Function {
    /**
     * Handed to buildCrossOptions on every apply.
     */
    private final CPVRequestParametersParser parser;

    private CrossOptionsMapResultFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    /**
     * Allocates on each call, so instances are not shared between parsers.
     */
    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new CrossOptionsMapResultFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.buildCrossOptions(this.parser, (Map) obj);
    }
}
