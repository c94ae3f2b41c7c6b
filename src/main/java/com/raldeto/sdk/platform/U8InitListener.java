/*
 * Callback contract for SDK outcomes: init, login, account switch, logout, exit, payment success
 * or failure by order id, and results of generic calls identified by an int tag.
 */
package com.raldeto.sdk.platform;

/**
 * 这个是U8SDK的所有接口回调
 */
public interface U8InitListener {

	public void onInitSuccess(int type);

	
	public void onInitFailed(int msgId,String msg);

	/**
	 * <strong>登录成功</strong>
	 */
	public void onLoginSuccess(String loginResult);

	
	public void onLoginFailed(String loginResult);
	
	public void onSwitchAccount(String loginResult);
	
	/**
	 * <strong>注销</strong>
	 */
	public void onLogout();

	
	public void onExit();
	
	public void onPaySuccess(String orderId);
	
	public void onPayFailed(String orderId, String errMsg);

	public void onCallFuncResult(int tag, String result);
}
