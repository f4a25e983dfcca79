package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVCrossOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer sharing one instance across factory calls. Each item is cast to
 * CPVCrossOptions and passed to _lambda$crossOptions$33.
 */
final class CPVRequestParametersParser$$Lambda$34 implements Consumer {
    private static final CPVRequestParametersParser$$Lambda$34 instance = new CPVRequestParametersParser$$Lambda$34();

    private CPVRequestParametersParser$$Lambda$34() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$crossOptions$33((CPVCrossOptions) obj);
    }
}
