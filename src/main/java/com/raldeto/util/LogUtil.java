/*
 * Writes info, error and warning messages to the Android log under one fixed tag, and drops all of
 * them while isOpenLog is false.
 */
package com.raldeto.util;

import android.util.Log;

public class LogUtil {

    private static String GAME_TAG = "KING_GAME";
    public static boolean isOpenLog = true;

    public static void info(String msg) {
        if (isOpenLog) {
            Log.i(GAME_TAG, msg);
        }
    }

    public static void error(String msg) {
        if (isOpenLog) {
            Log.e(GAME_TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (isOpenLog) {
            Log.w(GAME_TAG, msg);
        }
    }

}
