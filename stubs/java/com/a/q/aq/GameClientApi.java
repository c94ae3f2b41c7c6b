/*
 * Plain stand-in for the channel SDK's client API (sign-in and billing), which can't be had here.
 * Init reports its result and the price list of its settings; login signs in the account of its
 * settings; billing answers unpaid (onResult 11); the other calls only record what they were given.
 * Every call is recorded in calls, e.g. "setEvent 315 null r1".
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameClientApi
{
    /* The stand-in's settings: the account it signs in, and its price list ("sku=price,..."). */
    public static String uid = "880001";
    public static String token = "aq-session-880001";
    public static String gameId = "1024";
    public static String channel = "aq_my";
    public static String currency = "MYR";
    public static String prices = "king.d60=4.99,king.month=4.99,king.d300=19.99";

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static final GameClientApi instance = new GameClientApi();
    private IAQSDKListener sdkListener;
    private ICurrencyListener currencyListener;
    private boolean signedIn;
    private boolean bound;

    public static GameClientApi getInstance()
    {
        return instance;
    }

    private void record(String call)
    {
        calls.add(call);
    }

    public void setSDKListener(IAQSDKListener listener)
    {
        sdkListener = listener;
    }

    public void setCurrencyListener(ICurrencyListener listener)
    {
        currencyListener = listener;
    }

    public void setDeeplinkListener(IDeeplinkListener listener)
    {
        record("setDeeplinkListener");
    }

    public void init(Activity activity)
    {
        record("init");
        sdkListener.onInitResult(new AQInitResult());
        if (currencyListener != null)
        {
            JSONObject list = new JSONObject();
            try
            {
                list.put("code", currency);
                for (String item : prices.split(","))
                {
                    String[] skuPrice = item.split("=");
                    list.put(skuPrice[0].trim(), skuPrice[1].trim());
                }
            } catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
            currencyListener.onCurrencySuccess(list);
        }
    }

    public void login()
    {
        record("login");
        signedIn = true;
        sdkListener.onLoginResult(new AQLoginResult(uid, token, gameId, channel));
    }

    public boolean isSupportlogout()
    {
        return true;
    }

    public void logout()
    {
        record("logout");
        signedIn = false;
        bound = false;
        sdkListener.onLogout();
    }

    public void bindAccount(Activity activity)
    {
        record("bindAccount");
        bound = signedIn;
        sdkListener.onBindResult(bound ? 1L : 0L);
    }

    public boolean isAccountBound(Activity activity)
    {
        return bound;
    }

    /** Billing: records the order and answers that it is unpaid. */
    public void pay(AQPayParams params)
    {
        record("pay " + params.getProductId() + " " + params.getPrice() + " " + params.getCurrency() + " " + params.getExtension());
        sdkListener.onResult(11, "unpaid " + params.getProductId());
    }

    /** The exit UI: shown, and never confirmed here. */
    public void exitGame(IExitListener listener)
    {
        record("exitGame");
        listener.showExit();
    }

    public boolean isSupportAccountCenter()
    {
        return true;
    }

    public void showAccountCenter(Activity activity)
    {
        record("showAccountCenter");
    }

    /** Web activities: there is no page to show, so it opens and closes at once. */
    public void showWebActivities(Activity activity, String activeId, String roleId, String serverId, String extra, IWebActivitiesListener listener)
    {
        record("showWebActivities " + activeId + " " + roleId + " " + serverId);
        listener.onOpenAct();
        listener.onCloseAct();
    }

    public void showStoreScoreUI(Activity activity)
    {
        record("showStoreScoreUI");
    }

    public void setEvent(int eventId, String eventName, ReloInfoData data)
    {
        record("setEvent " + eventId + " " + eventName + " " + (data == null ? null : data.getRoleID()));
    }

    public void release()
    {
        record("release");
    }

    public void onCreate()
    {
        record("onCreate");
    }

    public void onStart()
    {
        record("onStart");
    }

    public void onRestart()
    {
        record("onRestart");
    }

    public void onResume()
    {
        record("onResume");
    }

    public void onPause()
    {
        record("onPause");
    }

    public void onStop()
    {
        record("onStop");
    }

    public void onDestroy()
    {
        record("onDestroy");
    }

    public void onNewIntent(Intent intent)
    {
        record("onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        record("onConfigurationChanged");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        record("onRequestPermissionsResult " + requestCode);
    }
}
