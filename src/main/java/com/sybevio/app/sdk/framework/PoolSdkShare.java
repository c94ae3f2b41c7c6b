package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Intent;

/** Sharing: the channel has no share SDK, so the share text goes to the system's share sheet. */
public class PoolSdkShare {

    public static void openShareSDK(Activity activity, String shareInfo, int callbackFunction) {
        PoolSdkLog.logInfo("openShareSDK:" + shareInfo + " callback:" + callbackFunction);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareInfo);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
