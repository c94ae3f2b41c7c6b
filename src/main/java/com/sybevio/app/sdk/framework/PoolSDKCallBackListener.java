package com.sybevio.app.sdk.framework;

/**
 * Receives the SDK's coded results: 11/-11 for init, 1000 for the price list, 1004/-1004 for the
 * area list and the 11xx/12xx codes of PoolSDKCode for channel functions.
 */
public interface PoolSDKCallBackListener {
    void poolSdkCallBack(int code, String msg);
}
