package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads the channel mark that packing writes into the installed APK: the APK's zip comment.
 */
public class PackerNg {

    /** The mark, trimmed; "" when the APK has none or can't be read. */
    public static String getMarket(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            PoolSdkLog.logInfo("no market in apk: " + e);
            return "";
        }
    }
}
