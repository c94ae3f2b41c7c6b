package com.raldeto.util;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings of assets/param.conf and the channel config (channel_e.json) kept as init data.
 */
public class CommonUtil
{
    public static String gamePath = "";
    private static Map<String, String> paramMap = new HashMap<>();
    private static JSONObject initDatas = new JSONObject();

    public static void setParamMap(Map<String, String> map)
    {
        paramMap = map;
    }

    /** The param.conf value, or "" when the key is missing. */
    public static String getValueByKey(String key)
    {
        String value = paramMap.get(key);
        return value == null ? "" : value;
    }

    public static boolean hasSdk()
    {
        return "1".equals(getValueByKey("hasSdk"));
    }

    public static boolean isNativePackage()
    {
        return "1".equals(getValueByKey("nativePackage"));
    }

    public static int getInitNativeVersion()
    {
        String version = getValueByKey("initNativeVersion");
        return version.equals("") ? 0 : Integer.parseInt(version);
    }

    public static String getDirectGameUrl()
    {
        return getValueByKey("directGameUrl");
    }

    public static String getApiUrl()
    {
        return getValueByKey("apiUrl");
    }

    public static void setInitDatas(JSONObject json)
    {
        initDatas = json;
    }

    public static String getInitDatas()
    {
        return initDatas.toString();
    }

    public static int getVersion()
    {
        return initDatas.optInt("version");
    }

    public static String getCdnUrl()
    {
        return initDatas.optString("cdnUrl");
    }

    /** The unpacked index.html for a native package, else the config's game URL. */
    public static String getGameUrl(String gamePath)
    {
        if (isNativePackage())
            return "file://" + gamePath + "/index.html";
        return initDatas.optString("gameUrl");
    }

    public static String getTestGameUrl()
    {
        return initDatas.optString("testGameUrl");
    }

    /** Path prefixes joined by ";" whose files are downloaded later, on the game's demand. */
    public static String getRemovePaths()
    {
        return initDatas.optString("removePaths");
    }

    public static boolean isOpenAuth()
    {
        return initDatas.optInt("cdnAuth") == 1;
    }

    public static String getGameName()
    {
        return initDatas.optString("gameName");
    }

    /** The time part of a signed CDN URL: Unix seconds. */
    public static String getCdnTime()
    {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The hash part of a signed CDN URL: md5 hex of auth key, time and file path. */
    public static String getMh5hash(String time, String path)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((initDatas.optString("cdnAuthKey") + time + path).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e)
        {
            LogUtil.error("md5 failed: " + e);
            return "";
        }
    }
}
