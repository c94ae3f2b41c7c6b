/*
 * Stubs for every IUser call: the action calls go through tip, while getGameSubKey and
 * verifyRealName return empty text and show no toast.
 */
package com.raldeto.sdk.impl;

import android.widget.Toast;

import com.raldeto.sdk.IUser;
import com.raldeto.sdk.U8SDK;

import java.util.Map;

/**
 * 默认用户接口的默认实现类: used when no account plugin is named. Each call only shows a toast on
 * the main thread; no callback fires.
 */
public class SimpleDefaultUser implements IUser {

	/**
	 * Posting through U8SDK.runOnMainThread lets tip be called from any thread. The Activity is
	 * read only when the runnable runs, and it stays null until U8SDK.init has run.
	 */
	private void tip(final String name) {
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(U8SDK.getInstance().getContext(), "调用[" + name + "接口]接口成功",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void login() {
		tip("登录");
	}

	@Override
	public void logout() {
		tip("注销");
	}

	@Override
	public void exit() {
		tip("退出");
	}

	@Override
	public void callFunc(String strType, Map param) {
		// The function name itself labels the toast; param is never read.
		tip(strType);
	}

	@Override
	public String getGameSubKey() {
		return "";
	}

	@Override
	public void showAccountCenter() {
		tip("用户中心");
	}

	@Override
	public void submitRoleData(String args) {
		tip("上报数据");
	}

	@Override
	public void switchLogin() {
		tip("切换帐号");
	}

	@Override
	public void trackEvent(String args) {
		tip("游戏分析");
	}

	@Override
	public String verifyRealName() {
		return "";
	}

}
