/*
 * Implements IUser by delegating every call to the shared GuangKaSDK instance, passing the
 * activity given at construction to login and event tracking.
 */
package com.raldeto.sdk;

import android.app.Activity;

import java.util.Map;

public class GuangKaUser implements IUser {

	private Activity context;

	/**
	 * Construction starts channel setup. initListener() must precede initSDK() because it sets the
	 * activity and starts pool init; init then completes asynchronously through the pool callback.
	 */
	public GuangKaUser(Activity context) {
		this.context = context;
		GuangKaSDK.getInstance().initListener();
		GuangKaSDK.getInstance().initSDK();
	}

	@Override
	public void callFunc(String strType, Map param) {
		GuangKaSDK.getInstance().callFunc(strType, param);
	}

	@Override
	public void exit() {
		GuangKaSDK.getInstance().exit();
	}

	@Override
	public String getGameSubKey() {
		return GuangKaSDK.getInstance().getGameSubKey();
	}

	@Override
	public void login() {
		GuangKaSDK.getInstance().login(context);
	}

	@Override
	public void logout() {
		GuangKaSDK.getInstance().logout();
	}

	@Override
	public void showAccountCenter() {
		GuangKaSDK.getInstance().showAccountCenter();
	}

	@Override
	public void submitRoleData(String args) {
		GuangKaSDK.getInstance().submitRoleData(args);
	}

	@Override
	public void switchLogin() {
		GuangKaSDK.getInstance().switchLogin();
	}

	@Override
	public void trackEvent(String args) {
		GuangKaSDK.getInstance().trackEvent(context, args);
	}

	@Override
	public String verifyRealName() {
		return GuangKaSDK.getInstance().verifyRealName();
	}

}
