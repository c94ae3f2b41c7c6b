/*
 * Robolectric tests of CryptInterface, driving each call through a Result that queues every
 * callback's code and message and records progress values. Code 10 means success; its message is
 * either the resulting bytes or "success" for calls that write files. Code 50 means failure. The
 * tests expect every encode and decode here to return the input bytes unchanged, so outputs are
 * compared with the original asset. Folder calls must give exactly one result, with progress
 * rising strictly to 100.
 */
package com.common.crypt.moudle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raldeto.king.MainActivity;
import com.raldeto.king.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The crypt module's API (the stand-in cipher passes bytes through), its callback codes and progress. */
@RunWith(RobolectricTestRunner.class)
public class CryptInterfaceTest
{
    /** Takes the callbacks and progress that a call reports. */
    static class Result extends CryptCallBack
    {
        /**
         * Callbacks may arrive on other threads; the blocking queue lets the test wait for each
         * result in turn.
         */
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        /**
         * Guarded by this Result's monitor: progress() is synchronized, and the test reads the
         * list inside synchronized (r).
         */
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void callback(int code, Object msg)
        {
            // The int code is boxed, so next(code) compares it to the expected value as an
            // Integer.
            results.add(new Object[]{code, msg});
        }

        @Override
        public synchronized void progress(int value)
        {
            progress.add(value);
        }

        Object[] next() throws InterruptedException
        {
            // Waits up to 10 s, so a call that never calls back fails with "no callback" instead
            // of hanging.
            Object[] result = results.poll(10, TimeUnit.SECONDS);
            assertTrue("no callback", result != null);
            return result;
        }

        /** The message of the next callback, which must have the code. */
        Object next(int code) throws InterruptedException
        {
            Object[] result = next();
            // The message is used as the assertion text, so a wrong code shows what came back.
            assertEquals(String.valueOf(result[1]), code, result[0]);
            return result[1];
        }
    }

    private static byte[] asset(MainActivity activity, String name) throws Exception
    {
        try (InputStream in = activity.getAssets().open(name))
        {
            return in.readAllBytes();
        }
    }

    private static byte[] read(File dir, String name) throws Exception
    {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    @Test
    public void copiesEncodesAndDecodes() throws Exception
    {
        // All outputs go under cacheDir/crypt.
        MainActivity activity = TestSupport.launch().get();
        File dir = new File(activity.getCacheDir(), "crypt");
        byte[] param = asset(activity, "param.conf");
        Result r = new Result();

        // The in-memory and asset calls return the resulting bytes as the code-10 message.
        CryptInterface.encode(param, r);
        assertArrayEquals(param, (byte[]) r.next(10));
        CryptInterface.decode(param, r);
        assertArrayEquals(param, (byte[]) r.next(10));
        CryptInterface.decodeAssetsFile("param.conf", r);
        assertArrayEquals(param, (byte[]) r.next(10));
        CryptInterface.encodeAssetsFile("param.conf", r);
        assertArrayEquals(param, (byte[]) r.next(10));

        // Four file writes share one callback, and their four "success" results are taken
        // afterwards, so their order is not checked.
        CryptInterface.copyAssetsFile("param.conf", dir + "/a.conf", r);
        CryptInterface.decodeAssetsFile("param.conf", dir + "/b.conf", r);
        new CryptInterface().encodeAssetsFile("param.conf", dir + "/c.conf", r);
        new CryptInterface().encodeSdFile(dir + "/a.conf", dir + "/d.conf", r);
        for (int i = 0; i < 4; i++)
            assertEquals("success", r.next(10));
        // Started only after the loop above has taken all four results, so d.conf is complete by
        // then.
        CryptInterface.decodeSdFile(dir + "/d.conf", dir + "/e.conf", r);
        assertEquals("success", r.next(10));
        for (String name : new String[]{"a.conf", "b.conf", "c.conf", "d.conf", "e.conf"})
            assertArrayEquals(name, param, read(dir, name));
        CryptInterface.encodeFileByPath(dir + "/e.conf", r);
        assertArrayEquals(param, (byte[]) r.next(10));
        CryptInterface.decodeFileByPath(dir + "/e.conf", r);
        assertArrayEquals(param, (byte[]) r.next(10));

        // Each folder result is awaited before the next call, because later calls read earlier
        // outputs (dec, then sdenc, then sddec).
        CryptInterface.copyAssetsFilesFromDir("game", dir + "/copy", r);
        r.next(10);
        CryptInterface.encodeAssetsFilesFromDir("game", dir + "/enc", r);
        r.next(10);
        CryptInterface.decodeAssetsFilesFromDir("game", dir + "/dec", r);
        r.next(10);
        CryptInterface.encodeSdFilesFromDir(dir + "/dec", dir + "/sdenc", r);
        r.next(10);
        CryptInterface.decodeSdFilesFromDir(dir + "/sdenc", dir + "/sddec", r);
        r.next(10);
        byte[] logo = asset(activity, "game/resource/img/logo.png");
        // Every output folder must keep the relative path resource/img/logo.png.
        for (String copy : new String[]{"copy", "enc", "dec", "sdenc", "sddec"})
            assertArrayEquals(copy, logo, read(dir, copy + "/resource/img/logo.png"));
        // No extra callback within 200 ms: each call gave exactly one result.
        assertNull(r.results.poll(200, TimeUnit.MILLISECONDS));
    }

    /** A folder reports rising progress up to 100 and one result; a failure reports 50 once and stops. */
    @Test
    public void folderReportsProgressThenOneResult() throws Exception
    {
        MainActivity activity = TestSupport.launch().get();
        File dir = new File(activity.getCacheDir(), "many");
        dir.mkdirs();
        for (int i = 0; i < 9; i++)
            Files.write(new File(dir, "f" + i + ".txt").toPath(), ("file " + i).getBytes(StandardCharsets.UTF_8));
        Result r = new Result();
        // Nine small files are encoded into the sibling folder "many-out".
        CryptInterface.encodeSdFilesFromDir(dir.getPath(), dir + "-out", r);
        r.next(10);
        // The test waits for progress separately from the result, running the looper until 100 is
        // seen or 5 s pass.
        assertTrue(TestSupport.idleUntil(() -> r.progress.contains(100), 5000));
        synchronized (r)
        {
            // Each value must be greater than the one before, so a repeated value fails as well as
            // a lower one.
            for (int i = 1; i < r.progress.size(); i++)
                assertTrue(r.progress.toString(), r.progress.get(i) > r.progress.get(i - 1));
        }
        assertNull(r.results.poll(200, TimeUnit.MILLISECONDS));

        // Empty input fails with code 50 and the message "fail".
        CryptInterface.encode(new byte[0], r);
        assertEquals("fail", r.next(50));
        CryptInterface.decodeAssetsFile("missing.conf", r);
        // A missing asset's failure message names the file.
        assertEquals("read file error:missing.conf", r.next(50));
        // Emptying f4.txt makes the folder decode fail; exactly one code-50 result is expected,
        // and nothing more within 500 ms.
        Files.write(new File(dir, "f4.txt").toPath(), new byte[0]);
        CryptInterface.decodeSdFilesFromDir(dir.getPath(), dir + "-bad", r);
        assertEquals(50, r.next()[0]);
        assertNull(r.results.poll(500, TimeUnit.MILLISECONDS));
    }

    /** An empty folder succeeds at once; a folder whose name has regex characters keeps its files' names. */
    @Test
    public void emptyFolderAndPlainFolderNames() throws Exception
    {
        File cache = TestSupport.launch().get().getCacheDir();
        File empty = new File(cache, "empty");
        empty.mkdirs();
        Result r = new Result();
        CryptInterface.encodeSdFilesFromDir(empty.getPath(), cache + "/empty-out", r);
        // A folder with no files reports "success" without any progress being waited for.
        assertEquals("success", r.next(10));

        // The name holds "+", parentheses and a space; the output must still be a.txt directly
        // under out, so the source path is removed as plain text.
        File dir = new File(cache, "c++ (1)");
        dir.mkdirs();
        byte[] a = "a".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(dir, "a.txt").toPath(), a);
        CryptInterface.encodeSdFilesFromDir(dir.getPath(), cache + "/out", r);
        r.next(10);
        assertArrayEquals(a, read(new File(cache, "out"), "a.txt"));
    }
}
