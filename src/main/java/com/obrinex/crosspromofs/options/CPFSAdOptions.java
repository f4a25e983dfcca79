/*
 * Reads the required banner_id and type strings from an offer's data map. Each parser subscribes
 * to the same observable from RxUtils.parseMapFromMap, stores its value in a field and records any
 * ParsingException in exception. The constructor then throws through CPFSManager.throwEcoError.
 * That check sees a failure only if the parsers complete during their subscribe calls.
 */
package com.obrinex.crosspromofs.options;

import android.annotation.SuppressLint;

import com.obrinex.crosspromofs.CPFSManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Parses banner_id and type as CPVAdOptions does: both are required. An offer's ad kind is always
 * "offer", so there is no rewarded key.
 */
@SuppressLint("CheckResult")
public class CPFSAdOptions {

    private static final transient String TAG = "eco-cpfs-ad";

    private final String className = CPFSAdOptions.class.getSimpleName();

    /**
     * Holds the last recorded failure: type runs after bannerId, so when both keys are bad, the
     * type error is the one thrown.
     */
    private transient EcoException exception = null;
    private String bannerId;
    private String type;

    public CPFSAdOptions(final Map<String, Object> data) {

        Observable<Map<String, Object>> observable = RxUtils.parseMapFromMap(data);

        bannerId(observable);
        type(observable);

        // The exception is thrown as a RuntimeException, so no half-parsed object is returned.
        if(exception != null) CPFSManager.throwEcoError(exception);
    }

    private void type(Observable<Map<String, Object>> observable) {
        // A missing key leads to switchIfEmpty and a ParsingException with no cause. A value that
        // isn't a String fails the cast, and a null value makes map return null, which RxJava
        // rejects; both errors are wrapped with the failure as cause. This error is raised after
        // onErrorResumeNext, so it is not wrapped twice.
        observable.filter(map -> map.containsKey("type"))
                .map(map -> (String) map.get("type"))
                .map(val -> this.type = val)
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("type", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("type", className)))
                .subscribe(val -> Logger.d(TAG, String.format("type: %s", val)), e -> exception = ((EcoException) e));
    }

    private void bannerId(Observable<Map<String, Object>> observable) {
        // Same rules as type: a missing, null or non-String banner_id is an error.
        observable.filter(map -> map.containsKey("banner_id"))
                .map(map -> (String) map.get("banner_id"))
                .map(val -> this.bannerId = val)
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("banner_id", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("banner_id", className)))
                .subscribe(val -> Logger.d(TAG, String.format("banner_id: %s", val)), e -> exception = ((EcoException) e));
    }
}
