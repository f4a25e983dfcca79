package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Maps a Throwable to whatever _lambda$volumeOptions$11 returns for the captured parser. Each
 * factory call builds a new instance because the parser is held.
 */
final class CPVRequestParametersParser$$Lambda$12 implements Function {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$12(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$12(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$volumeOptions$11(this.parser, (Throwable) obj);
    }
}
