/*
 * Collects basic device facts (brand, model, OS release, IMEI, screen size) and derives a device
 * id that stays the same between launches. getUUID first reads a private SharedPreferences entry.
 * Only when that entry is empty does it try the IMEI, then falls back to createCustomDeviceId, and
 * it stores whichever value it gets so later calls return the same id. getPhoneResolution reads
 * the static PoolSdkHelper.context, so that context must be set before it is called.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public final class PoolDeviceUtils
{

    /**
     * 创建自定义DeviceId
     * DeviceID的构成：年月日+当前毫秒时间戳+随机数11位
     */
    private static String createCustomDeviceId()
    {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added; single digits are then zero-padded, e.g.
        // month 3 becomes "03", so the date part always has a fixed width.
        int month = calendar.get(Calendar.MONTH) + 1;
        String mon = month + "";
        if (month < 10)
        {
            mon = "0" + month;
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String day0 = day + "";
        if (day < 10)
        {
            day0 = "0" + day;
        }
        long time = System.currentTimeMillis();
        // The id joins a four-digit year, a two-digit month and a two-digit day, then the raw
        // millisecond count, then 11 random digits. With a 13-digit millisecond value that gives
        // 4+2+2+13+11 = 32 characters.
        return year + mon + day0 + time + getRandomNum(11);
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand()
    {
        return android.os.Build.BRAND;
    }

    /**
     * 获取IMEI
     */
    public static String getImei(Context context)
    {
        // getSystemService can return null, and getDeviceId can throw (for example without
        // phone-state permission); both cases end in "". A null from getDeviceId itself is passed
        // through unchanged, and getUUID's isEmpty check treats it like "".
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
        {
            try
            {
                return telephonyManager.getDeviceId();
            } catch (Exception e)
            {
                //无权限或不支持时返回空串
            }
        }
        return "";
    }

    /**
     * 获取手机的屏幕分辨率
     */
    public static String getPhoneResolution()
    {
        // Returns "widthPixels*heightPixels", e.g. "1080*2340", or "unknown" when the window
        // service is unavailable.
        WindowManager wm = (WindowManager) PoolSdkHelper.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        String resolution = "unknown";
        if (wm != null)
        {
            wm.getDefaultDisplay().getMetrics(dm);
            resolution = dm.widthPixels + "*" + dm.heightPixels;
        }
        return resolution;
    }


    /**
     * 随机生成num位数字
     */
    private static String getRandomNum(int num)
    {
        StringBuilder newRandom = new StringBuilder();
        for (int i = 0; i < num; i++)
        {
            // Each step appends one digit from 0 to 9, so the result always has exactly num
            // characters; num of 0 or less gives "".
            newRandom.append(new Random().nextInt(10));
        }
        return newRandom.toString();
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel()
    {
        return android.os.Build.MODEL;
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 优先获取IMEI，如果IMEI不存在
     * 则获取或生成自定义DeviceId，保存在SharedPreferences中
     * 最后返回该固定的DeviceId
     */
    public static String getUUID(Activity activity)
    {
        // The id lives under key "common_uuid" in the private "common_device" file; a stored
        // non-empty value is returned as is and never recomputed.
        SharedPreferences deviceSP = activity.getSharedPreferences("common_device", Activity.MODE_PRIVATE);
        String deviceKey = "common_uuid";
        String uuid = deviceSP.getString(deviceKey, "");
        if (TextUtils.isEmpty(uuid))
        {
            //未使用过IMEI且未生成过有效的CustomDeviceID
            SharedPreferences.Editor edit = deviceSP.edit();
            String imei = getImei(activity);
            //获取到有效的IMEI则使用IMEI，否则生成自定义DeviceId
            uuid = TextUtils.isEmpty(imei) ? createCustomDeviceId() : imei;

            edit.putString(deviceKey, uuid);
            // apply writes to disk in the background, but later getString calls on the same
            // preferences already see the new value.
            edit.apply();
        }
        return uuid;
    }

}
