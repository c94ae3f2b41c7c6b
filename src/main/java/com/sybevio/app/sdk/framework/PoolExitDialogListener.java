package com.sybevio.app.sdk.framework;

/** Result of an exit dialog: PoolSDKCode.EXIT_SUCCESS (1) or EXIT_CANCEL (-1). */
public interface PoolExitDialogListener {
    void onDialogResult(int code, String msg);
}
