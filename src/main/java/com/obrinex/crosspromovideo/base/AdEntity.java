/*
 * Reads an ad's descriptor fields from a JSON object. The constructor turns the JSON into a stream
 * of maps, then runs one reactive parser per field. Each parser filters for its key, casts the
 * value, stores it in a field and logs it. A missing required key or a failed cast becomes a
 * ParsingException that is stored in the shared exception field rather than thrown, so callers
 * must check that field after construction. Subclasses supply loadResource.
 */
package com.obrinex.crosspromovideo.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONObject;

@SuppressLint("CheckResult")
public abstract class AdEntity {

  protected static final transient String TAG = "eco-cpv-entity";
  private final String className = AdEntity.class.getSimpleName();
  /**
   * Stays null while parsing succeeds. Each failing parser overwrites it, so with several faults
   * only the last parser's error remains: a missing type and a missing engine leave the engine
   * error.
   */
  protected EcoException exception = null;
  private String type;
  private int priority;
  private String bannerId;
  private String name;
  private String engine;
  private Integer updated;
  /**
   * Every parser subscribes separately to this same stream. Fields are set only once it emits, and
   * if it emits several maps the last value wins.
   */
  private Observable<Map<String, Object>> params;

  /**
   * The call order decides which error ends up in exception. Priority runs second and never
   * reports a missing key.
   */
  protected AdEntity(JSONObject json) {
    params = RxUtils.parseMapFromJsonObject(json);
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

  /**
   * Needs an Integer value; any other type fails the cast and is wrapped together with its cause.
   * The missing-key error comes after onErrorResumeNext, so it is reported without a cause and is
   * not wrapped twice.
   */
  private void updated() {
    params
        .filter(e -> e.containsKey("updated"))
        .map(e -> (Integer) e.get("updated"))
        .map(e -> {
          updated = e;
          return e;
        })
        .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("updated",
            className, e)))
        .switchIfEmpty(Observable.error(new ParsingException("updated", className)))
        .subscribe(
            e -> Logger.v(TAG, String.format("updated: %s", e)),
            e -> exception = (EcoException) e
        );
  }

  private void engine() {
    params
        .filter(e -> e.containsKey("engine"))
        .map(e -> (String) e.get("engine"))
        .map(e -> {
          engine = e;
          return e;
        })
        .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("engine",
            className, e)))
        .switchIfEmpty(Observable.error(new ParsingException("engine", className)))
        .subscribe(
            e -> Logger.v(TAG, String.format("engine: %s", e)),
            e -> exception = (EcoException) e
        );
  }

  private void name() {
    params
        .filter(e -> e.containsKey("name"))
        .map(e -> (String) e.get("name"))
        .map(e -> {
          name = e;
          return e;
        })
        .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("name",
            className, e)))
        .switchIfEmpty(Observable.error(new ParsingException("name", className)))
        .subscribe(
            e -> Logger.v(TAG, String.format("name: %s", e)),
            e -> exception = (EcoException) e
        );
  }

  private void bannerId() {
    params
        .filter(e -> e.containsKey("banner_id"))
        .map(e -> (String) e.get("banner_id"))
        .map(e -> {
          bannerId = e;
          return e;
        })
        .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("banner_id",
            className, e)))
        .switchIfEmpty(Observable.error(new ParsingException("banner_id", className)))
        .subscribe(
            e -> Logger.v(TAG, String.format("banner_id: %s", e)),
            e -> exception = (EcoException) e
        );
  }

  /**
   * With no priority key the stream is empty before the cast, so defaultIfEmpty supplies 1. A
   * present value that is not an Integer still fails unboxing and records a ParsingException.
   */
  private void priority() {
    params
        .filter(e -> e.containsKey("priority"))
        .map(e -> (int) e.get("priority"))
        // priority is optional and falls back to 1
        .defaultIfEmpty(1)
        .map(e -> priority = e)
        .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("priority",
            className, e)))
        .subscribe(
            e -> Logger.v(TAG, String.format("priority: %s", e)),
            e -> exception = (EcoException) e
        );
  }

  /**
   * Follows the same pattern as the other required fields: an absent key yields a ParsingException
   * naming "type" and this class, and a non-String value fails the cast.
   */
  private void type() {
    params
        .filter(e -> e.containsKey("type"))
        .map(e -> (String) e.get("type"))
        .map(e -> {
          type = e;
          return e;
        })
        .onErrorResumeNext((Throwable e) -> Observable.error(new ParsingException("type",
            className, e)))
        .switchIfEmpty(Observable.error(new ParsingException("type", className)))
        .subscribe(
            e -> Logger.v(TAG, String.format("type: %s", e)),
            e -> exception = (EcoException) e
        );
  }

  /**
   * Subclasses implement this. The banner id comes from the caller rather than from the parsed
   * bannerId field.
   */
  public abstract Observable<Object> loadResource(Context context, String bannerId);
}
