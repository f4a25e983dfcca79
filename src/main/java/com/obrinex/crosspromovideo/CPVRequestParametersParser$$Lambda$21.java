package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Hands a Throwable and the captured parser to _lambda$videoOptions$20. Exceptions from that call
 * propagate to the caller unchanged.
 */
final class CPVRequestParametersParser$$Lambda$21 implements Consumer {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$21(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$21(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$videoOptions$20(this.parser, (Throwable) obj);
    }
}
