package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVTimerOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVTimerOptions to _lambda$timerOptions$24 along with the CPVOptions fixed at
 * construction. The captured reference is final and never replaced.
 */
final class CPVRequestParametersParser$$Lambda$25 implements Consumer {
    private final CPVOptions options;

    private CPVRequestParametersParser$$Lambda$25(CPVOptions options) {
        this.options = options;
    }

    public static Consumer lambdaFactory$(CPVOptions options) {
        return new CPVRequestParametersParser$$Lambda$25(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$timerOptions$24(this.options, (CPVTimerOptions) obj);
    }
}
