/*
 * Static helpers the SDK uses to read device, app and manifest data, hash strings and files to
 * hex, convert units, parse simple message formats and measure free storage. Device identity is
 * built in steps: getIMEI and getAndroidId feed getDeviceID, which stores both raw values in the
 * "phoneids" preferences and hashes them through getMD5Hex and getBase16String, keeping the result
 * in a static field for the life of the process. Manifest lookups go through getManifestMeta, and
 * getOaid fills a static value shared with PoolReport from an asynchronous callback.
 * AdaptMultipleLanguages rewrites the PoolSDKCode loading messages, so it has to run before those
 * messages are shown for the change to appear.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.sybevio.app.sdk.PoolProxyChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolUtils {

    public static boolean isLandscape = true;

    public static Map<String, String> mobileInfo = new HashMap<String, String>();


    /**
     * Reads the primary locale (first entry of the locale list on API 24 and later, the older
     * locale field below that). For any country other than CN, compared case-insensitively, it
     * replaces the two loading messages with English text. For CN the existing strings are left as
     * they are.
     */
    public static void AdaptMultipleLanguages(Context context) {
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Configuration config = context.getResources().getConfiguration();
        Locale locale = null;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
            LocaleList locales = config.getLocales();
            locale = locales.get(0);
        } else {
            locale = config.locale;
        }
        String country = locale.getCountry();

        //只为设备地区为中国的玩家，展示中文字符串
        if ("CN".equalsIgnoreCase(country)) {

        } else {
            PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG = "login check...";
            PoolSDKCode.POOLSDK_CREATE_ORDER_LOADING_MSG = "create order...";
        }
    }


    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px rather than 27.
        return (int) (dpValue * scale + 0.5f);
    }



    /**
     * Returns the Settings.Secure ANDROID_ID, or an empty string when the lookup throws or yields
     * null or empty, so callers never receive null.
     */
    public static String getAndroidId(Context ctx) {
        String uuid = "";
        try {
            uuid = android.provider.Settings.Secure.getString(
                    ctx.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            uuid = "";
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        return uuid;
    }



    /**
     * 获取应用名称即ApplicationName
     */
    public static String getAppName(Context context) {
        String appName = null;
        PackageInfo pinfo = null;
        try {
            pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.logException(e);
        }
        // appName stays null when the package lookup fails. Otherwise the label comes from
        // loadLabel, so it is the manifest label rather than the package name.
        if (pinfo != null) {
            appName = pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        return appName;
    }


    /**
     * 获取此程序的版本号
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup fails, so 0 also serves as the "unknown" value.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.logException(e);
        }

        return versionCode;
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String getBase16String(byte[] digest) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Integer.toHexString drops leading zeros, so single-digit results are padded: 0x0A
            // gives "a", which is appended as "0a". The 0xFF mask turns a negative byte such as -1
            // into 255 ("ff") instead of "ffffffff".
            if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                buffer.append("0").append(Integer.toHexString(0xFF & digest[i]));
            } else {
                buffer.append(Integer.toHexString(0xFF & digest[i]));
            }
        }
        return buffer.toString();
    }

    /**
     * 获取渠道标记
     */
    public static String getChannel(Context context) {
        // Returns null when the meta key is absent, unlike getChannelLabel, which substitutes a
        // default.
        return getManifestMeta(context, "YAGAME_CHANNEL_CODE");
    }

    /**
     * 获取渠道标记
     */
    public static String getChannelLabel(Context context) {
        String channelLabel = getManifestMeta(context, "CHANNEL_LABEL");
        if (channelLabel == null) {
            channelLabel = "ya_test_channel";
        }
        return channelLabel;
    }

    /**
     * Process-wide cache of the hashed device id. It stays null if the computation throws, so the
     * next call tries again.
     */
    private static String mDeviceId = null;

    /**
     * 获取设备码
     */
    public static String getDeviceID(Context context) {
        if (mDeviceId == null) {
            try {
                // The raw IMEI and Android ID are persisted under keys "i" and "a", so later calls
                // hash the stored values instead of reading the device again. A stored empty
                // string counts as present and is not re-read.
                SharedPreferences sp = context.getSharedPreferences("phoneids", Context.MODE_PRIVATE);
                String imei = sp.getString("i", null);
                if (imei == null) {
                    imei = getIMEI(context);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("i", imei);
                    edit.commit();
                }
                String androidid = sp.getString("a", null);
                if (androidid == null) {
                    androidid = getAndroidId(context);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("a", androidid);
                    edit.commit();
                }
                // The fixed prefix goes in front of both values before hashing, and the result is
                // a 32-character lowercase hex string.
                mDeviceId = getMD5Hex("com.yasdk" + imei + androidid);
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }

        return mDeviceId;
    }

    /**
     * Gets IMEI code of the device.
     *
     * @return a string.
     */
    public static String getIMEI(Context context) {
        // Returns "" when the telephony service is missing or the call throws, for example with a
        // SecurityException when the phone-state permission is not granted.
        String strIMEI = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                strIMEI = tm.getDeviceId();
            }

        } catch (Exception ex) {
            strIMEI = "";
        }
        return strIMEI;
    }


    /**
     * 获得字符串md5值
     */
    public static String getMD5Hex(String str) {
        MessageDigest messageDigest = null;
        try {
            // Returns "" instead of throwing when MD5 or UTF-8 is unavailable, so an empty result
            // signals failure.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
            return getBase16String(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            PoolSdkLog.logInfo("NoSuchAlgorithmException caught!");
        } catch (UnsupportedEncodingException e) {
            PoolSdkLog.logException(e);
        }
        return "";
    }

    /**
     * 获取文件md5码
     */
    public static String getMD5HexOfFile(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            byte[] buffer = new byte[1024];
            int length = -1;
            // Reads in 1 KB chunks, so large files are hashed without loading them whole. The loop
            // ends when read returns -1 at end of stream.
            while ((length = fis.read(buffer)) > 0) {
                md.update(buffer, 0, length);
            }
            return getBase16String(md.digest());
        } catch (NoSuchAlgorithmException e) {
            PoolSdkLog.logError("error in get file md5", e);
        } catch (IOException e) {
            PoolSdkLog.logError("error in get file md5", e);
        } finally {
            // Runs on every path, including after the digest has already been returned, so the
            // stream is always closed.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    PoolSdkLog.logException(e);
                }
            }
        }

        return "";
    }


    /**
     * 获取移动设备本地Mac地址(wlan0地址)
     *
     * @return String
     */
    public static String getMacAddress(Context context) {

        String macAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (wifiManager == null) ? null
                    : wifiManager.getConnectionInfo();
            // wifiInfo was captured before this step. If Wi-Fi is off, it is switched on and
            // immediately off again before the MAC is read from that captured info. A null
            // WifiManager makes this line throw, and the catch then leaves the result null.
            if (!wifiManager.isWifiEnabled()) {
                //必须先打开，才能获取到MAC地址
                wifiManager.setWifiEnabled(true);
                wifiManager.setWifiEnabled(false);
            }

            if (null != wifiInfo) {

                macAddress = wifiInfo.getMacAddress();

            }
        } catch (Exception ex) {
            PoolSdkLog.logException(ex);
        }

        // null when no Wi-Fi info is available or any step throws.
        return macAddress;

    }

    /**
     * 在AndroidManifest.xml中获取meta值
     */
    public static String getManifestMeta(Context context, String key) {
        // Returns null after logging in three cases: the application has no meta-data bundle, the
        // key is absent or not stored as a string, or the package cannot be found.
        Bundle bundle = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;

            if (bundle == null) {
                PoolSdkLog.logError("not found meta key = " + key);
                return null;
            }
            String value = bundle.getString(key);
            if (value == null) {
                PoolSdkLog.logError("not found meta key = " + key);
                return null;
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.logError("NameNotFoundException : not found meta key = " + key);
        }

        return null;
    }


    /**
     * 获取产品标记
     */
    public static String getProductCode(Context context) {
        return getManifestMeta(context, "YAGAME_PRODUCT_CODE");
    }

    /**
     * Cached OAID shared with PoolReport. It is set either by the identifier SDK callback or
     * directly through setOaidValue.
     */
    private static String oaid = "";

    public static String getOaid(Context context) {
        // Values of five characters or fewer are treated as not yet obtained and trigger another
        // request. The identifier SDK is asked only when PoolProxyChannel enables OAID use.
        if (TextUtils.isEmpty(oaid) || oaid.length() <= 5) {
            boolean isUseOaid = PoolProxyChannel.getInstance().isUseOaid;
            if (isUseOaid) {
                // The OAID arrives in the listener. If the listener runs after InitSdk returns,
                // this call returns the previous cached value and a later call sees the new one.
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {
                        if (idSupplier != null) {
                            oaid = idSupplier.getOAID();
                            PoolReport.oaid = oaid;
                        }
                    }
                });
            }
        }

        return oaid;
    }

    public static void setOaidValue(String _oaid) {
        oaid = _oaid;
    }


    /**
     * 获取当前应用的包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }


    /**
     * 得到异常栈的信息
     */
    public static String getStackTrace(Exception e) {

        StackTraceElement[] stacks = e.getStackTrace();

        // One frame per line, each followed by a newline. The exception message and its causes are
        // not included.
        StringBuffer sb = new StringBuffer();
        for (StackTraceElement stack : stacks) {
            sb.append(stack.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Bundle parseJsonString2Bundle(String msg) {
        Bundle b = null;
        try {

            // Each top-level value is stored with getString, so numbers and nested objects become
            // their text form. Malformed JSON returns null, while "{}" returns an empty Bundle
            // because names() is null there and size becomes 0.
            JSONObject jo = new JSONObject(msg);
            b = new Bundle();
            JSONArray arrayEntry = jo.names();
            int size = arrayEntry == null ? 0 : arrayEntry.length();
            for (int i = 0; i < size; i++) {
                String key = arrayEntry.getString(i);
                String value = jo.getString(key);
                b.putString(key, value);
                PoolSdkLog.logInfo(String.format("接收到参数：%s=%s", key, value));
            }

        } catch (JSONException je) {
            PoolSdkLog.logException(je);
            b = null;
        }
        return b;
    }

    public static TreeMap<String, String> parseJsonString2Map(String msg) {
        TreeMap<String, String> resultMap = new TreeMap<>();
        // Expects text shaped like "{a=1, b=x}": the outer characters are dropped, pairs are split
        // on a comma plus optional spaces, and each pair is split on "=". That example gives a=1
        // and b=x, sorted by key. "{}" gives an empty map, a repeated key keeps its last value,
        // and "a=b=c" stores only "b". A pair without "=" throws ArrayIndexOutOfBoundsException.
        msg = msg.substring(1, msg.length() - 1);
        String[] pairs = msg.isEmpty() ? new String[0] : msg.split(",\\s*");
        String[] keyValue;
        for (int i = 0; i < pairs.length; i++) {
            keyValue = pairs[i].split("=", -1);
            resultMap.put(keyValue[0], keyValue[1]);

        }
        return resultMap;
    }


    /**
     * @return 返回可用空间，单位KB
     */
    public static long readAvailSize() {
        String state = Environment.getExternalStorageState();
        long result = 0;
        // Falls back to internal data storage when external storage is not mounted. Both paths
        // return kilobytes.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            long availCount = sf.getAvailableBlocksLong();
            PoolSdkLog.logInfo("block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 + "KB");
            // For example, 4096-byte blocks with 1000 available give 4096 * 1000 / 1024 = 4000 KB.
            result = blockSize * availCount / 1024;
            PoolSdkLog.logInfo("可用的block数目:" + availCount + ",剩余空间:" + result + "KB");
        } else {
            result = readInnerStoreSize();
        }

        return result;
    }

    /**
     * 获取手机内部剩余存储空间
     *
     * @return 可用空间，单位KB
     */
    public static long readInnerStoreSize() {
        File path = Environment.getDataDirectory();
        PoolSdkLog.logInfo("手机内部存储位置 " + path);
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        long availCount = statFs.getAvailableBlocksLong();
        PoolSdkLog.logInfo("block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 / 1024 + "MB");
        // Returned in KB, like readAvailSize. The log lines divide by 1024 again only to print MB.
        long result = blockSize * availCount / 1024;
        PoolSdkLog.logInfo("内部存储可用的block数目：:" + availCount + ",可用大小:" + result / 1024 + "MB");
        return result;
    }


}
