// Stand-in for the ABTO VoIP SDK's logger (org.welrivel.utils): hands on to Android's log, filtered by level
// (1 error ... 5 verbose).
package org.welrivel.utils;

public final class Log {
    private static int logLevel = 4;

    private Log() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Logs go to Android's log only; this stand-in writes no log file.
     */
    public static void setUseFile(boolean useFile) {
    }

    public static void d(String tag, String msg) {
        if (logLevel >= 4) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (logLevel >= 3) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (logLevel >= 2) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (logLevel >= 2) android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        if (logLevel >= 1) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel >= 1) android.util.Log.e(tag, msg, tr);
    }
}
