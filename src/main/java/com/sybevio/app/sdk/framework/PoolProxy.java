package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.Map;

/**
 * Base of a channel proxy. PoolSdkHelper holds the listeners here and calls the channel through
 * these methods; the abstract ones are the channel's own, the others are what a channel gets that
 * has no such function.
 */
public abstract class PoolProxy {

    protected PoolSDKCallBackListener callBackListener;
    protected PoolLoginListener loginListener;
    protected PoolLogoutListener logoutListener;
    protected PoolPayListener payListenter;
    protected PoolExitDialogListener exitDialogListener;
    protected PoolExitListener exitListener;
    protected PoolExpansionListener expansionListener;
    protected PoolRoleListener roleDataListener;
    /** The game's custom login string, handed back in the login info. */
    protected String loginCustomString = "";
    /** The channel's user id, given to order creation. */
    protected String sdkUserId = "";
    /** Whether PoolUtils.getOaid asks the OAID SDK. */
    protected boolean isUseOaid = false;

    public void setPoolSDKCallBackListener(PoolSDKCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setLoginListener(PoolLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(PoolLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setPayListener(PoolPayListener payListener) {
        this.payListenter = payListener;
    }

    public void setExitDialogListener(PoolExitDialogListener exitDialogListener) {
        this.exitDialogListener = exitDialogListener;
    }

    public void setExitListener(PoolExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setExpansionListener(PoolExpansionListener expansionListener) {
        this.expansionListener = expansionListener;
    }

    public void setRoleDataListener(PoolRoleListener roleDataListener) {
        this.roleDataListener = roleDataListener;
    }

    /** A login info holding the config's game, sdk, version and user type. */
    protected PoolLoginInfo createLoginInfo() {
        PoolLoginInfo loginInfo = new PoolLoginInfo();
        loginInfo.setGameSimpleName(PoolSdkConfig.getConfigByKey("gamesimplename"));
        loginInfo.setSdkSimpleName(PoolSdkConfig.getConfigByKey("sdksimplename"));
        loginInfo.setSdkVersionCode(PoolSdkConfig.getConfigByKey("sdkversioncode"));
        loginInfo.setUserType(PoolSdkConfig.getConfigByKey("usertype"));
        return loginInfo;
    }

    /** &lt;payorderurl&gt;/&lt;game&gt;/&lt;sdk&gt;/&lt;version&gt; */
    protected String createPayCreateOrderUrl() {
        return gameUrl("payorderurl");
    }

    /** The pay notify URL: &lt;paycheckurl&gt;/&lt;game&gt;/&lt;sdk&gt;/&lt;version&gt; */
    protected String createPayUrl() {
        return gameUrl("paycheckurl");
    }

    private static String gameUrl(String urlKey) {
        return String.format("%s/%s/%s/%s", PoolSdkConfig.getConfigByKey(urlKey), PoolSdkConfig.getConfigByKey("gamesimplename"),
                PoolSdkConfig.getConfigByKey("sdksimplename"), PoolSdkConfig.getConfigByKey("sdkversioncode"));
    }

    /* ---- the channel's own ---- */

    public abstract void applicationStart(Application application);

    public abstract void getChannelParams();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void login(Activity activity, String customString);

    public abstract boolean hasSwitchAccount();

    public abstract void switchAccount(Activity activity);

    public abstract boolean hasLogout();

    public abstract void logout(Activity activity);

    public abstract boolean hasExitDialog();

    public abstract void showExitDialog(Activity activity);

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo);

    public abstract void trackEvent(Context context, String event, Map<String, Object> map);

    /* ---- for a channel without them ---- */

    /** Only the Activity overload starts the channel; this one adds nothing to it. */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void openForum(Activity activity) {
        PoolSdkLog.logInfo("channel has no forum");
    }

    public void paymentSuccess(Activity activity, String orderID) {
        PoolSdkLog.logInfo("paymentSuccess:" + orderID);
    }

    /** With no exit flow of the channel's own, the game may exit at once. */
    public void exitGame(Activity activity) {
        if (exitListener != null) {
            exitListener.onExitGame();
        }
    }

    public void expansionInterface(Activity activity, String paramCustom) {
        PoolSdkLog.logInfo("channel has no expansion interface:" + paramCustom);
    }

    public boolean hasAreaList() {
        return false;
    }

    /** A channel without a real-name check answers with PoolSDKCode's message for it. */
    public String verifyRealName(Activity activity) {
        return "{\"msg\":\"" + PoolSDKCode.HitMsg$渠道SDK没有实名认证功能$ + "\"}";
    }
}
