/*
 * Thin wrappers that write info and error lines, with optional stack traces, under the single tag
 * "poolsdk".
 */
package com.sybevio.app.sdk.framework;

import android.util.Log;

/** The SDK's log, all under one tag. */
public class PoolSdkLog {

    public static final String LOG_TAG = "poolsdk";

    public static void logInfo(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(LOG_TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(LOG_TAG, String.valueOf(msg));
    }

    public static void logError(String msg, Throwable e) {
        Log.e(LOG_TAG, String.valueOf(msg), e);
    }

    public static void logException(Throwable e) {
        // The exception's toString is used as the message, and its stack trace follows it.
        Log.e(LOG_TAG, String.valueOf(e), e);
    }
}
