/*
 * Turns a nested configuration map into a filled CPFSOptions, one top-level key per section.
 * optionsWithDictionary wraps the map in an Observable and hands it to ten section methods. Each
 * section subscribes once, reads its key, builds the matching option object or value, and writes
 * it onto the shared CPFSOptions; when the key is absent it uses a default instead. A failure in a
 * section is wrapped in a ParsingException naming that key and stored in parseThrowable, which
 * optionsWithDictionary checks after every section has been called.
 */
package com.obrinex.crosspromofs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import com.obrinex.crosspromovideo.exceptions.EcoException;
import com.obrinex.crosspromovideo.exceptions.ParsingException;
import com.obrinex.crosspromofs.options.CPFSAdOptions;
import com.obrinex.crosspromofs.options.CPFSCrossOptions;
import com.obrinex.crosspromofs.options.CPFSDeviceOptions;
import com.obrinex.crosspromofs.options.CPFSOfferOptions;
import com.obrinex.crosspromofs.options.CPFSOptions;
import com.obrinex.crosspromofs.options.CPFSPreferenceExtras;
import com.obrinex.crosspromofs.options.CPFSPurchaseExtras;
import com.obrinex.crosspromofs.options.CPFSPurchaseOptions;
import com.obrinex.crosspromofs.options.CPFSTimerOptions;
import com.obrinex.sadmanager.utils.RxUtils;
import com.obrinex.utils.Logger;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Every section method discards the Disposable returned by subscribe, and this suppresses the
 * CheckResult lint warning about that.
 */
@SuppressLint("CheckResult")
public class CPFSRequestParametersParser {

	/**
	 * Passed as the source name to every ParsingException this class creates.
	 */
	private final String className = CPFSRequestParametersParser.class.getSimpleName();

	private static final String TAG = "eco-cpv-rpparser";

	private Activity activity;

	/**
	 * Shared by all sections of one call. Each failing section overwrites it, so when several keys
	 * fail, only the latest in call order is reported. For example, if both timer_options and
	 * ad_options fail, the ad_options error is the one kept.
	 */
	private transient EcoException parseThrowable = null;

	public CPFSRequestParametersParser(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Every section writes into the same options instance, so the emitted object carries all ten
	 * results. A missing key never fails; it only leaves that section at its default.
	 */
	public Observable<CPFSOptions> optionsWithDictionary(Map<String, Object> dict) {

		CPFSOptions options = new CPFSOptions();
		// an error of an earlier call is not this call's
		parseThrowable = null;

		// This single Observable is subscribed to once per section, so each section reads the
		// whole top-level map on its own.
		Observable<Map<String, Object>> mapObservable = RxUtils.parseMapFromMap(dict);

		backgroundColor(options, mapObservable);
		orientation(options, mapObservable);
		crossOptions(options, mapObservable);
		timerOptions(options, mapObservable);
		offerOptions(options, mapObservable);
		adOptions(options, mapObservable);
		deviceOptions(options, mapObservable);
		purchaseOptions(options, mapObservable);
		purchaseExtra(options, mapObservable);
		preferenceExtra(options, mapObservable);

		// Sees only errors that were recorded by the time the section methods above have returned.
		// If nothing failed, options goes out with defaults for any missing keys.
		if (parseThrowable != null) CPFSManager.throwEcoError(parseThrowable);

		return Observable.just(options);
	}

	/**
	 * Sub-map sections follow this shape. A present key has its value cast to Map and passed to
	 * the constructor. An absent key lets defaultIfEmpty supply an empty HashMap, so the setter
	 * always receives an object. A key mapped to null makes RxJava 2's map fail with
	 * NullPointerException, and a non-map value fails the cast. Both reach the error handler as
	 * ParsingException("preference_extra_options"), and the setter is then not called.
	 */
	private void preferenceExtra(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("preference_extra_options")))
				.map(map -> (Map<String, Object>) map.get("preference_extra_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(CPFSPreferenceExtras::new)
				.doOnNext(options::setCpfsPreferenceExtras)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("preference_extra_options", className, error)))
				.subscribe(preferenceExtras -> Logger.d(TAG, String.format("set preference_extra_options")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * Same shape as preferenceExtra, keyed on purchase_extra_options.
	 */
	private void purchaseExtra(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("purchase_extra_options")))
				.map(map -> (Map<String, Object>) map.get("purchase_extra_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(CPFSPurchaseExtras::new)
				.doOnNext(options::setCpfsPurchaseExtras)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("purchase_extra_options", className, error)))
				.subscribe(purchaseExtras -> Logger.d(TAG, String.format("set purchase_extra_options")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * Same shape as preferenceExtra, keyed on purchase_options.
	 */
	private void purchaseOptions(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("purchase_options")))
				.map(map -> (Map<String, Object>) map.get("purchase_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(CPFSPurchaseOptions::new)
				.doOnNext(options::setCpfsPurchaseOptions)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("purchase_options", className, error)))
				.subscribe(purchaseOptions -> Logger.d(TAG, String.format("set purchase_options")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * Same shape as preferenceExtra, keyed on device_options.
	 */
	private void deviceOptions(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("device_options")))
				.map(map -> (Map<String, Object>) map.get("device_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(CPFSDeviceOptions::new)
				.doOnNext(options::setCpfsDeviceOptions)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("device_options", className, error)))
				.subscribe(deviceOptions -> Logger.d(TAG, String.format("set device_options")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * Same shape as preferenceExtra, keyed on ad_options. Only the success log text differs from
	 * the key ("adoptions").
	 */
	private void adOptions(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("ad_options")))
				.map(map -> (Map<String, Object>) map.get("ad_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(CPFSAdOptions::new)
				.doOnNext(options::setCpfsAdOptions)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("ad_options", className, error)))
				.subscribe(adOptions -> Logger.d(TAG, String.format("set adoptions")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * Same shape as preferenceExtra, keyed on offer_options.
	 */
	private void offerOptions(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("offer_options")))
				.map(map -> (Map<String, Object>) map.get("offer_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(CPFSOfferOptions::new)
				.doOnNext(options::setCpfsOfferOptions)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("offer_options", className, error)))
				.subscribe(offerOptions -> Logger.d(TAG, String.format("set offer_options")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * Same shape as preferenceExtra, keyed on timer_options.
	 */
	private void timerOptions(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("timer_options")))
				.map(map -> (Map<String, Object>) map.get("timer_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(CPFSTimerOptions::new)
				.doOnNext(options::setCpfsTimerOptions)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("timer_options", className, error)))
				.subscribe(timerOptions -> Logger.d(TAG, String.format("set timer_options")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * Only section that uses the activity field; it is passed to CPFSCrossOptions along with the
	 * sub-map, which is an empty map when cross_options is absent.
	 */
	private void crossOptions(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("cross_options")))
				.map(map -> (Map<String, Object>) map.get("cross_options"))
				.defaultIfEmpty(new HashMap<>())
				.map(map -> new CPFSCrossOptions(map, activity))
				.doOnNext(options::setCpfsCrossOptions)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("cross_options", className, error)))
				.subscribe(crossOptions -> Logger.d(TAG, String.format("set cross_options")), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * The exact string "portrait" maps to sensor portrait, and any other string maps to sensor
	 * landscape. For example, "Portrait" or "landscape" both give landscape, since equals is
	 * case-sensitive. An absent key defaults to sensor portrait. A null or non-string value fails
	 * and is reported as "orientation parse error".
	 */
	private void orientation(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("orientation")))
				.map(map -> (String) map.get("orientation"))
				.map(o -> o.equals("portrait") ?
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
				.defaultIfEmpty(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
				.doOnNext(options::setOrientation)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("orientation parse error", className, error)))
				.subscribe(orientation -> Logger.d(TAG, String.format("set orientation: %d", orientation)), throwable -> parseThrowable = (EcoException) throwable);
	}

	/**
	 * The RGBA string is converted by rgbaToArgb before Color.parseColor, and parseColor throws on
	 * any string it cannot read. That error is wrapped as ParsingException("background_color"). An
	 * absent key defaults to Color.argb(0, 0, 0, 0), which is the int 0 (fully transparent),
	 * logged as "set background_color: 0".
	 */
	private void backgroundColor(CPFSOptions options, Observable<Map<String, Object>> mapObservable) {
		mapObservable
				.filter(map -> (map.containsKey("background_color")))
				.map(map -> (String) map.get("background_color"))
				.map(rgba -> com.obrinex.utils.Color.rgbaToArgb(rgba))
				.map(Color::parseColor)
				.defaultIfEmpty(Color.argb(0, 0, 0, 0))
				.doOnNext(options::setBackgroundColor)
				.onErrorResumeNext((Throwable error) -> Observable.error(new ParsingException("background_color", className, error)))
				.subscribe(backgroundColor -> Logger.d(TAG, String.format("set background_color: %d", backgroundColor)), throwable -> parseThrowable = (EcoException) throwable);
	}
}
