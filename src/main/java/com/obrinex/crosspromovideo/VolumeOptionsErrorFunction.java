package com.obrinex.crosspromovideo;

import io.reactivex.functions.Function;

/**
 * Maps a Throwable to whatever _lambda$volumeOptions$11 returns for the captured parser. Each
 * factory call builds a new instance because the parser is held.
 */
final class VolumeOptionsErrorFunction implements Function {
    private final CPVRequestParametersParser parser;

    private VolumeOptionsErrorFunction(CPVRequestParametersParser parser) {
        this.parser = parser;
    }

    public static Function lambdaFactory$(CPVRequestParametersParser parser) {
        return new VolumeOptionsErrorFunction(parser);
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return CPVRequestParametersParser._lambda$volumeOptions$11(this.parser, (Throwable) obj);
    }
}
