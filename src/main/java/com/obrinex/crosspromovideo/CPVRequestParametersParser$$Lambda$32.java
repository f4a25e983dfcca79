package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVCrossOptions;
import com.obrinex.crosspromovideo.options.CPVOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVCrossOptions to _lambda$crossOptions$31 with the CPVOptions captured at
 * construction. An item of another type throws ClassCastException.
 */
final class CPVRequestParametersParser$$Lambda$32 implements Consumer {
    private final CPVOptions options;

    private CPVRequestParametersParser$$Lambda$32(CPVOptions options) {
        this.options = options;
    }

    public static Consumer lambdaFactory$(CPVOptions options) {
        return new CPVRequestParametersParser$$Lambda$32(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$crossOptions$31(this.options, (CPVCrossOptions) obj);
    }
}
