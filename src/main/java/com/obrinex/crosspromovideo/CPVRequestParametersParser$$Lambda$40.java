package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Turns a Throwable into whatever _lambda$secondStaticView$39 returns for the captured parser.
 * Non-Throwable arguments throw ClassCastException.
 */
final class CPVRequestParametersParser$$Lambda$40 implements Function {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$40(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$40(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$secondStaticView$39(this.parser, (Throwable) obj);
    }
}
