package com.sybevio.app.sdk.framework;

/** Told that the game may exit now. */
public interface PoolExitListener {
    void onExitGame();
}
