package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVTimerOptions;

import io.reactivex.functions.Consumer;

/**
 * Stateless consumer reused across all factory calls. Each item is cast to CPVTimerOptions and
 * passed to _lambda$timerOptions$26.
 */
final class CPVRequestParametersParser$$Lambda$27 implements Consumer {
    private static final CPVRequestParametersParser$$Lambda$27 instance = new CPVRequestParametersParser$$Lambda$27();

    private CPVRequestParametersParser$$Lambda$27() {
    }

    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$timerOptions$26((CPVTimerOptions) obj);
    }
}
