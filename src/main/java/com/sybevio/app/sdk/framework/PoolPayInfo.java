/*
 * Holds one purchase request as strings (amount, product, role, server and free-form fields),
 * filled through setters or from a JSON string that PoolUtils turns into a Bundle. Besides plain
 * accessors it derives values at call time: getOrderID builds a fresh id from server, role and the
 * clock, getTimestamp stamps the current time into the object, and getTSign hashes whatever
 * timestamp is stored. So getTimestamp (or setTimestamp) must run before getTSign for the
 * signature to match the timestamp sent.
 */
package com.sybevio.app.sdk.framework;

import android.os.Bundle;

public class PoolPayInfo
{
    /**
     * Initialisers run before either constructor body, so the JSON constructor keeps these
     * defaults only for otherInfo and timestamp, which it never reads.
     */
    private String amount = "1";
    private String custom = "";
    private String exchange = "";
    private String otherInfo = "";
    private String productDesc = "";
    private String productID = "";
    private String productName = "";
    private String roleID = "";
    private String roleLevel = "";
    private String roleName = "";
    private String serverID = "";
    private String serverName = "";
    private String timestamp = "";

    public PoolPayInfo()
    {
    }

    public PoolPayInfo(String json)
    {
        // Keys are looked up in lower case, and Bundle.getString returns null for an absent key,
        // so a JSON string without "custom" leaves custom null rather than "".
        Bundle bundle = PoolUtils.parseJsonString2Bundle(json);
        
        this.amount = bundle.getString("amount");
        this.productID = bundle.getString("productid");
        this.productName = bundle.getString("productname");
        this.productDesc = bundle.getString("productdesc");
        this.roleID = bundle.getString("roleid");
        this.roleName = bundle.getString("rolename");
        this.roleLevel = bundle.getString("rolelevel");
        this.serverID = bundle.getString("serverid");
        this.serverName = bundle.getString("servername");
        this.exchange = bundle.getString("exchange");
        this.custom = bundle.getString("custom");
    }

    public String getAmount()
    {
        return this.amount;
    }

    public String getCustom()
    {
        return this.custom;
    }

    public String getExchange()
    {
        return this.exchange;
    }

    /**
     * Gives a new id on every call: serverID, roleID and the current milliseconds joined by
     * underscores, so serverID "s1", roleID "r9" and a clock reading of 1234 give "s1_r9_1234".
     */
    public String getOrderID()
    {
        return String.format("%s_%s_%s", new Object[] { this.serverID, this.roleID, Long.valueOf(System.currentTimeMillis()) });
    }

    public String getOtherInfo()
    {
        return this.otherInfo;
    }

    public String getProductDesc()
    {
        return this.productDesc;
    }

    public String getProductID()
    {
        return this.productID;
    }

    public String getProductName()
    {
        return this.productName;
    }

    public String getRoleID()
    {
        return this.roleID;
    }

    public String getRoleLevel()
    {
        return this.roleLevel;
    }

    public String getRoleName()
    {
        return this.roleName;
    }

    public String getServerID()
    {
        return this.serverID;
    }

    public String getServerName()
    {
        return this.serverName;
    }

    /**
     * Hashes the stored timestamp followed by a fixed constant. It does not refresh the field, so
     * before any getTimestamp or setTimestamp call it signs an empty timestamp.
     */
    public String getTSign()
    {
        return PoolUtils.getMD5Hex(String.format("%s%s", new Object[] { this.timestamp, "SIGN_SALT_PLACEHOLDER" }));
    }

    /**
     * Not a plain getter: each call overwrites the stored timestamp with the current milliseconds
     * as a decimal string, which later getTSign calls then sign.
     */
    public String getTimestamp()
    {
        this.timestamp = String.format("%s", new Object[] { Long.valueOf(System.currentTimeMillis()) });
        return this.timestamp;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setCustom(String custom)
    {
        this.custom = custom;
    }

    public void setExchange(String exchange)
    {
        this.exchange = exchange;
    }

    public void setOtherInfo(String otherInfo)
    {
        this.otherInfo = otherInfo;
    }

    public void setProductDesc(String productDesc)
    {
        this.productDesc = productDesc;
    }

    public void setProductID(String productID)
    {
        this.productID = productID;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public void setRoleID(String roleID)
    {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public void setServerID(String serverID)
    {
        this.serverID = serverID;
    }

    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Prints one "name = value" line per field that the JSON constructor fills; otherInfo and
     * timestamp are left out, and null fields print as "null".
     */
    public String verboseInfo()
    {
        return "amount = " + this.amount + "\n" + "productID = " + this.productID + "\n" + "productName = " + this.productName + "\n" + "productDesc = " + this.productDesc + "\n" + "roleID = " + this.roleID + "\n" + "roleName = " + this.roleName + "\n" + "roleLevel = " + this.roleLevel + "\n" + "serverID = " + this.serverID + "\n" + "serverName = " + this.serverName + "\n" + "exchange = " + this.exchange + "\n" + "custom = " + this.custom;
    }
}
