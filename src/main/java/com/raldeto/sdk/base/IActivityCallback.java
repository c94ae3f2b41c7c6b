/*
 * ActivityCallbackAdapter gives every method an empty body. U8SDK keeps one instance, set through
 * setActivityCallback, and calls ten of these methods, each only while that instance is non-null.
 */
package com.raldeto.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * The game Activity's lifecycle as U8SDK hands it on to a channel.
 */
public interface IActivityCallback {

	/**
	 * U8SDK.dispatchKeyEvent drops the boolean this returns.
	 */
	public boolean dispatchKeyEvent(KeyEvent event);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onConfigurationChanged(Configuration newConfig);

	public void onCreate();

	public void onDestroy();

	public void onNewIntent(Intent intent);

	public void onPause();

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

	public void onRestart();

	public void onRestoreInstanceState(Bundle savedInstanceState);

	public void onResume();

	public void onSaveInstanceState(Bundle outState);

	public void onStart();

	public void onStop();

	public void onWindowAttributesChanged(WindowManager.LayoutParams params);

	public void onWindowFocusChanged(boolean hasFocus);

}
