/*
 * Pay result callback: both outcomes carry the order ID.
 */
package com.sybevio.app.sdk.framework;

public interface PoolPayListener {
    void onPaySuccess(String orderID);

    void onPayFailed(String orderID, String msg);
}
