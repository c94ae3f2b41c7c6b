package com.sybevio.app.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.a.q.aq.GameClientApi;
import com.raldeto.king.MainActivity;
import com.raldeto.king.TestSupport;
import com.sybevio.app.sdk.PoolProxyChannel;
import com.sybevio.app.sdk.framework.host.HostHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

/** The rules the pool SDK's jobs rest on: config and host override, login check, order creation, device ids, event mapping. */
@RunWith(RobolectricTestRunner.class)
public class PoolSdkRulesTest
{
    // poolsdk.xml is read as plain values; a saved main host replaces the host of the four server
    // URLs (not the raw xml values, not the static URL), a saved static host that of staticurl
    @Test
    public void configValuesAndHostOverride()
    {
        MainActivity activity = TestSupport.launchGame();
        // This is the stub server's order URL as written in poolsdk.xml; a key that is not there
        // gives an empty string, not null.
        assertEquals("http://127.0.0.1:18080/pool/order", PoolSdkConfig.getConfigByKey("payorderurl"));
        assertEquals("", PoolSdkConfig.getConfigByKey("no such key"));
        PoolProxyChannel proxy = PoolProxyChannel.getInstance();
        try
        {
            // Saving "localhost" as the main host writes it to preferences, as checked below, and
            // applies it to all four server URLs at once.
            PoolSdkConfig.saveConfigMainUrl(activity, "localhost");
            for (String key : new String[] {"logincheckurl", "payorderurl", "paycheckurl", "logreporturl"})
            {
                assertTrue(key, PoolSdkConfig.getConfigByKey(key).startsWith("http://localhost:18080/pool/"));
                assertTrue(key, PoolSdkConfig.getCpConfigByKey(key).startsWith("http://127.0.0.1:18080/pool/"));
            }
            // The static URL keeps its host until a static host is saved separately.
            assertEquals("http://127.0.0.1:18080/static", PoolSdkConfig.getConfigByKey("staticurl"));
            // The order URL is the main host, the pool path, then the game name, SDK name and
            // version code (king, aq and 1), the same three the login info at the end of this test
            // reports.
            assertEquals("http://localhost:18080/pool/order/king/aq/1", proxy.createPayCreateOrderUrl());
            assertEquals("http://localhost:18080/pool/notify/king/aq/1", proxy.createPayUrl());
            assertEquals("localhost", activity.getSharedPreferences("common_host_config", 0).getString("main_host_url", ""));
            PoolSdkConfig.saveConfigStaticUrl(activity, "localhost");
            assertEquals("http://localhost:18080/static", PoolSdkConfig.getConfigByKey("staticurl"));
        } finally
        {
            PoolSdkConfig.saveConfigMainUrl(activity, "127.0.0.1");
            PoolSdkConfig.saveConfigStaticUrl(activity, "127.0.0.1");
        }
        PoolLoginInfo info = proxy.createLoginInfo();
        assertEquals("king|aq|1|normal", info.getGameSimpleName() + "|" + info.getSdkSimpleName() + "|" + info.getSdkVersionCode() + "|" + info.getUserType());
    }

    // a market mark with an empty second part takes it, and the saved c1 still applies
    @Test
    public void marketWithAnEmptySecondPart() throws Exception
    {
        // This is a bare Activity rather than the game, so the config is read only when the test
        // calls readPoolSdkConfigData.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The temporary apk is a zip with one entry and the market mark in its archive comment.
        File apk = File.createTempFile("market", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk)))
        {
            zip.putNextEntry(new ZipEntry("a"));
            zip.setComment("mk^");
        }
        // The saved c1 in pool_gk_config is expected to end up as channelparameter1 even though
        // the mark is present.
        activity.getSharedPreferences("pool_gk_config", Context.MODE_PRIVATE).edit().putString("c1", "x").commit();
        String sourceDir = activity.getApplicationInfo().sourceDir;
        // configMap is private and static, so it is reached by reflection to empty it before the
        // read.
        Field config = PoolSdkConfig.class.getDeclaredField("configMap");
        config.setAccessible(true);
        try
        {
            // Pointing the app's sourceDir at the temporary apk makes the read take the mark from
            // it.
            activity.getApplicationInfo().sourceDir = apk.getPath();
            ((Map<?, ?>) config.get(null)).clear();
            PoolSdkConfig.readPoolSdkConfigData(activity);
            // The expected result is "x" from the saved c1 as channelparameter1 and an empty
            // channelparameter2.
            assertEquals("x|", PoolSdkConfig.getConfigByKey("channelparameter1") + "|" + PoolSdkConfig.getConfigByKey("channelparameter2"));
        } finally
        {
            // The real sourceDir, an empty map and empty preferences are restored and the config
            // is read again, so later tests get it as shipped.
            activity.getApplicationInfo().sourceDir = sourceDir;
            ((Map<?, ?>) config.get(null)).clear();
            activity.getSharedPreferences("pool_gk_config", Context.MODE_PRIVATE).edit().clear().commit();
            PoolSdkConfig.readPoolSdkConfigData(activity);
        }
    }

    // a main host that doesn't resolve makes the host check ask the domain pool for others
    @Test
    public void unresolvableHostAsksTheDomainPool()
    {
        MainActivity activity = TestSupport.launchGame();
        // domainPoolRequests is shared with earlier tests, so the count taken here is the baseline
        // that a new "main" request must exceed.
        int asked = Collections.frequency(StubServer.domainPoolRequests, "main");
        try
        {
            // The .invalid top-level domain is reserved and never resolves, so the host check
            // cannot reach this main host.
            PoolSdkConfig.saveConfigMainUrl(activity, "pool-main.invalid");
            HostHandler.getInstance().checkHost(activity);
            // The domain pool is asked asynchronously, so the test waits up to 20 seconds for at
            // least one more "main" request.
            assertTrue(TestSupport.idleUntil(() -> Collections.frequency(StubServer.domainPoolRequests, "main") > asked, 20000));
        } finally
        {
            PoolSdkConfig.saveConfigMainUrl(activity, "127.0.0.1");
        }
    }

    /**
     * Runs one login check and returns what its listener got: the PoolLoginInfo on success or the
     * message on failure. The list is concurrent because idleUntil reads it while the listener
     * adds to it. If nothing arrives within 20 seconds the assertion fails, so callers can always
     * take element 0.
     */
    private static List<Object> check(String token, String openId)
    {
        List<Object> results = new CopyOnWriteArrayList<>();
        PoolLoginInfo info = PoolProxyChannel.getInstance().createLoginInfo();
        info.setToken(token);
        info.setOpenId(openId);
        // The other field is set here so the test can check that it comes back unchanged.
        info.setOther("{\"gameId\":\"7\"}");
        new PoolLoginChecker(info, new PoolLoginListener()
        {
            public void onLoginSuccess(PoolLoginInfo loginInfo) { results.add(loginInfo); }
            public void onLoginFailed(String msg) { results.add(msg); }
        }).startCheck();
        assertTrue(TestSupport.idleUntil(() -> !results.isEmpty(), 20000));
        return results;
    }

    // the login check fills the login info from the server's answer; a failure reads "loginCheckFailed|<detail>"
    @Test
    public void loginCheckParsingAndFailureFormat()
    {
        MainActivity activity = TestSupport.launchGame();
        PoolLoginInfo info = (PoolLoginInfo) check("tk-1", "u1").get(0);
        // The open id comes back with the SDK name in front, so u1 becomes aq_u1, and
        // PoolReport.open_id holds it too.
        assertEquals("aq_u1", info.getOpenID());
        assertEquals("aq_u1", PoolReport.open_id);
        // The server sign is the MD5 hex of game name, open id, timestamp and token joined by '&',
        // e.g. "king&aq_u1&<timestamp>&tk-1".
        assertEquals(PoolUtils.getMD5Hex("king&aq_u1&" + info.getTimestamp() + "&tk-1"), info.getServerSign());
        assertEquals("tk-1", info.getToken());
        assertEquals("{\"gameId\":\"7\"}", info.getOther());
        assertEquals("normal", info.getUserType());
        assertEquals("login ok", info.getMsg());
        try
        {
            PoolSdkConfig.saveConfigMainUrl(activity, "127.0.0.2");
            assertEquals("loginCheckFailed|java.io.IOException: network error", check("tk-1", "u1").get(0));
        } finally
        {
            PoolSdkConfig.saveConfigMainUrl(activity, "127.0.0.1");
        }
    }

    /**
     * Builds a pay info with fixed server, role and product fields; only the amount and custom
     * change between orders.
     */
    private static PoolPayInfo payInfo(String amount, String custom)
    {
        PoolPayInfo info = new PoolPayInfo();
        info.setServerID("2");
        info.setRoleID("r2");
        info.setRoleLevel("8");
        info.setAmount(amount);
        info.setProductID("game.p");
        info.setProductName("60 Diamonds");
        info.setCustom(custom);
        return info;
    }

    /**
     * Adapts a list to the order listener: a success adds the PoolPayOrderInfo and a failure adds
     * the message.
     */
    private static PoolPayOrderListener into(List<Object> results)
    {
        return new PoolPayOrderListener()
        {
            public void onCreateOrderSuccess(PoolPayOrderInfo orderInfo) { results.add(orderInfo); }
            public void onCreateOrderFailed(String msg) { results.add(msg); }
        };
    }

    // an order carries the pay info, device and user; while one is being created a second is dropped;
    // a refused order fails with the server's message; the product id goes by amount, then name
    @Test
    public void orderCreationRules() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        // custom carries nanoTime so this run's orders can be told apart in StubServer.orders,
        // which also holds orders from other tests.
        String url = PoolProxyChannel.getInstance().createPayCreateOrderUrl(), custom = "o" + System.nanoTime();
        List<Object> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        PoolPayInfo pay = payInfo("4.99", custom);
        // Both orders start before any wait, so the second arrives while the first is still being
        // created and is expected to be dropped.
        new PoolPayCreateOrder(pay, "", url).createOrder(activity, into(first));
        new PoolPayCreateOrder(payInfo("4.99", custom), "", url).createOrder(activity, into(second));
        assertTrue(TestSupport.idleUntil(() -> !first.isEmpty(), 20000));
        PoolPayOrderInfo order = (PoolPayOrderInfo) first.get(0);
        // The dropped order gets no callback at all, and the stub server holds exactly one order
        // with this custom.
        assertTrue(second.isEmpty());
        assertEquals(1, StubServer.orders.values().stream().filter(o -> custom.equals(o.get("custom"))).count());
        @SuppressWarnings("unchecked")
        Map<String, Object> sent = (Map<String, Object>) StubServer.orders.get(order.getQueryId()).get("request");
        assertEquals("2|r2|8|4.99|game.p|60 Diamonds", sent.get("serverId") + "|" + sent.get("playerId") + "|" + sent.get("playerLevel") + "|"
                + sent.get("postAmount") + "|" + sent.get("productId") + "|" + sent.get("productName"));
        // The order's "di" field is the same device id that Installation reports.
        assertEquals(Installation.reportDeviceId(activity), sent.get("di"));
        assertEquals("{\"cpServer\":0}", order.getDanjiConfig());

        List<Object> refused = new CopyOnWriteArrayList<>();
        // The server refuses an amount of "abc", and its message reaches onCreateOrderFailed
        // unchanged.
        new PoolPayCreateOrder(payInfo("abc", custom), "", url).createOrder(activity, into(refused));
        assertTrue(TestSupport.idleUntil(() -> !refused.isEmpty(), 20000));
        assertEquals("invalid amount abc", refused.get(0));

        // The picker works from the order info and pay info alone, so a fresh PoolPayCreateOrder
        // that is never sent is enough here.
        PoolPayCreateOrder picker = new PoolPayCreateOrder(pay, "", url);
        // Two products share 4.99, so the name decides: "60 Diamonds" gives king.d60, "Monthly
        // Card" gives king.month and an unknown name gives null.
        assertEquals("king.d60", picker.getProductIdByAmountAndProductName(order, pay));
        pay.setProductName("Monthly Card");
        assertEquals("king.month", picker.getProductIdByAmountAndProductName(order, pay));
        pay.setProductName("no such name");
        assertNull(picker.getProductIdByAmountAndProductName(order, pay));
        // Only king.d300 matches 19.99, so it is taken even with the unknown name; an amount of 5
        // matches nothing and gives null.
        pay.setAmount("19.99");
        assertEquals("king.d300", picker.getProductIdByAmountAndProductName(order, pay));
        pay.setAmount("5");
        assertNull(picker.getProductIdByAmountAndProductName(order, pay));
    }

    // the device id is kept in the preferences and two files: any one of them brings it back
    @Test
    public void deviceIdIsKept()
    {
        TestSupport.phoneState();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected form is 32 lowercase hex digits, '*', five lowercase letters, then one or
        // more digits.
        String id = Installation.reportDeviceId(activity);
        assertTrue(id, id.matches("[0-9a-f]{32}\\*[a-z]{5}\\d+"));
        // With the preferences copy gone, the id must come back from the files.
        activity.getSharedPreferences("INSTALLATION", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, Installation.reportDeviceId(activity));
        FileUtils files = new FileUtils();
        // With both files gone the id must come back from the preferences, and the first file is
        // written again with it.
        files.removeSDFile(".sys_public_config/INSTALLATION");
        files.removeSDFile(".appsdk_public_sdk/INSTALLATION.ini");
        assertEquals(id, Installation.reportDeviceId(activity));
        assertEquals(id, files.readSDFile(".sys_public_config/INSTALLATION"));

        // The UUID stays the same across calls and is kept in common_device under common_uuid.
        String uuid = PoolDeviceUtils.getUUID(activity);
        assertEquals(uuid, PoolDeviceUtils.getUUID(activity));
        assertEquals(uuid, activity.getSharedPreferences("common_device", 0).getString("common_uuid", ""));
    }

    // a cut-off copy of the device id in either file is passed over
    @Test
    public void cutOffDeviceIdCopyIsPassedOver()
    {
        TestSupport.phoneState();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String id = Installation.reportDeviceId(activity);
        FileUtils files = new FileUtils();
        for (String cut : new String[] {".sys_public_config/INSTALLATION", ".appsdk_public_sdk/INSTALLATION.ini"})
        {
            // Each pass clears the preferences so only the two files remain, cuts one file to the
            // id's first 20 characters and expects the full id from the other file.
            activity.getSharedPreferences("INSTALLATION", Context.MODE_PRIVATE).edit().clear().commit();
            files.write2SDFromString(cut, id.substring(0, 20));
            assertEquals(id, Installation.reportDeviceId(activity));
            // Writing the full id back means the next pass has just one cut copy.
            files.write2SDFromString(cut, id);
        }
    }

    // a file's digest closes the file
    @Test
    public void fileDigestClosesTheFile() throws Exception
    {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "king".getBytes());
        // /proc/self/fd lists this process's open descriptors, and the count taken here is the
        // baseline.
        int open = new File("/proc/self/fd").list().length;
        // Each of 200 digests must equal the digest of the string "king"; if every call left its
        // file open, the count would rise by about 200 and fail the check of fewer than 100 extra.
        for (int i = 0; i < 200; i++)
            assertEquals(PoolUtils.getMD5Hex("king"), PoolUtils.getMD5HexOfFile(file.getPath()));
        assertTrue(new File("/proc/self/fd").list().length < open + 100);
    }

    // an empty JSON object makes an empty bundle; map text keeps its keys and empty values
    @Test
    public void emptyJsonAndMapText()
    {
        assertEquals(0, PoolUtils.parseJsonString2Bundle("{}").size());
        // The input is map toString text rather than JSON; it parses back with b mapped to an
        // empty value and prints the same.
        assertEquals("{a=1, b=}", PoolUtils.parseJsonString2Map("{a=1, b=}").toString());
    }

    /**
     * GameClientApi.calls only grows and is shared by all tests, so the calls made by call are the
     * slice after its size beforehand.
     */
    private static List<String> eventsOf(Runnable call)
    {
        int from = GameClientApi.calls.size();
        call.run();
        return new ArrayList<>(GameClientApi.calls.subList(from, GameClientApi.calls.size()));
    }

    /**
     * Sends one game event with a one-entry data map and a null activity, and returns the channel
     * calls it caused.
     */
    private static List<String> track(String event, String key, Object value)
    {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return eventsOf(() -> PoolProxyChannel.getInstance().trackEvent(null, event, data));
    }

    /**
     * Submits role m1 with the given call type and level; the last word of each recorded setEvent
     * is that role id.
     */
    private static List<String> role(String type, String level)
    {
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType(type);
        role.setRoleID("m1");
        role.setRoleLevel(level);
        role.setVipLevel("1");
        role.setDiamond("0");
        role.setPartyId("0");
        return eventsOf(() -> PoolProxyChannel.getInstance().submitRoleData(null, role));
    }

    // role call types and game events map to the channel's event ids; events off the table or below their value send nothing
    @Test
    public void eventMapping()
    {
        // Type 2 sends event 101; type 3 sends nothing at level 1, while levels 6 and 12 send 1101
        // followed by a named Level_6 or Level_12 event with id -1.
        assertEquals(Collections.singletonList("setEvent 101 null m1"), role("2", "1"));
        assertEquals(Collections.emptyList(), role("3", "1"));
        assertEquals(Arrays.asList("setEvent 1101 null m1", "setEvent -1 Level_6 m1"), role("3", "6"));
        assertEquals(Arrays.asList("setEvent 1101 null m1", "setEvent -1 Level_12 m1"), role("3", "12"));
        // Plain events map to one id whatever their data, e.g. enter_server to 312.
        assertEquals(Collections.singletonList("setEvent 1001 null m1"), track("af_complete_trial", "k", "v"));
        assertEquals(Collections.singletonList("setEvent 312 null m1"), track("enter_server", "k", "v"));
        // d7_suit sends 16352 Suit_7d for a value of "7" but nothing for "6".
        assertEquals(Collections.singletonList("setEvent 16352 Suit_7d m1"), track("d7_suit", "d7_suit_value", "7"));
        assertEquals(Collections.emptyList(), track("d7_suit", "d7_suit_value", "6"));
        // wish with 9 sends nothing, get_card takes the number 1 but not "x", and af_level_achieve
        // sends nothing.
        assertEquals(Collections.emptyList(), track("wish", "wish_value", "9"));
        assertEquals(Collections.singletonList("setEvent 16355 Card_1st m1"), track("get_card", "get_card_value", 1));
        assertEquals(Collections.emptyList(), track("get_card", "get_card_value", "x"));
        assertEquals(Collections.emptyList(), track("af_level_achieve", "k", "v"));
    }
}
