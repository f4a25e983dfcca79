/*
 * Turns a JSON ad description into the fields shared by banner ad subclasses. The constructor
 * converts the JSON into an Observable of a map, then runs one RxJava pipeline per field, each
 * subscribing to that same observable. Each pipeline filters for its key, casts the value, stores
 * it in the field and logs it. A missing required key or a failed cast becomes a ParsingException
 * stored in the shared exception field, so callers inspect that field instead of catching an
 * error. Subclasses supply the SDK name, promo id, resource loading and view.
 */
package com.obrinex.standardbannerbase.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

/**
 * CheckResult is suppressed because every parsing method discards the Disposable returned by
 * subscribe.
 */
@SuppressLint("CheckResult")
public abstract class AdEntity {

    protected static final transient String TAG = "eco-standard-base-entity";

    /**
     * Goes into every ParsingException. It is always "AdEntity", even for a subclass instance,
     * because it reads AdEntity.class rather than getClass().
     */
    private final String className = AdEntity.class.getSimpleName();
    private String type;
    private int priority;
    private String bannerId;
    private String name;
    private String engine;
    /**
     * Boxed Integer rather than int, so it stays null when "updated" is absent or fails to parse.
     */
    private Integer updated;

    /**
     * Stays null unless a field pipeline reports an error. Each reported error overwrites it, so
     * only the last one reported is kept.
     */
    protected EcoException exception = null;

    private Observable<Map<String, Object>> params;
    private boolean isAutoRefresh;

    /**
     * Each pipeline after the first subscribes to params again rather than sharing one emission.
     * With both "type" and "engine" missing, both pipelines fail, and whichever reports last
     * decides what exception holds.
     */
    protected AdEntity(JSONObject source) {
        params = RxUtils.parseMapFromJsonObject(source);

        type();
        priority();
        bannerId();
        name();
        engine();
        updated();

        // Nothing in this class changes it afterwards, so isAutoRefresh() returns false unless a
        // subclass assigns it.
        isAutoRefresh = false;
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

    private void updated() {
        // If the key is absent, the filter leaves the stream empty and switchIfEmpty raises a
        // ParsingException with no cause. If the value is not an Integer, the cast throws
        // ClassCastException and onErrorResumeNext wraps it as the cause. The field is assigned
        // only on success.
        params.filter(params -> params.containsKey("updated"))
                .map(params -> (Integer) params.get("updated"))
                .map(u -> {
                    updated = u;
                    return u;
                })
                .onErrorResumeNext((Throwable throwable) ->
                        Observable.error(new ParsingException("updated", className, throwable)))
                .switchIfEmpty(Observable.error(new ParsingException("updated", className)))
                .subscribe(updated -> Logger.v(TAG, String.format("updated: %s", updated)),
                        e -> this.exception = (EcoException) e);
    }

    private void engine() {
        // Same pattern as updated(); a value that is not a String, such as a number, fails the
        // cast and leaves engine null.
        params.filter(params -> params.containsKey("engine"))
                .map(params -> (String) params.get("engine"))
                .map(e -> {
                    engine = e;
                    return e;
                })
                .onErrorResumeNext((Throwable throwable) ->
                        Observable.error(new ParsingException("engine", className, throwable)))
                .switchIfEmpty(Observable.error(new ParsingException("engine", className)))
                .subscribe(engine -> Logger.v(TAG, String.format("engine: %s", engine)),
                        e -> this.exception = (EcoException) e);
    }

    private void name() {
        params.filter(params -> params.containsKey("name"))
                .map(params -> (String) params.get("name"))
                .map(name -> {
                    this.name = name;
                    return name;
                })
                .onErrorResumeNext((Throwable throwable) ->
                        Observable.error(new ParsingException("name", className, throwable)))
                .switchIfEmpty(Observable.error(new ParsingException("name", className)))
                .subscribe(name -> Logger.v(TAG, String.format("name: %s", name)),
                        e -> this.exception = (EcoException) e);
    }

    private void bannerId() {
        // The JSON key is "banner_id", not "bannerId", and that spelling also appears in the error
        // and log text.
        params.filter(params -> params.containsKey("banner_id"))
                .map(params -> (String) params.get("banner_id"))
                .map(id -> {
                    bannerId = id;
                    return id;
                })
                .onErrorResumeNext((Throwable throwable) ->
                        Observable.error(new ParsingException("banner_id", className, throwable)))
                .switchIfEmpty(Observable.error(new ParsingException("banner_id", className)))
                .subscribe(id -> Logger.v(TAG, String.format("banner_id: %s", id)),
                        e -> this.exception = (EcoException) e);
    }

    private void priority() {
        // Unlike the other fields, a missing "priority" is not an error: defaultIfEmpty supplies 1
        // before the assignment. The (int) cast goes through Integer, so a null or non-Integer
        // value still fails and is wrapped.
        params.filter(map -> map.containsKey("priority"))
                .map(params -> (int) params.get("priority"))
                .defaultIfEmpty(1)
                .map(priority -> {
                    this.priority = priority;
                    return priority;
                })
                .onErrorResumeNext((Throwable throwable) ->
                        Observable.error(new ParsingException("priority", className, throwable)))
                .subscribe(priority -> Logger.v(TAG, String.format("priority: %s", priority)),
                        e -> this.exception = (EcoException) e);
    }

    private void type() {
        params.filter(params -> params.containsKey("type"))
                .map(params -> (String) params.get("type"))
                .map(type -> {
                    this.type = type;
                    return type;
                })
                .onErrorResumeNext((Throwable throwable) ->
                        Observable.error(new ParsingException("type", className, throwable)))
                .switchIfEmpty(Observable.error(new ParsingException("type", className)))
                .subscribe(type -> Logger.v(TAG, String.format("type: %s", type)),
                        e -> this.exception = (EcoException) e);
    }

    /**
     * Returns the same observable that every field pipeline in the constructor subscribed to.
     */
    public Observable<Map<String, Object>> getParams() {
        return params;
    }

    public boolean isAutoRefresh() {
        return isAutoRefresh;
    }


    public abstract String getSdkName();
    public abstract String getPromoId();
    public abstract Observable<Object> loadResource(Context context, boolean adsEnable);
    public abstract View getView(Context context, boolean adsEnable);
}
