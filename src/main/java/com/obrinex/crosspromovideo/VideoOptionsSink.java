/*
 * Exposes logVideoOptions as an RxJava Consumer of CPVVideoOptions items.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVVideoOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer, so a single instance is created at class load and reused. Items are cast and
 * passed to logVideoOptions.
 */
final class VideoOptionsSink implements Consumer {
    /**
     * The private constructor keeps this the only instance.
     */
    private static final VideoOptionsSink instance = new VideoOptionsSink();

    private VideoOptionsSink() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        // An item of any other type throws ClassCastException before logVideoOptions runs.
        CPVRequestParametersParser.logVideoOptions((CPVVideoOptions) obj);
    }
}
