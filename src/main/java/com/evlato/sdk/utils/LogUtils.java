/*
 * Writes info-level messages under one fixed tag.
 */
package com.evlato.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "EvlatoSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
