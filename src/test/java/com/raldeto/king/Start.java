package com.raldeto.king;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs the app in its host as a phone would (the README's start command), not a test.
 * Starts the stub server, launches MainActivity visible, runs the main looper until the WebView
 * has loaded the game page or 60 s pass, prints the app's log and saves PNGs of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    private static final List<String> TAGS = Arrays.asList("KING_GAME", "poolsdk", "commonLogTag");

    @Test
    public void start() throws Exception
    {
        MainActivity activity = TestSupport.launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screenshot(activity, "target/start-loading.png");
        boolean loaded = TestSupport.idleUntil(() ->
        {
            String url = TestSupport.lastUrl(activity);
            return url != null && !url.startsWith("javascript:");
        }, 60000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screenshot(activity, "target/start.png");
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (TAGS.contains(item.tag))
                System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        System.out.println("START: game page " + (loaded ? "loaded: " + TestSupport.lastUrl(activity) : "not loaded within 60 s"));
        System.out.println("START: screenshots target/start-loading.png, target/start.png");
    }

    private static void screenshot(MainActivity activity, String file) throws Exception
    {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
