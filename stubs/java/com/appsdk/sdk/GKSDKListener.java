/*
 * Plain stand-in for the listener interface of the xz account SDK (com.appsdk.sdk), which can't be
 * had here. The stand-in GKSdkManager reports its init, login, pay and account-change results
 * through it.
 */
package com.appsdk.sdk;

import android.content.Intent;

public interface GKSDKListener
{
    void onEventDispatch(int code, Intent data);

    void eventReport(String event, String value, long time);
}
