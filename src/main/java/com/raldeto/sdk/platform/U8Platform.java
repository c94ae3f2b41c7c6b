/*
 * Game-facing singleton that keeps no state of its own: each call is handed straight to U8SDK or
 * U8User. Call init before initSDK, because initSDK creates the plugins, and the channel results
 * they produce reach the game only once init has stored the listener.
 */
package com.raldeto.sdk.platform;

import android.app.Activity;

import com.raldeto.sdk.U8SDK;
import com.raldeto.sdk.plugin.U8User;

import java.util.Map;

/**
 * What the game calls: init keeps the game's listener, initSDK creates the plugins, account calls
 * go through U8User and pay through the pay plugin.
 */
public class U8Platform {

	private static U8Platform instance;

	private U8Platform() {
	}

	public static U8Platform getInstance() {
		if (instance == null) {
			instance = new U8Platform();
		}
		return instance;
	}

	/**
	 * The activity is ignored here, and U8SDK drops every channel result while no listener is set.
	 */
	public void init(Activity activity, U8InitListener listener) {
		U8SDK.getInstance().setSDKListener(listener);
	}

	public void initSDK(Activity activity) {
		U8SDK.getInstance().init(activity);
	}

	public void login(Activity activity) {
		U8User.getInstance().login();
	}

	public void logout() {
		U8User.getInstance().logout();
	}

	public void switchLogin() {
		U8User.getInstance().switchLogin();
	}

	public void exit() {
		U8User.getInstance().exit();
	}

	/**
	 * The activity is ignored. Before initSDK no pay plugin exists, so U8SDK.pay does nothing.
	 */
	public void pay(Activity activity, String payInfo) {
		U8SDK.getInstance().pay(payInfo);
	}

	public void submitRoleData(String roleData) {
		U8User.getInstance().submitRoleData(roleData);
	}

	public void trackEvent(String args) {
		U8User.getInstance().trackEvent(args);
	}

	public void callFunc(String funcName, Map param) {
		U8User.getInstance().callFunc(funcName, param);
	}

	public void showAccountCenter() {
		U8User.getInstance().showAccountCenter();
	}

	public String verifyRealName() {
		return U8User.getInstance().verifyRealName();
	}

	public String getGameSubKey() {
		return U8User.getInstance().getGameSubKey();
	}

}
