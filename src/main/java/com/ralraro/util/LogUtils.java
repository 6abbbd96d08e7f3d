package com.ralraro.util;

import android.util.Log;

/**
 * Log helpers that wrap every message in 【】 so it stands out in logcat.
 */
public class LogUtils {
    private static final String TAG = "Silence";

    /**
     * The one-argument overloads all log under the fixed "Silence" tag.
     */
    public static void debug(String debug) {
        debug(TAG, debug);
    }

    public static void info(String info) {
        info(TAG, info);
    }

    public static void warn(String warn) {
        warn(TAG, warn);
    }

    public static void error(String error) {
        error(TAG, error);
    }

    public static void debug(String tag, String debug) {
        Log.d(tag, "【" + debug + "】");
    }

    public static void info(String tag, String info) {
        Log.i(tag, "【" + info + "】");
    }

    public static void warn(String tag, String warn) {
        Log.w(tag, "【" + warn + "】");
    }

    public static void error(String tag, String error) {
        Log.e(tag, "【" + error + "】");
    }
}
