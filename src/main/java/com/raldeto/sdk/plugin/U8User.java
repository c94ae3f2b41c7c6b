/*
 * Singleton facade over the user plugin: init loads it from the plugin factory or falls back to a
 * default, and the other methods forward to it. Before init the plugin is null, so the void calls
 * do nothing and the string getters return an empty string.
 */
package com.raldeto.sdk.plugin;

import com.raldeto.sdk.IUser;
import com.raldeto.sdk.base.PluginFactory;
import com.raldeto.sdk.impl.SimpleDefaultUser;

import java.util.Map;

/**
 * 渠道SDK接口的状态数据管理
 */
public class U8User{

	private IUser userPlugin;
	private static U8User instance;

	private U8User() {
	}

	public static U8User getInstance() {
		if (instance == null) {
			instance = new U8User();
		}
		return instance;
	}

	/**
	 * Forwards the name and map unchanged, and drops the call silently when no plugin is loaded.
	 */
	public void callFunc(String funcName,Map extInfo){
		if (userPlugin != null) {
			userPlugin.callFunc(funcName,extInfo);
		}
	}

	/**
	 * <strong>退出</strong>
	 */
	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}

	
	public String getGameSubKey() {
		if (userPlugin == null)
			return "";
		return userPlugin.getGameSubKey();
	}
	
	/**
	 * <strong>SDK初始化</strong>
	 */
	public void init() {
		// After init the field is non-null, because a factory miss is replaced by
		// SimpleDefaultUser.
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
		if (userPlugin == null) {
			userPlugin = new SimpleDefaultUser();
		}
	}
	
	/**
	 * <strong>用户登录</strong><br>
	 */
	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}
	
	/**
	 * <strong>注销</strong>
	 */
	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	
	public void showAccountCenter() {
		if (userPlugin != null) {
			userPlugin.showAccountCenter();
		}
	}
	
	/**
	 * <strong>实名认证</strong><br>
	 */
	public String verifyRealName() {
		if (userPlugin == null)
			return "";
		return userPlugin.verifyRealName();
	}
	
	/**
	 * <strong>游戏分析</strong><br>
	 * @param eventName 当前事件名称
	 */
	public void trackEvent(String eventName) {
		if (userPlugin != null) {
			userPlugin.trackEvent(eventName);
		}
	}
	
	/**
	 * <strong>渠道切换="登录"</strong>
	 */
	public void switchLogin() {
		if (userPlugin != null) {
			userPlugin.switchLogin();
		}
	}
	
	/**
	 * <strong>渠道上报函数</strong><br>
	 * @param roleData 被上报的角色信息
	 */
	public void submitRoleData(String roleData) {
		if (userPlugin != null) {
			userPlugin.submitRoleData(roleData);
		}
	}

}
