package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Passes a Throwable with the captured parser to _lambda$volumeOptions$13. Any exception raised
 * there leaves through the declared throws Exception.
 */
final class CPVRequestParametersParser$$Lambda$14 implements Consumer {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$14(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$14(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$volumeOptions$13(this.parser, (Throwable) obj);
    }
}
