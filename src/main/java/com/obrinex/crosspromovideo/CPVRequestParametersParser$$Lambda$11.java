package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVVolumeOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVVolumeOptions to _lambda$volumeOptions$10 with the CPVOptions captured at
 * construction. An item of any other type throws ClassCastException.
 */
final class CPVRequestParametersParser$$Lambda$11 implements Consumer {
    private final CPVOptions options;

    private CPVRequestParametersParser$$Lambda$11(CPVOptions options) {
        this.options = options;
    }

    public static Consumer lambdaFactory$(CPVOptions options) {
        return new CPVRequestParametersParser$$Lambda$11(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser._lambda$volumeOptions$10(this.options, (CPVVolumeOptions) obj);
    }
}
