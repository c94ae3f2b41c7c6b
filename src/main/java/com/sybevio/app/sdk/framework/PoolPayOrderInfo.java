/*
 * Copies one order description from a JSONObject into string fields that are exposed through
 * getters; the "playerId" key supplies the role id.
 */
package com.sybevio.app.sdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolPayOrderInfo
{
    private String currency = "RMB";
    private String custom = "";
    private String danjiConfig = "";
    private String other = "";
    private String payUrl = "";
    private String postAmount;
    private String postTime;
    private String productId;
    private String products = "";
    private String queryId;
    private String roleId;
    private String serverId;

    /**
     * Keys are read in order and getString throws on a missing key, so the first absent key ends
     * parsing and the error is only logged. Fields after it keep their defaults: "RMB" for
     * currency, "" or null for the others. Only "pay_url" is optional.
     */
    public PoolPayOrderInfo(JSONObject orderObject)
    {
        try
        {
            this.queryId = orderObject.getString("queryId");
            this.serverId = orderObject.getString("serverId");
            this.roleId = orderObject.getString("playerId");
            this.postTime = orderObject.getString("postTime");
            this.postAmount = orderObject.getString("postAmount");
            this.productId = orderObject.getString("productId");
            this.currency = orderObject.getString("currency");
            this.custom = orderObject.getString("custom");
            this.other = orderObject.getString("other");
            this.products = orderObject.getString("products");
            this.danjiConfig = orderObject.getString("danjiConfig");
            if (orderObject.has("pay_url")) {
                this.payUrl = orderObject.getString("pay_url");
            }
            return;
        }
        catch (JSONException e)
        {
            PoolSdkLog.logException(e);
        }
    }

    public String getCurrency()
    {
        return this.currency;
    }

    public String getCustom()
    {
        return this.custom;
    }

    public String getDanjiConfig()
    {
        return this.danjiConfig;
    }

    public String getOther()
    {
        return this.other;
    }

    public String getPayUrl()
    {
        return this.payUrl;
    }

    public String getPostAmount()
    {
        return this.postAmount;
    }

    public String getPostTime()
    {
        return this.postTime;
    }

    public String getProductId()
    {
        return this.productId;
    }

    public String getProducts()
    {
        return this.products;
    }

    public String getQueryId()
    {
        return this.queryId;
    }

    public String getRoleID()
    {
        return this.roleId;
    }

    public String getServerID()
    {
        return this.serverId;
    }
}
