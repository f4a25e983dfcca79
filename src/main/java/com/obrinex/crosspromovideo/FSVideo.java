/*
 * Describes one cross-promo video ad built from JSON and brings its two files onto the device. The
 * constructor reads the required "image" and "video" parameters through param, which records a
 * ParsingException in the inherited exception field when a key fails. The constructor then reports
 * any recorded error through CPVManager.throwEcoError. loadResource downloads the image first and
 * then the video, replacing each field with the local name. The getters therefore return server
 * paths before a load and local names after one.
 */
package com.obrinex.crosspromovideo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obrinex.crosspromovideo.base.AdEntity;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.ResourceLoader;
import com.obrinex.sadmanager.utils.ResourceManager;
import com.obrinex.utils.Logger;
import com.ssd.rest.HttpRequester;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * A cross-promo video ad: its "image" (the promoted app's icon) and "video" are paths on the ad
 * content server until loadResource has saved them, then the local names in ResourceManager.
 */
@SuppressLint("CheckResult")
public class FSVideo extends AdEntity {

    private static final transient String TAG = "eco-cpv-entity-video";

    /**
     * Used as the class name in each ParsingException that param builds.
     */
    private final String className = FSVideo.class.getSimpleName();

    private String image;
    private String videoFile;
    private String orientation;

    protected FSVideo(JSONObject json, String orientation) {
        super(json);
        this.orientation = orientation;

        image = param("image");
        videoFile = param("video");

        // Checked after both parameters are read, so an error from the base constructor or from
        // either key is reported once. If both keys fail, the later one, "video", is the one kept.
        if (this.exception != null) {
            CPVManager.throwEcoError(this.exception);
        }
    }

    /**
     * A required string parameter, as FSOffer reads its "html".
     */
    private String param(String key) {
        // A one-element array, because the subscribe callback can only capture an effectively
        // final local. It is read right after subscribe, so it holds a value only if the params
        // emit during that call.
        String[] value = {null};
        // An error while reading params, such as a non-String value failing the cast, is wrapped
        // together with the key. A missing key becomes a ParsingException without a cause.
        this.getParams()
                .filter(params -> params.containsKey(key))
                .map(params -> (String) params.get(key))
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException(key, className, e)))
                .switchIfEmpty(Observable.error(new ParsingException(key, className)))
                .subscribe(v -> value[0] = v, e -> this.exception = (EcoException) e);
        return value[0];
    }

    public String getImage() {
        return image;
    }

    public String getVideoFile() {
        return videoFile;
    }

    /** The app's orientation from app_json, "" when it names none. */
    public String getOrientation() {
        return orientation;
    }

    /**
     * Downloads the image, then the video, from onlineRelatePath plus their paths. On success it
     * emits the local video name once; a failed load is logged and completes without an item.
     */
    @Override
    public Observable<Object> loadResource(Context context, String onlineRelatePath) {
        // The image comes first. If it fails, the video is not downloaded, and the chain logs the
        // error and completes empty.
        return loadFileResource(context, image, onlineRelatePath)
                .doOnSuccess(s -> image = s)
                .flatMap(s -> loadFileResource(context, videoFile, onlineRelatePath))
                .doOnSuccess(s -> videoFile = s)
                .doOnError(f -> Logger.e(TAG, "error loaded: " + getBannerId(), f))
                .subscribeOn(Schedulers.io())
                .toObservable()
                .onErrorResumeNext(Observable.empty())
                .cast(Object.class);
    }

    /**
     * Saves the file under the last segment of its path ("promo/a.mp4" gives "a.mp4"); a file
     * already saved is reused without downloading it.
     */
    private Single<String> loadFileResource(Context context, String path, String onlineRelatePath) {
        ResourceManager resMgr = ResourceManager.getInstance(context);
        // Takes the last segment of the path. A path with no "/" is used whole.
        String localRelatePath = path.split("/")[path.split("/").length - 1];

        // This check runs when loadFileResource is called, not on subscription. For the video,
        // that call happens inside flatMap, after the image has loaded.
        if (resMgr.checkExist(localRelatePath)) {
            return Single.just(localRelatePath);
        }
        // The download runs on subscription, on the io scheduler set in loadResource. The file is
        // saved before the local name is emitted, so a failed save fails the load.
        return Single.fromCallable(() -> new HttpRequester().create(ResourceLoader.Loader.class)
                        .getResource(onlineRelatePath + path).body().bytes())
                .doOnSuccess(bytes -> resMgr.saveByteToFile(bytes, localRelatePath))
                .doOnSuccess(bytes -> Logger.v(TAG, "loaded : " + path + "->" + localRelatePath))
                .map(bytes -> localRelatePath);
    }
}
