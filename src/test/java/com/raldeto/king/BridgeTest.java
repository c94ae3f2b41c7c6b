/*
 * Robolectric tests of the YAPlatform bridge methods the page calls and of MainActivity's
 * reactions, each starting from TestSupport.launchGame. They check deferred resource downloads and
 * deletion, the network-loss dialog and its retry, the init-data and log calls, and the back key
 * when there is no SDK. Page calls are checked through the last URL the WebView loaded, and
 * reloads by counting log lines.
 */
package com.raldeto.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raldeto.util.CommonUtil;
import com.raldeto.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The game's bridge calls, the network loss dialog and the back key without SDK. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest
{
    private static long gameLoads()
    {
        // Each page load logs a line starting "gameUrl:", so the count is the number of loads so
        // far in this test.
        return ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("gameUrl:")).count();
    }

    /** Deferred files are reported, downloaded in the background with priority, shown as progress and deleted. */
    @Test
    public void backgroundResources()
    {
        MainActivity activity = TestSupport.launchGame();
        // The first path is quoted as the page sends it; the deferred bgm.wav is absent (0) while
        // the unpacked main.js is present (1).
        assertEquals(0, YAPlatform.isFileExist("\"resource/sound/bgm.wav\""));
        assertEquals(1, YAPlatform.isFileExist("resource/js/main.js"));
        // The argument is "version/path"; after updateResList, gk_curDownload.conf must list this
        // file together with the click sound from the need-download list.
        YAPlatform.advanceDownload("\"3/resource/sound/bgm.wav\"");
        YAPlatform.updateResList();
        assertTrue(TestSupport.idleUntil(() ->
        {
            String cur = FileUtil.readFileContent(activity, "gk_curDownload.conf");
            return cur.contains("3/resource/sound/bgm.wav;") && cur.contains("1/resource/sound/click.wav;");
        }, 10000));
        // One finished file shows as 50%, in line with the two entries checked above.
        YAPlatform.updateProgress(1);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.ya_tvProgress)).getText().toString());
        File bgm = new File(activity.getFilesDir(), "game/resource/sound/bgm.wav");
        assertTrue(bgm.exists());
        // Paths are relative to files/game.
        YAPlatform.deleteResList(new String[]{"resource/sound/bgm.wav"});
        assertFalse(bgm.exists());
    }

    /** A lost network while the game data loads shows the dialog; OK with the network back loads the game again, with no second update. */
    @Test
    public void networkLossShowsTheDialog()
    {
        MainActivity activity = TestSupport.launchGame();
        // launchGame has already loaded the page once; later loads are counted from this baseline.
        long loads = gameLoads();
        activity.reloadGame();
        // The network is switched off right after the reload starts, while the game data is
        // loading.
        TestSupport.setNetwork(false);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Network disconnected. Please check it and try again.", shadowOf(dialog).getMessage().toString());
        // The reload in progress still completes one load while the dialog is open.
        assertTrue(TestSupport.idleUntil(() -> gameLoads() == loads + 1, 10000));
        TestSupport.setNetwork(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the network back, OK loads the page a second time.
        assertTrue(TestSupport.idleUntil(() -> gameLoads() == loads + 2, 10000));
        // Only one update check appears over the whole test, so the retry loads the page without
        // updating again.
        assertEquals(1, ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("checkUpdate:")).count());
    }

    /** Init data, the loading view, the test game URL and the log from the page. */
    @Test
    public void otherBridgeCalls() throws Exception
    {
        MainActivity activity = TestSupport.launchGame();
        YAPlatform bridge = new YAPlatform();
        bridge.initData();
        // initData pushes the init data into the page through a javascript: URL, and loadInitData
        // returns the same JSON text.
        assertEquals("javascript:game.JSBridge.initData(" + CommonUtil.getInitDatas() + ")", TestSupport.lastUrl(activity));
        assertEquals(CommonUtil.getInitDatas(), bridge.loadInitData());
        YAPlatform.removeLoadingView();
        assertEquals(View.GONE, activity.findViewById(R.id.ya_rlLoadingParent).getVisibility());
        bridge.openTestGameUrl();
        // The test game URL comes from the testGameUrl field of the init data.
        assertEquals(new JSONObject(bridge.loadInitData()).getString("testGameUrl"), TestSupport.lastUrl(activity));
        YAPlatform.printLog("hello");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("printTSLog...hello")));
    }

    /** Without SDK: the back key asks the page to exit and leaves the activity running. */
    @Test
    public void backKeyWithoutSdkCallsExitGame()
    {
        MainActivity activity = TestSupport.launchGame();
        Map<String, String> params = new HashMap<>();
        // Sets hasSdk to "0" through the param map before the key press.
        params.put("hasSdk", "0");
        CommonUtil.setParamMap(params);
        // The key is not consumed; the page is asked to exit instead.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:game.JSBridge.exitGame()", TestSupport.lastUrl(activity));
        assertFalse(activity.isFinishing());
    }
}
