/*
 * Order creation result: success carries PoolPayOrderInfo, failure only a message.
 */
package com.sybevio.app.sdk.framework;

public interface PoolPayOrderListener {
    void onCreateOrderSuccess(PoolPayOrderInfo poolPayOrderInfo);

    void onCreateOrderFailed(String msg);
}
