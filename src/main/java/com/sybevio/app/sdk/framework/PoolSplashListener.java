/*
 * Single-method callback invoked with no arguments when the splash is done.
 */
package com.sybevio.app.sdk.framework;

public interface PoolSplashListener {
    void onFinish();
}
