/*
 * Wraps android.util.Log under one tag, where debug output is switched off by a constant flag
 * while errors always log.
 */
package com.common.ndk.aes.utils;

import android.util.Log;

public class CommonLog {

    private static final boolean isDebug = false;

    private static final String TAG = "commonLogTag";

    public static void logDebug(String msg) {
        if (isDebug) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, "" + msg);
    }
}
