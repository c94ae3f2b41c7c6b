/*
 * Checks the download, hot-update and download-list rules of DownloadUtil, UpdateUtil and FileUtil
 * inside a launched game. Each test launches the game through TestSupport, then edits CommonUtil's
 * init data (cdnUrl, cdnAuth, version, removePaths) with setInitDatas before it calls the code
 * under test. Progress is kept in the gk_needDownload.conf and gk_curDownload.conf files and in
 * FileUtil statics, which TestSupport.newProcess clears to act like a restart. Asynchronous
 * results are awaited by idling the main looper, and a local HttpServer serves files where the
 * test needs to count or time requests.
 */
package com.raldeto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldeto.king.MainActivity;
import com.raldeto.king.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the hot update and the background downloads rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest
{
    /** Must-downloads run in awaited batches of at most 3; in the background, paths asked for ahead go first. */
    @Test
    public void downloadsRunInBatchesOfThree() throws Exception
    {
        // After the launch, CommonUtil.getInitDatas holds a loaded config that the test edits in
        // place of writing a new one.
        TestSupport.launchGame();
        List<String> arrivals = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        // Port 0 makes the OS pick a free port, which is read back through getAddress().getPort()
        // to build cdnUrl.
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor the server handles exchanges one at a time on its own thread, so
        // concurrent requests could never overlap and most would stay at 1.
        cdn.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        cdn.createContext("/", ex ->
        {
            // The path is recorded on arrival, before the delay, so arrivals keeps the order in
            // which requests were sent.
            arrivals.add(ex.getRequestURI().getPath());
            // Each arrival raises running and folds the new count into most with max; three
            // overlapping requests leave most at 3.
            most.accumulateAndGet(running.incrementAndGet(), Math::max);
            try
            {
                // The 150 ms hold keeps a whole batch in flight at once, so concurrency is
                // measurable and each batch costs at least 150 ms.
                Thread.sleep(150);
            } catch (InterruptedException e)
            {
                // The interrupt flag is set again so the pool thread still sees the interrupt.
                Thread.currentThread().interrupt();
            }
            running.decrementAndGet();
            // The declared length of 1 matches the single byte written next.
            ex.sendResponseHeaders(200, 1);
            ex.getResponseBody().write('x');
            ex.close();
        });
        cdn.start();
        try
        {
            JSONObject config = new JSONObject(CommonUtil.getInitDatas());
            // Every download now goes to the local server.
            CommonUtil.setInitDatas(config.put("cdnUrl", "http://127.0.0.1:" + cdn.getAddress().getPort()).put("cdnAuth", 0));
            long start = System.currentTimeMillis();
            // With true, batch returns only after all batches finish: 7 paths in batches of 3 give
            // rounds of 3, 3 and 1.
            DownloadUtil.batch(new ArrayList<>(Arrays.asList("1/js/a.js", "1/js/b.js", "1/js/c.js", "1/js/d.js", "1/js/e.js", "1/js/f.js", "1/js/g.js")), true);
            // Three rounds of at least 150 ms each give the 450 ms lower bound.
            assertTrue(System.currentTimeMillis() - start >= 3 * 150);
            assertEquals(3, most.get());
            // The first path segment is not part of the stored file: "1/js/g.js" is written as
            // js/g.js under the game folder.
            assertTrue(new File(CommonUtil.gamePath, "js/g.js").exists());

            arrivals.clear();
            // e.js is asked for ahead before the background batch of five starts.
            DownloadUtil.advanceDownload("2/js/e.js");
            DownloadUtil.batch(new ArrayList<>(Arrays.asList("2/js/a.js", "2/js/b.js", "2/js/c.js", "2/js/d.js", "2/js/e.js")), false);
            // All five requests have arrived by the time batch returns.
            assertEquals(5, arrivals.size());
            // The first batch is compared as a set, since the order within one batch depends on
            // the pool threads.
            assertTrue(new HashSet<>(arrivals.subList(0, 3)).contains("/2/js/e.js"));
        } finally
        {
            // A zero delay stops the server without waiting for open exchanges.
            cdn.stop(0);
        }
    }

    /** A must-download that fails ends its batch and starts the game, keeping the old version and the done entries for the next start. */
    @Test
    public void failedMustDownloadKeepsTheVersion() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        // The config now names version 4, one above the native version the test later expects to
        // stay at 3.
        CommonUtil.setInitDatas(new JSONObject(CommonUtil.getInitDatas()).put("version", 4));
        // Per the assertions below, main.js downloads and none.js fails, and the failure ends the
        // must-download batch.
        UpdateUtil.updateResList(activity, new ArrayList<>(Arrays.asList("3/resource/js/main.js", "3/resource/js/none.js")), true);
        // Two "gameUrl:" logs are awaited: one from the launch and one from the game starting
        // again after the failed batch.
        assertTrue(TestSupport.idleUntil(() -> ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("gameUrl:")).count() == 2, 10000));
        assertEquals(3, FileUtil.getNativeVersion(activity));
        // The done entry is kept in the "path;" form for the next start.
        assertEquals("3/resource/js/main.js;", FileUtil.getMustDownloadContent(activity));
    }

    /** A version list entry newer than the native version is downloaded unless a removePaths prefix defers it or it is done. */
    @Test
    public void checkUpdateDefersAndSkips() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        File game = new File(CommonUtil.gamePath);
        // The four files are deleted so that any file found afterwards was fetched by checkUpdate.
        for (String path : new String[]{"resource/img/logo.png", "resource/js/main.js", "resource/sound/bgm.wav", "resource/img/bg.jpg"})
            new File(game, path).delete();
        // removePaths holds ";"-separated prefixes; resource/img matches both logo.png and bg.jpg.
        CommonUtil.setInitDatas(new JSONObject(CommonUtil.getInitDatas()).put("removePaths", ";resource/img;"));
        // main.js is recorded as done, so checkUpdate must skip it.
        FileUtil.writeDownloadContent(activity, "3/resource/js/main.js", true);
        UpdateUtil.checkUpdate(activity, 2, 3);
        // bgm.wav is the one file neither deferred nor done, and an empty must-download record
        // shows the run has finished.
        assertTrue(TestSupport.idleUntil(() -> new File(game, "resource/sound/bgm.wav").exists() && FileUtil.getMustDownloadContent(activity).isEmpty(), 10000));
        assertFalse(new File(game, "resource/js/main.js").exists());
        assertFalse(new File(game, "resource/img/logo.png").exists());
        assertFalse(new File(game, "resource/img/bg.jpg").exists());
        // The deferred file is queued with its "3/" prefix, while bg.jpg under the same prefix is
        // not queued at all.
        assertTrue(FileUtil.getNeedDownloadContent(activity).contains("3/resource/img/logo.png;"));
        assertFalse(FileUtil.getNeedDownloadContent(activity).contains("bg.jpg"));
    }

    /** The need list drops what the cur list has downloaded and cur is emptied; with an empty cur both stay. */
    @Test
    public void needListDropsDownloadedEntries()
    {
        Context context = RuntimeEnvironment.getApplication();
        // The statics are cleared first so FileUtil reads its lists from the files, not from
        // earlier tests.
        TestSupport.newProcess();
        FileUtil.writeNeedDownloadContent(context, "3/a.png;3/b.png;1/c.wav;");
        // With an empty cur list nothing is dropped and the need list is left as written.
        FileUtil.clearDownloadedContent(context);
        assertEquals("3/a.png;3/b.png;1/c.wav;", FileUtil.readFileContent(context, "gk_needDownload.conf"));
        // Two of the three need entries are recorded as downloaded.
        FileUtil.writeDownloadContent(context, "3/a.png", false);
        FileUtil.writeDownloadContent(context, "1/c.wav", false);
        // The cached lists are cleared again so clearDownloadedContent sees the entries just
        // written.
        TestSupport.newProcess();
        FileUtil.clearDownloadedContent(context);
        // a.png and c.wav are dropped, leaving only "3/b.png;".
        assertEquals("3/b.png;", FileUtil.readFileContent(context, "gk_needDownload.conf"));
        assertEquals("", FileUtil.readFileContent(context, "gk_curDownload.conf"));
    }

    /** A path that would write outside the game folder is refused though the CDN serves it. */
    @Test
    public void downloadStaysInTheGameFolder()
    {
        TestSupport.launchGame();
        // The path climbs two levels above the game folder, so a download that followed it would
        // land outside.
        File outside = new File(CommonUtil.gamePath, "../../h5/index.html");
        assertFalse(DownloadUtil.download("3/../../h5/index.html"));
        assertFalse(outside.exists());
        // An ordinary path still succeeds, so the refusal above comes from the path and not from
        // an unreachable server.
        assertTrue(DownloadUtil.download("3/resource/js/main.js"));
    }
}
