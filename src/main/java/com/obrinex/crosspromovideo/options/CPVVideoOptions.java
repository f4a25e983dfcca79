/*
 * Reads the video's settings from a map: videoPath handles the required player item, and
 * CPVOptions.parse handles the optional volume flag. Both write to the exception field. Any
 * failure goes to CPVManager.throwEcoError once both keys have been tried.
 */
package com.obrinex.crosspromovideo.options;

import android.annotation.SuppressLint;

import com.obrinex.crosspromovideo.CPVManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

@SuppressLint("CheckResult")
public class CPVVideoOptions {

    private static final transient String TAG = "eco-cpv-video-options";

    private final String className = CPVVideoOptions.class.getSimpleName();

    /**
     * Set by the subscriber in videoPath, then passed as last into the volume parse.
     */
    private EcoException exception = null;
    private String videoPath;
    private boolean isVolumeOn;

    public CPVVideoOptions(Map<String, Object> map) {
        Observable<Map<String, Object>> o = RxUtils.parseMapFromMap(map);

        // Runs first, so its failure is passed as last to the next parse call; that failure
        // survives unless the volume key fails too.
        videoPath(o);
        // Volume is on unless the map gives false or 0.
        exception = CPVOptions.parse(o, className, CPVManager.IS_VOLUME_ON, CPVOptions::bool, true, v -> isVolumeOn = v, exception);

        if (exception != null) CPVManager.throwEcoError(exception);
    }

    /**
     * Required: the video file's path (or an android.resource / file:///android_res url).
     */
    private void videoPath(Observable<Map<String, Object>> observable) {
        // onErrorResumeNext comes before switchIfEmpty. A cast failure or a null value is
        // therefore wrapped together with its cause, while a missing key gives a ParsingException
        // with no cause. The stream is empty only when the filter drops the map.
        observable.filter(map -> map.containsKey(CPVManager.PLAYER_ITEM))
                .map(map -> (String) map.get(CPVManager.PLAYER_ITEM))
                .map(val -> videoPath = val)
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException(CPVManager.PLAYER_ITEM, className, e)))
                .switchIfEmpty(Observable.error(new ParsingException(CPVManager.PLAYER_ITEM, className)))
                .subscribe(val -> Logger.d(TAG, String.format("player_item: %s", val)), e -> exception = (EcoException) e);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isVolumeOn() {
        return isVolumeOn;
    }
}
