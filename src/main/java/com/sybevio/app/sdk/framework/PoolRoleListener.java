/*
 * Single-method callback that receives a message string when role data succeeds.
 */
package com.sybevio.app.sdk.framework;

public interface PoolRoleListener {
    void onRoleDataSuccess(String msg);
}
