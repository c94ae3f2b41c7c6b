/*
 * Drives the xz bind plugin through the launched game, with a stub server serving the plugin's
 * switch state, then checks the login checks and orders the server recorded and the bind the
 * plugin stores. launchAt serves a state, launches the game and waits until the page has loaded
 * and the handler reports that state. Login checks are counted from a baseline taken before each
 * action, because StubServer keeps them from earlier tests. The bind is read straight from the
 * sdk_xz_user_info preferences, and the After method serves the shipped state again and re-inits
 * the plugin.
 */
package com.sybevio.app.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.appsdk.sdk.MyWindowManager;
import com.raldeto.king.MainActivity;
import com.raldeto.king.TestSupport;
import com.raldeto.king.YAPlatform;
import com.sybevio.app.sdk.framework.PoolSdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** The xz account-bind plugin: its login, pay and account change through the app, and its switch-state rules. */
@RunWith(RobolectricTestRunner.class)
public class XzSwitchPluginTest
{
    /**
     * launchAt and the init test set this so the After method has an activity to re-init the
     * plugin with.
     */
    private Activity activity;

    /** Has the stub server serve this xz_switch_state (null: the shipped one) and drops the config the app already holds. */
    private static void serve(Integer state) throws Exception
    {
        StubServer.xzSwitchState = state;
        // mPoolConfigParam is private in the PoolConfigUtils singleton, so it is set to null by
        // reflection.
        Field held = PoolConfigUtils.class.getDeclaredField("mPoolConfigParam");
        held.setAccessible(true);
        held.set(PoolConfigUtils.getInstance(), null);
    }

    /** Leaves the plugin as the shipped config makes it, for the tests that follow. */
    @After
    public void shippedState() throws Exception
    {
        serve(null);
        // This stays null when a test fails before making any activity, and then there is nothing
        // to re-init.
        if (activity != null)
            PoolPluginHandler.getInstance().xzSdkSwitchInit(activity);
    }

    private static String bind(Context context)
    {
        // Returns the bound open id, or an empty string when none is stored.
        return context.getSharedPreferences("sdk_xz_user_info", Context.MODE_PRIVATE).getString("lastLoginOpenId", "");
    }

    private static void storeBind(Context context, String bindId)
    {
        context.getSharedPreferences("sdk_xz_user_info", Context.MODE_PRIVATE).edit().putString("lastLoginOpenId", bindId).commit();
    }

    private MainActivity launchAt(int state) throws Exception
    {
        serve(state);
        MainActivity main = TestSupport.launch().get();
        activity = main;
        // Waits up to 20 seconds until the page has a URL and the handler's config state equals
        // the state just served.
        assertTrue(TestSupport.idleUntil(() -> TestSupport.lastUrl(main) != null && PoolPluginHandler.getInstance().getConfigSwitchState() == state, 20000));
        return main;
    }

    private static boolean loginResult(MainActivity main, int count)
    {
        // True once the page's last URL is the JS loginResult call and the stub server holds at
        // least count login checks.
        return String.valueOf(TestSupport.lastUrl(main)).startsWith("javascript:game.JSBridge.loginResult(") && StubServer.loginChecks.size() >= count;
    }

    private static Map<?, ?> bindInfo(int check)
    {
        // The bind info sent with the login check at that index, which is null when that check
        // sent none.
        return (Map<?, ?>) StubServer.loginChecks.get(check).get("bindInfo");
    }

    @Test
    public void requiredSwitchLogsInThroughThePluginAndAnAccountChangeLogsInAnew() throws Exception
    {
        MainActivity main = launchAt(2);
        // The baseline that this test's login checks are counted from.
        int checks = StubServer.loginChecks.size();

        new YAPlatform().login();
        assertTrue(TestSupport.idleUntil(() -> loginResult(main, checks + 1), 20000));
        String bindId = bind(main);
        assertTrue(!bindId.isEmpty());
        // With the switch required, the login takes a single check through the plugin, and that
        // check already carries the bind under the name xz.
        assertEquals(checks + 1, StubServer.loginChecks.size());
        assertEquals(bindId, bindInfo(checks).get("bindOpenId"));
        assertEquals("xz", bindInfo(checks).get("bindSdkSimpleName"));
        // The game sees the open id as "xz_" plus the bind id.
        assertTrue(TestSupport.lastUrl(main).contains("\"openId\":\"xz_" + bindId + "\""));
        // After such a login the switch state reads 3.
        assertEquals(3, PoolPluginHandler.getInstance().getXzSwitchState());

        // the SDK's change account clears the bind and reports a logout: the game logs in again under a new bind
        MyWindowManager.changeAccount(main);
        // Waits first for a new, non-empty bind, then for a second login check that carries it.
        assertTrue(TestSupport.idleUntil(() -> !bind(main).isEmpty() && !bind(main).equals(bindId), 20000));
        assertTrue(TestSupport.idleUntil(() -> loginResult(main, checks + 2), 20000));
        assertEquals(bind(main), bindInfo(checks + 1).get("bindOpenId"));
    }

    @Test
    public void optionalSwitchBindsTheChannelAccountAfterTheChannelLogin() throws Exception
    {
        MainActivity main = launchAt(1);
        int checks = StubServer.loginChecks.size();

        new YAPlatform().login();
        // With the switch optional there are two checks: the channel login first, with no bind
        // info, then the bind.
        assertTrue(TestSupport.idleUntil(() -> loginResult(main, checks + 2), 20000));
        List<Map<String, Object>> sent = StubServer.loginChecks;
        assertNull(sent.get(checks).get("bindInfo"));
        // The stored bind is the channel's open id with "aq_" in front, and the second check
        // carries it.
        assertEquals("aq_" + sent.get(checks).get("openId"), bind(main));
        assertEquals(bind(main), bindInfo(checks + 1).get("bindOpenId"));
    }

    @Test
    public void payWithTheSwitchOnCreatesTheOrderThroughThePluginAndStaysUnpaid() throws Exception
    {
        MainActivity main = launchAt(2);
        new YAPlatform().pay("{\"playerId\":\"r7\",\"playerName\":\"Rin\",\"playerLevel\":\"3\",\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"productId\":\"p6\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"amount\":\"6\",\"exchange\":\"60\",\"custom\":\"xz-pay-7\"}");
        // The order is found by its unique custom; with the switch on it goes through the plugin
        // and stays unpaid.
        assertTrue(TestSupport.idleUntil(() -> StubServer.orders.values().stream().anyMatch(o -> "xz-pay-7".equals(o.get("custom"))), 20000));
        Map<String, Object> order = StubServer.orders.values().stream().filter(o -> "xz-pay-7".equals(o.get("custom"))).findFirst().get();
        assertEquals("r7", order.get("playerId"));
        assertEquals("6", order.get("postAmount"));
        assertEquals(StubServer.UNPAID, order.get("state"));
    }

    @Test
    public void initStatesStoredBindLogoutAndAccountChange() throws Exception
    {
        TestSupport.phoneState();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // On a bare Activity the config has to be read explicitly before the handler is used.
        PoolSdkConfig.readPoolSdkConfigData(activity);
        PoolPluginHandler handler = PoolPluginHandler.getInstance();
        // With no stored bind, init returns the served state unchanged for 0, 1 and 2.
        for (int state = 0; state <= 2; state++)
        {
            serve(state);
            assertEquals(state, handler.xzSdkSwitchInit(activity));
        }

        // a stored bind raises a switch that is on to 3, not one that is off
        storeBind(activity, "gkb-stored");
        serve(0);
        assertEquals(0, handler.xzSdkSwitchInit(activity));
        serve(1);
        assertEquals(3, handler.xzSdkSwitchInit(activity));
        // The config state stays 1 while the working state reads 3.
        assertEquals(1, handler.getConfigSwitchState());

        // a logout through the plugin's listener, the one the channel holds, clears the bind
        int[] logouts = {0};
        handler.setLogoutCallback(() -> logouts[0]++);
        handler.getPluginLogoutListener().onLogoutSuccess();
        assertEquals("", bind(activity));
        // The state falls back to the config's 1, and the game's logout callback runs once.
        assertEquals(1, handler.getXzSwitchState());
        assertEquals(1, logouts[0]);

        // with the switch required, the SDK's change account clears the bind and reports the logout itself
        storeBind(activity, "gkb-stored");
        serve(2);
        assertEquals(3, handler.xzSdkSwitchInit(activity));
        // A new callback feeds the same counter, so the second logout brings it to 2.
        handler.setLogoutCallback(() -> logouts[0]++);
        MyWindowManager.changeAccount(activity);
        // Change account reports the logout asynchronously, so the test waits up to 5 seconds.
        assertTrue(TestSupport.idleUntil(() -> logouts[0] == 2, 5000));
        assertEquals("", bind(activity));
        // The state falls back to the config's 2.
        assertEquals(2, handler.getXzSwitchState());
    }
}
