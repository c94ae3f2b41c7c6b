/*
 * Drives the pool SDK's login, pay, role data, events, reports, areas and H5 web views from the
 * game's JS bridge and from PoolSdkHelper, and checks the results on three sides. Calls reaching
 * the channel are read from GameClientApi.calls, what the server received from StubServer's lists
 * and maps, and what the app reports from events gathered by TestSupport.record or from the
 * WebView's last loaded or evaluated script. The helpers find a report or order by field, build
 * pay JSON, call bridge methods by reflection and open the H5 web view. Waiting uses
 * TestSupport.idleUntil, or runUntil when delayed timers must fire.
 */
package com.sybevio.app.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.a.q.aq.GameClientApi;
import com.raldeto.king.MainActivity;
import com.raldeto.king.R;
import com.raldeto.king.TestSupport;
import com.raldeto.king.YAPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The pool SDK's jobs from the game's bridge and PoolSdkHelper, against the channel stand-in and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PoolSdkJobsTest
{


    /**
     * Events carry their payload after the name, as in "paid [...]", so they are matched by
     * prefix.
     */
    static boolean has(List<String> events, String prefix)
    {
        return events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    /** The first report of the type whose field has the value, or null. */
    static Map<String, Object> report(String type, String field, Object value)
    {
        // Reports are scanned in arrival order, and value.equals needs a non-null value of the
        // same type as the stored one, so a String never matches a number.
        for (Map<String, Object> r : StubServer.reports)
            if (type.equals(r.get("eventType")) && value.equals(r.get(field)))
                return r;
        return null;
    }

    static Map<String, Object> order(String custom)
    {
        // Orders are keyed by queryId, so they are found by custom, which each test makes unique
        // with System.nanoTime.
        for (Map<String, Object> o : StubServer.orders.values())
            if (custom.equals(o.get("custom")))
                return o;
        return null;
    }

    /** Like TestSupport.idleUntil, but lets the main looper's clock run, for timers. */
    static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException
    {
        // Each round idles then sleeps 10 ms, so 1500 ms of wall time gives at most 150 rounds of
        // 100 ms of looper time each.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10))
        {
            // idleFor moves the looper clock ahead and runs postDelayed tasks that fall due, which
            // idle alone would leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return true;
        }
        return false;
    }

    static String payJson(String serverId, String productName, String amount, String custom)
    {
        // Only server, product name, amount and custom vary; amount is a decimal string such as
        // "4.99".
        return "{\"playerId\":\"r1\",\"playerName\":\"Hero\",\"playerLevel\":\"10\",\"serverId\":\"" + serverId + "\",\"serverName\":\"S\","
                + "\"productId\":\"game.item\",\"productName\":\"" + productName + "\",\"productDesc\":\"d\",\"amount\":\"" + amount
                + "\",\"exchange\":\"10\",\"custom\":\"" + custom + "\"}";
    }

    // JS login -> channel sign-in -> login check -> loginResult with the server's sign and the device fields
    @Test
    public void jsLoginEndsInLoginResultWithTheServersSign() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        TestSupport.bridge(activity).login();
        assertTrue(TestSupport.idleUntil(() -> TestSupport.jsArg(activity, "loginResult") != null, 20000));
        JSONObject result = new JSONObject(TestSupport.jsArg(activity, "loginResult"));
        // The expected openId is the channel uid prefixed with "aq_".
        String openId = "aq_" + GameClientApi.uid;
        assertEquals(openId, result.getString("openId"));
        // The sign is recomputed as the MD5 hex of "king&" + openId + "&" + timestamp + "&" +
        // token, taking the timestamp from the result itself.
        assertEquals(PoolUtils.getMD5Hex("king&" + openId + "&" + result.getString("timestamp") + "&" + GameClientApi.token), result.getString("serverSign"));
        assertEquals("10001", result.getString("subKey"));
        assertEquals(PoolDeviceUtils.getUUID(activity), result.getString("deviceId"));
        assertFalse(result.getString("resolution").isEmpty());
        assertTrue(result.getBoolean("hasQueryWithProducts"));
        // The last entry is the login check that this login sent.
        Map<String, Object> sent = StubServer.loginChecks.get(StubServer.loginChecks.size() - 1);
        // The channel token travels to the server in the sign field.
        assertEquals(GameClientApi.token, sent.get("sign"));
        assertEquals(Installation.reportDeviceId(activity), sent.get("di"));
        // other must equal, as a string, a JSON object with gameId and channelId in that order.
        assertEquals(new JSONObject().put("gameId", GameClientApi.gameId).put("channelId", GameClientApi.channel).toString(), sent.get("other"));
    }

    // a login that the server refuses ends in onLoginFailed, and the failure is reported
    @Test
    public void loginRefusedByTheServerEndsInLoginFailed()
    {
        MainActivity activity = TestSupport.launchGame();
        List<String> events = TestSupport.record(activity);
        String token = GameClientApi.token;
        // An empty token makes the server refuse with "login token missing".
        GameClientApi.token = "";
        try
        {
            TestSupport.bridge(activity).login();
            assertTrue(TestSupport.idleUntil(() -> events.contains("loginFailed loginCheckFailed|login token missing"), 20000));
        } finally
        {
            // The real token is restored even when the wait fails, so later tests log in normally.
            GameClientApi.token = token;
        }
        assertFalse(has(events, "login "));
        // The failure is reported with the failure text as its event type and the game's short
        // name.
        assertTrue(TestSupport.idleUntil(() -> report("loginCheckFailed|login token missing", "gameSimpleName", "king") != null, 10000));
    }

    // JS pay -> order on the server -> product id by amount and name -> unpaid billing -> onPayFailed
    @Test
    public void payCreatesAnOrderAndTheUnpaidBillingFails()
    {
        MainActivity activity = TestSupport.launchGame();
        List<String> events = TestSupport.record(activity);
        // A unique custom lets order() find this test's order among those left by other tests.
        String custom = "c" + System.nanoTime();
        TestSupport.bridge(activity).pay(payJson("1", "Monthly Card", "4.99", custom));
        assertTrue(TestSupport.idleUntil(() -> events.contains("payFailed 支付失败 pay failed"), 20000));
        Map<String, Object> order = order(custom);
        assertNotNull(order);
        assertEquals(StubServer.UNPAID, order.get("state"));
        // The product id comes from the name and amount, and the amount goes to the channel in
        // cents: "Monthly Card" at 4.99 becomes king.month 499 USD.
        assertTrue(GameClientApi.calls.contains("pay king.month 499 USD " + order.get("queryId")));
    }

    // an order whose danjiConfig has cpServer 1 is polled; unpaid it stays queued, marked paid (test only) it ends in onPaySuccess
    @Test
    public void cpServerOrderIsPolledUntilPaid() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        List<String> events = TestSupport.record(activity);
        String custom = "cp" + System.nanoTime();
        TestSupport.bridge(activity).pay(payJson("9001", "300 Diamonds", "19.99", custom));
        assertTrue(TestSupport.idleUntil(() -> has(events, "payFailed"), 20000));
        String queryId = (String) order(custom).get("queryId");
        // 19.99 reaches the channel as 1999 cents under king.d300.
        assertTrue(GameClientApi.calls.contains("pay king.d300 1999 USD " + queryId));

        // While the order is unpaid, timers run for up to 1500 ms of wall time without any paid
        // event.
        assertFalse(runUntil(() -> has(events, "paid"), 1500));
        // The pending queryId is kept in the order_check_queryids preferences for later polling.
        assertEquals(queryId, activity.getSharedPreferences("order_check_queryids", 0).getString("queryids", ""));

        // Marking the order paid on the server lets the next poll succeed.
        StubServer.orders.get(queryId).put("state", StubServer.PAID);
        assertTrue(runUntil(() -> has(events, "paid"), 15000));
        // The text after "paid " is a JSON array of paid orders.
        String paid = events.stream().filter(e -> e.startsWith("paid ")).findFirst().get().substring(5);
        JSONObject paidOrder = new org.json.JSONArray(paid).getJSONObject(0);
        assertEquals(queryId, paidOrder.getString("queryId"));
        assertEquals(custom, paidOrder.getString("custom"));
    }

    // submitRoleData and trackEvent reach the channel with the event ids of PoolProxyChannel's table; the role is reported
    @Test
    public void roleDataAndEventsReachTheChannel()
    {
        MainActivity activity = TestSupport.launchGame();
        YAPlatform js = TestSupport.bridge(activity);
        // A unique role id keeps this test's calls and report apart from other tests'.
        String role = "r" + System.nanoTime();
        js.submitRoleData("{\"submitType\":\"1\",\"playerId\":\"" + role + "\",\"playerName\":\"Hero\",\"playerLevel\":\"5\",\"rebornLevel\":\"0\","
                + "\"vipLevel\":\"2\",\"serverId\":\"1\",\"serverName\":\"S\",\"createRoleTime\":1600000000,\"upgradeTime\":1600000100,\"roleSex\":\"1\","
                + "\"roleType\":\"w\",\"money\":\"100\",\"moneyType\":\"d\",\"power\":999,\"partyId\":\"3\",\"partyName\":\"P\",\"chapterId\":\"c\","
                + "\"chapterName\":\"C\",\"custom\":\"x\"}");
        // Channel calls are recorded as "setEvent <id> <name> <role>"; role submission passes a
        // null name.
        assertTrue(GameClientApi.calls.contains("setEvent 315 null " + role));
        js.trackEvent("{\"evtType\":\"enter_store\",\"evtData\":{}}");
        js.trackEvent("{\"evtType\":\"wish\",\"evtData\":{\"wish_value\":10}}");
        // evtType enter_store becomes Enter_Store, and wish with wish_value 10 becomes Wish10.
        assertTrue(GameClientApi.calls.contains("setEvent 16351 Enter_Store " + role));
        assertTrue(GameClientApi.calls.contains("setEvent 16353 Wish10 " + role));
        assertTrue(TestSupport.idleUntil(() -> report(PoolReport.ENTERGAME, "roleId", role) != null, 10000));
        // playerLevel "5" arrives as a JSON number, read through Number since its boxed type may
        // vary.
        assertEquals(5L, ((Number) report(PoolReport.ENTERGAME, "roleId", role).get("roleLevel")).longValue());
    }

    // queryProducts answers the channel's last local price list (MYR or SGD), converted; a list in another currency is not taken
    @Test
    public void queryProductsAnswersTheConvertedPriceList() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        String currency = GameClientApi.currency, prices = GameClientApi.prices;
        try
        {
            // SGD prices are loaded first and USD after, so the test checks that the later USD
            // list does not replace the SGD one.
            GameClientApi.currency = "SGD";
            GameClientApi.prices = "king.d60=6.98";
            GameClientApi.getInstance().init(activity);
            GameClientApi.currency = "USD";
            GameClientApi.prices = "king.d60=4.99";
            GameClientApi.getInstance().init(activity);
            TestSupport.bridge(activity).queryProducts("\"king.d60\"");
            assertTrue(TestSupport.idleUntil(() -> TestSupport.jsArg(activity, "queryProductsResult") != null, 5000));
        } finally
        {
            // The channel's currency and prices are restored and loaded again for the tests that
            // follow.
            GameClientApi.currency = currency;
            GameClientApi.prices = prices;
            GameClientApi.getInstance().init(activity);
        }
        JSONObject list = new JSONObject(TestSupport.jsArg(activity, "queryProductsResult"));
        // Only the asked-for product is in the answer.
        assertEquals(1, list.length());
        JSONObject item = list.getJSONObject("king.d60");
        // Price, display price and currency all come from the SGD list, not from the later USD
        // one.
        assertEquals("6.98", item.getString("price"));
        assertEquals("6.98", item.getString("displayPrice"));
        assertEquals("SGD", item.getString("priceCurrencyCode"));
        assertEquals("king.d60", item.getString("sku"));
    }

    // reports reach the sink; exitGame, real-name check and share of a channel without them
    @Test
    public void publicCallsAndReports() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        String text = "hello " + System.nanoTime();
        // The chat text holds the nanoTime, so report() finds this chat only.
        PoolSdkHelper.reportChat("world", text, "r1", "Hero", 7, "", "");
        assertTrue(TestSupport.idleUntil(() -> report("chat", "chatText", text) != null, 10000));
        Map<String, Object> chat = report("chat", "chatText", text);
        assertEquals(Installation.reportDeviceId(activity), chat.get("di"));
        assertEquals("aq", chat.get("sdkSimpleName"));
        assertEquals(7L, ((Number) chat.get("senderLevel")).longValue());

        List<String> exits = new CopyOnWriteArrayList<>();
        // The callback has run by the time exitGame returns, as the count right after shows.
        PoolSdkHelper.exitGame(() -> exits.add("exit"));
        assertEquals(1, exits.size());
        // The exit is reported under the same device id as the chat.
        assertTrue(TestSupport.idleUntil(() -> report("exitSDK", "di", chat.get("di")) != null, 10000));

        // verifyRealName answers with a JSON object whose msg says the channel has no real-name
        // check.
        assertEquals("渠道SDK没有实名认证功能", new JSONObject(PoolSdkHelper.verifyRealName(activity)).getString("msg"));

        PoolSdkHelper.openShareSDK("share me", 3);
        // Sharing opens a chooser that wraps the text intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("share me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    // the area list comes with the time zone's match; a chosen area is kept on the server and matched next time
    @Test
    public void areaListAndChosenArea() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        List<String> events = TestSupport.record(activity);
        PoolSdkHelper.getAreaListAndMatches(activity);
        assertTrue(TestSupport.idleUntil(() -> has(events, "func 1004 "), 10000));
        JSONObject areas = new JSONObject(events.get(0).substring("func 1004 ".length()));
        // The server's list has four areas.
        assertEquals(4, areas.getJSONArray("list").length());
        // match is present only when an area fits the device's time zone, and then its utc equals
        // that zone.
        if (areas.has("match"))
            assertEquals(PoolAreaUtils.getCurrentTimeZone(), areas.getJSONObject("match").getString("utc"));

        PoolSdkHelper.setMatchArea(activity, "th");
        String device = Installation.reportDeviceId(activity);
        // The server keeps the chosen area per device id.
        assertTrue(TestSupport.idleUntil(() -> "th".equals(StubServer.areaChoices.get(device)), 10000));
        // The choice is also cached locally in the area_file preferences.
        assertEquals("th", new JSONObject(activity.getSharedPreferences("area_file", 0).getString("area_info", "")).getJSONObject("match").getString("key"));
        events.clear();
        PoolSdkHelper.getAreaListAndMatches(activity);
        assertTrue(TestSupport.idleUntil(() -> has(events, "func 1004 "), 10000));
        // After a choice, match returns the chosen area whatever the time zone.
        assertEquals("th", new JSONObject(events.get(0).substring("func 1004 ".length())).getJSONObject("match").getString("key"));
    }

    // the H5 interface: the game's WebView gets PoolAndroidNative, and a login loads poolLoadJs into it
    @Test
    public void h5InterfaceOnTheGameWebView() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        WebView webView = activity.findViewById(R.id.ya_webview);
        // Setting the game WebView registers PoolAndroidNative on it.
        PoolSdkHelper.setH5GameWebView(activity, webView);
        Object pool = shadowOf(webView).getJavascriptInterface("PoolAndroidNative");
        // The method is called by name through reflection, as the page would call it.
        Method getSdkInfo = pool.getClass().getMethod("getSdkInfo");
        getSdkInfo.setAccessible(true);
        assertEquals("king", new JSONObject((String) getSdkInfo.invoke(pool)).getString("gameSimpleName"));

        TestSupport.bridge(activity).login();
        // One idle runs the posted script evaluation.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:poolLoadJs({"));
        // The poolLoadJs( wrapper and closing parenthesis are stripped to parse the JSON argument.
        assertEquals("10001", new JSONObject(js.substring("javascript:poolLoadJs(".length(), js.length() - 1)).getString("gameChannelId"));
    }

    /** Calls the bridge method name as the page does, with no argument or one string. */
    static void call(Object bridge, String name, String... args) throws Exception
    {
        // The signature is chosen by argument count: none, or one String.
        Method method = bridge.getClass().getMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class});
        method.setAccessible(true);
        // The array is cast to Object[] so its items are passed as separate arguments.
        method.invoke(bridge, (Object[]) args);
    }

    /** The pool SDK's H5 web view that the game page opens through PoolAndroidNative. */
    static WebView h5WebView(MainActivity activity) throws Exception
    {
        WebView game = activity.findViewById(R.id.ya_webview);
        PoolSdkHelper.setH5GameWebView(activity, game);
        call(shadowOf(game).getJavascriptInterface("PoolAndroidNative"), "openUrlOnWebView", "http://127.0.0.1:18080/static");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The opened view is the content's last child, and the WebView is that container's first
        // child.
        return (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    // the H5 page closes its web view through the bridge, which calls from its own thread, and the window lays out again
    @Test
    public void h5PageClosesItsWebView() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        WebView h5 = h5WebView(activity);
        Object wv = shadowOf(h5).getJavascriptInterface("PoolAndroidWv");
        // Pending tasks from opening the view are run before the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The close is called from a separate thread, as a WebView calls its JS interfaces.
        Thread bridge = new Thread(() -> { try { call(wv, "closeWebView"); } catch (Exception e) { throw new RuntimeException(e); } });
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The container has been detached from the content view.
        assertNull(((ViewGroup) h5.getParent()).getParent());
        // No layout request is pending, so the window has laid out again after the removal.
        assertFalse(activity.getWindow().getDecorView().isLayoutRequested());
    }

    // the H5 page's custom-scheme link reaches its JS handler as a string
    @Test
    public void h5CustomSchemeLinkReachesTheHandler() throws Exception
    {
        WebView h5 = h5WebView(TestSupport.launchGame());
        // true means the client handled the custom-scheme link itself.
        assertTrue(shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, "king://pay/done"));
        shadowOf(Looper.getMainLooper()).idle();
        // The URL reaches the handler as a JSON string, with "/" escaped as "\/".
        assertEquals("javascript:PoolH5WebView2Js(\"king:\\/\\/pay\\/done\")", shadowOf(h5).getLastEvaluatedJavascript());
    }

    // a link that no installed app opens is logged, not thrown
    @Test
    public void thirdAppLinkWithoutAnApp() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        WebView h5 = h5WebView(activity);
        // From here startActivity throws when no activity resolves the intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        call(shadowOf((WebView) activity.findViewById(R.id.ya_webview)).getJavascriptInterface("PoolAndroidNative"), "openThirdAppFromUrl", "king://open");
        // Both bridges open the link without throwing.
        call(shadowOf(h5).getJavascriptInterface("PoolAndroidWv"), "JsOpenThirdApp", "king://open");
        // A link carrying open_third_app=true is handled by the client and not loaded.
        assertTrue(shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, "king://open?open_third_app=true"));
    }
}
