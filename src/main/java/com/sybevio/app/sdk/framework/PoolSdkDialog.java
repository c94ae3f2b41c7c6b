/*
 * Shows and hides the SDK's single loading dialog, which both methods share through a static
 * field. Showing runs through the given activity's runOnUiThread and dismissing through a
 * main-looper Handler, so both touch the dialog only on the main thread and in the order they were
 * queued. A show while the dialog is visible only replaces its text.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/** The SDK's one loading dialog. Both calls may come from any thread; the work runs on the UI thread. */
public class PoolSdkDialog {

    /**
     * Touched only on the main thread, so it needs no lock; it stays set until a dismiss clears
     * it.
     */
    private static ProgressDialog loadingDialog;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showLoadingDialog(final Activity activity, final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show while the dialog is visible just changes its message, even when
                // the call passes another activity.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setMessage(msg);
                    return;
                }
                // A finishing activity gets no dialog.
                if (activity.isFinishing()) {
                    return;
                }
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setMessage(msg);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    public static void dismissLoadingDialog() {
        // Posting, even from the main thread, runs this after a show already queued to the UI
        // thread, so a show followed at once by a dismiss ends hidden.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Cleared so that the next show builds a fresh dialog.
                    loadingDialog = null;
                }
            }
        });
    }
}
