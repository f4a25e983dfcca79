/*
 * Builds the volume-button settings for a cross-promo video from a loosely typed map. Each private
 * parser subscribes to the same observable, reads one key, uses a default when the key is absent,
 * and stores the result in a field. Failures inside a chain are wrapped in ParsingException and
 * saved to one shared field instead of being thrown there. The constructor checks that field after
 * all five parsers have run and reports any saved failure through CPVManager.throwEcoError. Images
 * are kept as byte arrays and turned back into Bitmaps by the getters.
 */
package com.obrinex.crosspromovideo.options;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Pair;

import com.obrinex.crosspromovideo.CPVManager;
import com.obrinex.crosspromovideo.R;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.Map;

@SuppressLint("CheckResult")
public class CPVVolumeOptions implements Serializable {

    private static final transient String TAG = "eco-cpv-volume";

    private int position;
    private int horizontalPosition;
    private int verticalPosition;
    private int backgroundColor;
    private byte[] volumeOnImage;
    private byte[] volumeOffImage;
    private boolean isActive;

    private final String className = CPVVolumeOptions.class.getSimpleName();
    /**
     * Every parser's error handler assigns this field, so when several parsers fail, only the
     * failure assigned last is reported.
     */
    private transient EcoException exception = null;

    @SuppressLint("CheckResult")
    public CPVVolumeOptions(Map<String, Object> map, Activity activity) {
        // All parsers subscribe to this one observable, so each one reads the same map
        // independently.
        Observable<Map<String, Object>> mObservable = RxUtils.parseMapFromMap(map);

        backgroundColor(mObservable);
        imageVolumeOff(activity, mObservable);
        imageVolumeOn(activity, mObservable);
        isActive(mObservable);
        position(mObservable);

        // Runs after every parser has had its chance, so one bad key does not stop the others from
        // being parsed.
        if (exception != null) {
            CPVManager.throwEcoError(exception);
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Each call decodes a new Bitmap from the stored bytes, so callers get a separate object every
     * time.
     */
    public Bitmap getVolumeOnImage() {
        return BitmapFactory.decodeByteArray(volumeOnImage, 0, volumeOnImage.length);
    }

    public Bitmap getVolumeOffImage() {
        return BitmapFactory.decodeByteArray(volumeOffImage, 0, volumeOffImage.length);
    }

    public boolean isActive() {
        return isActive;
    }

    public int getPosition() {
        return position;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }

    /**
     * An absent key falls back to "top_left". In the parsed pair, first becomes verticalPosition
     * and second becomes horizontalPosition.
     */
    private void position(Observable<Map<String, Object>> mObservable) {
        mObservable.filter(stringObjectMap -> stringObjectMap.containsKey("position"))
                .map(map -> (String) map.get("position"))
                .defaultIfEmpty("top_left")
                .map(this::parsePosition)
                .doOnNext(item -> verticalPosition = item.first)
                .doOnNext(item -> horizontalPosition = item.second)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("position", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("position: %d:%d", item.first, item.second)), throwable -> exception = (EcoException) throwable);
    }

    /**
     * A Boolean value is used as it is. Any other value is cast to int and counts as true when
     * non-zero, so 0 gives false and 2 gives true. A value that is neither, such as a String,
     * fails the cast and ends up as a ParsingException. An absent key gives true.
     */
    private void isActive(Observable<Map<String, Object>> mObservable) {
        mObservable.filter(stringObjectMap -> stringObjectMap.containsKey("is_active"))
                .map(map -> {
                    if (map.get("is_active") instanceof Boolean) {
                        return (boolean) map.get("is_active");
                    } else {
                        return (int) map.get("is_active") != 0;
                    }
                })
                .defaultIfEmpty(true)
                .map(item -> isActive = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("is_active", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("is_active: %s", item)), throwable -> exception = (EcoException) throwable);
    }

    /**
     * The default resource is decoded while the chain is built, even when the map supplies its own
     * image, because Java evaluates the defaultIfEmpty argument first. Either Bitmap is then
     * converted to bytes by RxUtils.bitmapToByte.
     */
    private void imageVolumeOn(Activity activity, Observable<Map<String, Object>> mObservable) {
        mObservable.filter(stringObjectMap -> stringObjectMap.containsKey("image_volume_on"))
                .map(map -> (Bitmap) map.get("image_volume_on"))
                .defaultIfEmpty(BitmapFactory.decodeResource(activity.getResources(), R.drawable.sound_on_btn))
                .flatMap(RxUtils::bitmapToByte)
                .map(item -> volumeOnImage = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("image_volume_on", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("image_volume_on find")), throwable -> exception = (EcoException) throwable);
    }

    /**
     * Works like imageVolumeOn, but with the "image_volume_off" key and the sound_off_btn
     * drawable.
     */
    private void imageVolumeOff(Activity activity, Observable<Map<String, Object>> mObservable) {
        mObservable.filter(stringObjectMap -> stringObjectMap.containsKey("image_volume_off"))
                .map(map -> (Bitmap) map.get("image_volume_off"))
                .defaultIfEmpty(BitmapFactory.decodeResource(activity.getResources(), R.drawable.sound_off_btn))
                .flatMap(RxUtils::bitmapToByte)
                .map(item -> volumeOffImage = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("image_volume_off", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("image_volume_off find")), throwable -> exception = (EcoException) throwable);

    }

    /**
     * The string is reordered by rgbaToArgb before Color.parseColor reads it, and parseColor
     * throws on a malformed value. The cast to EcoException in the error handler depends on
     * onErrorResumeNext wrapping every error as a ParsingException. An absent key gives alpha 127
     * with red 233.
     */
    private void backgroundColor(Observable<Map<String, Object>> mObservable) {
        mObservable.filter(stringObjectMap -> stringObjectMap.containsKey("background_color"))
                .map(map -> (String) map.get("background_color"))
                .map(item -> com.obrinex.utils.Color.rgbaToArgb(item))
                .map(Color::parseColor)
                .defaultIfEmpty(Color.argb(127, 233, 0, 0))
                .map(item -> backgroundColor = item)
                .onErrorResumeNext((Throwable throwable) -> Observable.error(new ParsingException("background_color", className, throwable)))
                .subscribe(item -> Logger.d(TAG, String.format("background_color: %d", item)), throwable -> exception = (EcoException) throwable);
    }

    /**
     * Delegates to CPVOptions.parsePosition, so position strings are read the same way for both
     * option classes.
     */
    private Pair<Integer, Integer> parsePosition(String position) {
        return CPVOptions.parsePosition(position);
    }
}
