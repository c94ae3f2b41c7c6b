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

import com.a.q.aq.plugins.AQSDK;
import com.raldeto.king.MainActivity;
import com.raldeto.king.TestSupport;
import com.raldeto.king.YAPlatform;
import com.raldeto.sdk.platform.U8Platform;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The U8 layer as MainActivity and the game's JS bridge drive it and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SdkLayerTest
{

    // YAPlatform.init -> U8Platform -> U8SDK -> plugins -> GuangKaSDK -> pool init -> code 11 -> requestGameData
    @Test
    public void sdkInitLoadsTheGame()
    {
        MainActivity activity = TestSupport.launchGame();
        assertSame(activity, U8SDK.getInstance().getContext());
        assertTrue(GuangKaSDK.getInstance().isInited());
    }

    // the channel's logout (here from switchLogin) reaches onLogout, which logs in again
    @Test
    public void switchLoginLogsInAgain()
    {
        MainActivity activity = TestSupport.launchGame();
        TestSupport.bridge(activity).switchLogin();
        assertTrue(TestSupport.idleUntil(() -> TestSupport.jsArg(activity, "loginResult") != null, 20000));
    }

    // callFunc family and checkRealName; results come back into the WebView
    @Test
    public void channelFunctionsAnswerInTheWebView()
    {
        MainActivity activity = TestSupport.launchGame();
        YAPlatform js = TestSupport.bridge(activity);
        js.checkRealName();
        assertTrue(TestSupport.jsArg(activity, "checkRealNameResult") != null);
        js.queryProducts("\"a1,a2\"");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.jsArg(activity, "queryProductsResult") != null, 5000));
    }

    // the back-key rule: only the back key-down asks to exit
    @Test
    public void backKeyExitsTheGame()
    {
        MainActivity activity = TestSupport.launchGame();
        String before = TestSupport.lastUrl(activity);
        U8SDK.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(before, TestSupport.lastUrl(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:game.JSBridge.exitGame()", TestSupport.lastUrl(activity));
    }

    // the manifest's Application -> U8SDK -> GuangKaApplication -> PoolSDKApplication -> channel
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
        MainActivity activity = TestSupport.launchGame();
        List<String> events = TestSupport.record(activity);
        PoolSdkHelper.getInitListener().poolSdkCallBack(11, "again");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("pool init alone reports nothing", events.isEmpty());

        GuangKaSDK.getInstance().initSDK(activity);
        GuangKaSDK.getInstance().login(activity);
        assertTrue(TestSupport.idleUntil(() -> events.stream().anyMatch(e -> e.startsWith("login ")), 20000));
        assertEquals("init 11", events.get(0));
        assertEquals(1, count(events, "init 11"));
    }

    // without network a login or a pay reports its failure
    @Test
    public void noNetworkFailsLoginAndPay()
    {
        MainActivity activity = TestSupport.launchGame();
        List<String> events = TestSupport.record(activity);
        TestSupport.setNetwork(false);
        TestSupport.bridge(activity).login();
        TestSupport.bridge(activity).pay("{}");
        assertEquals(Arrays.asList("loginFailed The network now is unavailable", "payFailed  The network now is unavailable"), events);
    }

    // a logout the game asks for swallows the channel's callback once; the next channel logout
    // (switchLogin) is reported
    @Test
    public void gameLogoutIsNotReportedButChannelLogoutIs()
    {
        MainActivity activity = TestSupport.launchGame();
        List<String> events = TestSupport.record(activity);
        YAPlatform js = TestSupport.bridge(activity);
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
