/*
 * Reads and writes string values in the app's private preferences file named guider. Every caller
 * of this class shares that one file.
 */
package com.obnevel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的存取
 */
public class SharedPreferencesUtils {
    private static final String NAME = "guider";

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but a getString right after already returns
        // the new value from the in-memory copy.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
