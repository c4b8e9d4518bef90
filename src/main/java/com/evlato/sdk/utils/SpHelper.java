/*
 * Reads and writes values in a single private preferences file that every SDK component shares,
 * passed a context on each call.
 */
package com.evlato.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file.
 */
public class SpHelper {
    private static final String FILE_NAME = "evlato_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but the new value is readable in memory right away.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null when the key is not set.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, so callers cannot tell unset from a stored 0.
        return preferences(context).getInt(key, 0);
    }
}
