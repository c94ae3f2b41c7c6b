/*
 * Mutable holder for a single login attempt. The channel code fills game, SDK, openID, token,
 * timestamp, other, userType and optional bindInfo. PoolLoginChecker reads these fields to build
 * its request. It then overwrites msg, and on success also timestamp, serverSign, other, openID
 * and userType, from the server reply. String fields start as "" rather than null, so they can be
 * sent without null checks. bindInfo alone defaults to null, which keeps it out of the request.
 */
package com.sybevio.app.sdk.framework;

import org.json.JSONObject;

/**
 * 登录信息类，保存核心信息
 *
 */
public class PoolLoginInfo
{

    /**
     * The login checker never reads or writes this field.
     */
    private String result = "";//登录验证结果 success fail

    private String gameSimpleName = "";//游戏标识
    private String sdkSimpleName = "";//渠道标记符
    private String sdkVersionCode = "";//渠道接口版本
    private String userType = "";//游戏用户类型，游客登录：guest 其它：normal
    private String openID = ""; //渠道用户唯一标识（原样传过来）
    private String userName = ""; //登录成功返回的用户名称
    private String token = ""; //登录成功的令牌（token）（原样传过来）
    private String timestamp = "";//渠道的时间戳（原样传过来）
    private String other = ""; //渠道的MD5（原样传过来）

    /**
     * Set from the server "message" on both success and failure replies.
     */
    private String msg = "";//登录验证返回的提示语，用来给用户提示信息

    /**
     * Empty until a login check returns code 1.
     */
    private String serverSign = "";//服务器验证通过以后，生成的令牌

    private String custom = "";//自定义字段

    /**
     * Null means no bound third-party account; the checker then leaves "bindInfo" out of the
     * request.
     */
    private JSONObject bindInfo = null;//第三方账号绑定json

    public JSONObject getBindInfo()
    {
        return bindInfo;
    }

    public void setBindInfo(JSONObject bindInfo)
    {
        this.bindInfo = bindInfo;
    }

    public String getCustom()
    {
        return custom;
    }

    public void setCustom(String custom)
    {
        this.custom = custom;
    }

    public String getGameSimpleName()
    {
        return gameSimpleName;
    }

    public void setGameSimpleName(String gameSimpleName)
    {
        this.gameSimpleName = gameSimpleName;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    /**
     * The setter is named setOpenId while the getter is getOpenID; both use the openID field.
     */
    public void setOpenId(String userId)
    {
        this.openID = userId;
    }

    public String getOpenID()
    {
        return openID;
    }

    public void setOther(String other)
    {
        this.other = other;
    }

    public String getOther()
    {
        return other;
    }

    public String getUserType()
    {
        return userType;
    }

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getSdkSimpleName()
    {
        return sdkSimpleName;
    }

    public void setSdkSimpleName(String sdkSimpleName)
    {
        this.sdkSimpleName = sdkSimpleName;
    }

    public String getSdkVersionCode()
    {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(String sdkVersionCode)
    {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getServerSign()
    {
        return serverSign;
    }

    public void setServerSign(String serverSign)
    {
        this.serverSign = serverSign;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    /**
     * The getter is getUsername while the setter is setUserName; the login checker does not set
     * this field.
     */
    public String getUsername()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

}
