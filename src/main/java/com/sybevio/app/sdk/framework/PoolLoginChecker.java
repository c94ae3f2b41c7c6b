/*
 * Checks an SDK login against the game server and reports the outcome through PoolLoginListener.
 * startCheck shows a loading dialog and queues a task on PoolThreadService. The task builds the
 * check URL from PoolSdkConfig and posts the payload from collectParameters. A reply with code 1
 * copies the server's fields into the same PoolLoginInfo and calls onLoginSuccess with it. Any
 * other code, or any exception, calls onLoginFailed with a "loginCheckFailed|" prefix. The dialog
 * is always dismissed in finally. The listener may be null, in which case results are only logged
 * and reported.
 */
package com.sybevio.app.sdk.framework;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录验证帮助类
 */
public class PoolLoginChecker
{

    /**
     * Read to build the request and written with the server's reply, so the caller's object is
     * changed in place.
     */
    private PoolLoginInfo loginInfo;
    private PoolLoginListener poolLoginListener;

    public PoolLoginChecker(PoolLoginInfo loginInfo, PoolLoginListener poolLoginListener)
    {
        this.loginInfo = loginInfo;
        this.poolLoginListener = poolLoginListener;
    }

    /**
     * POST参数集合
     */
    private HashMap<String, String> collectParameters()
    {
        // The fields are filled in order; if any call throws, the later keys are skipped but the
        // partial JSON is still posted.
        JSONObject jsonData = new JSONObject();
        try
        {
            jsonData.put("gameSimpleName", loginInfo.getGameSimpleName());//游戏标识
            jsonData.put("sdkSimpleName", loginInfo.getSdkSimpleName());//渠道名称
            jsonData.put("sdkVersionCode", loginInfo.getSdkVersionCode());//SDKVersionCode
            jsonData.put("openId", loginInfo.getOpenID());//渠道的用户ID（原样传过来）
            jsonData.put("sign", loginInfo.getToken());//登陆成功的令牌（token）（原样传过来）
            jsonData.put("timestamp", loginInfo.getTimestamp());//渠道的时间戳（原样传过来）
            jsonData.put("userType", loginInfo.getUserType());//游戏用户类型，游客登录：guest 其它：normal
            // bindInfo is added only when present, so the server sees no "bindInfo" key for
            // accounts without a binding.
            if (loginInfo.getBindInfo() != null)
            {
                jsonData.put("bindInfo", loginInfo.getBindInfo());//绑定JSON
            }
            jsonData.put("other", loginInfo.getOther()); //渠道的MD5（原样传过来）

            // Device and environment details under short keys, pulled from the shared context,
            // PoolReport and config.
            jsonData.put("di", Installation.reportDeviceId(PoolSdkHelper.context));
            jsonData.put("nt", PoolReport.GetNetworkType());
            jsonData.put("gv", PoolReport.getVersion());
            jsonData.put("rl", PoolReport.getPhoneResolution());
            jsonData.put("imei", PoolUtils.getIMEI(PoolSdkHelper.context));
            jsonData.put("c1", PoolSdkConfig.getConfigByKey("channelparameter1"));
            jsonData.put("c2", PoolSdkConfig.getConfigByKey("channelparameter2"));
            jsonData.put("ot", PoolReport.getBuildInfo() + "|" + PoolReport.getBuildInfo3());
        } catch (Exception e)
        {
            PoolSdkLog.logError("collect Parameters error", e);
        }

        HashMap<String, String> postDatas = new HashMap<>();

        String jsonStr = jsonData.toString();
        try
        {
            // The whole JSON is URL-encoded and sent as the single form field "data". UTF-8 is
            // always available in Java, so the catch leaves jsonStr unencoded only in theory.
            jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        postDatas.put("data", jsonStr);

        //不输出含令牌的参数内容
        PoolSdkLog.logInfo("Post data length:" + jsonStr.length());
        return postDatas;
    }

    /**
     * 开始验证
     */
    public void startCheck()
    {
        //开启等待框
        PoolSdkDialog.showLoadingDialog(PoolSdkHelper.context, PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG);

        PoolThreadService.getInstance().addMainTask(new Runnable()
        {

            @Override
            public void run()
            {

                String loginCheckUrl = PoolSdkConfig.getConfigByKey("logincheckurl");
                // Removes one trailing slash so the format below does not produce "//", e.g.
                // "base/" becomes "base".
                if(loginCheckUrl.substring(loginCheckUrl.length() - 1).equals("/"))
                    loginCheckUrl = loginCheckUrl.substring(0, loginCheckUrl.length() - 1);

                // Appends the game, SDK and version names from config, e.g. "base" with "g", "s",
                // "3" gives "base/g/s/3".
                loginCheckUrl = String.format("%s/%s/%s/%s", loginCheckUrl, PoolSdkConfig.getConfigByKey("gamesimplename"), PoolSdkConfig.getConfigByKey("sdksimplename"),PoolSdkConfig.getConfigByKey("sdkversioncode"));
                PoolSdkLog.logError("loginCheckUrl:" + loginCheckUrl);

                //开始登录校验上报
                PoolReport.reportEventWithEventType("SDKLoginSuccess&&startLoginCheck");

                String curRet;
                try
                {
                    //调用服务器验证,返回数据
                    curRet = OkHttpClientManager.getInstance().reportPost(loginCheckUrl, collectParameters());
                    PoolSdkLog.logInfo("=== 登录验证结果 已返回");
                    //解析json
                    JSONObject json = new JSONObject(curRet);
                    int code = json.getInt("code");

                    String message = json.getString("message");
                    loginInfo.setMsg(message);

                    // Only code 1 counts as success; any other value goes to onLoginFailed with
                    // the server message.
                    if (code == 1)
                    {
                        //返回数据
                        PoolSdkLog.logInfo("验证成功 " + message);
                        // The success reply must also carry sign, other, openId, t and userType. A
                        // missing one throws before the listener is called.
                        String serverSign = json.getString("sign");
                        String other = json.getString("other");
                        String openId = json.getString("openId");
                        // The global open id is set before the remaining fields are read, so it
                        // can change even when the check ends in failure.
                        PoolReport.open_id = openId;
                        String timestamp = json.getString("t");
                        String userType = json.getString("userType");// 若为游客:guest;否则返回:normal
                        loginInfo.setTimestamp(timestamp);
                        loginInfo.setServerSign(serverSign);
                        loginInfo.setOther(other);
                        loginInfo.setOpenId(openId);
                        loginInfo.setUserType(userType);
                        //回调登录成功接口
                        if (poolLoginListener != null)
                        {
                            // An exception thrown inside onLoginSuccess lands in the catch below,
                            // so the listener can then also receive onLoginFailed.
                            poolLoginListener.onLoginSuccess(loginInfo);
                        }

                        //登录成功上报
                        PoolReport.reportEventWithEventType("loginCheckSuccess");
                    } else
                    {
                        //返回数据error信息
                        if (poolLoginListener != null)
                            poolLoginListener.onLoginFailed("loginCheckFailed|" + loginInfo.getMsg());
                    }
                } catch (Exception e)
                {
                    //异常
                    PoolSdkLog.logException(e);
                    // The failure text is "loginCheckFailed|" followed by the exception's
                    // toString.
                    if (poolLoginListener != null)
                        poolLoginListener.onLoginFailed("loginCheckFailed|" + e.toString());
                } finally
                {
                    // Runs on every path, success, failure or exception, so the dialog shown in
                    // startCheck is always closed.
                    PoolSdkDialog.dismissLoadingDialog();
                }
            }
        });

    }
}
