/*
 * Connects the game's pool framework to the GK SDK for login, payment and account switching.
 * `init` reads the `xz_*` client config. When `xz_switch_state` is above zero, it starts the GK
 * SDK with `mSdkListener` and returns a switch state. `login` hands a bind open id to
 * `GKSdkManager.login`. The SDK's login event then runs `loginCheck`, which saves that id and
 * forwards the server check result to the game's login listener. `pay` creates a server order
 * before calling `GKSdkManager.pay`. Account-change events clear the saved id and go through the
 * channel or the game's logout listener. The preference helpers read `mCurrentActivity`, so
 * `init`, `login` or `pay` must run first.
 */
package com.sybevio.app.sdk.plugin.impl.xz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsdk.sdk.GKInnerSdk;
import com.appsdk.sdk.GKSDKListener;
import com.appsdk.sdk.GKSdkManager;
import com.appsdk.sdk.MyWindowManager;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.plugin.PoolConfigUtils;
import com.sybevio.app.sdk.plugin.PoolPluginBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switch states are ordered ints: `INIT_FAIL` -1, `NO_SWITCH` 0, `NO_MUST_SWITCH` 1, `MUST_SWITCH`
 * 2, `ALREADY_BIND` 3. The code compares them with > and <=, so the order of these values matters.
 */
public class XzSdkSwitchPlugin {

    private String xzTAG = "xizhai:";

    /**
     * 配置的切换类型
     */
    private int mConfigSwitchState = 0;

    /**
     *切换类型
     */
    private int mSwitchState = 0;


    /**
     * 没有切换
     */
    private final int NO_SWITCH = 0;

    /**
     * 不必须切换
     */
    private final int NO_MUST_SWITCH = NO_SWITCH + 1;

    /**
     * 必须切换
     */
    private final int MUST_SWITCH = NO_SWITCH +2;

    /**
     * 已经绑定
     */
    private final int ALREADY_BIND =  NO_SWITCH +3;

    /**
     *初始化失败
     */
    private final int INIT_FAIL = -1;

    /**
     * Filled from `xz_sdk_simple_name` and `xz_sdk_version_code` only when `init` finds
     * `xz_switch_state`; they stay empty otherwise. They are sent as bind info in every login
     * check.
     */
    private String xzSdkSimpleName = "";
    private String xzSdkVersionCode = "";

    /**
     * Replaced by each `init`, `login` and `pay`; preferences, toasts, the float window and
     * channel calls all use the latest one.
     */
    private Activity mCurrentActivity;

    private PoolLoginListener mLoginListener;

    /**
     * Custom string from the last `login`, copied into the `PoolLoginInfo` sent for checking.
     */
    private String mLoginCustom;

    /**
     * Private preferences file; key `lastLoginOpenId` holds the bind open id, key `userInfo` is
     * only read here.
     */
    private final String mBindUserInfoFileName = "sdk_xz_user_info";

    private PoolPayListener mPayListener;
    private PoolLogoutListener mLogoutListener;
    /**
     * Given to outside callers through `getPluginLogoutListener`. It clears the saved bind id and
     * resets `mSwitchState` to the configured value before telling the game's logout listener.
     */
    private final PoolLogoutListener mPluginLogoutListener = new PoolLogoutListener() {
        @Override
        public void onLogoutSuccess() {
            removeLastLoginData();
            if(mLogoutListener!=null){
                mLogoutListener.onLogoutSuccess();
            }
        }
    };

    /**
     * One listener passed to GK init, login and pay; only the login and account-change event codes
     * lead to any action.
     */
    private GKSDKListener mSdkListener = new GKSDKListener() {
        @Override
        public void onEventDispatch(int eventCode, Intent intent) {
            PoolPluginBase.pluginLog("onEventDispatch:"+eventCode);
            if (eventCode == GKInnerSdk.LOGIN_ACTION_CODE){
                try {
                    // All four values come from the SDK intent extras; only `bind_open_id` is
                    // checked for emptiness.
                    String sdkToken = intent.getStringExtra("token");
                    String timestamp = intent.getStringExtra("timestamp");
                    String sdkOpenId = intent.getStringExtra("open_id");
                    String bindOpenId = intent.getStringExtra("bind_open_id");
                    // Without a bind id no login check is started and no float window is created;
                    // the game's login listener gets a failure.
                    if (TextUtils.isEmpty(bindOpenId)) {
                        Toast.makeText(mCurrentActivity, "not bindOpenId", Toast.LENGTH_LONG).show();
                        if (mLoginListener != null) {
                            mLoginListener.onLoginFailed("not bindOpenId");
                        }
                        return;
                    }
                    // `loginCheck` saves the bind id and starts the asynchronous server check; the
                    // float window is created right away, without waiting for the check result.
                    loginCheck(sdkOpenId, sdkToken, timestamp, bindOpenId);
                    MyWindowManager.createFloat(mCurrentActivity);
                } catch (Exception e) {
                    PoolSdkLog.logException(e);
                }
            }
            else if ((eventCode == GKInnerSdk.INIT_SUCCESS_CODE)){
                // nothing to do on init success
            }
            else if(eventCode == GKInnerSdk.CHANGE_ACCOUNT_ACTION_CODE){
                // With no game logout listener, the saved bind id is kept and the event is
                // dropped.
                if(null == mLogoutListener){
                    showToastMsg("logout listener not set");
                    return;
                }
                removeLastLoginData();
                mSwitchState = mConfigSwitchState;
                // Example: a configured state of 0 or 1 goes through the channel's logout or
                // switch flow. A configured 2 (`MUST_SWITCH`) reports logout to the game directly,
                // so the game must log in again through this plugin.
                if(mConfigSwitchState <= NO_MUST_SWITCH){
                    handlerChannelSwitchAccount();
                }else{
                    if(mLogoutListener!=null){
                        mLogoutListener.onLogoutSuccess();
                    }
                }

            }
        }

        @Override
        public void eventReport(String s, String s1, long l) {

        }

    };

    /**
     * Must be set before an account-change event arrives, or that event does nothing.
     */
    public void setLogoutListener(PoolLogoutListener logoutListener) {
        PoolPluginBase.pluginLog("setLogoutListener");
        this.mLogoutListener = logoutListener;

    }

    public PoolLogoutListener getPluginLogoutListener(){
        return mPluginLogoutListener;
    }


    public PoolLogoutListener getLogoutListener() {
        return mLogoutListener;
    }


    /**
     * The raw `xz_switch_state` value; it stays 0 when the key is absent or the config could not
     * be loaded.
     */
    public int getConfigSwitchState() {
        return mConfigSwitchState;
    }


    /**
     * May differ from the configured value: `ALREADY_BIND` after a saved login, `INIT_FAIL` when
     * config init failed, and `NO_SWITCH` after a config parse error.
     */
    public int getSwitchState() {
        return mSwitchState;
    }

    //创建订单后调用支付接口
    private void createCommonOrder(Activity activity, final PoolPayInfo gamePayInfo) {
        PoolPayCreateOrder poolPayCreateOrder = new PoolPayCreateOrder(gamePayInfo, "",

                String.format("%s/%s/%s/%s", PoolSdkConfig.getConfigByKey("payorderurl"), PoolSdkConfig
                        .getConfigByKey("gamesimplename"), PoolSdkConfig.getConfigByKey("sdksimplename"), PoolSdkConfig
                        .getConfigByKey("sdkversioncode")));
        poolPayCreateOrder.createOrder(activity, new PoolPayOrderListener() {
            @Override
            public void onCreateOrderFailed(String msg) {
                if (mPayListener != null) {
                    mPayListener.onPayFailed(gamePayInfo.getCustom(), msg);
                }
            }

            @Override
            public void onCreateOrderSuccess(PoolPayOrderInfo payOrderInfo) {

                String serverId = gamePayInfo.getServerID();
                String serverName = gamePayInfo.getServerName();
                String roleName = gamePayInfo.getRoleName();
                // The amount string is parsed as a float, truncated, then multiplied by 10 for the
                // SDK; for example "6.5" becomes 6, and 60 is passed.
                int feeValue = (int) Float.parseFloat(gamePayInfo.getAmount());
                String queryID = payOrderInfo.getQueryId();
                String productId = payOrderInfo.getProductId();
                String productName = gamePayInfo.getProductName();
                GKSdkManager.pay(activity,serverId,serverName,roleName,feeValue*10,queryID,productId,productName,mSdkListener);

            }


        });
    }

    /**
     * Returns "" when no bind id has been saved.
     */
    private String getLastLoginSdkOpenId(){
        SharedPreferences sharedPreferences = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("lastLoginOpenId", "");
    }


    /**
     * Writes only `lastLoginOpenId` with a synchronous commit, then marks `mSwitchState` as
     * `ALREADY_BIND`. Nothing happens when no activity is set.
     */
    private void setBindUserInfo(String bindOpenId,String sdkOpenId,String sdkToken){
        if(mCurrentActivity==null){
            return;
        }
        SharedPreferences sp = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        String userInfo = sp.getString("userInfo", "");
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("lastLoginOpenId",bindOpenId);
        edit.commit();
        mSwitchState = ALREADY_BIND;
    }

    /**
     * Resets `mSwitchState` to the configured value and removes the saved bind id; it returns
     * whether the commit succeeded.
     */
    private boolean removeLastLoginData(){
        SharedPreferences sharedPreferences = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        mSwitchState = mConfigSwitchState;
        return sharedPreferences.edit().remove("lastLoginOpenId").commit();
    }

    /**
     * Fills a `PoolLoginInfo` from config keys and the SDK values, and attaches a JSON bind object
     * (`bindOpenId`, `bindSdkSimpleName`, `bindSdkVersionCode`). It then starts the server check.
     */
    private void loginCheck(String sdkOpenId, String sdkToken, String timestamp, String bindOpenId){

            final PoolLoginInfo loginInfo = new PoolLoginInfo();
            loginInfo.setGameSimpleName(PoolSdkConfig.getConfigByKey("gamesimplename"));
            loginInfo.setSdkSimpleName(PoolSdkConfig.getConfigByKey("sdksimplename"));
            loginInfo.setSdkVersionCode(PoolSdkConfig.getConfigByKey("sdkversioncode"));
            loginInfo.setUserType(PoolSdkConfig.getConfigByKey("usertype"));
            loginInfo.setToken(sdkToken);
            loginInfo.setTimestamp(timestamp);
            loginInfo.setOpenId(sdkOpenId);
            loginInfo.setCustom(mLoginCustom);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("bindOpenId",bindOpenId);
                jsonObject.put("bindSdkSimpleName",xzSdkSimpleName);
                jsonObject.put("bindSdkVersionCode",xzSdkVersionCode);
                loginInfo.setBindInfo(jsonObject);

                // The bind id is saved before the server check answers, so it stays saved even if
                // the check fails.
                setBindUserInfo(bindOpenId,sdkOpenId,sdkToken);
            } catch (JSONException e) {
                PoolSdkLog.logException(e);
            }
            // The check result goes to the game's login listener; without one, a toast is shown.
            PoolLoginChecker poolLoginChecker = new PoolLoginChecker(loginInfo, new PoolLoginListener() {
                @Override
                public void onLoginFailed(String msg) {
                    if (mLoginListener != null) {
                        mLoginListener.onLoginFailed(msg);
                    }else{
                        showToastMsg("login listener not set");
                    }
                }

                @Override
                public void onLoginSuccess(PoolLoginInfo loginInfo) {
                    if (mLoginListener != null) {
                        mLoginListener.onLoginSuccess(loginInfo);
                    }else{
                        showToastMsg("login listener not set");
                    }
                }
            });
            poolLoginChecker.startCheck();

    }

    /**
     * Posts to the UI thread because callers include SDK and check callbacks; it does nothing
     * without an activity.
     */
    private void showToastMsg(final String msg){
        if(mCurrentActivity!=null){
            mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Reads `userInfo` as a JSON object keyed by SDK open id and returns the matching entry as
     * JSON text. It returns null when the value is empty, the key is missing or the parse fails.
     */
    public String getBindUserInfoBySdkOpenId(String sdkOpenId){
        SharedPreferences sharedPreferences = mCurrentActivity.getSharedPreferences(mBindUserInfoFileName, Context.MODE_PRIVATE);
        String userInfoString = sharedPreferences.getString("userInfo", "");
        if(TextUtils.isEmpty(userInfoString)){
            return null;
        }
        try{
            JSONObject sdkOpenIdObject = new JSONObject(userInfoString);
            if(sdkOpenIdObject.has(sdkOpenId)){
                JSONObject openIdInfo = sdkOpenIdObject.getJSONObject(sdkOpenId);
                return openIdInfo.toString();
            }

        }catch(JSONException e){
            PoolSdkLog.logException(e);
        }
        return null;

    }



    /**
     * True when a bind open id from an earlier login is saved.
     */
    private boolean hasBindSdkOpenId(){

        String sdkOpenId = getLastLoginSdkOpenId();
        PoolPluginBase.pluginLog("sdkOpenId:"+sdkOpenId);

        return !TextUtils.isEmpty(sdkOpenId);

    }


    /**
     * Prefers the channel's logout, then the channel's account switch; otherwise it reports logout
     * to the game directly. Exceptions are only logged.
     */
    private void handlerChannelSwitchAccount(){

        try {

            if (hasChannelLogout()) {
                logout();
            } else if (hasSwitchAccount()) {
                switchAccount();
            } else {
                if(mLogoutListener!=null) {
                    mLogoutListener.onLogoutSuccess();
                }
            }

        }catch(Exception e){
            PoolSdkLog.logError("plugin switch account error:"+e.getMessage());
        }
    }

    private boolean hasChannelLogout(){
        return PoolProxyChannel.getInstance().hasLogout();
    }

    private boolean hasSwitchAccount(){
        return PoolProxyChannel.getInstance().hasSwitchAccount();
    }


    /**
     * Replaces the channel's logout listener so that the channel's logout success reaches the
     * game's logout listener.
     */
    private void logout(){
        PoolProxyChannel.getInstance().setLogoutListener( new PoolLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutSuccess();
                }
            }
        });
        PoolProxyChannel.getInstance().logout(mCurrentActivity);
    }

    /**
     * On channel login success, this re-runs plugin login with the channel's new open id as the
     * bind id. It uses `sdksimplename` as the platform id, an empty custom string and the current
     * game listener. A failure is only logged.
     */
    private void switchAccount(){

        PoolProxyChannel.getInstance().setLoginListener(new PoolLoginListener() {
                        @Override
                        public void onLoginFailed(String msg) {
                            PoolSdkLog.logError("xz_plugin switch account fail:"+msg);
                        }

                        @Override
                        public void onLoginSuccess(PoolLoginInfo loginInfo) {
                            String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
                            login(mCurrentActivity, loginInfo.getOpenID(), sdkSimpleName, "", mLoginListener);
                        }
                    }
        );
        PoolProxyChannel.getInstance().switchAccount(mCurrentActivity);
    }



    /**
     * Returns the switch state. Example: `{"xz_switch_state":2,...}` with a saved bind id returns
     * 3 (`ALREADY_BIND`). A missing key returns 0. A failed config init returns -1. A missing or
     * malformed value returns 0.
     */
    public  int init(Activity activity){
        PoolPluginBase.pluginLog("xz init");
        mCurrentActivity = activity;
        int state = INIT_FAIL;

        if (PoolConfigUtils.getInstance().configInit()) {
            state = NO_SWITCH;
            String clientConfig = PoolConfigUtils.getInstance().getPoolConfigParam().getClientConfig();

            try {
                PoolPluginBase.pluginLog("clientConfig:"+clientConfig);
                JSONObject configObject = new JSONObject(clientConfig);
                boolean hasStateConfig = configObject.has("xz_switch_state");
                PoolPluginBase.pluginLog(""+hasStateConfig);

                if(hasStateConfig){
                    mConfigSwitchState = configObject.getInt("xz_switch_state");
                    mSwitchState = mConfigSwitchState;
                    xzSdkSimpleName = configObject.getString("xz_sdk_simple_name");
                    xzSdkVersionCode = configObject.getString("xz_sdk_version_code");
                    PoolPluginBase.pluginLog("xzSwitchState:"+mSwitchState);
                    // The GK SDK is started only for a positive configured state; for 0, no SDK
                    // login events will arrive.
                    if(mSwitchState>NO_SWITCH){

                        boolean hasBind = hasBindSdkOpenId();
                        PoolPluginBase.pluginLog("hasBindSdkOpenId:" + hasBind);

                        if(hasBind){
                            mSwitchState = ALREADY_BIND;
                        }
                        PoolPluginBase.pluginLog("initSdk start");
                        initSdk(activity,configObject.getString("plugin_xz_appId"),
                                configObject.getString("plugin_xz_appKey"),
                                configObject.getString("plugin_xz_styleName"),
                                configObject.getString("plugin_xz_kefuId"));
                        PoolPluginBase.pluginLog("initSdk finish");
                    }
                    PoolPluginBase.pluginLog("state return");
                    state = mSwitchState;
                }else{
                    PoolPluginBase.pluginLog("NO_SWITCH");
                    state = NO_SWITCH;
                }

            } catch (JSONException e) {
                PoolPluginBase.pluginLogError(e.getMessage());
                PoolPluginBase.pluginLog("NO_SWITCH");
            }
        }
        // Keeps `mSwitchState` equal to the returned state, including the 0 or -1 results.
        mSwitchState = state;
        return state;
    }


    private void initSdk(Activity activity,String appId, String appKey, String styleName, String kefuId){

        PoolPluginBase.pluginLog("appId" + appId);
        GKSdkManager.init(activity, appId, appKey, styleName, kefuId,mSdkListener);
    }



    /**
     * Stores the activity, custom string and listener for the later SDK login event. An empty
     * `openId` falls back to the saved bind id, and if none is saved, "" is sent.
     */
    public  void login(Activity activity, String openId, String platId, String custom, PoolLoginListener poolLoginListener){
        PoolPluginBase.pluginLog("xxxxx:login");
        mCurrentActivity = activity;
        mLoginCustom = custom;
        mLoginListener = poolLoginListener;

        String bindOpenId = openId;

        if(TextUtils.isEmpty(bindOpenId)){
            bindOpenId = getLastLoginSdkOpenId();
        }


        PoolPluginBase.pluginLog("bindOpenId:" + bindOpenId);
        GKSdkManager.login(activity,TextUtils.isEmpty(bindOpenId)?"":bindOpenId,platId,mSdkListener);


    }

    /**
     * The pay listener is kept for order-creation failures; the SDK's own pay result arrives at
     * `mSdkListener`.
     */
    public  void pay(Activity activity, PoolPayInfo gamePayInfo, PoolPayListener poolPayListener){
        mCurrentActivity = activity;
        mPayListener = poolPayListener;
        createCommonOrder(activity, gamePayInfo);
    }

}
