/*
 * Bridges a game WebView and native code through one shared instance. initGameJavaScriptInterface
 * has to be called first: it stores the activity and WebView and registers PoolAndroidNative under
 * the name "PoolAndroidNative". Page scripts use that object to read SDK config as JSON, open URLs
 * in other apps, or open a separate PoolH5WebView. In the other direction, android2Javascript
 * builds a "name(params)" call and evaluates it on the UI thread, and loadJs uses it to push the
 * same config object to the page function poolLoadJs. Actions that touch the activity or WebView
 * are skipped when the stored activity is missing, finishing or destroyed.
 */
package com.sybevio.app.sdk.framework.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PoolH5Interface {
    private Activity mGameActivity;
    private WebView mGameWebView;

    private static PoolH5Interface h5Instance = new PoolH5Interface();

    public static PoolH5Interface getInstance() {
        synchronized (PoolH5Interface.class) {
            if (h5Instance == null) {
                h5Instance = new PoolH5Interface();
            }
            return h5Instance;
        }
    }

    private boolean isGameActivityActive() {
        if (null == mGameActivity || mGameActivity.isFinishing() || mGameActivity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * The PoolH5WebView is created inside runOnUiThread because views are built on the UI thread.
     * The request is dropped silently when the activity is inactive.
     */
    private void openWebView(final String url) {
        if (isGameActivityActive()) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolH5WebView poolH5WebView = new PoolH5WebView(mGameActivity);
                    poolH5WebView.openUrl(url);
                }
            });
        }
    }


    /**
     * Convenience overload whose callback only logs the value returned by the script.
     */
    public void android2Javascript(String name, String params) {
        android2Javascript(name, params, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                PoolSdkLog.logInfo("android2Javascript:" + s);
            }
        });
    }

    /**
     * params is inserted verbatim between the parentheses, so callers pass a JavaScript
     * expression: name "poolLoadJs" with params {"a":1} evaluates poolLoadJs({"a":1}). Nothing
     * happens if the activity is inactive or the WebView was never set.
     */
    public void android2Javascript(final String name, final String params, final ValueCallback<String> returnValueCallback) {
        if (isGameActivityActive()) {
            mGameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mGameWebView) {
                        mGameWebView.evaluateJavascript("javascript:" + name + "(" + params + ")", returnValueCallback);
                    }
                }
            });
        }
    }


    /**
     * A null WebView leaves any earlier activity and WebView in place and registers nothing.
     */
    public void initGameJavaScriptInterface(Activity gameActivity, WebView gameWebView) {
        if (null != gameWebView) {
            this.mGameActivity = gameActivity;
            this.mGameWebView = gameWebView;
            this.mGameWebView.addJavascriptInterface(new PoolAndroidNative(), "PoolAndroidNative");
        }
    }

    public void loadJs() {
        if (!isGameActivityActive() || null == mGameWebView) {
            return;
        }
        // Builds the same eight config fields as getSdkInfo. The JSON text is passed as the
        // argument, so the page function receives an object literal rather than a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
            jsonObject.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
            jsonObject.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
            jsonObject.put("gameChannelId", PoolSdkConfig.getConfigByKey("gamechannelid"));
            jsonObject.put("userType", PoolSdkConfig.getConfigByKey("usertype"));
            jsonObject.put("channelParameter1", PoolSdkConfig.getConfigByKey("channelparameter1"));
            jsonObject.put("channelParameter2", PoolSdkConfig.getConfigByKey("channelparameter2"));
            jsonObject.put("custom", PoolSdkConfig.getConfigByKey("custom"));
            android2Javascript("poolLoadJs", jsonObject.toString());
        } catch (JSONException e) {
            PoolSdkLog.logException(e);
        }
    }

    private class PoolAndroidNative {
        @JavascriptInterface
        public String getSdkInfo() {
            JSONObject jsonObject = new JSONObject();
            String sdkInfo = "";
            try {
                jsonObject.put("sdkSimpleName", PoolSdkConfig.getConfigByKey("sdksimplename"));
                jsonObject.put("sdkVersionCode", PoolSdkConfig.getConfigByKey("sdkversioncode"));
                jsonObject.put("gameSimpleName", PoolSdkConfig.getConfigByKey("gamesimplename"));
                jsonObject.put("gameChannelId", PoolSdkConfig.getConfigByKey("gamechannelid"));
                jsonObject.put("userType", PoolSdkConfig.getConfigByKey("usertype"));
                jsonObject.put("channelParameter1", PoolSdkConfig.getConfigByKey("channelparameter1"));
                jsonObject.put("channelParameter2", PoolSdkConfig.getConfigByKey("channelparameter2"));
                jsonObject.put("custom", PoolSdkConfig.getConfigByKey("custom"));
                sdkInfo = jsonObject.toString();
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
            }
            // Empty string if building the JSON fails.
            return sdkInfo;
        }

        @JavascriptInterface
        public void openThirdAppFromUrl(final String url) {
            PoolSdkLog.logInfo("openThirdAppFromUrl:" + url);
            if (isGameActivityActive()) {
                mGameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The URL's scheme decides which app handles it. When no app matches, the
                        // exception is logged and nothing opens.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        try {
                            mGameActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            PoolSdkLog.logException(e);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void openUrlOnWebView(String url) {
            PoolSdkLog.logInfo("openUrlOnWebView:" + url);
            // Opens a separate PoolH5WebView rather than navigating the game WebView itself.
            openWebView(url);
        }

    }
}
