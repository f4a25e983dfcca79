package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Passes a Throwable and the captured parser to _lambda$crossOptions$34. Exceptions it raises
 * leave through the declared throws Exception.
 */
final class CrossOptionsErrorHandler implements Consumer {
    private final CPVRequestParametersParser parser;

    private CrossOptionsErrorHandler(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new CrossOptionsErrorHandler(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$crossOptions$34(this.parser, (Throwable) obj);
    }
}
