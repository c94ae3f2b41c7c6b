/*
 * Adapts a third-party game client SDK (GameClientApi) to the PoolProxy framework. A lazily
 * created singleton forwards Activity lifecycle events and framework calls (login, logout, pay,
 * account binding, web activities, store rating, event tracking) to the SDK, and turns the SDK's
 * listener callbacks back into framework callbacks. onCreate must run before the other calls: it
 * stores the Activity they use, registers the SDK, currency and deeplink listeners, and starts SDK
 * init on the UI thread. Login results go from the SDK listener to loginCheck and then to
 * PoolLoginChecker. Payments first create a server order, then resolve a product id and call the
 * SDK pay; role data kept by submitRoleData is reused by trackEvent and showActiveWeb.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSDKCode;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolProxyChannel extends PoolProxy {
    /**
     * Activity stored by onCreate. Later calls use it to post login results to the UI thread, to
     * finish on exit, and as the context for the account center, binding, web activities and the
     * rating UI.
     */
    private Activity mContext;
    private Application application;
    /**
     * Filled in by loginCheck from each login result, together with channelId.
     */
    private String gameId;
    /**
     * Written into the pay info's otherInfo by pay, so its value comes from the most recent login.
     */
    private String channelId;
    /**
     * Set only by createLinkingAccount and cleared by onBindResult. Because of this, only a bind
     * started through this class yields a link success or fail callback; any other bind result is
     * just logged.
     */
    private boolean isBindGo;
    private static PoolProxyChannel instance = null;
    /**
     * Last role passed to submitRoleData. trackEvent reads it only when it is non-null, while
     * showActiveWeb reads it without a check.
     */
    private PoolRoleInfo mPoolRoleInfo;
    /**
     * Filled by onCreate with three currency-code-to-symbol pairs.
     */
    private final Map<String, String> currencyMap = new HashMap<>();
    /**
     * JSON product list built by the currency listener. It stays empty until an SGD or MYR price
     * list arrives, and while it is empty hasQueryWithProducts returns false.
     */
    private String queryProductsString = "";
    /**
     * Within this class, currentCy and channelCurrentCy only ever receive each other's value (at
     * the currency callback and in queryWithProducts), so both remain USD.
     */
    private String currentCy = "USD";
    private String channelCurrentCy = "USD";

    /**
     * Package-private, so code outside the package obtains the object only through getInstance.
     */
    PoolProxyChannel() {
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating one.
     */
    public static PoolProxyChannel getInstance() {
        if(null == instance) {
            synchronized(PoolProxyChannel.class) {
                if(null == instance) {
                    instance = new PoolProxyChannel();
                }
            }
        }

        return instance;
    }

    public void getChannelParams() {
    }

    public void applicationStart(Application application) {
        this.application = application;
    }

    /**
     * PoolSdkHelper.hasInit is set before the SDK reports anything. All listeners are registered
     * before init is posted, so they are already in place when the SDK starts calling back.
     */
    public void onCreate(final Activity activity) {
        this.mContext = activity;
        PoolSdkHelper.hasInit = true;
        this.currencyMap.put("USD", "$");
        this.currencyMap.put("MYR", "RM");
        this.currencyMap.put("SGD", "S$");
        GameClientApi.getInstance().setSDKListener(new IAQSDKListener() {
            public void onInitResult(AQInitResult result) {
                // The result object is not inspected, so this always reports success; init
                // failures reach the framework only through onResult code 2.
                PoolProxyChannel.this.callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_INIT_SUCCESS, "初始化成功");
            }

            public void onLoginResult(final AQLoginResult aqLoginResult) {
                // Whatever thread the SDK calls back on, loginCheck runs on the UI thread of the
                // stored Activity.
                PoolProxyChannel.this.mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        PoolProxyChannel.this.loginCheck(aqLoginResult);
                    }
                });
            }

            public void onAuthResult(boolean result, int stateCode, String authCode, String extenString) {
            }

            // Pay outcomes are not forwarded from here; the only pay callback this class raises
            // from the SDK listener is the failure in onResult code 11.
            public void onPayResult(AQPayResult payResult) {
            }

            public void onBindResult(long bindState) {
                PoolProxyChannel.this.log("bindState:" + bindState);
                if(PoolProxyChannel.this.isBindGo) {
                    PoolProxyChannel.this.isBindGo = false;
                    // Any positive state counts as a successful bind, for example 1; 0 or a
                    // negative value reports failure.
                    if(bindState > 0L) {
                        PoolProxyChannel.this.log("绑定成功");
                        PoolProxyChannel.this.callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_CREATE_LINKING_ACCOUNT_SUCCESS, "bind success");
                    } else {
                        PoolProxyChannel.this.callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_CREATE_LINKING_ACCOUNT_FAIL, "bind fail");
                    }
                }

            }

            public void onResult(int code, String msg) {
                PoolProxyChannel.this.log("code:" + code + ",msg:" + msg);
                // Maps code 2 to init failure, 5 to login failure and 11 to pay failure. Every
                // other code is only logged.
                switch(code) {
                case 2:
                    PoolProxyChannel.this.log("SDK Init failed, msg : " + msg);
                    PoolProxyChannel.this.callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_INIT_FAIL, "初始化失败");
                    break;
                case 5:
                    PoolProxyChannel.this.log("login falied code  " + code + "msg " + msg);
                    PoolProxyChannel.this.loginListener.onLoginFailed("login failed");
                    break;
                case 11:
                    PoolProxyChannel.this.log("pay falied code  " + code + "msg " + msg);
                    PoolProxyChannel.this.payListenter.onPayFailed("支付失败", "pay failed");
                }

            }

            public void onLogout() {
                PoolProxyChannel.this.log("渠道登出");
                // A logout with no registered listener is only logged.
                if(PoolProxyChannel.this.logoutListener != null) {
                    PoolProxyChannel.this.logoutListener.onLogoutSuccess();
                }

            }
        });
        GameClientApi.getInstance().setCurrencyListener(new ICurrencyListener() {
            // Turns a local-currency price list into the product JSON later sent by
            // queryWithProducts.
            public void onCurrencySuccess(JSONObject jsonObject) {
                PoolProxyChannel.this.log("onCurrencySuccess=" + jsonObject.toString());
                Log.i("poolsdk", "onCurrencySuccess");
                JSONObject origProds = new JSONObject();

                try {
                    // Parsing from the string gives an independent copy, so removing "code" below
                    // leaves the SDK's object untouched.
                    JSONObject data = new JSONObject(jsonObject.toString());
                    String code = data.getString("code");
                    // Only local-currency price lists are converted into product entries
                    if("SGD".equals(code) || "MYR".equals(code)) {
                        // After "code" is removed, every remaining key is a sku whose value is its
                        // price. For example, {"code":"MYR","s1":"4.90"} becomes
                        // {"s1":{"displayPrice":"4.90","price":"4.90","priceAmountMicros":"","priceCurrencyCode":"MYR","sku":"s1","title":""}}.
                        data.remove("code");

                        Iterator<String> keys = data.keys();
                        while(keys.hasNext()) {
                            String sku = keys.next();
                            String price = data.getString(sku);
                            JSONObject item = new JSONObject();
                            item.put("displayPrice", price);
                            item.put("price", price);
                            item.put("priceAmountMicros", "");
                            item.put("priceCurrencyCode", code);
                            item.put("sku", sku);
                            item.put("title", "");
                            origProds.put(sku, item);
                        }

                        PoolProxyChannel.this.channelCurrentCy = PoolProxyChannel.this.currentCy;
                        // Each SGD or MYR response replaces the previous list completely.
                        PoolProxyChannel.this.queryProductsString = origProds.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PoolProxyChannel.this.log("queryWithProducts解析数据失败");
                }

            }
        });
        GameClientApi.getInstance().setDeeplinkListener(new IDeeplinkListener() {
            public void deeplinkContinueUserActivity(String deeplinkUrl) {
                PoolProxyChannel.this.log(deeplinkUrl);
                // The deeplink url reaches the framework callback unchanged.
                PoolProxyChannel.this.callBackListener.poolSdkCallBack(1109, deeplinkUrl);
            }
        });
        // init must precede the SDK's onCreate, and both run on the UI thread even when onCreate
        // itself is called from another thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                GameClientApi.getInstance().init(activity);
                GameClientApi.getInstance().onCreate();
            }
        });
    }

    /**
     * This method and the lifecycle methods below it pass each event straight to the SDK's
     * matching method.
     */
    public void onStart(Activity activity) {
        GameClientApi.getInstance().onStart();
    }

    public void onRestart(Activity activity) {
        GameClientApi.getInstance().onRestart();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        GameClientApi.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameClientApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onResume(Activity activity) {
        GameClientApi.getInstance().onResume();
    }

    public void onPause(Activity activity) {
        GameClientApi.getInstance().onPause();
    }

    public void onStop(Activity activity) {
        GameClientApi.getInstance().onStop();
    }

    public void onDestroy(Activity activity) {
        GameClientApi.getInstance().onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameClientApi.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework base class handles permission results first, then the SDK receives them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameClientApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void login(Activity activity, String customString) {
        // Kept until the SDK reports a login, when loginCheck copies it into the login info as the
        // custom field.
        this.loginCustomString = customString;
        GameClientApi.getInstance().login();
    }

    /**
     * Both switch-account support and logout support come from the same SDK flag.
     */
    public boolean hasSwitchAccount() {
        return GameClientApi.getInstance().isSupportlogout();
    }

    public void switchAccount(Activity activity) {
        // Switching accounts just logs out; the logout is reported through the listener's
        // onLogout.
        GameClientApi.getInstance().logout();
    }

    public boolean hasLogout() {
        return GameClientApi.getInstance().isSupportlogout();
    }

    public void logout(Activity activity) {
        GameClientApi.getInstance().logout();
    }

    public boolean hasExitDialog() {
        // Reports no exit dialog of its own; showExitDialog leaves the exit flow to the SDK.
        return false;
    }

    public void showExitDialog(Activity activity) {
        GameClientApi.getInstance().exitGame(new IExitListener() {
            public void showExit() {
                PoolProxyChannel.this.log("showExit");
            }

            // When the exit finishes, the SDK is released, the Activity finished and the process
            // ended with exit code 0; cancelling does nothing and the game carries on.
            public void onFinish() {
                GameClientApi.getInstance().release();
                PoolProxyChannel.this.mContext.finish();
                System.exit(0);
            }

            public void onCancle() {
            }
        });
    }

    /**
     * Builds a confirm dialog whose buttons report EXIT_SUCCESS or EXIT_CANCEL through
     * exitDialogListener. It does not finish anything itself.
     */
    private void exitDialog(Activity activity) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
        localBuilder.setTitle("确定要退出游戏吗？");
        localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PoolProxyChannel.this.exitDialogListener.onDialogResult(PoolSDKCode.EXIT_SUCCESS, "退出成功");
            }
        });
        localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PoolProxyChannel.this.exitDialogListener.onDialogResult(PoolSDKCode.EXIT_CANCEL, "取消退出");
            }
        });
        localBuilder.show();
    }

    public boolean hasChannelCenter(Activity activity) {
        return GameClientApi.getInstance().isSupportAccountCenter();
    }

    public void openChannelCenter(Activity activity) {
        GameClientApi.getInstance().showAccountCenter(activity);
    }

    /**
     * Uses the same SDK flag as hasChannelCenter. openAssistantCenter ignores its map and opens
     * the same account center with the stored Activity.
     */
    public boolean hasAssistantCenter() {
        return GameClientApi.getInstance().isSupportAccountCenter();
    }

    public String openAssistantCenter(Map<Object, Object> map) {
        GameClientApi.getInstance().showAccountCenter(this.mContext);
        return "";
    }

    public void pay(Activity activity, final PoolPayInfo poolPayInfo) {
        // Sets otherInfo to the channel id from the last login before the order is created, so a
        // pay before any login sends null.
        poolPayInfo.setOtherInfo(this.channelId);
        PoolPayCreateOrder poolPayCreateOrder = new PoolPayCreateOrder(poolPayInfo, this.sdkUserId, this.createPayCreateOrderUrl());
        poolPayCreateOrder.createOrder(activity, new PoolPayOrderListener() {
            public void onCreateOrderSuccess(PoolPayOrderInfo poolPayOrderInfo) {
                // The chosen product id may differ from the order's own product id; see
                // getProductIdByAmountAndProductName.
                String productId = PoolProxyChannel.this.getProductIdByAmountAndProductName(poolPayOrderInfo, poolPayInfo);
                PoolProxyChannel.this.log("获取到的商品id=" + productId);
                AQPayParams aqPayParams = new AQPayParams();
                aqPayParams.setProductId(productId);
                // postAmount is in major units and the channel takes hundredths. For example,
                // "4.50" becomes 450 and "19.99" 1999 (rounded, as the product is not exact in binary).
                aqPayParams.setPrice((int)Math.round(Double.parseDouble(poolPayOrderInfo.getPostAmount()) * 100.0D));
                // The currency is fixed to USD whatever price list the currency listener received.
                aqPayParams.setCurrency("USD");
                aqPayParams.setProductName(poolPayInfo.getProductName());
                // The server order's query id is passed as the extension, and the notify url comes
                // from createPayUrl.
                aqPayParams.setExtension(poolPayOrderInfo.getQueryId());
                aqPayParams.setPayNotifyUrl(PoolProxyChannel.this.createPayUrl());
                GameClientApi.getInstance().pay(aqPayParams);
            }

            public void onCreateOrderFailed(String error) {
                // Failure is reported with the pay info's custom string plus the error; with no
                // pay listener it is dropped.
                if(PoolProxyChannel.this.payListenter != null) {
                    PoolProxyChannel.this.payListenter.onPayFailed(poolPayInfo.getCustom(), error);
                }

            }
        });
    }

    public String createLinkingAccount(Map<Object, Object> map) {
        // Set before bindAccount so that onBindResult raises the link callback for this bind.
        this.isBindGo = true;
        GameClientApi.getInstance().bindAccount(this.mContext);
        return "";
    }

    public boolean getLinkedOtherStatu() {
        return GameClientApi.getInstance().isAccountBound(this.mContext);
    }

    public boolean hasLinkedOtherView() {
        return true;
    }

    public boolean hasActiveWeb() {
        return true;
    }

    public boolean hasQueryWithProducts() {
        // True only after an SGD or MYR price list has been stored.
        return !TextUtils.isEmpty(this.queryProductsString);
    }

    public String queryWithProducts(Map<Object, Object> map) {
        // Sends the stored product JSON, or an empty string if none, through the callback; the
        // return value is always empty.
        this.currentCy = this.channelCurrentCy;
        PoolSdkLog.logError("queryWithProducts--上传的数据为" + this.queryProductsString);
        this.callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_QUERY_WITH_PRODUCTS, this.queryProductsString);
        return "";
    }

    public boolean hasGoogleComment() {
        return true;
    }

    public String showActiveWeb(Map<Object, Object> map) {
        // Role and server ids come from the last submitRoleData, so that call must have happened
        // first.
        String activeWebId = PoolSdkConfig.getConfigByKey("activeWebId");
        GameClientApi.getInstance().showWebActivities(this.mContext, activeWebId, this.mPoolRoleInfo.getRoleID(), this.mPoolRoleInfo.getServerID(), "", new IWebActivitiesListener() {
            public void onOpenAct() {
                PoolProxyChannel.this.log("onOpenAct");
                // Opening reports SHOW_ACTIVEWEB_SUCCESS with "open"; closing reports code 1208
                // with "close".
                PoolProxyChannel.this.callBackListener.poolSdkCallBack(PoolSDKCode.POOLSDK_SHOW_ACTIVEWEB_SUCCESS, "open");
            }

            public void onCloseAct() {
                PoolProxyChannel.this.log("onOpenAct");
                PoolProxyChannel.this.callBackListener.poolSdkCallBack(1208, "close");
            }
        });
        return "";
    }

    public String showGoogleComment(Map<Object, Object> map) {
        // The map is ignored; the store rating UI opens on the stored Activity.
        GameClientApi.getInstance().showStoreScoreUI(this.mContext);
        return "";
    }

    public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {
        try {
            // The role is stored before anything can throw, so trackEvent and showActiveWeb see it
            // even when the event below is skipped.
            this.mPoolRoleInfo = poolRoleInfo;
            String type = poolRoleInfo.getCallType();
            this.log("submitRoleData=" + type);
            ReloInfoData reloInfoData = this.getReloInfoData(poolRoleInfo);
            // callType "2" sends event 101 and "1" sends 315. With "3", the levels cause the
            // events, for example level 6 sends 1101 and then "Level_6", level 12 sends 1101 and
            // "Level_12", and level 1 sends nothing.
            if(type.equals("2")) {
                GameClientApi.getInstance().setEvent(101, (String)null, reloInfoData);
            } else if(type.equals("1")) {
                GameClientApi.getInstance().setEvent(315, (String)null, reloInfoData);
            } else if(type.equals("3")) {
                int level = Integer.parseInt(poolRoleInfo.getRoleLevel());
                if(level > 1) {
                    GameClientApi.getInstance().setEvent(1101, (String)null, reloInfoData);
                }

                if(level == 6) {
                    GameClientApi.getInstance().setEvent(-1, "Level_6", reloInfoData);
                }

                if(level == 12) {
                    GameClientApi.getInstance().setEvent(-1, "Level_12", reloInfoData);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Copies the role into the SDK's record, using the server id and name for both the zone fields
     * and the server fields.
     */
    private ReloInfoData getReloInfoData(PoolRoleInfo poolRoleInfo) {
        ReloInfoData reloInfoData = new ReloInfoData();
        reloInfoData.setRoleID(poolRoleInfo.getRoleID());
        reloInfoData.setRoleName(poolRoleInfo.getRoleName());
        reloInfoData.setRoleCTime(poolRoleInfo.getRoleCTime());
        reloInfoData.setZoneId(poolRoleInfo.getServerID());
        reloInfoData.setZoneName(poolRoleInfo.getServerName());
        reloInfoData.setServerID(poolRoleInfo.getServerID());
        reloInfoData.setServerName(poolRoleInfo.getServerName());
        // VIP level, diamond count and party id must be numeric strings; otherwise
        // NumberFormatException reaches the caller's catch and no event is sent.
        reloInfoData.setVip(Integer.parseInt(poolRoleInfo.getVipLevel()));
        reloInfoData.setRemainingSum(Long.parseLong(poolRoleInfo.getDiamond()));
        reloInfoData.setRoleLevel(poolRoleInfo.getRoleLevel());
        reloInfoData.setPower(poolRoleInfo.getPower());
        reloInfoData.setPartyid(Integer.parseInt(poolRoleInfo.getPartyId()));
        reloInfoData.setPartyname(poolRoleInfo.getPartyName());
        reloInfoData.setProfessionid(poolRoleInfo.getProfessionId());
        reloInfoData.setProfession(poolRoleInfo.getProfessionName());
        // Only "1" maps to the first value; anything else, null included, maps to the second.
        reloInfoData.setGender(TextUtils.equals("1", poolRoleInfo.getRoleSex())?"男":"女");
        return reloInfoData;
    }

    // Picks the product whose amount matches; on several matches the product name decides
    private String getProductIdByAmountAndProductName(PoolPayOrderInfo poolPayOrderInfo, PoolPayInfo poolPayInfo) {
        // Expects a JSON object keyed by product id, where each entry has "amount" and "name".
        String productsStr = poolPayOrderInfo.getProducts();
        String payAmount = poolPayInfo.getAmount();
        String payProductName = poolPayInfo.getProductName();

        try {
            JSONObject products = new JSONObject(productsStr);
            Iterator<String> keys = products.keys();
            ArrayList<String> list = new ArrayList<>();

            while(keys.hasNext()) {
                String key = keys.next();
                // Amounts are compared as text with case ignored, so "4.99" does not match
                // "4.990".
                if(payAmount.equalsIgnoreCase(products.getJSONObject(key).getString("amount"))) {
                    list.add(key);
                }
            }

            if(list.size() > 0) {
                if(list.size() == 1) {
                    return list.get(0);
                }

                // With several matches the first one whose name equals the pay product name wins.
                // For example, two "0.99" products named "A" and "B" with product name "B" give
                // B's key.
                for(int i = 0; i < list.size(); ++i) {
                    String productName = products.getJSONObject(list.get(i)).getString("name");
                    if(payProductName != null && payProductName.equals(productName)) {
                        return list.get(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Used when nothing matches, when several match but none by name, or when the JSON fails
        // to parse.
        return poolPayOrderInfo.getProductId();
    }

    public void trackEvent(Context context, String event, Map<String, Object> map) {
        try {
            PoolSdkLog.logInfo("trackEvent..." + event);
            if(map != null) {
                PoolSdkLog.logInfo("trackEvent..." + map.keySet().toString());
                PoolSdkLog.logInfo("trackEvent..." + map.values().toString());
            }

            // Stays null until submitRoleData has stored a role.
            ReloInfoData reloInfoData = null;
            if(this.mPoolRoleInfo != null) {
                reloInfoData = this.getReloInfoData(this.mPoolRoleInfo);
            }

            int eventId;
            String eventName = null;
            // Events not listed here are not reported to the channel
            switch(event) {
                // These two events are sent with a null event name.
                case "af_complete_trial":
                    eventId = 1001;
                    break;
                case "enter_server":
                    eventId = 312;
                    break;
                case "enter_store":
                    eventName = "Enter_Store";
                    eventId = 16351;
                    break;
                case "d7_suit":
                    // Threshold events fire only at one exact value. For example, wish_value 10
                    // sends 16353 "Wish10" while 9 sends nothing. A missing value becomes "null"
                    // and a null map throws; in both cases the exception is swallowed and nothing
                    // is sent.
                    if(Integer.parseInt(String.valueOf(map.get("d7_suit_value"))) != 7) {
                        return;
                    }

                    eventId = 16352;
                    eventName = "Suit_7d";
                    break;
                case "wish":
                    if(Integer.parseInt(String.valueOf(map.get("wish_value"))) != 10) {
                        return;
                    }

                    eventId = 16353;
                    eventName = "Wish10";
                    break;
                case "get_card":
                    if(Integer.parseInt(String.valueOf(map.get("get_card_value"))) != 1) {
                        return;
                    }

                    eventId = 16355;
                    eventName = "Card_1st";
                    break;
                default:
                    return;
            }

            GameClientApi.getInstance().setEvent(eventId, eventName, reloInfoData);
        } catch (Exception e) {
        }

    }

    private void loginCheck(AQLoginResult aqLoginResult) {
        this.log("loginresult:" + aqLoginResult);
        String uid = aqLoginResult.getUid();
        String sessionId = aqLoginResult.getToken();
        // gameId and channelId are kept for later calls, and pay reads the channel id.
        this.gameId = aqLoginResult.getGameId();
        this.channelId = aqLoginResult.getChannel();
        PoolLoginInfo poolLoginInfo = this.createLoginInfo();
        poolLoginInfo.setToken(sessionId);
        // The timestamp is given in whole seconds, for example 1234567 ms becomes "1234".
        poolLoginInfo.setTimestamp("" + System.currentTimeMillis() / 1000L);
        poolLoginInfo.setOpenId(uid);
        poolLoginInfo.setCustom(this.loginCustomString);
        poolLoginInfo.setUserName("");
        // Ends up as {"gameId":…,"channelId":…}. If a put throws, the string holds whatever was
        // added before the failure.
        JSONObject otherJson = new JSONObject();

        try {
            otherJson.put("gameId", this.gameId);
            otherJson.put("channelId", this.channelId);
            this.log(otherJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            this.log("logincheck--" + e.getMessage());
        }

        poolLoginInfo.setOther(otherJson.toString());
        // The server-side check reports its outcome to the loginListener that the framework
        // registered.
        PoolLoginChecker poolLoginChecker = new PoolLoginChecker(poolLoginInfo, this.loginListener);
        poolLoginChecker.startCheck();
    }

    /**
     * Every message from this class goes through PoolSdkLog at info level.
     */
    private void log(String str) {
        PoolSdkLog.logInfo(str);
    }
}
