/*
 * Reads an optional locale string from the device section of an offer's data. The value is stored
 * in locale, or the device's language when the key is missing. A failure is recorded and thrown
 * through CPFSManager.throwEcoError at the end of the constructor.
 */
package com.obrinex.crosspromofs.options;

import android.annotation.SuppressLint;

import com.obrinex.crosspromofs.CPFSManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Locale;
import java.util.Map;

/**
 * The device section: the locale, which the banner handler fills from the device's language;
 * a missing one is the device's language here.
 */
@SuppressLint("CheckResult")
public class CPFSDeviceOptions {

    private static final transient String TAG = "eco-cpfs-device";

    private final String className = CPFSDeviceOptions.class.getSimpleName();

    /**
     * Set only when the locale value fails; the constructor throws it.
     */
    private transient EcoException exception = null;
    private String locale;

    public CPFSDeviceOptions(Map<String, Object> data) {
        // The default is computed when the pipeline is built, from the default locale at that
        // moment: an English device gives "en". A null or non-String locale is wrapped as a
        // ParsingException.
        RxUtils.parseMapFromMap(data)
                .filter(map -> map.containsKey("locale"))
                .map(map -> (String) map.get("locale"))
                .defaultIfEmpty(Locale.getDefault().getLanguage())
                .map(val -> this.locale = val)
                .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("locale", className, e)))
                .subscribe(val -> Logger.d(TAG, String.format("locale: %s", val)), e -> exception = ((EcoException) e));

        if(exception != null) CPFSManager.throwEcoError(exception);
    }
}
