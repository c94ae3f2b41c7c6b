/*
 * Declares the user-side operations a channel adapter supplies: login, logout, exit, role
 * reporting, event tracking, account center, sub key, real-name check and generic function calls.
 */
package com.raldeto.sdk;

import java.util.Map;

public interface IUser {
	
	// 用户管理类型
	public static final int PLUGIN_TYPE = 1;

    public void login();
    public void logout();
    
    public void exit();

	public void callFunc(String strType, Map param);
	public String getGameSubKey();	
	public void showAccountCenter();
	public void submitRoleData(String args);
	public void switchLogin();
	public void trackEvent(String args);
	public String verifyRealName();

}
