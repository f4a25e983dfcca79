package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVVideoOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer, so a single instance is created at class load and reused. Items are cast and
 * passed to _lambda$videoOptions$19.
 */
final class CPVRequestParametersParser$$Lambda$20 implements Consumer {
    private static final CPVRequestParametersParser$$Lambda$20 instance = new CPVRequestParametersParser$$Lambda$20();

    private CPVRequestParametersParser$$Lambda$20() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$videoOptions$19((CPVVideoOptions) obj);
    }
}
