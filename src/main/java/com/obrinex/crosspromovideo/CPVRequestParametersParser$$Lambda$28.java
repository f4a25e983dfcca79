package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Sends a Throwable with the captured parser to _lambda$timerOptions$27. A non-Throwable argument
 * throws ClassCastException before the call.
 */
final class CPVRequestParametersParser$$Lambda$28 implements Consumer {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$28(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$28(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$timerOptions$27(this.parser, (Throwable) obj);
    }
}
