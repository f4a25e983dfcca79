/*
 * Adapts CPVRequestParametersParser.storeVolumeOptionsError to an RxJava Consumer. lambdaFactory$
 * binds one parser, and accept hands that parser each Throwable it receives.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Consumer;

/**
 * Passes a Throwable with the captured parser to storeVolumeOptionsError. Any exception raised
 * there leaves through the declared throws Exception.
 */
final class VolumeOptionsErrorHandler implements Consumer {
    private final CPVRequestParametersParser parser;

    /**
     * Each factory call builds a new instance, bound to the parser it was given.
     */
    private VolumeOptionsErrorHandler(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Consumer lambdaFactory$(CPVRequestParametersParser parser) {
        return new VolumeOptionsErrorHandler(parser);
    }

    @Override
    public void accept(Object obj) throws Exception {
        // An item that is not a Throwable fails here with ClassCastException before
        // storeVolumeOptionsError is reached.
        CPVRequestParametersParser.storeVolumeOptionsError(this.parser, (Throwable) obj);
    }
}
