/*
 * Loads the SDK's key-value settings once from assets/poolsdk.xml into two static maps. Every
 * attribute of every start tag becomes a key, and its value, passed through
 * PoolEncryptionTools.getDecString, becomes the entry's value. cpConfigMap keeps those XML values,
 * while configMap is then overlaid in order: first by the two parts of the PackerNg market string,
 * then by c1 and c2 saved in SharedPreferences, then by saved host overrides for several URL keys.
 * readPoolSdkConfigData must run with a Context before the getters return anything but "". The
 * save methods persist values to SharedPreferences, and the URL ones also rewrite configMap at
 * once.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <pre>
 * 封装项目组 需要的参数 类
 * 1.封装读取 assets/ 下的poolsdk.xml 数据配置
 * </pre>
 */
public class PoolSdkConfig {
    /*
     * 获取assets目录中的xml文件，并填入HashMap中
     */
    private static HashMap<String, String> configMap = new HashMap<String, String>();

    /**
     * 游戏内获取渠道配置参数内容，不存在时返回空字符串
     */
    public static String getConfigByKey(String key) {
        // A missing key gives "", but a key stored with a null value would still return null.
        String result = "";
        if (configMap.containsKey(key)) {
            result = configMap.get(key);
        }
        return result;
    }

    // xml 原始配置，不受SP覆盖
    private static HashMap<String, String> cpConfigMap = new HashMap<String, String>();

    public static String getCpConfigByKey(String key) {
        String result = "";
        if (cpConfigMap.containsKey(key)) {
            result = cpConfigMap.get(key);
        }
        return result;
    }

    /**
     * 是否加载过xml 参数
     */
    public static boolean isLoadedConfig() {
        // Loading counts as done once any entry exists. A read that failed before storing anything
        // is tried again on the next call, while one that failed part way is not.
        if (configMap.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化读取assets渠道配置参数
     * 初始化read 读取 poolsdk.xml 到map 方便数据获取
     */
    public static void readPoolSdkConfigData(Context context) {
        // The class lock, with the emptiness check inside it, keeps two threads from parsing the
        // file twice on first use.
        synchronized (PoolSdkConfig.class) {
            if (!isLoadedConfig()) {
                try {
                    InputStream in = context.getResources().getAssets().open("poolsdk.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(in, "UTF-8");
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            // 属性名为键，解密后的属性值为值
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                String xmlValue = xpp.getAttributeValue(i);
                                // The first tag that carries a given attribute name wins; the same
                                // name on a later tag is ignored in both maps.
                                if (!configMap.containsKey(xpp.getAttributeName(i))) {
                                    configMap.put(xpp.getAttributeName(i), PoolEncryptionTools.getDecString(xmlValue));
                                }
                                if (!cpConfigMap.containsKey(xpp.getAttributeName(i))) {
                                    cpConfigMap.put(xpp.getAttributeName(i), PoolEncryptionTools.getDecString(xmlValue));
                                }
                            }
                        }
                        eventType = xpp.next();
                    }
                    in.close();

                    String market = PackerNg.getMarket(context);
                    System.out.print("market:" + market);

                    // Overrides for channelparameter1 and 2 apply in this order: the XML value,
                    // then the market parts here, then the non-empty saved c1 and c2 below.
                    if (!TextUtils.isEmpty(market) && market.contains("^")) {
                        // For "a^b^c" only "a" and "b" are used; "a^" gives an empty second part.
                        String[] mk = market.split("\\^", -1);
                        configMap.put("channelparameter1", mk[0]);
                        configMap.put("channelparameter2", mk[1]);
                    }

                    // 更新c1c2参数的地方
                    updateConfigC1C2(context);

                    // 更新主干url
                    updateConfigMainUrl(context);
                    updateConfigStaticUrl(context);
                } catch (Exception e) {
                    PoolSdkLog.logException(e);
                }
                PoolSdkLog.logError("========");
                PoolSdkLog.logError(configMap.toString());
            }
        }
    }

    /**
     * 保存获取到的c1和c2参数
     */
    public static void saveC1C2Sp(String c1, String c2) {
        // Takes its Context from the static PoolSdkHelper.context rather than a parameter. Only
        // SharedPreferences changes here; configMap picks the values up when updateConfigC1C2 next
        // runs.
        Context context = PoolSdkHelper.context;
        SharedPreferences sp = context.getSharedPreferences("pool_gk_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("c1", c1);
        editor.putString("c2", c2);
        editor.commit();
    }


    /**
     * 保存获取到的mainUrl参数
     */
    public static void saveConfigMainUrl(Context context, String mainUrl) {
        // configMap is rewritten before the value is stored. An empty mainUrl leaves configMap as
        // it is but is still saved, which clears the override for later loads.
        updateConfigMainHostUrl(mainUrl);
        SharedPreferences sp = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("main_host_url", mainUrl);
        editor.commit();
    }

    public static void saveConfigStaticUrl(Context context, String staticUrl) {
        if (!TextUtils.isEmpty(staticUrl)) {
            updateConfigMainHostUrl(staticUrl, "staticurl");
        }
        SharedPreferences sp = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("static_host_url", staticUrl);
        editor.commit();
    }

    public static void updateConfigC1C2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pool_gk_config", Context.MODE_PRIVATE);
        String c1 = sp.getString("c1", "");
        String c2 = sp.getString("c2", "");
        if (!TextUtils.isEmpty(c1)) {
            configMap.put("channelparameter1", c1);
        }
        if (!TextUtils.isEmpty(c2)) {
            configMap.put("channelparameter2", c2);
        }
    }

    /**
     * The login-check, pay-order, pay-check and log-report URLs share one host override; an empty
     * value changes none of them.
     */
    private static void updateConfigMainHostUrl(String mainUrl) {
        if (!TextUtils.isEmpty(mainUrl)) {
            updateConfigMainHostUrl(mainUrl, "logincheckurl");
            updateConfigMainHostUrl(mainUrl, "payorderurl");
            updateConfigMainHostUrl(mainUrl, "paycheckurl");
            updateConfigMainHostUrl(mainUrl, "logreporturl");
        }
    }

    // 把配置项 configKey 的 url 中的 host 替换为 mainUrl
    private static void updateConfigMainHostUrl(String mainUrl, String configKey) {
        // Only values starting with "http" are touched. String.replace swaps every occurrence of
        // the old host text in the whole URL for mainUrl and keeps the scheme, port and path, so a
        // bare host name in mainUrl gives a URL of the same shape.
        String url = getConfigByKey(configKey);
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                String newUrl = url.replace(host, mainUrl);
                configMap.put(configKey, newUrl);
            }
        }
    }

    public static void updateConfigMainUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        String mainUrl = sp.getString("main_host_url", "");
        updateConfigMainHostUrl(mainUrl);
    }

    public static void updateConfigStaticUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        String staticUrl = sp.getString("static_host_url", "");
        if (!TextUtils.isEmpty(staticUrl)) {
            updateConfigMainHostUrl(staticUrl, "staticurl");
        }
    }

}
