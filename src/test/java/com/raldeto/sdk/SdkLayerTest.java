package com.raldeto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.a.q.aq.plugins.AQSDK;
import com.raldeto.king.MainActivity;
import com.raldeto.king.R;
import com.raldeto.king.TestSupport;
import com.raldeto.king.YAPlatform;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The U8 layer as MainActivity and the game's JS bridge drive it (jobs 6, 8, 11, 12, 14) and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SdkLayerTest
{
    /** Launches the app and waits until SDK init has made MainActivity load the game page. */
    private static MainActivity startGame()
    {
        MainActivity activity = TestSupport.launch().get();
        assertTrue("game page loaded after SDK init", TestSupport.idleUntil(() ->
        {
            String url = TestSupport.lastUrl(activity);
            return url != null && !url.startsWith("javascript:");
        }, 30000));
        return activity;
    }

    private static YAPlatform bridge(MainActivity activity)
    {
        WebView webView = activity.findViewById(R.id.ya_webview);
        return (YAPlatform) shadowOf(webView).getJavascriptInterface("AndroidJS");
    }

    private static boolean jsCalled(MainActivity activity, String name)
    {
        String url = TestSupport.lastUrl(activity);
        return url != null && url.startsWith("javascript:game.JSBridge." + name + "(");
    }

    /** Puts a listener that records U8SDK's reports in the place of YAPlatform's. */
    private static List<String> record(Activity activity)
    {
        List<String> events = new CopyOnWriteArrayList<>();
        U8Platform.getInstance().init(activity, new U8InitListener()
        {
            public void onInitSuccess(int type) { events.add("init " + type); }
            public void onInitFailed(int code, String msg) { events.add("initFailed"); }
            public void onLoginSuccess(String result) { events.add("login"); }
            public void onLoginFailed(String result) { events.add("loginFailed"); }
            public void onSwitchAccount(String result) { events.add("switch"); }
            public void onLogout() { events.add("logout"); }
            public void onExit() { events.add("exit"); }
            public void onPaySuccess(String orderId) { events.add("paid"); }
            public void onPayFailed(String orderId, String errMsg) { events.add("payFailed"); }
            public void onCallFuncResult(int tag, String result) { events.add("func " + tag); }
        });
        return events;
    }

    // job 6: YAPlatform.init -> U8Platform -> U8SDK -> plugins -> GuangKaSDK -> pool init -> code 11 -> requestGameData
    @Test
    public void sdkInitLoadsTheGame()
    {
        MainActivity activity = startGame();
        assertSame(activity, U8SDK.getInstance().getContext());
        assertTrue(GuangKaSDK.getInstance().isInited());
    }

    // job 8: the channel's logout (here from switchLogin) reaches onLogout, which logs in again
    @Test
    public void switchLoginLogsInAgain()
    {
        MainActivity activity = startGame();
        bridge(activity).switchLogin();
        assertTrue(TestSupport.idleUntil(() -> jsCalled(activity, "loginResult"), 20000));
    }

    // job 11: callFunc family and checkRealName; results come back into the WebView
    @Test
    public void channelFunctionsAnswerInTheWebView()
    {
        MainActivity activity = startGame();
        YAPlatform js = bridge(activity);
        js.checkRealName();
        assertTrue(jsCalled(activity, "checkRealNameResult"));
        js.queryProducts("\"a1,a2\"");
        assertTrue(TestSupport.idleUntil(() -> jsCalled(activity, "queryProductsResult"), 5000));
    }

    // job 12 and the back-key rule: only the back key-down asks to exit
    @Test
    public void backKeyExitsTheGame()
    {
        MainActivity activity = startGame();
        String before = TestSupport.lastUrl(activity);
        U8SDK.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(before, TestSupport.lastUrl(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:game.JSBridge.exitGame()", TestSupport.lastUrl(activity));
    }

    // job 14: the manifest's Application -> U8SDK -> GuangKaApplication -> PoolSDKApplication -> channel
    @Test
    public void applicationHooksReachTheChannel()
    {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof U8Application);
        assertTrue(AQSDK.calls.contains("onAppAttachBaseContext " + app));
        assertTrue(AQSDK.calls.contains("onAppCreate " + app));
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertTrue(AQSDK.calls.contains("onAppConfigurationChanged " + app));
        app.onTerminate();
        assertEquals("onAppTerminate", AQSDK.calls.get(AQSDK.calls.size() - 1));
    }

    // init is reported once both the pool's 11 and an initSDK call have come; a login asked
    // before that report waits for it
    @Test
    public void initNeedsBothEventsAndLoginWaitsForIt()
    {
        MainActivity activity = startGame();
        List<String> events = record(activity);
        PoolSdkHelper.getInitListener().poolSdkCallBack(11, "again");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("pool init alone reports nothing", events.isEmpty());

        GuangKaSDK.getInstance().initSDK(activity);
        GuangKaSDK.getInstance().login(activity);
        assertTrue(TestSupport.idleUntil(() -> events.contains("login"), 20000));
        assertEquals("init 11", events.get(0));
        assertEquals(1, count(events, "init 11"));
    }

    // a logout the game asks for swallows the channel's callback once; the next channel logout
    // (switchLogin) is reported
    @Test
    public void gameLogoutIsNotReportedButChannelLogoutIs()
    {
        MainActivity activity = startGame();
        List<String> events = record(activity);
        YAPlatform js = bridge(activity);
        js.logout();
        js.switchLogin();
        assertTrue(TestSupport.idleUntil(() -> events.contains("logout"), 10000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(events, "logout"));
    }

    private static int count(List<String> events, String event)
    {
        int n = 0;
        for (String e : events)
            if (e.equals(event))
                n++;
        return n;
    }

    /** A game Activity whose assets hold no plugin asset. */
    public static class NoPluginActivity extends Activity
    {
        @Override
        public AssetManager getAssets()
        {
            return Resources.getSystem().getAssets();
        }
    }

    // with no plugin named, account calls go to SimpleDefaultUser and pay to SimpleDefaultPay
    @Test
    public void unnamedPluginsFallBackToTheDefaults()
    {
        Activity activity = Robolectric.buildActivity(NoPluginActivity.class).setup().get();
        U8Platform.getInstance().initSDK(activity);
        U8Platform.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("调用[登录接口]接口成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", U8Platform.getInstance().verifyRealName());
        U8Platform.getInstance().pay(activity, "{}");
        assertEquals("调用[支付接口]接口成功", ShadowToast.getTextOfLatestToast());
    }
}
