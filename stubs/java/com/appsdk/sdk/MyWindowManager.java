/*
 * Plain stand-in for the float window of the xz account SDK (com.appsdk.sdk), which can't be had
 * here. createFloat shows nothing. changeAccount stands for the user choosing "change account" in
 * that window: the stand-in forgets the bind id it made and reports CHANGE_ACCOUNT_ACTION_CODE to
 * the listener it was last given.
 */
package com.appsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class MyWindowManager
{
    public static void createFloat(Activity activity)
    {
        Log.i(GKSdkManager.TAG, "createFloat");
    }

    public static void changeAccount(Activity activity)
    {
        GKSdkManager.prefs(activity).edit().remove(GKSdkManager.KEPT_BIND_ID).commit();
        GKSdkManager.dispatch(activity, GKSdkManager.listener, GKInnerSdk.CHANGE_ACCOUNT_ACTION_CODE, new Intent());
    }
}
