package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's splash, shown before its setup runs. This package ships no splash image of its own
 * (the game shows its splash itself), so the splash ends at once, on the UI thread's next turn.
 */
public class PoolSplashView {

    public void showSplashView(Activity activity, final PoolSplashListener listener) {
        // Ends on the UI thread's next turn, as a splash that has been shown does: the caller's
        // current step (e.g. the game setting its callbacks) completes first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        });
    }
}
