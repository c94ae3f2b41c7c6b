/*
 * Reacts to connectivity broadcasts by doing nothing while any network reports CONNECTED, and
 * otherwise showing a dialog that cannot be cancelled. The dialog's OK button rechecks the active
 * network: if it is connected, the game reloads through YAPlatform; if not, the dialog is shown
 * again until connectCount reaches 3, and then the process exits.
 */
package com.raldeto.king;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raldeto.util.LogUtil;

public class MyBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Counts OK presses made while offline; only onReceive resets it, when it finds a connected
	 * network.
	 */
	private int connectCount = 0;

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) { 
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) { 
			// Scans every network rather than only the active one, so a single connected interface
			// is enough to suppress the dialog and reset the counter.
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

			for (int i = 0; i < networkInfo.length; i++) {
				NetworkInfo.State state = networkInfo[i].getState();
				LogUtil.info("onReceive: " + state);
				if (NetworkInfo.State.CONNECTED == state) {
					connectCount = 0;
					return;

				}
			}
		}

		this.showDialog(context, "Network disconnected. Please check it and try again.");
        
    }
    
	public void showDialog(final Context context, final String msg) {
		LogUtil.info("showDialog: " + msg);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Tips").setMessage(msg).setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isNetworkAvailable(context)) {
					YAPlatform.reloadGame();
				} else {
					// Starting from 0, the first three offline presses raise the count to 1, 2 and
					// 3 and show the dialog again each time; the fourth offline press exits.
					if (connectCount >= 3) { 
						System.exit(0);
					} else {
						connectCount++;
					    showDialog(context, msg);
					}
                    
				}
			}});
		builder.create().show();
	}
}
