/*
 * Robolectric tests of the start sequence that TestSupport.launchGame runs against the stub
 * server. They check the first-run unpack of assets/game/ and the deferred list, the channel
 * config kept as init data, and the hot update against the CDN folder. They also check that a
 * config answer that is not DES text changes nothing. Results are read from files under the app's
 * files dir and from ShadowLog lines.
 */
package com.raldeto.king;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldeto.util.CommonUtil;
import com.raldeto.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The start from MainActivity, the channel config and the hot update. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
    /**
     * Relative to the working directory; files under a number folder such as "3/" are that
     * version's copies.
     */
    static final File CDN = new File("stubs/server/data/cdn/king/h5");

    static byte[] bytes(File file) throws IOException
    {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * True if any logged message contains the text.
     */
    static boolean logged(String text)
    {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /** The first run unpacks assets/game/ and gk_needDownload.conf with progress and writes the packed version. */
    @Test
    public void firstRunUnpacksTheGame() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        try (InputStream in = activity.getAssets().open("game/resource/js/lib.js"))
        {
            // The unpacked copy must equal the asset byte for byte.
            assertArrayEquals(in.readAllBytes(), bytes(new File(activity.getFilesDir(), "game/resource/js/lib.js")));
        }
        assertTrue(FileUtil.readFileContent(activity, "gk_needDownload.conf").contains("1/resource/sound/click.wav;"));
        // The unpack must report progress up to 100 and log the packed native version 1.
        assertTrue(logged("progress:100"));
        assertTrue(logged("versionContent: nativeVersion=1"));
    }

    /** The channel's config is fetched DES-encrypted, kept as init data, and the unpacked page is loaded. */
    @Test
    public void channelConfigStartsTheGame() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        // With an SDK the channel key is expected; without one, "publish".
        String channel = CommonUtil.hasSdk() ? YAPlatform.getChannelKey() : "publish";
        assertEquals(channel, new JSONObject(CommonUtil.getInitDatas()).getString("channel"));
        // The page is loaded from the unpacked copy in the files dir, not from assets.
        assertEquals("file://" + activity.getFilesDir() + "/game/index.html", TestSupport.lastUrl(activity));
    }

    /** A newer config version downloads the newer files (images on signed URLs), defers removePaths and saves the version. */
    @Test
    public void hotUpdateDownloadsNewerFiles() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        File game = new File(activity.getFilesDir(), "game");
        assertArrayEquals(bytes(new File(CDN, "index.html")), bytes(new File(game, "index.html")));
        // The logo must match the CDN's 3/ copy and the background its 2/ copy, so each file comes
        // from its own version's folder.
        assertArrayEquals(bytes(new File(CDN, "3/resource/img/logo.png")), bytes(new File(game, "resource/img/logo.png")));
        assertArrayEquals(bytes(new File(CDN, "2/resource/img/bg.jpg")), bytes(new File(game, "resource/img/bg.jpg")));
        // bgm.wav is not downloaded now; it is listed in gk_needDownload.conf with its version
        // prefix.
        assertFalse(new File(game, "resource/sound/bgm.wav").exists());
        assertTrue(FileUtil.readFileContent(activity, "gk_needDownload.conf").contains("3/resource/sound/bgm.wav;"));
        // The saved native version is the config's version, 3.
        assertEquals(3, FileUtil.getNativeVersion(activity));
    }

    /** A config answer that is not DES text is logged and starts nothing. */
    @Test
    public void badConfigAnswerStartsNothing() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        // Port 0 takes a free port; the server answers with plain JSON, which is not DES text.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", ex ->
        {
            byte[] body = "{\"version\":9,\"other\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        try
        {
            Map<String, String> params = new HashMap<>();
            // These params point the config request at the local server.
            params.put("nativePackage", "1");
            params.put("apiUrl", "http://127.0.0.1:" + plain.getAddress().getPort());
            CommonUtil.setParamMap(params);
            String initData = CommonUtil.getInitDatas();
            activity.reloadGame();
            assertTrue(TestSupport.idleUntil(() -> logged("DES decrypt failed"), 10000));
            // Runs the looper for another 500 ms so any late effect would show; the false result
            // is ignored.
            TestSupport.idleUntil(() -> false, 500);
            assertEquals(initData, CommonUtil.getInitDatas());
            // Only the load from launchGame is counted, so the reload started no page.
            assertEquals(1, ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("gameUrl:")).count());
        } finally
        {
            // Stopped in finally so the server closes even when an assertion fails.
            plain.stop(0);
        }
    }
}
