/*
 * Singleton facade over a switch plugin loaded by reflection. xzSdkSwitchInit must run first: it
 * creates the plugin object and calls its init; before that every getter returns 0 or null and
 * login, pay and setLogoutCallback do nothing. Each forwarding call first rechecks the library,
 * plugin class and staticurl, then asks the plugin's getSwitchState, and forwards to the plugin
 * only when that state is positive. Failed plugin calls are logged by PoolPluginBase and otherwise
 * ignored.
 */
package com.sybevio.app.sdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

public class PoolPluginHandler {
	private static final PoolPluginHandler instance = new PoolPluginHandler();
	/**
	 * Null until xzSdkSwitchInit succeeds; each init call replaces it with a new instance.
	 */
	private Object xzPluginObject;
	
	private PoolPluginHandler() {}
	public static PoolPluginHandler getInstance() {
		return instance;
	}
	
	private boolean hasXZSwitchPlugin() {
		PoolPluginBase.pluginLog("1hasXZSwitchPlugin");
		String staticUrl = PoolSdkConfig.getConfigByKey("staticurl");
		boolean hasXzLibrary =  PoolPluginBase.hasPluginFromPath("com.appsdk.sdk.GKSdkManager");
		PoolPluginBase.pluginLog("hasXzLibrary:" + hasXzLibrary);
		// All three must hold: the library class, the plugin class and a non-empty staticurl; the
		// class checks repeat on every call.
		return hasXzLibrary && PoolPluginBase.hasPlugin("xz.XzSdkSwitchPlugin") && !TextUtils.isEmpty(staticUrl);
	}
	
	public int getConfigSwitchState() {
		if(hasXZSwitchPlugin() && null != xzPluginObject) {
			// Returns 0 when the plugin is unavailable or the invoke fails and yields null.
			Object result = PoolPluginBase.invokeMethod(xzPluginObject, "getConfigSwitchState", null, null);
			if(null != result)
				return ((Integer)result).intValue();
		}
		
		return 0;
	}
	
	public PoolLogoutListener getLogoutListener() {
		// getXzSwitchState already returns 0 for a null plugin object, so the invokes below always
		// have an instance.
		if(getXzSwitchState() <= 0) {
			return null;
		}

		Object result = PoolPluginBase.invokeMethod(xzPluginObject, "getLogoutListener", null, null);
		if(null != result)
			return (PoolLogoutListener)result;
		
		return null;
	}
	
	public PoolLogoutListener getPluginLogoutListener() {
		if(getXzSwitchState() <= 0) {
			return null;
		}

		Object result = PoolPluginBase.invokeMethod(xzPluginObject, "getPluginLogoutListener", null, null);
		if(null != result)
			return (PoolLogoutListener)result;
		
		return null;
	}

	public int getXzSwitchState() {
		if(hasXZSwitchPlugin() && null != xzPluginObject) {
			Object result = PoolPluginBase.invokeMethod(xzPluginObject, "getSwitchState", null, null);
			if(null != result)
				return ((Integer)result).intValue();
		}
		
		return 0;
	}

	public void login(Activity activity, String openId, String custom, PoolLoginListener callback) {
		if(this.getXzSwitchState() <= 0) {
			return;
		}

		PoolPluginBase.pluginLog("hhhhhhh:login");
		String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
		// The plugin method takes five arguments; the configured sdksimplename is inserted between
		// openId and custom. getMethod needs these exact parameter types, otherwise the call is
		// silently skipped.
		PoolPluginBase.invokeMethod(xzPluginObject, "login", new Class[]{Activity.class, String.class, String.class, String.class, PoolLoginListener.class}, new Object[]{activity, openId, sdkSimpleName, custom, callback});
	}
	
	public void pay(Activity activity, PoolPayInfo payInfo, PoolPayListener callback) {
		if(getXzSwitchState() <= 0) {
			return;
		}
		
		PoolPluginBase.pluginLog("xz pay interface");
		PoolPluginBase.invokeMethod(xzPluginObject, "pay", new Class[]{Activity.class, PoolPayInfo.class, PoolPayListener.class}, new Object[]{activity, payInfo, callback});
	}
	
	public void setLogoutCallback(PoolLogoutListener logoutCallback) {
		PoolPluginBase.pluginLog("setLogoutCallback");

		if(getXzSwitchState() <= 0) {
			return;
		}

		// Forwards to the plugin's setLogoutListener, which differs from this method's name.
		PoolPluginBase.invokeMethod(xzPluginObject, "setLogoutListener", new Class[]{PoolLogoutListener.class}, new Object[]{logoutCallback});
	}

	public int xzSdkSwitchInit(Activity activity) {
		PoolPluginBase.pluginLog("xzSdkSwitchInit");
		int initReturnCode = 0;
		if(hasXZSwitchPlugin()) {
			// The game sets its logout callback before this object exists; it is handed on below.
			PoolLogoutListener gameLogoutListener = PoolSdkHelper.getLogoutListener();
			xzPluginObject = PoolPluginBase.createPluginObject("xz.XzSdkSwitchPlugin");
			PoolPluginBase.pluginLog(xzPluginObject + "100");
			if(null != xzPluginObject) {
				Object result = PoolPluginBase.invokeMethod(xzPluginObject, "init", new Class[]{Activity.class}, new Object[]{activity});
				PoolPluginBase.pluginLog("initResult:" + result);

				// Any non-Integer result, including null from a failed invoke, is treated as an
				// init failure.
				if(result instanceof Integer)
					initReturnCode = ((Integer)result).intValue();
				else 
					initReturnCode = -1;
				// Re-registers the game's listener through PoolSdkHelper after the plugin's init
				// has run.
				if(null != gameLogoutListener)
					PoolSdkHelper.setLogoutCallback(gameLogoutListener);

			} else {
				initReturnCode = -1;
			}
		} 
		// 0 when the plugin is absent, -1 when creation or init yields no integer, otherwise the
		// plugin's own code.
		return initReturnCode;
	}
}
