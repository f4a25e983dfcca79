/*
 * Exposes logSecondStaticView as an RxJava Consumer of CPVSecondStaticViewOptions items.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer with one shared instance. Each item is cast to CPVSecondStaticViewOptions and
 * forwarded to logSecondStaticView.
 */
final class SecondStaticViewOptionsSink implements Consumer {
    /**
     * Built during static initialisation. The private constructor means no other instance can
     * exist.
     */
    private static final SecondStaticViewOptionsSink instance = new SecondStaticViewOptionsSink();

    private SecondStaticViewOptionsSink() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        // An item of any other type throws ClassCastException before logSecondStaticView runs.
        CPVRequestParametersParser.logSecondStaticView((CPVSecondStaticViewOptions) obj);
    }
}
