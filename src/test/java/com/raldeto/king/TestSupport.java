package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.util.FileUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the stub server, a phone's device state, the launch of the app and waiting on it. */
public final class TestSupport
{
    private TestSupport()
    {
    }

    /** Starts the stub server and gives the device a mounted storage and a connected network. */
    public static void phoneState()
    {
        StubServer.start(StubServer.PORT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setNetwork(true);
    }

    public static void setNetwork(boolean connected)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
    }

    /** Launches MainActivity as the launcher does: created, started, resumed and visible. */
    public static ActivityController<MainActivity> launch()
    {
        phoneState();
        newProcess();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Launches the app and waits until the WebView has loaded the unpacked game page. */
    public static MainActivity launchGame()
    {
        MainActivity activity = launch().get();
        if (!idleUntil(() -> String.valueOf(lastUrl(activity)).endsWith("/game/index.html"), 30000))
            throw new AssertionError("game page not loaded, last URL " + lastUrl(activity));
        return activity;
    }

    /** Forgets the download lists that FileUtil reads once per process, as a new start of the app does. */
    public static void newProcess()
    {
        try
        {
            for (String name : new String[]{"needDownloadContent", "curDownloadContent"})
            {
                Field field = FileUtil.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try
            {
                Thread.sleep(20);
            } catch (InterruptedException e)
            {
                return false;
            }
        }
    }

    /** The last URL that the app's WebView loaded, or null. */
    public static String lastUrl(MainActivity activity)
    {
        WebView webView = activity.findViewById(R.id.ya_webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The game's JS bridge object, as the WebView holds it. */
    public static YAPlatform bridge(MainActivity activity)
    {
        WebView webView = activity.findViewById(R.id.ya_webview);
        return (YAPlatform) shadowOf(webView).getJavascriptInterface("AndroidJS");
    }

    /** The argument of the last JSBridge call named name, or null when the last URL is another. */
    public static String jsArg(MainActivity activity, String name)
    {
        String url = lastUrl(activity), call = "javascript:game.JSBridge." + name + "(";
        return url != null && url.startsWith(call) ? url.substring(call.length(), url.length() - 1) : null;
    }

    /** Puts a listener that records what U8SDK reports in the place of YAPlatform's. */
    public static List<String> record(Activity activity)
    {
        List<String> events = new CopyOnWriteArrayList<>();
        U8Platform.getInstance().init(activity, new U8InitListener()
        {
            public void onInitSuccess(int code) { events.add("init " + code); }
            public void onInitFailed(int code, String msg) { events.add("initFailed " + msg); }
            public void onLoginSuccess(String result) { events.add("login " + result); }
            public void onLoginFailed(String msg) { events.add("loginFailed " + msg); }
            public void onSwitchAccount(String result) { events.add("switch " + result); }
            public void onLogout() { events.add("logout"); }
            public void onExit() { events.add("exit"); }
            public void onPaySuccess(String orders) { events.add("paid " + orders); }
            public void onPayFailed(String orderId, String msg) { events.add("payFailed " + orderId + " " + msg); }
            public void onCallFuncResult(int code, String result) { events.add("func " + code + " " + result); }
        });
        return events;
    }
}
