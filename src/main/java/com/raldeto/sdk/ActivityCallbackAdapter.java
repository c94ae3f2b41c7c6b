/*
 * Lets a channel's callback extend this class and override only a few hooks. U8SDK forwards ten of
 * them (keys, results, intents, permissions and the start-to-destroy states), so onCreate,
 * onConfigurationChanged, state save and restore, and the window hooks here run only if other code
 * calls them.
 */
package com.raldeto.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.raldeto.sdk.base.IActivityCallback;

/**
 * Empty bodies for every hook, so a channel overrides only those it needs. No key is consumed.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// U8SDK.dispatchKeyEvent is void and drops this result, so returning true would not
		// consume the key there either.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

}
