/*
 * Unpacks a map of purchase event callbacks into eight typed Observable fields, which callers read
 * through getters. The constructor turns the input map into a stream with RxUtils.parseMapFromMap
 * and passes that stream to eight private extractors. Each extractor subscribes on its own, picks
 * out one key, casts its value to Observable and stores it in the matching field. All extractors
 * share the exception field, where any failure is recorded as a ParsingException naming the key.
 * After all eight have run, the constructor passes any recorded failure to
 * CPFSManager.throwEcoError.
 */
package com.obrinex.crosspromofs.options;

import android.annotation.SuppressLint;

import com.obrinex.crosspromofs.CPFSManager;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint warning about ignored results, because every subscribe call below discards
 * the Disposable it returns.
 */
@SuppressLint("CheckResult")
public class CPFSPurchaseExtras implements Serializable {

    private static final transient String TAG = "eco-cpfs-options-extras";
    private final String className = CPFSPurchaseExtras.class.getSimpleName();
    /**
     * Shared error slot written by every extractor's error handler. A later failure overwrites an
     * earlier one, so only the last is reported. Being transient, it is left out of the serialized
     * form.
     */
    private transient EcoException exception = null;

    /**
     * Each stream field stays null when its key is absent from the parsed map, and its getter then
     * returns null.
     */
    Observable<List<Map<String, Object>>> inAppsDidUpdate;
    Observable<List<Map<String, Object>>> subscriptionsDidUpdate;
    Observable<Map<String, Object>> inAppPurchaseDidComplete;
    Observable<Map<String, Object>> inAppRestoreDidComplete;
    Observable<Map<String, Object>> subscriptionPurchaseDidComplete;
    Observable<Map<String, Object>> subscriptionRestoreDidComplete;
    Observable<Map<String, Object>> restoreDidFailWithError;
    Observable<Map<String, Object>> didFailToUpdateInAppsAndSubscriptionsWithError;

    /**
     * The extractors run in a fixed order, from inAppDidUpdate first to
     * didFailToUpdateInAppsAndSubscriptionsWithError last, and that order decides which failure
     * survives in exception. The final check only sees errors delivered before each subscribe call
     * returns. Errors delivered later are still recorded but are not thrown here.
     */
    @SuppressLint("CheckResult")
    public CPFSPurchaseExtras(Map<String, Object> data) {

        // Every extractor subscribes to this same stream separately. If the stream itself fails,
        // each of the eight wraps that error. The last one, labelled
        // didFailToUpdateInAppsAndSubscriptionsWithError, is what remains in exception.
        Observable<Map<String, Object>> extras = RxUtils.parseMapFromMap(data);

        inappsDidUpdate(extras);
        subscriptionsDidUpdate(extras);
        inAppPurchaseDidComplete(extras);
        inAppRestoreDidComplete(extras);
        subscriptionsPurchaseDidComplete(extras);
        subscriptionRestoreDidComplete(extras);
        restoreFailedWithError(extras);
        didFailToUpdateInAppsAndSubscriptionsWithError(extras);

        // Example: if inAppDidUpdate holds a String and restoreFailedWithError holds a Map, both
        // extractors fail. The second overwrites the first, so only the ParsingException for
        // restoreFailedWithError reaches throwEcoError.
        if( exception != null ) CPFSManager.throwEcoError(exception);
    }

    /**
     * Works like the other seven extractors. Maps without the key are skipped. A value that is not
     * an Observable fails the cast, and a null value fails because RxJava 2 rejects null returned
     * from map. Either failure is rewrapped below.
     */
    private void didFailToUpdateInAppsAndSubscriptionsWithError(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "didFailToUpdateInAppsAndSubscriptionsWithError") )
                .map( extra -> extra.get("didFailToUpdateInAppsAndSubscriptionsWithError") )
                .cast( Observable.class )
                .map( didFailToUpdateInAppsAndSubscriptionsWithErrorObs -> {
                    // The generic cast is unchecked because of type erasure, so an Observable
                    // emitting the wrong element type is only caught when something consumes it.
                    // If several emitted maps carry the key, the last one wins.
                    didFailToUpdateInAppsAndSubscriptionsWithError = (Observable<Map<String, Object>>) didFailToUpdateInAppsAndSubscriptionsWithErrorObs;
                    return didFailToUpdateInAppsAndSubscriptionsWithError;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    // Rewrapping names the key, so the reported error says which entry failed, and
                    // it lets the error handler below cast the throwable to EcoException.
                    return Observable.error(new ParsingException("didFailToUpdateInAppsAndSubscriptionsWithError", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            // The success handler does nothing, because the assignment already
                            // happened inside map.
                            exception = (EcoException) throwable;
                        }
                );
    }

    /**
     * Reads the key restoreFailedWithError but stores the value into restoreDidFailWithError, so
     * the supplied map must use the former name.
     */
    private void restoreFailedWithError(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "restoreFailedWithError") )
                .map( extra -> extra.get("restoreFailedWithError") )
                .cast( Observable.class )
                .map( restoreDidFailWithErrorObs -> {
                    restoreDidFailWithError = (Observable<Map<String, Object>>) restoreDidFailWithErrorObs;
                    return restoreDidFailWithError;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(new ParsingException("restoreFailedWithError", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            exception = (EcoException) throwable;
                        }
                );
    }

    private void subscriptionRestoreDidComplete(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "subscriptionRestoreDidComplete") )
                .map( extra -> extra.get("subscriptionRestoreDidComplete") )
                .cast( Observable.class )
                .map( subscriptionRestoreDidCompleteObs -> {
                    subscriptionRestoreDidComplete = (Observable<Map<String, Object>>) subscriptionRestoreDidCompleteObs;
                    return subscriptionRestoreDidComplete;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(new ParsingException("subscriptionRestoreDidComplete", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            exception = (EcoException) throwable;
                        }
                );
    }

    /**
     * The map key is the singular subscriptionPurchaseDidComplete, which matches the field rather
     * than this method's name.
     */
    private void subscriptionsPurchaseDidComplete(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "subscriptionPurchaseDidComplete") )
                .map( extra -> extra.get("subscriptionPurchaseDidComplete") )
                .cast( Observable.class )
                .map( subscriptionPurchaseDidCompleteObs -> {
                    subscriptionPurchaseDidComplete = (Observable<Map<String, Object>>) subscriptionPurchaseDidCompleteObs;
                    return subscriptionPurchaseDidComplete;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(new ParsingException("subscriptionPurchaseDidComplete", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            exception = (EcoException) throwable;
                        }
                );
    }

    private void inAppRestoreDidComplete(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "inAppRestoreDidComplete") )
                .map( extra -> extra.get("inAppRestoreDidComplete") )
                .cast( Observable.class )
                .map( inAppRestoreDidCompleteObs -> {
                    inAppRestoreDidComplete = (Observable<Map<String, Object>>) inAppRestoreDidCompleteObs;
                    return inAppRestoreDidComplete;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(new ParsingException("inAppRestoreDidComplete", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            exception = (EcoException) throwable;
                        }
                );
    }

    private void inAppPurchaseDidComplete(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "inAppPurchaseDidComplete") )
                .map( extra -> extra.get("inAppPurchaseDidComplete") )
                .cast( Observable.class )
                .map( inAppPurchaseDidCompleteObs -> {
                    inAppPurchaseDidComplete = (Observable<Map<String, Object>>) inAppPurchaseDidCompleteObs;
                    return inAppPurchaseDidComplete;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(new ParsingException("inAppPurchaseDidComplete", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            exception = (EcoException) throwable;
                        }
                );
    }

    /**
     * Stores a stream of lists, unlike the single-map completion streams, and the list element
     * type is not checked here.
     */
    private void subscriptionsDidUpdate(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "subscriptionsDidUpdate") )
                .map( extra -> extra.get("subscriptionsDidUpdate") )
                .cast( Observable.class )
                .map( subscriptionsDidUpdateObs -> {
                    subscriptionsDidUpdate = (Observable<List<Map<String, Object>>>) subscriptionsDidUpdateObs;
                    return subscriptionsDidUpdate;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(new ParsingException("subscriptionsDidUpdate", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            exception = (EcoException) throwable;
                        }
                );
    }

    /**
     * Reads the singular key inAppDidUpdate, while the field and its getter use the plural
     * inAppsDidUpdate.
     */
    private void inappsDidUpdate(Observable<Map<String, Object>> extras) {
        extras
                .filter( extra -> extra.containsKey( "inAppDidUpdate") )
                .map( extra -> extra.get("inAppDidUpdate") )
                .cast( Observable.class )
                .map( inappDidUpdateObs -> {
                    inAppsDidUpdate = (Observable<List<Map<String, Object>>>) inappDidUpdateObs;
                    return inAppsDidUpdate;
                } )
                .onErrorResumeNext((Throwable throwable) -> {
                    return Observable.error(new ParsingException("inAppDidUpdate", className, throwable));
                })
                .subscribe(
                        value -> {},
                        throwable -> {
                            exception = (EcoException) throwable;
                        }
                );
    }

    /**
     * Returns the stored stream as it is, without subscribing to it, or null if inAppDidUpdate was
     * missing.
     */
    public Observable<List<Map<String, Object>>> getInAppsDidUpdate() {
        return inAppsDidUpdate;
    }

    public Observable<List<Map<String, Object>>> getSubscriptionsDidUpdate() {
        return subscriptionsDidUpdate;
    }

    public Observable<Map<String, Object>> getInAppPurchaseDidComplete() {
        return inAppPurchaseDidComplete;
    }

    public Observable<Map<String, Object>> getInAppRestoreDidComplete() {
        return inAppRestoreDidComplete;
    }

    public Observable<Map<String, Object>> getSubscriptionPurchaseDidComplete() {
        return subscriptionPurchaseDidComplete;
    }

    public Observable<Map<String, Object>> getSubscriptionRestoreDidComplete() {
        return subscriptionRestoreDidComplete;
    }

    /**
     * Filled from the restoreFailedWithError key, not from a key matching this getter's name.
     */
    public Observable<Map<String, Object>> getRestoreDidFailWithError() {
        return restoreDidFailWithError;
    }

    /**
     * Like every getter here, returns null when the key was absent or when its extraction failed
     * before the assignment.
     */
    public Observable<Map<String, Object>> getDidFailToUpdateInAppsAndSubscriptionsWithError() {
        return didFailToUpdateInAppsAndSubscriptionsWithError;
    }
}
