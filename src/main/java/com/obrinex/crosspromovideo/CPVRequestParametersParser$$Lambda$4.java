package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Maps a Throwable to the result of _lambda$touchOptions$3 for the captured parser. A fresh
 * instance is made per factory call.
 */
final class CPVRequestParametersParser$$Lambda$4 implements Function {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$4(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$4(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$touchOptions$3(this.parser, (Throwable) obj);
    }
}
