package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVSecondStaticViewOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer with one shared instance. Each item is cast to CPVSecondStaticViewOptions and
 * forwarded to _lambda$secondStaticView$40.
 */
final class CPVRequestParametersParser$$Lambda$41 implements Consumer {
    private static final CPVRequestParametersParser$$Lambda$41 instance = new CPVRequestParametersParser$$Lambda$41();

    private CPVRequestParametersParser$$Lambda$41() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$secondStaticView$40((CPVSecondStaticViewOptions) obj);
    }
}
