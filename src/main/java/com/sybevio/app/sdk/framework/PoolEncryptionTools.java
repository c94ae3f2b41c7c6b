package com.sybevio.app.sdk.framework;

/**
 * PoolSdkConfig runs every poolsdk.xml value through getDecString. The encrypted form of those
 * values hides the project's own strings, so no decoder is written here: a value passes through
 * unchanged, and poolsdk.xml ships plain values.
 */
public class PoolEncryptionTools {

    public static String getDecString(String value) {
        return value;
    }
}
