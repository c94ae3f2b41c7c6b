package com.sybevio.app.sdk.framework;

import android.app.Activity;

/**
 * The SDK's splash, shown before its setup runs. This package ships no splash image of its own
 * (the game shows its splash itself), so the splash ends at once.
 */
public class PoolSplashView {

    public void showSplashView(Activity activity, PoolSplashListener listener) {
        listener.onFinish();
    }
}
