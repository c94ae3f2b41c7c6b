package com.common.ndk.aes;

import android.content.Context;

/**
 * The crypt calls of the native library "common-sdk", which MainActivity loads. Mode 0 encodes,
 * 1 decodes.
 */
public class NativeAes
{
    public static native void initCheck(Context context);

    public static native byte[] crypt(byte[] content, int mode);
}
