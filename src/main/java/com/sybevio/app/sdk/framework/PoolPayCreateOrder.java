/*
 * Requests a payment order from a server and routes the outcome to a PoolPayOrderListener.
 * createOrder shows a loading dialog and queues a task. The task builds a query string in
 * collectParameters from the PoolPayInfo plus device, report and channel data, fetches
 * createOrderUrl with it through OkHttpClientManager, and parses the JSON reply. When "code" is 1,
 * it builds a PoolPayOrderInfo on the UI thread, skips the success callback for orders that carry
 * a pay URL, and may queue the order for repeated confirmation through PoolPayOrderConfirmHandler.
 * A static flag stops a second request from starting while one is pending.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sybevio.app.sdk.PoolProxyChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolPayCreateOrder {
    private PoolPayInfo payInfo;
    private String createOrderUrl;
    /**
     * Static, so it is shared by all instances. It is set before the task is queued and cleared in
     * the task's finally, and any createOrder call made in between returns with no listener
     * callback and no dialog.
     */
    private static boolean mutex = false;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String cpOrderID, String createOrderUrl) {
        this.payInfo = payInfo;
        this.createOrderUrl = createOrderUrl;
    }

    /**
     * When the reply's code is not 1, or on any exception (including a reply that is not JSON or
     * lacks "code"), onCreateOrderFailed is called on the task's own thread, not through
     * runOnUiThread. The dialog is dismissed and the flag cleared in every case.
     */
    public void createOrder(final Activity context, final PoolPayOrderListener poolPayOrderListener) {
        if (mutex) {
            return;
        }
        PoolSdkDialog.showLoadingDialog(context, PoolSDKCode.POOLSDK_CREATE_ORDER_LOADING_MSG);
        mutex = true;
        PoolThreadService.getInstance().addMainTask(new Runnable() {
            @Override
            public void run() {
                try {

                    String p = collectParameters(context);
                    // p starts with "?", so createOrderUrl is used as a base address with no query
                    // part of its own.
                    String urlStr = createOrderUrl + p;
                    String a_result = OkHttpClientManager.getInstance().get(urlStr);
                    PoolSdkLog.logInfo("=== 创建订单结果 " + a_result);
                    JSONObject ret = new JSONObject(a_result);
                    int code = ret.getInt("code");
                    if (code == 1) {
                        final JSONObject orderInfo = ret.getJSONObject("data");
                        // The order is built and the listener called on the UI thread. The finally
                        // below may already have cleared the flag and dismissed the dialog by the
                        // time this runnable runs.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PoolPayOrderInfo orderInfoObj = new PoolPayOrderInfo(orderInfo);
                                //特殊支付方式
                                if (!otherPayCheckHandler(context, orderInfoObj)) {
                                    poolPayOrderListener.onCreateOrderSuccess(orderInfoObj);
                                }
                                //支持调起订单确认的sdk强制多处理
                                orderCheckHandler(context, orderInfoObj);
                            }
                        });
                    } else {
                        poolPayOrderListener.onCreateOrderFailed(ret.getString("message"));
                    }
                } catch (Exception e) {
                    PoolSdkLog.logException(e);
                    poolPayOrderListener.onCreateOrderFailed(e.toString());
                } finally {
                    mutex = false;
                    PoolSdkDialog.dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * The result is always "?data=" followed by the URL-encoded JSON text, because the map holds
     * only one key; {"serverId":"1"} becomes "?data=%7B%22serverId%22%3A%221%22%7D". If a put
     * throws, the fields added before it are still sent. If UTF-8 encoding fails, an empty string
     * is returned.
     */
    private String collectParameters(Activity context) {
        String p = "";
        JSONObject jsonParams = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a missing getter value
            // leaves that field out of the JSON.
            jsonParams.put("serverId", this.payInfo.getServerID());
            jsonParams.put("serverName", this.payInfo.getServerName());
            jsonParams.put("playerId", this.payInfo.getRoleID());
            jsonParams.put("playerName", this.payInfo.getRoleName());
            jsonParams.put("playerLevel", this.payInfo.getRoleLevel());
            jsonParams.put("postAmount", this.payInfo.getAmount());
            jsonParams.put("productId", this.payInfo.getProductID());
            jsonParams.put("productName", this.payInfo.getProductName());
            jsonParams.put("productDesc", this.payInfo.getProductDesc());
            jsonParams.put("custom", this.payInfo.getCustom());
            jsonParams.put("exchange", this.payInfo.getExchange());
            jsonParams.put("otherInfo", this.payInfo.getOtherInfo());
            jsonParams.put("timestamp", this.payInfo.getTimestamp());
            jsonParams.put("tsign", this.payInfo.getTSign());
            jsonParams.put("userId", PoolReport.open_id);
            jsonParams.put("di", Installation.reportDeviceId(context));
            jsonParams.put("nt", PoolReport.GetNetworkType());
            jsonParams.put("gv", PoolReport.getVersion());
            // Build info and oaid are joined with "|", so oaid appears here and again under its
            // own key.
            jsonParams.put("ot", PoolReport.getBuildInfo() + "|" + PoolReport.oaid);
            jsonParams.put("rl", PoolReport.getPhoneResolution());
            jsonParams.put("imei", PoolUtils.getIMEI(context));
            jsonParams.put("oaid", PoolReport.oaid);
            jsonParams.put("androidid", PoolUtils.getAndroidId(context));
            //渠道参数
            jsonParams.put("c1", PoolSdkConfig.getConfigByKey("channelparameter1"));
            jsonParams.put("c2", PoolSdkConfig.getConfigByKey("channelparameter2"));
            //请求城市
            jsonParams.put("city", PoolUtils.mobileInfo.get("city"));
            PoolSdkLog.logInfo("创建订单信息：" + jsonParams.toString());
            //游戏自定义支付回调
            String payCallbackUrl = PoolSdkConfig.getConfigByKey("payCallbackUrl");
            // The callback URL is sent only when it is configured and non-empty.
            if (null != payCallbackUrl && payCallbackUrl.length() > 0) {
                PoolSdkLog.logInfo("payCallbackUrl:" + payCallbackUrl);
                jsonParams.put("payCallbackUrl", payCallbackUrl);
            }
        } catch (Exception e) {
            PoolSdkLog.logError("collect Parameters error", e);
        }
        // The loop below joins entries with "&" in HashMap order; with the single "data" entry, no
        // "&" is produced.
        HashMap map = new HashMap();
        try {
            map.put("data", URLEncoder.encode(jsonParams.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            PoolSdkLog.logException(e1);
            return p;
        }
        StringBuffer params = new StringBuffer();
        params.append("?");
        for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            String value = map.get(key) != null ? (String) map.get(key) : "";
            params.append(key);
            params.append("=");
            params.append(value);
            if (iter.hasNext()) {
                params.append("&");
            }
        }
        p = params.toString();
        return p;
    }

    /**
     * Returns true exactly when the order's pay URL is non-null and non-empty; the URL is only
     * logged here, not opened.
     */
    private boolean otherPayCheckHandler(Activity context, PoolPayOrderInfo orderInfoObj) {
        boolean result = false;
        String orderInfo = orderInfoObj.getPayUrl();
        if (null != orderInfo && orderInfo.length() > 0) {
            PoolSdkLog.logInfo("pay_url::" + orderInfo);
            result = true;
        }
        return result;
    }

    /**
     * Acts only when the order has a danji config whose cpServer is 1. The order's query id is
     * then prepended to a comma-separated list in the "order_check_queryids" preferences: a stored
     * "q1" plus new "q2" gives "q2,q1". The check URL is also saved before confirmation starts.
     * Invalid JSON or a missing key is caught and logged, and nothing is stored.
     */
    private void orderCheckHandler(Context context, PoolPayOrderInfo orderInfoObj) {
        String configDanJi = orderInfoObj.getDanjiConfig();
        if (null == configDanJi || "".equals(configDanJi)) {
            return;
        }
        try {
            JSONObject danJiJson = new JSONObject(configDanJi);
            int cpServer = danJiJson.getInt("cpServer");
            if (cpServer == 1) {
                SharedPreferences pf = context.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
                String oldIds = pf.getString("queryids", "");
                String newIds = oldIds.length() > 0 ? orderInfoObj.getQueryId() + "," + oldIds : orderInfoObj.getQueryId();
                final String jsonUrl = danJiJson.getString("url");
                final int jsonCount = danJiJson.getInt("interCount");
                final int jsonInterval = danJiJson.getInt("interValTime");
                PoolSdkLog.logInfo("jsonCount:" + jsonCount);
                SharedPreferences.Editor e = pf.edit();
                e.putString("queryids", newIds);
                e.putString("orderCheckUrl", jsonUrl);
                // commit writes synchronously, so the updated id list and URL are persisted before
                // confirmation starts.
                e.commit();
                // Both durations are passed in milliseconds and computed in int arithmetic:
                // interCount 5 and interValTime 3 give a total of 5 * 3 * 1000 = 15000 and an
                // interval of 3000.
                PoolPayOrderConfirmHandler handler = PoolPayOrderConfirmHandler.getInstance(context, jsonUrl, (jsonCount * jsonInterval * 1000), (jsonInterval * 1000));
                handler.startOrderConfirmOp(PoolProxyChannel.getInstance().payListenter, 0);
            }

        } catch (JSONException e) {
            PoolSdkLog.logException(e);
        }
    }

    /**
     * 根据金额和商品名称查找商品ID
     *
     * @param orderInfoObj
     * @param intPayInfo
     * @return 商品ID，未找到时为null
     */
    public String getProductIdByAmountAndProductName(PoolPayOrderInfo orderInfoObj, PoolPayInfo intPayInfo) {
        String productsJsonString = orderInfoObj.getProducts();
        String amount = intPayInfo.getAmount();
        String productNameStr = intPayInfo.getProductName();
        try {
            JSONObject productsObj = new JSONObject(productsJsonString);
            @SuppressWarnings("unchecked")
            Iterator<String> keysIt = productsObj.keys();
            List<String> productIdsList = new ArrayList<String>();
            // Each product is keyed by its id, and its "amount" string is compared to the
            // requested amount ignoring case; a product without "amount" throws JSONException,
            // which ends the search with null.
            while (keysIt.hasNext()) {
                String productKey = keysIt.next();
                JSONObject productDetailObj = productsObj.getJSONObject(productKey);
                String tmpAmount = productDetailObj.getString("amount");
                if (amount.equalsIgnoreCase(tmpAmount)) {
                    productIdsList.add(productKey);
                }
            }
            // A single amount match is returned without checking the name. With several matches,
            // the first whose "name" equals the requested name wins, in key iteration order. For
            // example, products {"p1":{"amount":"6","name":"A"},"p2":{"amount":"6","name":"B"}}
            // with amount "6" and name "B" give "p2". No match, or no name match, gives null.
            if (productIdsList.size() > 0) {
                if (productIdsList.size() == 1) {
                    return productIdsList.get(0);
                } else {
                    for (int i = 0; i < productIdsList.size(); i++) {
                        JSONObject productDetailObj = productsObj.getJSONObject(productIdsList.get(i));
                        String tmpProductNameStr = productDetailObj.getString("name");
                        if (null != productNameStr && productNameStr.equals(tmpProductNameStr)) {
                            return productIdsList.get(i);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            PoolSdkLog.logException(e);
        }
        return null;
    }

}
