/*
 * Exposes buildSecondStaticView as an RxJava Function over a Map, pairing each Map with the parser
 * it holds. A non-Map throws ClassCastException.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

import java.util.Map;

/**
 * Maps a Map through buildSecondStaticView using the captured parser. Each factory call
 * therefore allocates a new instance holding it.
 */
final class SecondStaticViewMapResultFunction implements Function {
    /**
     * Fixed at construction and passed to buildSecondStaticView on every apply.
     */
    private final CPVRequestParametersParser parser;

    private SecondStaticViewMapResultFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    /**
     * Not cached, so two calls with the same parser give two instances.
     */
    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new SecondStaticViewMapResultFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.buildSecondStaticView(this.parser, (Map) obj);
    }
}
