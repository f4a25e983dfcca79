/*
 * Adapts the static setVolumeOptions to RxJava's Consumer interface so that it can be passed to
 * subscribe or doOnNext for a stream of CPVVolumeOptions.
 */
package com.obrinex.crosspromovideo;

import com.obrinex.crosspromovideo.options.CPVOptions;
import com.obrinex.crosspromovideo.options.CPVVolumeOptions;

import io.reactivex.functions.Consumer;

/**
 * Forwards each CPVVolumeOptions to setVolumeOptions with the CPVOptions captured at
 * construction. An item of any other type throws ClassCastException.
 */
final class VolumeOptionsConsumer implements Consumer {
    /**
     * The final target for every accepted item.
     */
    private final CPVOptions options;

    private VolumeOptionsConsumer(CPVOptions options) {
        this.options = options;
    }

    /**
     * A new consumer on each call, because each one holds its own target.
     */
    public static Consumer lambdaFactory$(CPVOptions options) {
        return new VolumeOptionsConsumer(options);
    }

    @Override
    public void accept(Object obj) throws Exception {
        CPVRequestParametersParser.setVolumeOptions(this.options, (CPVVolumeOptions) obj);
    }
}
