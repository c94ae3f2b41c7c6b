/* Plain stand-in for the channel SDK's log helper (the channel SDK can't be had here). */
package com.a.q.aq.utils;

import android.util.Log;

public class AQLogUtil
{
    public static void iT(String tag, String msg)
    {
        Log.i(tag, msg);
    }
}
