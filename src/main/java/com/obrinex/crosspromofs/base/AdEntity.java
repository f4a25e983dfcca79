/*
 * Parses the common ad attributes from a JSON object into fields of an abstract base entity, and
 * leaves resource loading to subclasses. The constructor turns the JSON into an observable map,
 * then runs one private parser per attribute. Each parser subscribes to that map on its own, keeps
 * the map only if it holds its key, casts the value, stores it and logs it. Failures never throw
 * from the constructor; they are recorded in the shared exception field, so callers learn of a
 * parse failure only through that field.
 */
package com.obrinex.crosspromofs.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

/**
 * Each subscribe call below discards its returned Disposable; this suppresses the lint check that
 * flags ignored results.
 */
@SuppressLint({"CheckResult"})
public abstract class AdEntity {

    protected static final transient String TAG = "eco-cpv-entity";

    private final String className = AdEntity.class.getSimpleName();

    // Holds the latest parse failure, or null if none; every parser assigns it on error, so a
    // later failure replaces an earlier one.
    protected EcoException exception = null;

    private String type;
    private int priority;
    private String bannerId;
    private String name;
    private String engine;
    private Integer updated;

    // Each parser subscribes separately, so this is subscribed six times; a field is set only once
    // params emits to that parser's subscription.
    private Observable<Map<String, Object>> params;

    // The order of these calls decides which error stays in exception. For example, if type and
    // name both fail and emissions arrive in call order, the name error is kept.
    protected AdEntity(JSONObject data) {
        params = RxUtils.parseMapFromJsonObject(data);
        type();
        priority();
        bannerId();
        name();
        engine();
        updated();
    }

    public String getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getName() {
        return name;
    }

    public String getEngine() {
        return engine;
    }

    public Integer getUpdated() {
        return updated;
    }

    public Observable<Map<String, Object>> getParams() {
        return params;
    }

    // A missing key empties the stream, and switchIfEmpty turns that into a ParsingException. A
    // value that is not an Integer fails the cast and is wrapped by onErrorResumeNext, which sits
    // before switchIfEmpty so the missing-key error is not wrapped twice.
    private void updated() {
        params.filter(map -> map.containsKey("updated"))
                .map(map -> (Integer) map.get("updated"))
                .map(updated -> this.updated = updated)
                .onErrorResumeNext((Throwable e) -> Observable
                        .error(new ParsingException("updated", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("updated", className)))
                .subscribe(updated -> Logger.v(TAG, String.format("updated: %s", updated)),
                        e -> exception = (EcoException) e);
    }

    // Same pattern as updated(): the map step stores the value and passes it on to the logging
    // consumer.
    private void engine() {
        params.filter(map -> map.containsKey("engine"))
                .map(map -> (String) map.get("engine"))
                .map(engine -> this.engine = engine)
                .onErrorResumeNext((Throwable e) -> Observable
                        .error(new ParsingException("engine", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("engine", className)))
                .subscribe(engine -> Logger.v(TAG, String.format("engine: %s", engine)),
                        e -> exception = (EcoException) e);
    }

    private void name() {
        params.filter(map -> map.containsKey("name"))
                .map(map -> (String) map.get("name"))
                .map(name -> this.name = name)
                .onErrorResumeNext((Throwable e) -> Observable
                        .error(new ParsingException("name", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("name", className)))
                .subscribe(name -> Logger.v(TAG, String.format("name: %s", name)),
                        e -> exception = (EcoException) e);
    }

    private void bannerId() {
        params.filter(map -> map.containsKey("banner_id"))
                .map(map -> (String) map.get("banner_id"))
                .map(bannerId -> this.bannerId = bannerId)
                .onErrorResumeNext((Throwable e) -> Observable
                        .error(new ParsingException("banner_id", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("banner_id", className)))
                .subscribe(bannerId -> Logger.v(TAG, String.format("banner_id: %s", bannerId)),
                        e -> exception = (EcoException) e);
    }

    // A missing key is not an error here: defaultIfEmpty supplies 1, so {"type":"video"} yields
    // priority 1. The (int) cast unboxes an Integer; any other numeric type, such as Long, throws
    // and becomes a ParsingException.
    private void priority() {
        params.filter(map -> map.containsKey("priority"))
                .map(map -> (int) map.get("priority"))
                .defaultIfEmpty(1)
                .map(priority -> this.priority = priority)
                .onErrorResumeNext((Throwable e) -> Observable
                        .error(new ParsingException("priority", className, e)))
                .subscribe(priority -> Logger.v(TAG, String.format("priority: %s", priority)),
                        e -> exception = (EcoException) e);
    }

    // Runs first in the constructor, so a type error is stored first and is overwritten by any
    // later failure.
    private void type() {
        params.filter(map -> map.containsKey("type"))
                .map(map -> (String) map.get("type"))
                .map(type -> this.type = type)
                .onErrorResumeNext((Throwable e) -> Observable
                        .error(new ParsingException("type", className, e)))
                .switchIfEmpty(Observable.error(new ParsingException("type", className)))
                .subscribe(type -> Logger.v(TAG, String.format("type: %s", type)),
                        e -> exception = (EcoException) e);
    }

    // Abstract hook for subclasses; this class never calls it, so when it runs and with which path
    // is up to the caller.
    public abstract Observable<Object> loadResource(Context context, String onlineRelatePath);

}
