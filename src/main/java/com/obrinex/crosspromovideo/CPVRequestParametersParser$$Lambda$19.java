package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Turns a Throwable into the value _lambda$videoOptions$18 returns for the captured parser. A
 * non-Throwable argument makes the cast throw.
 */
final class CPVRequestParametersParser$$Lambda$19 implements Function {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$19(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$19(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$videoOptions$18(this.parser, (Throwable) obj);
    }
}
