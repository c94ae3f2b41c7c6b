/*
 * Plain stand-in for the OAID SDK's entry (the OAID SDK can't be had here). This device has no
 * OAID provider, so the listener hears that OAID is not supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper
{
    public static void InitSdk(Context context, boolean logOn, IIdentifierListener listener)
    {
        listener.OnSupport(false, null);
    }
}
