package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Passes a Throwable and the captured parser to _lambda$crossOptions$34. Exceptions it raises
 * leave through the declared throws Exception.
 */
final class CPVRequestParametersParser$$Lambda$35 implements Consumer {
    private final CPVRequestParametersParser parser;

    private CPVRequestParametersParser$$Lambda$35(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new CPVRequestParametersParser$$Lambda$35(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$crossOptions$34(this.parser, (Throwable) obj);
    }
}
