/*
 * Adapts CPVRequestParametersParser.logVolumeOptions to an RxJava Consumer. accept casts each item
 * to CPVVolumeOptions and passes it on.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVVolumeOptions;

import io.reactivex.functions.Consumer;

/**
 * Holds no state, so one shared instance serves every factory call. Items are cast and forwarded
 * to logVolumeOptions.
 */
final class VolumeOptionsSink implements Consumer {
    private static final VolumeOptionsSink instance = new VolumeOptionsSink();

    private VolumeOptionsSink() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        // Anything other than a CPVVolumeOptions throws ClassCastException out of accept.
        CPVRequestParametersParser.logVolumeOptions((CPVVolumeOptions) obj);
    }
}
