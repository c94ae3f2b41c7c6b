/*
 * Lazily created singleton that loads the activity-lifecycle plugin and, when the factory returns
 * one, calls its onCreate from init.
 */
package com.raldeto.sdk.plugin;

import com.raldeto.sdk.base.IActivityCallback;
import com.raldeto.sdk.base.PluginFactory;

/**
 * activity生命周期回调管理类
 */
public class U8ActivityCallback {

	private IActivityCallback activityCallback;
	private static U8ActivityCallback instance;

	public static U8ActivityCallback getInstance() {
		if (instance == null) {
			instance = new U8ActivityCallback();
		}
		return instance;
	}

	public void init() {
		// Plugin type 3 is requested from the factory, and a null result means no plugin, so
		// nothing further runs.
		activityCallback = (IActivityCallback) PluginFactory.getInstance().initPlugin(3);
		if (activityCallback != null) {
			activityCallback.onCreate();
		}
	}

}
