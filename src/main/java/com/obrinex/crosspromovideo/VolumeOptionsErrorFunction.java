/*
 * Adapts the static volumeOptionsError to RxJava's Function interface, so a Throwable becomes
 * whatever value the parser gives for it. A non-Throwable fails the cast.
 */
package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Maps a Throwable to whatever volumeOptionsError returns for the captured parser. Each
 * factory call builds a new instance because the parser is held.
 */
final class VolumeOptionsErrorFunction implements Function {
    /**
     * Passed with every error to volumeOptionsError.
     */
    private final CPVRequestParametersParser parser;

    private VolumeOptionsErrorFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new VolumeOptionsErrorFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser.volumeOptionsError(this.parser, (Throwable) obj);
    }
}
