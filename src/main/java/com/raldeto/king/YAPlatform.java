/*
 * Bridges the game's web page to the native MainActivity and the U8Platform SDK. init stores the
 * activity in the static context field and registers a listener whose callbacks push SDK results
 * back into the page through context.callJS. The bridge methods forward page requests to the SDK,
 * the download and file utilities, or the activity. Every method that touches context needs init
 * to have run first, because context is null until then. Several string arguments have their
 * double quotes stripped before use.
 */
package com.raldeto.king;

import android.webkit.JavascriptInterface;

import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.DownloadUtil;
import com.raldeto.util.FileUtil;
import com.raldeto.util.LogUtil;
import com.raldeto.util.UpdateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class YAPlatform {
	/**
	 * Shared by all bridge methods and listener callbacks; it is assigned only in init.
	 */
	public static MainActivity context;
	
	@JavascriptInterface
	public static void advanceDownload(String url) {
		LogUtil.info("advanceDownload:" + url);
		// Removes every double quote, so a value passed with surrounding quotes is used bare.
		url = url.replace("\"", "");
		DownloadUtil.advanceDownload(url);
	}
	
	@JavascriptInterface
	public static void deleteResList(String[] resList) {
		context.deleteRes(new ArrayList<String>(Arrays.asList(resList)));
	}
	
	@JavascriptInterface
	public static void exitGame() {
		context.finish();
		System.exit(0);
	}
	
	public static String getChannelKey() {
		String channelKey = CommonUtil.getValueByKey("channelKey");
		String channelSKey = U8Platform.getInstance().getGameSubKey();
		LogUtil.info("GameSubKey: " + channelSKey);
		
		// Uses the SDK sub key when its first underscore is not at position 0 and splitting on
		// underscores gives exactly two parts. For example, "a_b" qualifies, while "_ab", "a_b_c"
		// and "a_" fall back to channelKey; "a_" fails because split drops the trailing empty part
		// and leaves one piece.
		if (channelSKey != null && !channelSKey.isEmpty() && channelSKey.indexOf("_") > 0 && channelSKey.split("_").length == 2) {
			return channelSKey;
		}
		
		return channelKey;
	}
	
	public static void init(final MainActivity activity) {
		context = activity;
		// 设置初始化接口的监听器
		U8Platform.getInstance().init(activity, new U8InitListener() {
			@Override
			public void onInitSuccess(int code) {
				LogUtil.info("code:" + code + " init sdk success...");
				// Game data is requested only after the SDK reports a successful init; a failed
				// init is only logged.
				context.requestGameData();
			}

			@Override
			public void onInitFailed(int code,String msg) {
				LogUtil.info("code:" + code + " onInitResult:" + msg);
			}

			@Override
			public void onLoginSuccess(String loginResultJson) {
				LogUtil.info("onLoginSuccess:" + loginResultJson);
				context.callJS("loginResult", loginResultJson);
			}

			@Override
			public void onLoginFailed(String obj) {
				LogUtil.info("onLoginFailed:" + obj);
			}

			@Override
			public void onLogout() {
				LogUtil.info("onLogout...");
				// Reacts to a logout by opening the SDK login again.
				U8Platform.getInstance().login(context);
			}

			@Override
			public void onPaySuccess(String orderIdOrThirdOrderId) {
				LogUtil.info("onPaySuccess:" + orderIdOrThirdOrderId);
			}

			@Override
			public void onPayFailed(String orderId, String errorMsg) {
				LogUtil.info("onPayFailed:" + orderId + "; errorMsg = " + errorMsg);
			}

			@Override
			public void onExit() {
				LogUtil.info("onExit...");
				context.callJS("exitGame");
			}

			@Override
			public void onSwitchAccount(String token) {
				LogUtil.info("onSwitchAccount: " + token);
				// A switched account reuses the loginResult page callback and passes the token as
				// its payload.
				context.callJS("loginResult", token);
			}

			@Override
			public void onCallFuncResult(final int code, final String json) {
				LogUtil.info("onCallFuncResult..." + code + " " + json);
				// Routes function results by code to a named page callback; any code other than
				// 1000, 1104, 1106 and 1001 is logged and then dropped.
				switch (code) {
					case 1000:
						context.callJS("queryProductsResult", json);
						break;
					case 1104:
						context.callJS("shareResult", json);
						break;
					case 1106:
						context.callJS("GoogleCommentResult", json);
						break;
					case 1001:
						context.callJS("realNameVerifyResult", json);
						break;
					default:
						break;
				}
			}
		});
		U8Platform.getInstance().initSDK(context);
	}
	
	@JavascriptInterface
	public static int isFileExist(String fileName) {
		String needContent = FileUtil.getNeedDownloadContent(context);
		// Returns 0 when fileName, with quotes removed, appears anywhere in the need-download
		// content, and 1 otherwise, including when that content is empty. The check is a substring
		// match, so "a.png" also matches "ba.png".
		if (!needContent.equals("") && needContent.indexOf(fileName.replace("\"", "")) >= 0) 
			return 0;
		else
			return 1;
	}
	
	@JavascriptInterface
	public static void printLog(final String message) {
		LogUtil.info("printTSLog..." + message);
	}
	
	@JavascriptInterface
	public static void reloadGame() {
		LogUtil.info("reloadGame...");
		context.reloadGame();
	}
	
	@JavascriptInterface
	public static void removeLoadingView() {
		LogUtil.info("removeLoadingView...");
		context.removeLoadingView();
	}
	
	@JavascriptInterface
	public static void updateProgress(int progress) {
		context.updateProgress(progress);
	}
	
	@JavascriptInterface
	public static void updateResList() {
		LogUtil.info("updateResList...");
		String needContent = FileUtil.getNeedDownloadContent(context);
		if (!needContent.equals("")) {
			// Splits the stored content on FileUtil.seperator into file names and passes them to
			// UpdateUtil with false; nothing happens when the content is empty.
			ArrayList<String> files = new ArrayList<String>(Arrays  
	                .asList(needContent.split(FileUtil.seperator)));
			UpdateUtil.updateResList(context, files, false);
		}
	}

	public static void writeDownloadContent(String content, boolean append) 
	{
		FileUtil.writeDownloadContent(context, content, append);
	}

	@JavascriptInterface
	public void callFunc(final String param) {
		// The quote-stripped text is used as the SDK function name, and null is passed in place of
		// an argument map.
		String funcName = param.replace("\"", "");
		LogUtil.info("callFunc:" + funcName);
		U8Platform.getInstance().callFunc(funcName, null);
	}
	
	@JavascriptInterface
	public void checkRealName() {
		LogUtil.info("checkRealName...");
		String json = U8Platform.getInstance().verifyRealName();
		LogUtil.info("checkRealName result..." + json);
		context.callJS("checkRealNameResult", json);
	}
	
	@JavascriptInterface
	public void exit() {
		LogUtil.info("exit...");
		U8Platform.getInstance().exit();
	}
	
	@JavascriptInterface
	public void initData() {
		String jsonData = CommonUtil.getInitDatas();
		// Pushes the init data to the page through callJS, whereas loadInitData returns the same
		// data directly to the caller.
		context.callJS("initData", jsonData);
	}
	
	@JavascriptInterface
	public String loadInitData() {
		return CommonUtil.getInitDatas();
	}
	
	@JavascriptInterface
	public void login() {
		LogUtil.info("login...");
		U8Platform.getInstance().login(context);
	}
	
	@JavascriptInterface
	public void logout() {
		LogUtil.info("logout...");
		U8Platform.getInstance().logout();
	}
	
	@JavascriptInterface
	public void openTestGameUrl() {
		String url = CommonUtil.getTestGameUrl();
		LogUtil.info("openTestGameUrl:" + url);
		// Logs out of the SDK before the activity switches to the test URL; the url read above is
		// only logged.
		U8Platform.getInstance().logout();
		context.openTestGameUrl();
		
	}
	
	@JavascriptInterface
	public void pay(String params) {
		LogUtil.info("pay..." + params);
		U8Platform.getInstance().pay(context, params);
	}
	
	@JavascriptInterface
	public void queryProducts(String param) {
		LogUtil.info("queryProducts..." + param);
		String products = param.replace("\"", "");
		// With quotes removed, an input of "a,b,a" becomes map keys a and b with empty values,
		// since repeated ids collapse into one key.
		String[] productsList = products.split(",");
		Map<String,String> map = new HashMap<String,String>();
		for (int i = 0; i < productsList.length; i++) {
			map.put(productsList[i], "");
		}
		U8Platform.getInstance().callFunc("queryWithProducts", map);
	}
	
	@JavascriptInterface
	public void showAccountCenter() {
		LogUtil.info("showAccountCenter...");
		U8Platform.getInstance().showAccountCenter();
	}
	
	@JavascriptInterface
	public void showActiveWeb() {
		LogUtil.info("showActiveWeb...");
		U8Platform.getInstance().callFunc("showActiveWeb", null);
	}
	
	@JavascriptInterface
	public void showCustomerCenter() {
		LogUtil.info("showCustomerCenter...");
		Map<String,String> map = new HashMap<String,String>();
		// Sends an empty map rather than null, unlike showActiveWeb and showFaceBookFriendsView.
		U8Platform.getInstance().callFunc("openAssistantCenter", map);
	}
	
	@JavascriptInterface
	public void showFaceBookFriendsView() {
		LogUtil.info("showFaceBookFriendsView...");
		U8Platform.getInstance().callFunc("showFaceBookFriendsView", null);
	}
	
	@JavascriptInterface
	public void showGoogleComment() {
		LogUtil.info("showGoogleComment...");
		U8Platform.getInstance().callFunc("showGoogleComment", null);
	}
	
	@JavascriptInterface
	public void showRealNameVerify() {
		LogUtil.info("showRealNameVerify...");
		Map<String,String> map = new HashMap<String,String>();
		U8Platform.getInstance().callFunc("showRealNameVerifyView", map);
	}
	
	@JavascriptInterface
	public void showShareView(String param) {
		String json = param.replace("\"", "");
		LogUtil.info("showShareView...:" + json);
		Map<String,String> map = new HashMap<String,String>();
		// The whole quote-stripped parameter becomes a single map key with an empty value.
		map.put(json, "");
		U8Platform.getInstance().callFunc("showShareView", map);
	}
	
	@JavascriptInterface
	public void submitRoleData(String param) {
		LogUtil.info("submitRoleData..." + param);
		U8Platform.getInstance().submitRoleData(param);
	}
	
	@JavascriptInterface
	public void switchLogin() {
		LogUtil.info("switchLogin...");
		U8Platform.getInstance().switchLogin();
	}
	
	@JavascriptInterface
	public void trackEvent(String param) {
		LogUtil.info("trackEvent..." + param);
		U8Platform.getInstance().trackEvent(param);
	}
	
}
