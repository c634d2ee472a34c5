// Stand-in for the Pushwoosh 5 SDK's logger (com.pushwoosh.internal.utils): hands on to Android's log.
package com.pushwoosh.internal.utils;

import android.util.Log;

public final class PWLog {
    private static final String TAG = "Pushwoosh";

    private PWLog() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable tr) {
        Log.e(TAG, message, tr);
    }

    public static void error(String tag, String message) {
        Log.e(TAG, "[" + tag + "] " + message);
    }

    public static void error(String tag, String message, Throwable tr) {
        Log.e(TAG, "[" + tag + "] " + message, tr);
    }

    public static void exception(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }

    public static void info(String tag, String message) {
        Log.i(TAG, "[" + tag + "] " + message);
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, "[" + tag + "] " + message);
    }
}
