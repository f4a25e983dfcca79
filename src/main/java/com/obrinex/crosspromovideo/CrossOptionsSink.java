/*
 * Exposes logCrossOptions as an RxJava Consumer of CPVCrossOptions items. It reads no state and
 * keeps none.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVCrossOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer sharing one instance across factory calls. Each item is cast to
 * CPVCrossOptions and passed to logCrossOptions.
 */
final class CrossOptionsSink implements Consumer {
    /**
     * Created once in static initialisation. The private constructor prevents any other instance.
     */
    private static final CrossOptionsSink instance = new CrossOptionsSink();

    private CrossOptionsSink() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        // An item of any other type throws ClassCastException before logCrossOptions runs.
        CPVRequestParametersParser.logCrossOptions((CPVCrossOptions) obj);
    }
}
