/*
 * Builds analytics events as JSON objects and posts each one, URL-encoded, as the form field
 * "data" to the configured report URL. Every public report method builds its own fields with
 * fields() and hands them to report(). report() drops the event if the context or URL is missing;
 * otherwise it queues the event on PoolThreadService's idle pool. On that pool thread it adds the
 * common fields and calls reportPost. The static open_id and oaid are read when a queued report
 * runs, not when it is queued, so values set in between still go out.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SDK's reports: each is a JSON object (the event type, the game, the device and the user)
 * posted as the form field "data" to the config's logreporturl, off the UI thread.
 */
public class PoolReport {

    /**
     * Event type names a caller can pass as eventType; report writes them unchanged into the
     * eventType field.
     */
    public static final String ENTERGAME = "enterGame";
    public static final String ROLE_UPGRADE = "roleUpgrade";

    /** The user's open id, once the login check has given it. */
    public static String open_id = "";
    /**
     * Stays empty until set; each report sends whatever value it holds at send time.
     */
    public static String oaid = "";

    /**
     * Sends only the common fields that report adds.
     */
    public static void reportEventWithEventType(String eventType) {
        report(eventType, new JSONObject());
    }

    public static void reportOpenSDK() {
        report("openSDK", new JSONObject());
    }

    public static void reportExitSDK() {
        report("exitSDK", new JSONObject());
    }

    /** The first start after install is reported once as "active". */
    public static void activeHandler() {
        Context context = PoolSdkHelper.context;
        if (context == null) {
            return;
        }
        // commit() writes synchronously, so the flag is stored before the report is queued, and
        // any later call, even in the same run, finds it set.
        SharedPreferences sp = context.getSharedPreferences("pool_report", Context.MODE_PRIVATE);
        if (!sp.getBoolean("active", false)) {
            sp.edit().putBoolean("active", true).commit();
            report("active", new JSONObject());
        }
    }

    public static void reportRoleDataEvent(String eventType, String roleId, String roleName, int roleLevel, String serverId, String serverName) {
        // roleLevel is boxed to an Integer, which JSONObject stores as a number rather than text.
        report(eventType, fields("roleId", roleId, "roleName", roleName, "roleLevel", roleLevel, "serverId", serverId, "serverName", serverName));
    }

    public static void reportChat(String chatType, String chatText, String senderId, String senderName, int senderLevel, String targetId, String targetRoleName) {
        report("chat", fields("chatType", chatType, "chatText", chatText, "senderId", senderId, "senderName", senderName, "senderLevel", senderLevel,
                "targetId", targetId, "targetRoleName", targetRoleName));
    }

    /** A JSON object of the names and values given in turn. */
    private static JSONObject fields(Object... namesAndValues) {
        JSONObject fields = new JSONObject();
        try {
            // Names sit at even indexes and each value follows its name, e.g. ("roleId", "r1",
            // "roleLevel", 5) gives {"roleId":"r1","roleLevel":5}.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (Exception e) {
            // A failed put is logged, and the object returned keeps the pairs put before it.
            PoolSdkLog.logException(e);
        }
        return fields;
    }

    private static void report(final String eventType, final JSONObject fields) {
        final Context context = PoolSdkHelper.context;
        final String url = PoolSdkConfig.getConfigByKey("logreporturl");
        // Both the context and the URL are needed; without either, the event is dropped with an
        // info log and is not kept for later.
        if (context == null || TextUtils.isEmpty(url)) {
            PoolSdkLog.logInfo("report skipped, sdk not init:" + eventType);
            return;
        }
        // The idle pool runs tasks concurrently, so two reports can reach the server in either
        // order.
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The common fields are written into the caller's object at send time, so a
                    // caller field with the same name would be overwritten.
                    fields.put("eventType", eventType);
                    fields.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
                    fields.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
                    fields.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
                    fields.put("gameChannelId", PoolSdkConfig.getConfigByKey("gamechannelid"));
                    fields.put("c1", PoolSdkConfig.getConfigByKey("channelparameter1"));
                    fields.put("c2", PoolSdkConfig.getConfigByKey("channelparameter2"));
                    fields.put("openId", open_id);
                    fields.put("di", Installation.reportDeviceId(context));
                    fields.put("nt", GetNetworkType());
                    fields.put("gv", getVersion());
                    fields.put("ot", getBuildInfo() + "|" + getBuildInfo3());
                    fields.put("oaid", oaid);
                    // Seconds, not milliseconds: 12345678 ms becomes 12345.
                    fields.put("time", System.currentTimeMillis() / 1000L);
                    HashMap<String, String> params = new HashMap<>();
                    // The JSON text is percent-encoded as UTF-8 before it is placed in the "data"
                    // parameter.
                    params.put("data", URLEncoder.encode(fields.toString(), "UTF-8"));
                    OkHttpClientManager.getInstance().reportPost(url, params);
                } catch (Exception e) {
                    PoolSdkLog.logError("report " + eventType + " failed", e);
                }
            }
        });
    }

    /** "wifi", "mobile" or "other", "none" without a connection, "unknown" before init. */
    public static String GetNetworkType() {
        Context context = PoolSdkHelper.context;
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only a connected network reaches here; any type other than Wi-Fi or mobile gives
        // "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** The app's version name. */
    public static String getVersion() {
        Context context = PoolSdkHelper.context;
        try {
            // With a null context the call throws, and the catch turns that, like any lookup
            // failure, into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneResolution() {
        return PoolDeviceUtils.getPhoneResolution();
    }

    /** The device: brand and model. */
    public static String getBuildInfo() {
        // Brand and model are joined with "_"; report sends this before "|" in the "ot" field.
        return PoolDeviceUtils.getDeviceBrand() + "_" + PoolDeviceUtils.getSystemModel();
    }

    /** The system: Android release and API level. */
    public static String getBuildInfo3() {
        // E.g. release "13" on API level 33 gives "13_33".
        return PoolDeviceUtils.getSystemVersion() + "_" + Build.VERSION.SDK_INT;
    }
}
