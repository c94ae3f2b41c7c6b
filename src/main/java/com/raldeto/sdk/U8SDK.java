package com.raldeto.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.raldeto.sdk.base.IActivityCallback;
import com.raldeto.sdk.base.PluginFactory;
import com.raldeto.sdk.impl.SimpleDefaultPay;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.plugin.U8ActivityCallback;
import com.raldeto.sdk.plugin.U8User;

/**
 * Singleton in the middle of the SDK layer: it holds the Application and the game Activity,
 * creates the plugins, hands the Activity's and the Application's lifecycle on to the channel
 * and reports the channel's results to the game's listener.
 */
public class U8SDK {

	private static U8SDK instance;

	private Application application;
	private Activity context;
	private U8InitListener listener;
	private IActivityCallback activityCallback;
	private IApplicationListener proxyApplication;
	private IPay payPlugin;
	private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	private U8SDK() {
	}

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public Application getApplication() {
		return application;
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Keeps the game Activity, then creates the plugins: the account plugin (whose channel starts
	 * its init there), the pay plugin and the activity callback plugin.
	 */
	public void init(Activity activity) {
		context = activity;
		U8User.getInstance().init();
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
		if (payPlugin == null) {
			payPlugin = new SimpleDefaultPay();
		}
		U8ActivityCallback.getInstance().init();
	}

	public void setSDKListener(U8InitListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		activityCallback = callback;
	}

	public void pay(String payInfo) {
		if (payPlugin != null) {
			payPlugin.pay(payInfo);
		}
	}

	/** Always posts, so the runnable runs after the caller's current step. */
	public void runOnMainThread(Runnable runnable) {
		mainThreadHandler.post(runnable);
	}

	/* ---- the Application's lifecycle, handed on to the channel's application ---- */

	public void onAppAttachBaseContext(Application application, Context base) {
		this.application = application;
		proxyApplication = new GuangKaApplication();
		proxyApplication.onProxyAttachBaseContext(base);
	}

	public void onAppCreate() {
		proxyApplication.onProxyCreate();
	}

	public void onAppConfigurationChanged(Configuration newConfig) {
		proxyApplication.onProxyConfigurationChanged(newConfig);
	}

	public void onAppTerminate() {
		proxyApplication.onProxyTerminate();
	}

	/* ---- the game Activity's lifecycle, handed on to the activity callback ---- */

	public void dispatchKeyEvent(KeyEvent event) {
		if (activityCallback != null) {
			activityCallback.dispatchKeyEvent(event);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallback != null) {
			activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	/* ---- the channel's results, reported to the game's listener ---- */

	public void onInitSuccess(int code) {
		if (listener != null) {
			listener.onInitSuccess(code);
		}
	}

	public void onInitFailed(int code, String msg) {
		if (listener != null) {
			listener.onInitFailed(code, msg);
		}
	}

	public void onLoginSuccess(String loginResult) {
		if (listener != null) {
			listener.onLoginSuccess(loginResult);
		}
	}

	public void onLoginFailed(String msg) {
		if (listener != null) {
			listener.onLoginFailed(msg);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void onPaySuccess(String orderId) {
		if (listener != null) {
			listener.onPaySuccess(orderId);
		}
	}

	public void onPayFailed(String orderId, String msg) {
		if (listener != null) {
			listener.onPayFailed(orderId, msg);
		}
	}

	public void onExit() {
		if (listener != null) {
			listener.onExit();
		}
	}

	public void onCallFuncResult(int code, String result) {
		if (listener != null) {
			listener.onCallFuncResult(code, result);
		}
	}

}
