/*
 * Reads ad settings from a map by running three Rx chains over one observable built from the
 * input, each storing its value in a field as a side effect and logging it. Each chain turns its
 * errors into ParsingException and stores them in a shared field instead of throwing. That field
 * is checked once, after all three chains have been subscribed.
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
public class CPVAdOptions {

    private static final transient String TAG = "eco-cpv-video";

    private final String className = CPVAdOptions.class.getSimpleName();

    /**
     * Shared by all three chains, so a later failure overwrites an earlier one and at most one
     * error is reported.
     */
    private transient EcoException exception = null;
    private String bannerId;
    private String type;
    private String adKind;

    public CPVAdOptions(final Map<String, Object> data) {

        Observable<Map<String, Object>> observable = RxUtils.parseMapFromMap(data);

        bannerId(observable);
        type(observable);
        rewarded(observable);

        // Only errors delivered before this check are reported here; any that arrive later are
        // stored but not thrown.
        if(exception != null) CPVManager.throwEcoError(exception);
    }

    private void rewarded(Observable<Map<String, Object>> observable) {
        // Optional flag: an absent key defaults to false, so {} gives "interstitial" and
        // {rewarded=true} gives "rewarded"; a non-Boolean value fails the cast and is wrapped as a
        // ParsingException.
        observable.filter(map -> map.containsKey("rewarded"))
                .map(map -> (Boolean) map.get("rewarded"))
                .defaultIfEmpty(false)
                .map(val -> {
                    String adKind = val ? "rewarded" : "interstitial";
                    this.adKind = adKind;

                    return adKind;
                })
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("rewarded", className, e)))
                .subscribe(val -> Logger.d(TAG, String.format("adKind: %s", val)),
                        e -> exception = ((EcoException) e));
    }

    private void type(Observable<Map<String, Object>> observable) {
        // Required key: an absent key empties the stream, and switchIfEmpty then raises the
        // missing-parameter message; it sits after onErrorResumeNext, so a cast failure is
        // reported once, as a parsing error.
        observable.filter(map -> map.containsKey("type"))
                .map(map -> (String) map.get("type"))
                .map(val -> {
                    this.type = val;

                    return val;
                })
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("type", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("type", className)))
                .subscribe(val -> Logger.d(TAG, String.format("type: %s", val)), e -> exception = ((EcoException) e));
    }

    private void bannerId(Observable<Map<String, Object>> observable) {
        // Same shape as type(): a missing banner_id gives the missing message, and a non-String
        // value gives the parsing message with its cause.
        observable.filter(map -> map.containsKey("banner_id"))
                .map(map -> (String) map.get("banner_id"))
                .map(val -> {
                    this.bannerId = val;

                    return val;
                })
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("banner_id", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("banner_id", className)))
                .subscribe(val -> Logger.d(TAG, String.format("player_item: %s", val)),
                        e -> exception = ((EcoException) e));
    }

    public String getBannerId() {
        return this.bannerId;
    }

    public String getAdType() {
        return this.type;
    }

    public String getAdKind() {
        return this.adKind;
    }
}
