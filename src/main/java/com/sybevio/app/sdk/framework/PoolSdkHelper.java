/*
 * A static front end that routes game calls to one channel proxy taken from
 * PoolProxyChannel.getInstance(), and also to PoolPluginHandler, PoolReport and related helpers.
 * Public init stores the activity and shows a splash. When the splash finishes, a main task on
 * PoolThreadService runs the private init and then messages a main-looper handler, which delivers
 * the init-success callback. Feature calls return early when the plugin handler's config switch
 * state is above 0, while lifecycle forwarding returns early only above 1. Login, pay,
 * logout-callback and logout-listener lookup instead branch on the xz switch state. Most UI-bound
 * calls post to the stored activity's UI thread, so they only log while no activity is stored.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.h5.PoolH5Interface;
import com.sybevio.app.sdk.framework.host.HostHandler;
import com.sybevio.app.sdk.plugin.PoolPluginHandler;

import java.lang.reflect.Method;
import java.util.Map;

public class PoolSdkHelper {

    /**
     * Set by init and by the four-argument onRequestPermissionsResult, and cleared by onDestroy.
     * It is both the target of runOnUiThread and the activity handed to the proxy, so every
     * posting method only logs while it is null.
     */
    protected static Activity context;
    protected static boolean isDebug;
    /**
     * Shared by every method. Created lazily by applicationStart and the three-argument
     * onRequestPermissionsResult, replaced by public init, and set to null by onDestroy; most
     * methods do nothing while it is null.
     */
    private static PoolProxy gameProxy;
    private static final String SDK_VERSION = "V:20210906";
    /**
     * Read by the main-thread handler built in init: the success callback is delivered only while
     * this is false.
     */
    public static boolean hasInit = false;

    /**
     * Listener kept from init so getAreaListAndMatches can pass it to PoolAreaUtils without the
     * caller supplying it again.
     */
    protected static PoolSDKCallBackListener mCallBackListener;


    /**
     * Makes sure a proxy exists before init, so the application-level start reaches the channel;
     * nothing happens while the config switch state is positive.
     */
    public static void applicationStart(Application application) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;
        if (gameProxy == null)
            gameProxy = PoolProxyChannel.getInstance();

        gameProxy.applicationStart(application);
    }

    /**
     * Looks up a public method named funcName taking one Map on the proxy's runtime class, invokes
     * it and casts the result to String. For example, callFunc("x", map) needs a public x(Map) on
     * the channel class. It returns null when the config state is positive or no proxy exists, and
     * also when lookup, invocation or the cast fails; those exceptions are logged.
     */
    public static String callFunc(String funcName, Map<Object, Object> pramMap) {

        String ret = null;

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return ret;

        if (gameProxy != null) {
            try {
                PoolProxy gameProxyTmp = (PoolProxyChannel) gameProxy;
                Method method = gameProxyTmp.getClass().getMethod(funcName, Map.class);
                ret = (String) method.invoke(gameProxy, pramMap);
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }

        return ret;
    }

    /**
     * Works like callFunc but returns the raw result without a cast. A null map selects a
     * no-argument method instead of a Map overload, so callFunction("x", null) looks up x().
     */
    public static Object callFunction(String funcName, Map<Object, Object> pramMap) {

        Object retObj = null;

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return retObj;

        if (gameProxy != null) {
            try {
                PoolProxy gameProxyTmp = (PoolProxyChannel) gameProxy;
                // Without a map the method is called with no parameters
                if (pramMap == null) {
                    Method method = gameProxyTmp.getClass().getMethod(funcName);
                    retObj = method.invoke(gameProxy);
                } else {
                    Method method = gameProxyTmp.getClass().getMethod(funcName, Map.class);
                    retObj = method.invoke(gameProxy, pramMap);
                }
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }

        return retObj;
    }


    /**
     * When the config state is positive, the listener is told at once and the proxy is never
     * touched. Otherwise the exit is reported, then on the UI thread the listener is set before
     * exitGame so the proxy's result reaches it. With no proxy nothing happens; with no stored
     * activity it only logs.
     */
    public static void exitGame(final PoolExitListener poolExitListener) {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0) {
            poolExitListener.onExitGame();
            return;
        }

        if (null != gameProxy) {
            if (null != context) {
                PoolReport.reportExitSDK();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameProxy.setExitListener(poolExitListener);
                        gameProxy.exitGame(context);
                        // The thread service is destroyed on the UI thread right after the proxy's
                        // exitGame call returns.
                        PoolThreadService.getInstance().destroy();
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper exitGame context is null");
            }
        }
    }

    /**
     * Unlike most calls it is not gated by either switch state; only the stored activity is
     * checked before posting.
     */
    public static void expansionInterface(final String paramCustom, final PoolExpansionListener poolExpansionListener) {

        if (null != context) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkLog.logInfo("[接收扩展接口参数]:" + paramCustom);
                    gameProxy.setExpansionListener(poolExpansionListener);
                    gameProxy.expansionInterface(context, paramCustom);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper expansionInterface context is null");
        }

    }

    /**
     * Reads manifest meta-data through the stored activity, so it depends on init or the
     * four-argument permission handler having stored one.
     */
    public static String getAndroidManifestMeta(String key) {
        return PoolUtils.getManifestMeta(context, key);
    }

    public static void getAreaListAndMatches(Activity context) {
        PoolAreaUtils.getAreaListFromServer(context, mCallBackListener);
    }

    /**
     * The two channel parameters use PoolSdkConfig's cp lookup, while the custom, game channel id
     * and user type values use getConfigByKey. The config data is read during init's background
     * step.
     */
    public static String getChannelParameter1() {
        return PoolSdkConfig.getCpConfigByKey("channelparameter1");
    }

    public static String getChannelParameter2() {
        return PoolSdkConfig.getCpConfigByKey("channelparameter2");
    }

    public static String getCustomValue() {
        return PoolSdkConfig.getConfigByKey("custom");
    }

    /**
     * Reads meta-data from the given activity, not from the loaded config as getCustomValue does.
     */
    public static String getCustomValueFromManifest(Activity context) {
        return PoolUtils.getManifestMeta(context, "POOLSDK_CUSTOM_ID");
    }

    public static String getGameChannelId() {
        return PoolSdkConfig.getConfigByKey("gamechannelid");
    }

    /**
     * Manifest-based counterpart of getGameChannelId, read from the given activity.
     */
    public static String getGameChannelIdFromManifest(Activity context) {
        return PoolUtils.getManifestMeta(context, "POOLSDK_CHANNEL_ID");
    }

    /**
     * Returns the listener that init registered on the proxy through setPoolSDKCallBackListener,
     * or null before init or after onDestroy.
     */
    public static PoolSDKCallBackListener getInitListener() {
        if (null != gameProxy) {
            return gameProxy.callBackListener;
        } else {
            return null;
        }
    }

    /**
     * With a positive xz state the listener comes from the plugin handler even when a proxy
     * exists; otherwise it is the proxy's field, or null when there is no proxy.
     */
    public static PoolLogoutListener getLogoutListener() {
        PoolLogoutListener logoutListener = null;
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) { // xzsdk
            logoutListener = PoolPluginHandler.getInstance().getLogoutListener();
        } else {
            if (null != gameProxy) {
                logoutListener = gameProxy.logoutListener;
            }
        }
        return logoutListener;
    }

    public static String getUserType() {
        return PoolSdkConfig.getConfigByKey("usertype");
    }

    /**
     * Not gated by either switch state; false only when there is no proxy.
     */
    public static boolean hasAreaList() {
        if (null != gameProxy) {
            return gameProxy.hasAreaList();
        }
        return false;
    }

    public static boolean hasChannelCenter() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return false;

        if (null != gameProxy) {
            return gameProxy.hasChannelCenter(context);
        }
        return false;
    }

    public static boolean hasExitDialog() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return false;

        if (null != gameProxy) {
            return gameProxy.hasExitDialog();
        }
        return false;
    }

    /**
     * Invokes a public no-argument method named funcName and unboxes its result. It yields false
     * when the config state is positive or no proxy exists. It also yields false on any exception,
     * for example a missing method, a null result or a non-Boolean return.
     */
    public static boolean hasFunction(String funcName) {

        boolean retObj = false;

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return retObj;

        if (gameProxy != null) {
            try {
                PoolProxy gameProxyTmp = (PoolProxyChannel) gameProxy;
                // The hasFunction has no parameters
                Method method = gameProxyTmp.getClass().getMethod(funcName);
                retObj = (boolean) method.invoke(gameProxy);
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }

        return retObj;
    }

    public static boolean hasLogout() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return false;

        if (null != gameProxy) {
            return gameProxy.hasLogout();
        }
        // Unlike the sibling has* queries, a missing proxy is logged as an error here.
        PoolSdkLog.logError("sdk not init");
        return false;
    }

    public static boolean hasSwitchAccount() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return false;

        if (null != gameProxy) {
            return gameProxy.hasSwitchAccount();
        }
        return false;
    }

    /**
     * Background half of initialization, run by initPlugin inside a PoolThreadService main task.
     * It reads the stored context rather than ctx; when reached through public init, context was
     * set to this same activity first. The steps run in this order: orientation, language, config
     * read, host check, channel params, SDK-init report, plugin switch init, optional onCreate and
     * activeHandler.
     */
    private static void init(Activity ctx) {
        // Only landscape and portrait change the flag; any other orientation value leaves
        // PoolUtils.isLandscape unchanged.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PoolUtils.isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PoolUtils.isLandscape = false;
        }

        PoolUtils.AdaptMultipleLanguages(ctx);

        // 读取配置文件
        PoolSdkConfig.readPoolSdkConfigData(context);

        HostHandler.getInstance().checkHost(ctx);

        // Channel parameters are fetched only after the config file has been read and the host
        // checked.
        gameProxy.getChannelParams();

        PoolReport.reportEventWithEventType("SDKinit");

        PoolPluginHandler.getInstance().xzSdkSwitchInit(ctx);

        // The state is read after xzSdkSwitchInit, so it reflects that call.
        int configSwitchState = PoolPluginHandler.getInstance().getConfigSwitchState();
        PoolSdkLog.logInfo("configSwitchState:" + configSwitchState);
        // The onCreate threshold of 1 or less matches the lifecycle forwarders, which also reach
        // the proxy only while the state is 1 or less.
        if (configSwitchState <= 1) {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 调用OnCreate
                    gameProxy.onCreate(context);
                }
            });
        }
        PoolReport.activeHandler();
    }

    /**
     * Returns before initialization completes, so the callback is the completion signal. It stores
     * ctx, installs the channel singleton as the proxy, and registers the listener both on the
     * proxy and in mCallBackListener before showing the splash. Only the splash's onFinish starts
     * initPlugin. If showSplashView throws, the error is just logged and nothing else here starts
     * initPlugin, so no success callback follows.
     */
    public static void init(Activity ctx, PoolSDKCallBackListener poolSDKCallBackListener) {

        Log.i(PoolSdkLog.LOG_TAG, SDK_VERSION);

        context = ctx;

        gameProxy = PoolProxyChannel.getInstance();

        PoolSplashView splash = new PoolSplashView();

        gameProxy.setPoolSDKCallBackListener(poolSDKCallBackListener);
        mCallBackListener = poolSDKCallBackListener;

        // Bound to the main looper, so the success callback runs on the main thread whichever
        // thread sends the message. The message's what value is not examined.
        final Handler mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (!hasInit) {
                    if (null != poolSDKCallBackListener) {
                        poolSDKCallBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_INIT_SUCCESS, "初始化成功");
                    }
                }
            }
        };
        try {
            splash.showSplashView(ctx, new PoolSplashListener() {
                @Override
                public void onFinish() {
                    PoolSdkHelper.initPlugin(ctx, mainHandler);
                }
            });
        } catch (Exception e) {
            PoolSdkLog.logError("splash error:" + e.toString());
        }
    }

    /**
     * Forwards savedInstanceState to the channel's onCreate immediately, before the splash and the
     * background init have finished.
     */
    public static void init(Activity ctx, PoolSDKCallBackListener poolSDKCallBackListener, Bundle savedInstanceState) {

        init(ctx, poolSDKCallBackListener);

        PoolProxyChannel.getInstance().onCreate(ctx, savedInstanceState);
    }

    /**
     * The message goes out only after init(ctx) returns within the same runnable, so the success
     * callback follows every background step.
     */
    private static void initPlugin(final Activity ctx, final Handler mainHandler) {
        PoolThreadService.getInstance().addMainTask(new Runnable() {
            @Override
            public void run() {
                PoolSdkHelper.init(ctx);
                mainHandler.sendEmptyMessage(8);
            }
        });
    }

    /**
     * Login-open is always reported and the JavaScript is loaded before any branch. With an xz
     * state above 1, the plugin handles login directly with an empty first argument and no context
     * check. Otherwise the channel login runs on the UI thread behind a wrapping listener.
     */
    public static void login(final String paramCustom, final PoolLoginListener poolLoginListener) {

        PoolReport.reportEventWithEventType("openSDKLogin");
        PoolReport.reportOpenSDK();

        PoolH5Interface.getInstance().loadJs();

        // The thresholds differ: at xz state exactly 1 the channel login runs first, and its open
        // ID is then passed to the plugin's login on success.
        if (PoolPluginHandler.getInstance().getXzSwitchState() > 1) { // xzsdk
            PoolSdkLog.logInfo("xizhailogin");
            PoolPluginHandler.getInstance().login(context, "", paramCustom, poolLoginListener);
        } else {
            if (null != context) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PoolSdkLog.logInfo("[接收登录自定义参数]:" + paramCustom);
                        PoolLoginListener loginListener = new PoolLoginListener() {

                            @Override
                            public void onLoginFailed(String s) {
                                poolLoginListener.onLoginFailed(s);
                                // A reason that already contains "|" is reported unchanged, e.g.
                                // "a|b". Otherwise it is prefixed, so "timeout" is reported as
                                // "SDKLoginFailed|timeout". The caller is told before the report
                                // is sent.
                                if (s.contains("|")) {
                                    PoolReport.reportEventWithEventType(s);
                                } else {
                                    PoolReport.reportEventWithEventType("SDKLoginFailed|" + s);
                                }
                            }

                            @Override
                            public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                                // The xz state is read again when the callback fires, not when
                                // login started.
                                if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) {
                                    // 获取xzsdk登录信息
                                    PoolPluginHandler.getInstance().login(context, poolLoginInfo.getOpenID(), paramCustom, poolLoginListener);
                                } else {
                                    poolLoginListener.onLoginSuccess(poolLoginInfo);
                                }
                            }
                        };
                        gameProxy.setLoginListener(loginListener);
                        gameProxy.login(context, paramCustom);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper login context is null");
            }
        }
    }

    /**
     * The proxy receives the given activity, but posting still needs the stored one.
     */
    public static void logout(final Activity paramActivity) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            if (null != context) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameProxy.logout(paramActivity);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper logout context is null");
            }
        }
    }

    /**
     * Lifecycle forwarders use a threshold of 1, so at config state 1 they still reach the proxy
     * while feature calls with a threshold of 0 are skipped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Afterwards context and proxy are null, so proxy-dependent methods become no-ops or log until
     * init runs again. Only applicationStart and the permission handler recreate the proxy lazily.
     */
    public static void onDestroy() {
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;
        if (null != gameProxy) {
            gameProxy.onDestroy(context);
            context = null;
            gameProxy = null;
        }
    }


    public static void onNewIntent(Intent data) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onNewIntent(context, data);
        }
    }


    public static void onPause() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onPause(context);
        }
    }


    /**
     * Gated by the xz state rather than the config state. It creates the proxy if missing, so
     * permission results reach the channel even before init or after onDestroy.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0)
            return;

        if (null == gameProxy) {
            gameProxy = PoolProxyChannel.getInstance();
        }

        gameProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(Activity ctx, int requestCode, String[] permissions, int[] grantResults) {
        // Replacing the stored activity here also makes later UI-posting calls work even without
        // init.
        context = ctx;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onRestart(context);
        }
    }


    public static void onRestoreInstanceState(Bundle savedInstanceState) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onRestoreInstanceState(savedInstanceState);
        }
    }


    public static void onResume() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onResume(context);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onSaveInstanceState(outState);
        }
    }

    public static void onStart() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onStart(context);
        }
    }


    public static void onStop() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onStop(context);
        }
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onWindowAttributesChanged(params);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 1)
            return;

        if (null != gameProxy) {
            gameProxy.onWindowFocusChanged(hasFocus);
        }
    }

    public static void openChannelCenter() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            if (null != context) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PoolSdkLog.logInfo("打开渠道中心");
                        gameProxy.openChannelCenter(context);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper openChannelCenter context is null");
            }
        }
    }

    public static void openForum() {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            if (null != context) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PoolSdkLog.logInfo("打开论坛");
                        gameProxy.openForum(context);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper openForum context is null");
            }
        }
    }


    /**
     * callbackFunction is passed through unchanged. A proxy must exist even though PoolSdkShare
     * does the work.
     */
    public static void openShareSDK(final String shareInfo, final int callbackFunction) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            if (null != context) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PoolSdkShare.openShareSDK(context, shareInfo, callbackFunction);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper openShareSDK context is null");
            }
        }
    }

    /**
     * With a positive xz state, payment goes to the plugin with no proxy or context checks.
     * Otherwise the listener is set immediately before pay on the UI thread, so this payment's
     * result reaches this listener.
     */
    public static void pay(final PoolPayInfo poolPayInfo, final PoolPayListener poolPayListener) {

        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) { // xzsdk

            PoolPluginHandler.getInstance().pay(context, poolPayInfo, poolPayListener);

        } else {
            if (null != gameProxy) {
                if (null != context) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameProxy.setPayListener(poolPayListener);
                            gameProxy.pay(context, poolPayInfo);
                        }
                    });
                } else {
                    PoolSdkLog.logInfo("PoolSdkHelper pay context is null");
                }
            }
        }
    }

    /**
     * Runs on the caller's thread with the caller's activity instead of posting.
     */
    public static void paymentSuccess(Activity activity, String orderID) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            gameProxy.paymentSuccess(activity, orderID);
        }
    }

    public static void reportChat(String chatType, String chatText, String senderId, String senderName, int senderLevel, String targetId, String targetRoleName) {
        PoolReport.reportChat(chatType, chatText, senderId, senderName, senderLevel, targetId, targetRoleName);
    }

    public static void setH5GameWebView(Activity activity, WebView webview) {
        PoolH5Interface.getInstance().initGameJavaScriptInterface(activity, webview);
    }

    /**
     * Not gated by the config state. With a positive xz state, the caller's listener is stored in
     * the plugin handler and the proxy is given the plugin's own listener instead. Without one,
     * the proxy is left unchanged and an error is logged.
     */
    public static void setLogoutCallback(final PoolLogoutListener poolLogoutListener) {

        if (PoolPluginHandler.getInstance().getXzSwitchState() > 0) { // xzsdk

            // xzsdk保存logout回调
            PoolPluginHandler.getInstance().setLogoutCallback(poolLogoutListener);

            if (null != gameProxy) {
                // 从xzsdk获取logoutListener
                PoolLogoutListener logoutListener = PoolPluginHandler.getInstance().getPluginLogoutListener();
                if (null != logoutListener) {
                    gameProxy.setLogoutListener(logoutListener);
                } else {
                    PoolSdkLog.logError("xz plugin logout listener is null");
                }
            }

        } else {

            // Without xz, the caller's listener is set on the proxy from the UI thread, and only
            // when both proxy and stored activity exist.
            if (null != gameProxy) {
                if (null != context) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gameProxy.setLogoutListener(poolLogoutListener);
                        }
                    });
                } else {
                    PoolSdkLog.logInfo("PoolSdkHelper setLogoutCallback context is null");
                }
            }
        }
    }

    public static void setMatchArea(Activity activity, String matchAreaName) {
        PoolAreaUtils.replaceMatchAreaFromSp(activity, matchAreaName);
    }


    /**
     * Sets the listener directly on the caller's thread, unlike pay, which sets it inside the
     * posted runnable.
     */
    public static void setPayListener(final PoolPayListener poolPayListener) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            gameProxy.setPayListener(poolPayListener);
        }
    }

    public static void showExitDialog(final PoolExitDialogListener exitDialogListener) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            if (null != context) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameProxy.setExitDialogListener(exitDialogListener);
                        gameProxy.showExitDialog(context);
                    }
                });
            } else {
                PoolSdkLog.logInfo("PoolSdkHelper showExitDialog context is null");
            }
        }
    }

    /**
     * The whole body runs on the UI thread. The proxy gets the role data only when the config
     * state is 0 or less, but the reporting and callback below run regardless of state or proxy.
     */
    public static void submitRoleData(final PoolRoleInfo poolRoleInfo, final PoolRoleListener poolRoleListener) {

        if (null != context) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (PoolPluginHandler.getInstance().getConfigSwitchState() <= 0) {
                        if (null != gameProxy) {
                            gameProxy.setRoleDataListener(poolRoleListener);
                            gameProxy.submitRoleData(context, poolRoleInfo);
                        }
                    }

                    // A callType of "1" reports ENTERGAME and "3" reports ROLE_UPGRADE, compared
                    // case-insensitively. Other non-empty values report nothing but still reach
                    // the callback, while an empty or null callType skips both.
                    String callType = poolRoleInfo.getCallType();
                    if (!TextUtils.isEmpty(callType)) {
                        if ("1".equalsIgnoreCase(callType)) {
                            PoolReport.reportRoleDataEvent(PoolReport.ENTERGAME, poolRoleInfo.getRoleID(), poolRoleInfo.getRoleName(), Integer.valueOf(poolRoleInfo.getRoleLevel()), poolRoleInfo.getServerID(), poolRoleInfo.getServerName());
                        } else if ("3".equalsIgnoreCase(callType)) {
                            PoolReport.reportRoleDataEvent(PoolReport.ROLE_UPGRADE, poolRoleInfo.getRoleID(), poolRoleInfo.getRoleName(), Integer.valueOf(poolRoleInfo.getRoleLevel()), poolRoleInfo.getServerID(), poolRoleInfo.getServerName());
                        }
                        // Called for every non-empty callType after any report, independently of
                        // the proxy's own result.
                        poolRoleListener.onRoleDataSuccess(poolRoleInfo.getCustom());
                    }
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper submitRoleData context is null");
        }

    }


    /**
     * Like logout, the proxy gets paramActivity while posting uses the stored activity.
     */
    public static void switchAccount(final Activity paramActivity) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null == gameProxy)
            return;

        if (null != context) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.switchAccount(paramActivity);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper switchAccount context is null");
        }

    }

    /**
     * Runs on the caller's thread with the caller's context and is skipped when the config state
     * is positive.
     */
    public static void trackEvent(Context ctx, String eventId, Map<String, Object> paramMap) {

        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return;

        if (null != gameProxy) {
            gameProxy.trackEvent(ctx, eventId, paramMap);
        }
    }

    /**
     * Returns an empty string when gated or without a proxy, and otherwise whatever the proxy
     * returns.
     */
    public static String verifyRealName(Activity ctx) {
        String result = "";
        if (PoolPluginHandler.getInstance().getConfigSwitchState() > 0)
            return result;

        if (null != gameProxy) {
            result = gameProxy.verifyRealName(ctx);
        }
        return result;
    }

}
