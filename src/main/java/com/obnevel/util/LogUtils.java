/*
 * Wraps android.util.Log so that messages are written only after setDebug(true) has been called;
 * the flag is one static value shared by every caller and starts as false. The one-argument
 * methods forward to the two-argument ones with the fixed TAG. Each message is wrapped in 【 and 】,
 * so "start" is logged as "【start】".
 */
package com.obnevel.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "Silence";
    private static boolean isDebug = false;

    /**
     * 只在debug打开时输出log
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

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
        if (isDebug) Log.d(tag, "【" + debug + "】");
    }

    public static void info(String tag, String info) {
        if (isDebug) Log.i(tag, "【" + info + "】");
    }

    public static void warn(String tag, String warn) {
        if (isDebug) Log.w(tag, "【" + warn + "】");
    }

    public static void error(String tag, String error) {
        if (isDebug) Log.e(tag, "【" + error + "】");
    }
}
