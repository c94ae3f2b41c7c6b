/*
 * Plain stand-in for the xz account SDK (com.appsdk.sdk.GKSdkManager), which can't be had here.
 * A sign-in and billing service without UI or servers of its own:
 * - init keeps the app key and reports INIT_SUCCESS_CODE;
 * - login reports LOGIN_ACTION_CODE with an Intent holding token, timestamp, open_id and
 *   bind_open_id. open_id is this device's account, made once and kept. bind_open_id is the bind id
 *   given, or, when given "", one the stand-in makes and keeps. token is the MD5 hex of
 *   open_id + timestamp + app key, which a login check holding the app key can verify;
 * - pay answers unpaid (PAY_RESULT_CODE with status "unpaid"): no payment is ever made.
 * Results are reported on the UI thread, as after the SDK's own screens.
 */
package com.appsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class GKSdkManager
{
    static final String TAG = "GKSdkStandIn";
    static final String KEPT_BIND_ID = "bind_open_id";
    private static final String KEPT_OPEN_ID = "open_id";
    private static String appKey = "";
    /** The listener last given to init or login: account changes are reported to it. */
    static GKSDKListener listener;

    public static void init(Activity activity, String appId, String appKey, String styleName, String kefuId, GKSDKListener sdkListener)
    {
        Log.i(TAG, "init appId " + appId);
        GKSdkManager.appKey = appKey;
        listener = sdkListener;
        dispatch(activity, sdkListener, GKInnerSdk.INIT_SUCCESS_CODE, new Intent());
    }

    public static void login(Activity activity, String bindOpenId, String platId, GKSDKListener sdkListener)
    {
        listener = sdkListener;
        SharedPreferences sp = prefs(activity);
        String openId = kept(sp, KEPT_OPEN_ID, "gk");
        String bindId = TextUtils.isEmpty(bindOpenId) ? kept(sp, KEPT_BIND_ID, "gkb") : bindOpenId;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Intent data = new Intent();
        data.putExtra("token", md5(openId + timestamp + appKey));
        data.putExtra("timestamp", timestamp);
        data.putExtra("open_id", openId);
        data.putExtra("bind_open_id", bindId);
        Log.i(TAG, "login " + openId + " bound to " + bindId + " for " + platId);
        dispatch(activity, sdkListener, GKInnerSdk.LOGIN_ACTION_CODE, data);
    }

    public static void pay(Activity activity, String serverId, String serverName, String roleName, int fee, String orderId, String productId, String productName, GKSDKListener sdkListener)
    {
        Log.i(TAG, "pay " + orderId + " " + productId + " fee " + fee + ": unpaid");
        Intent data = new Intent();
        data.putExtra("status", "unpaid");
        data.putExtra("order_id", orderId);
        dispatch(activity, sdkListener, GKInnerSdk.PAY_RESULT_CODE, data);
    }

    static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("gk_sdk_stand_in", Context.MODE_PRIVATE);
    }

    static void dispatch(Activity activity, final GKSDKListener sdkListener, final int code, final Intent data)
    {
        if (sdkListener == null)
            return;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                sdkListener.onEventDispatch(code, data);
            }
        });
    }

    private static String kept(SharedPreferences sp, String key, String prefix)
    {
        String value = sp.getString(key, "");
        if (TextUtils.isEmpty(value))
        {
            value = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sp.edit().putString(key, value).commit();
        }
        return value;
    }

    private static String md5(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
