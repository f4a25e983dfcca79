/*
 * Reads the device, locale, network and screen details attached to each event from Android system
 * APIs. One instance, created by getInstance, holds the application context that the instance
 * getters and the static getConnectionType use. getConnectionType reads that static instance, so
 * getInstance must have run before it.
 */
package com.obrinex.bemetrics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device fields of every event, read from Android's APIs.
 */
class GeneralEventsParameters {
    /**
     * Created lazily by getInstance; getConnectionType reads it directly.
     */
    private static GeneralEventsParameters instance;
    private final Context context;

    private GeneralEventsParameters(Context context) {
        // Keeps the application context rather than the caller's, so no activity is held.
        this.context = context.getApplicationContext();
    }

    static synchronized GeneralEventsParameters getInstance(Context context) {
        // Only the first caller's context counts; contexts passed later are ignored.
        if (instance == null) instance = new GeneralEventsParameters(context);
        return instance;
    }

    /**
     * Truncates: 1,999 ms gives 1.
     */
    static long getSystemTimeInSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** "wifi", "mobile" or "none". */
    @SuppressWarnings("deprecation")
    static String getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    String getManufacture() {
        return Build.MANUFACTURER;
    }

    String getModel() {
        return Build.MODEL;
    }

    String getOS() {
        return "android";
    }

    String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    String getCountry() {
        // May be empty when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    /** Seconds east of UTC, now. */
    int getTimezoneOffset() {
        // Includes daylight saving in effect now: a zone at UTC+3 gives 10,800,000 ms, so 10800.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }

    String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the device has no telephony service.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    String getDeviceName() {
        return Build.DEVICE;
    }

    /** The advertising id comes from an ad service, which is not part of this app: empty. */
    String getGaidId() {
        return "";
    }

    int getScreenHeight() {
        // In pixels for the current orientation, so height and width swap when the device rotates.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    String getBundle() {
        return context.getPackageName();
    }
}
