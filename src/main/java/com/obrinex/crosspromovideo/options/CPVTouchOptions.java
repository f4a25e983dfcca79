/*
 * Reads a required market_url string from a map through one Rx chain that stores the value and
 * logs it. Any failure is recorded as a ParsingException and passed to CPVManager.throwEcoError
 * after the chain has been subscribed.
 */
package com.obrinex.crosspromovideo.options;

import android.annotation.SuppressLint;

import com.obrinex.crosspromovideo.CPVManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.Map;

@SuppressLint("CheckResult")
public class CPVTouchOptions implements Serializable {

    private static final transient String TAG = "eco-cpv-touch";

    private final String className = CPVTouchOptions.class.getSimpleName();

    /**
     * Transient, so a serialized instance carries the URL but not a recorded error.
     */
    private transient EcoException exception = null;
    private String marketUrl;

    @SuppressLint("CheckResult")
    public CPVTouchOptions(Map<String, Object> data)
    {
        marketUrl(RxUtils.parseMapFromMap(data));

        if(exception != null) CPVManager.throwEcoError(exception);
    }

    public String getMarketUrl() {
        // Returns an empty string rather than null when no URL was stored, for example after a
        // missing key.
        return this.marketUrl == null ? "" : this.marketUrl;
    }
    
    private void marketUrl(Observable<Map<String, Object>> observable) {
        // A missing key reaches switchIfEmpty and reports the missing message; a non-String value
        // fails the cast and reports the parsing message.
        observable.filter(map -> map.containsKey("market_url"))
                .map(map -> (String) map.get("market_url"))
                .map(val -> {
                    this.marketUrl = val;

                    return val;
                })
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("market_url", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("market_url", className)))
                .subscribe(val -> Logger.d(TAG, String.format("market_url: %s", val)),
                        e -> exception = ((EcoException) e));
    }
}
