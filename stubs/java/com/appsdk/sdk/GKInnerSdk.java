/*
 * Plain stand-in for the event codes of the xz account SDK (com.appsdk.sdk), which can't be had
 * here. The values are this stand-in's own.
 */
package com.appsdk.sdk;

public class GKInnerSdk
{
    public static final int INIT_SUCCESS_CODE = 1;
    public static final int LOGIN_ACTION_CODE = 2;
    public static final int CHANGE_ACCOUNT_ACTION_CODE = 3;
    /** The stand-in's pay answer; its Intent holds "status" ("unpaid") and "order_id". */
    public static final int PAY_RESULT_CODE = 4;
}
