/*
 * Fetches a region list from a server, caches it in a private SharedPreferences entry, and reports
 * the user's chosen region back to the server. getAreaListFromServer builds a request URL from SDK
 * config, the device id and the default zone's raw offset (formatted like GMT+08:00). It then
 * polls on a background thread and hands the listener either the fresh data or, after a first
 * failure, the cached list, on the UI thread. replaceMatchAreaFromSp edits that same cached JSON
 * and posts the choice with up to three attempts. Both methods share one preference file and key,
 * so a choice can only be merged once a list has been cached.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolAreaUtils {
    private static final String AREA_FILE = "area_file";
    private static final String AREA_INFO = "area_info";

    /**
     * This is an alternative method to SimpleDateFormat. It has a simpler
     * implementation for formating a given zone in the default locale.
     *
     * @param showGMT   whether to prefix the result with "GMT"
     * @param showColon whether to separate hours and minutes with ':'
     * @param offset    zone offset in milliseconds
     * @return String zone info in the format "GMT(+|-)00:00".
     */
    private static String getGMTFormattedZoneInfo(boolean showGMT, boolean showColon, int offset) {
        // Works in whole minutes: integer division drops any sub-minute remainder, and the sign is
        // removed first so the hour and minute parts are non-negative. Example: offset -19800000
        // ms gives -330 minutes, sign '-', then hours 330/60 = 5 and minutes 330%60 = 30,
        // producing GMT-05:30.
        final char sign;
        int minuteOffset = offset / 60000;
        if (minuteOffset < 0) {
            sign = '-';
            minuteOffset = -minuteOffset;
        } else {
            sign = '+';
        }
        StringBuilder buffer = new StringBuilder(9);// "GMT-00:00"
        if (showGMT) {
            buffer.append("GMT");
        }
        buffer.append(sign);
        append(buffer, 2, minuteOffset / 60);
        if (showColon) {
            buffer.append(':');
        }
        append(buffer, 2, minuteOffset % 60);
        return buffer.toString();
    }

    /**
     * Left-pads value with zeros up to width digits, and appends a value that is already that wide
     * or wider unchanged, e.g. 5 becomes 05 while 30 stays 30.
     */
    private static void append(StringBuilder buffer, int width, int value) {
        String nstr = Integer.toString(value);
        for (int i = 0; i < width - nstr.length(); i++) {
            buffer.append('0');
        }
        buffer.append(nstr);
    }

    /**
     * 到服务器获取区域列表
     */
    public static void getAreaListFromServer(final Context context, final PoolSDKCallBackListener listener) {
        // All network work, sleeping and retrying run on a new thread, and the listener is only
        // ever invoked through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = Installation.reportDeviceId(context);
                String encodeUtc = getCurrentTimeZone();
                PoolSdkLog.logInfo("encodeUtc:"+encodeUtc);
                try {
                    // Encoding makes the zone string usable as a query value, e.g. GMT+08:00
                    // becomes GMT%2B08%3A00. If encoding throws, the raw string is used.
                    encodeUtc = URLEncoder.encode(encodeUtc, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    PoolSdkLog.logException(e);
                }
                String requestUrl = getRequestUrl(deviceId,  encodeUtc);
                PoolSdkLog.logInfo("区域请求地址="+requestUrl);
                boolean firstRequest = true;
                // The loop ends only by return: after a response parses, after the cached list is
                // delivered, or when the context is null or finishing.
                while (true) {
                    if (!firstRequest) {
                        try {
                            //睡眠五秒再次请求
                            PoolSdkLog.logInfo("非第一次请求区域信息 睡眠5s");
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            PoolSdkLog.logInfo(e.getMessage());
                        }
                    }
                    try {
                        String s = OkHttpClientManager.getInstance().get(requestUrl);
                        PoolSdkLog.logInfo("请求到的区域信息=" + s);
                        // A missing code or data field throws JSONException and is handled like a
                        // network failure, so such a reply leads to the cache or retry path.
                        final JSONObject jsonObject = new JSONObject(s);
                        final int code = jsonObject.getInt("code");
                        final JSONObject dataObj = jsonObject.getJSONObject("data");
                        PoolSdkLog.logInfo("区域请求返回的code=" + code);
                        // The context is used as an Activity here and for posting to the UI
                        // thread. A finishing activity still ends the loop through the return
                        // below, but gets no callback.
                        if (context != null && !((Activity) context).isFinishing()) {
                            // Only a success code replaces the cached list. A failure code still
                            // reaches the listener with the server's data object but leaves the
                            // cache untouched.
                            if (code == 1) {
                                SharedPreferences sp = context.getSharedPreferences(AREA_FILE, Context.MODE_PRIVATE);
                                sp.edit().putString(AREA_INFO, dataObj.toString()).apply();
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.poolSdkCallBack(code == 1 ? PoolSDKCode.POOLSDK_AREA_CODE_SUCCESS : PoolSDKCode.POOLSDK_AREA_CODE_FAIL, dataObj.toString());
                                    }
                                }
                            });
                        }
                        //请求成功 结束
                        return;
                    } catch (IOException e) {
                        PoolSdkLog.logInfo("区域请求异常=" + e.getMessage());
                    } catch (JSONException e) {
                        PoolSdkLog.logInfo("区域解析异常=" + e.getMessage());
                    }
                    //非第一次请求失败 继续重试
                    if (!firstRequest && !((Activity) context).isFinishing()) {
                        // Later failures skip the cache fallback below, so only the first failure
                        // can fall back to the stored list. A finishing activity ends the thread
                        // below.
                        continue;
                    }
                    //第一次请求发生异常 读取缓存的区域列表
                    if (context == null || ((Activity) context).isFinishing()) {
                        //活动不存在或者已经finish，终止请求
                        return;
                    }
                    // This fallback is reached on the first failure only. The empty-string default
                    // means no list was ever cached, which leads to the retry loop.
                    SharedPreferences sp = context.getSharedPreferences(AREA_FILE, Context.MODE_PRIVATE);
                    final String areaCacheInfo = sp.getString(AREA_INFO, "");
                    PoolSdkLog.logInfo("区域从缓存当中拿到的=" + areaCacheInfo);
                    if (!TextUtils.isEmpty(areaCacheInfo)) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.poolSdkCallBack(PoolSDKCode.POOLSDK_AREA_CODE_SUCCESS, areaCacheInfo);
                                }
                            }
                        });
                        return;
                    }
                    // Reached only when the first attempt failed and no cached list exists. From
                    // then on the loop retries every 5 s until one response parses or the activity
                    // finishes.
                    firstRequest = false;
                }
            }
        }).start();

    }

    /**
     * @param deviceId
     * @param encodeUtc
     * @return
     */
    private static String getRequestUrl( String deviceId,  String encodeUtc) {
        String gameSimpleName = PoolSdkConfig.getConfigByKey("gamesimplename");
        String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
        String sdkVersionCode = PoolSdkConfig.getConfigByKey("sdkversioncode");
        Uri uri = Uri.parse(PoolSdkConfig.getConfigByKey("logincheckurl"));
        String scheme = uri.getScheme();//http
        String authority = uri.getAuthority();
        //地址拼接
        String spliceStr = scheme
                .concat("://")
                .concat(authority)
                .concat("/event")
                .concat("/")
                .concat(gameSimpleName)
                .concat("/")
                .concat(sdkSimpleName)
                .concat("/").concat(sdkVersionCode);
        // Each query part is added only when its value is non-empty. With both present the URL
        // ends in ?utc=<encoded zone>&mobile_key=<device id>. With both empty, as the upload below
        // passes them, no query is added.
        if (!TextUtils.isEmpty(encodeUtc)) {
            spliceStr = spliceStr.concat("?utc=").concat(encodeUtc);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            spliceStr = spliceStr.concat("&mobile_key=").concat(deviceId);
        }
        return spliceStr;
    }

    public static String getCurrentTimeZone() {

        TimeZone tz = TimeZone.getDefault();

        // The raw offset ignores daylight saving, so a zone currently on summer time still reports
        // its standard offset.
        return getGMTFormattedZoneInfo(true, true, tz.getRawOffset());
    }

    public static void replaceMatchAreaFromSp(final Context context, String key) {
        PoolSdkLog.logInfo("区域用户选择的地区="+key);
        SharedPreferences sp = context.getSharedPreferences(AREA_FILE, Context.MODE_PRIVATE);
        // If nothing is cached, the empty string fails to parse and the JSONException is logged.
        // The stored value is then left as it was, but the choice is still uploaded below.
        String areaCacheInfo = sp.getString(AREA_INFO, "");
        try {
            final JSONObject jsonObject = new JSONObject(areaCacheInfo);
            JSONArray list = jsonObject.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject area = list.getJSONObject(i);
                String areaKey = area.getString("key");
                // The first entry whose key equals the choice is copied into match. If none
                // matches, match keeps its old value and the object is written back anyway.
                if (areaKey.equals(key)) {
                    jsonObject.put("match", area);
                    break;
                }
            }
            //最后得到新的缓存列表
            String s = jsonObject.toString();
            sp.edit().putString(AREA_INFO, s).apply();
            PoolSdkLog.logInfo("区域替换后的列表="+s);
        } catch (JSONException e) {
            PoolSdkLog.logInfo("区域替换列表异常"+e.getMessage());
        }
        final HashMap<String, String> params = new HashMap<>();
        params.put("mobile_key", Installation.reportDeviceId(context));
        params.put("key", key);
        PoolSdkLog.logInfo(params.keySet().toString());
        PoolSdkLog.logInfo(params.values().toString());
        // Empty arguments give a URL with no query string. The device id and key travel in the
        // POST parameters instead.
        final String requestUrl = getRequestUrl("", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int uploadTimes = 0;//上报次数
                boolean firstUpload = true;//是否第一次上报
                // uploadTimes reaches 1, 2 and 3 before the condition fails, so there are at most
                // three posts, with a 10 s wait before the second and third.
                while (uploadTimes <= 2) {//总共最大请求次数为3
                    uploadTimes++;
                    //非第一次上报 休眠10s在请求
                    if (!firstUpload) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e1) {
                            PoolSdkLog.logException(e1);
                        }
                    }
                    try {
                        String s = OkHttpClientManager.getInstance().reportPost(requestUrl, params);
                        PoolSdkLog.logInfo("区域上报返回"+s);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // A code other than 1, a parse error or an IO error all fall through
                            // to the next attempt.
                            if (code == 1) {
                                return;
                            }
                        } catch (JSONException e) {
                            PoolSdkLog.logException(e);
                        }
                    } catch (IOException e) {
                        PoolSdkLog.logInfo("区域上报异常"+e.getMessage());
                    }
                    firstUpload = false;
                }
                PoolSdkLog.logInfo("区域上报超过请求次数，跳出");
            }
        }).start();
    }
}
