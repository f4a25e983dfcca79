/*
 * Thin wrappers over android.util.Log at debug, verbose and error levels. Each passes the message
 * through String.valueOf, so a null message is logged as the text "null".
 */
package com.obrinex.utils;

import android.util.Log;

/**
 * The SDK's log, written to Android's log.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        // Uses the throwable's own message as the log text; a throwable without one logs "null"
        // with its stack trace.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
