/*
 * Bridges the game's U8SDK layer to the pool channel SDK. It starts the pool SDK, relays activity
 * lifecycle events to it, and turns JSON strings from the game into pool login, pay, role and
 * event calls, with results reported back through U8SDK. One lazily created instance holds the
 * activity, a state value and several flags that all the callbacks share. Init must come first:
 * initListener() starts pool init, initSDK() marks the game side ready, and init success reaches
 * U8SDK only after both have happened. A login requested before then is remembered and run once
 * init succeeds.
 */
package com.raldeto.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.PoolDeviceUtils;
import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSDKCode;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class GuangKaSDK {
	private static GuangKaSDK instance;
	/**
	 * Activity used for pool calls. It is set by initListener() and initSDK(), both from U8SDK's
	 * current context, so it is null until one of them runs.
	 */
	private Activity context;

	/**
	 * Declared order matters: isInited() and login() compare ordinals, so every state from
	 * StateInited onward counts as initialized, and inserting a state before StateInited would
	 * change both checks.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

	private SDKState state;
	/**
	 * Read only in login(), where a non-null value makes the call return without starting a login.
	 */
	private Timer checkTimer;
	/**
	 * Set when login() arrives before init completes; onStartGame() clears it and replays the
	 * login once init success has been reported.
	 */
	private boolean loginAfterInit;
	/**
	 * When false, the next login() only sets it back to true and starts no login.
	 */
	private boolean allowLoginCallback;
	/**
	 * Masks logout reports: logout() clears it so the pool logout callback that follows is not
	 * passed to U8SDK.onLogout(). That callback, a login success or a login failure sets it back
	 * to true.
	 */
	private boolean allowLogoutCallback;
	/**
	 * True once the pool SDK reports init success; it is half of the condition in onStartGame().
	 */
	private boolean bSdkInited;
	/**
	 * Set by initSDK() and cleared once init success is reported, so each initSDK() call yields at
	 * most one onInitSuccess.
	 */
	private boolean bGameStartInit;

	private GuangKaSDK() {
		state = SDKState.StateDefault;
		loginAfterInit = false;
		allowLoginCallback = true;
		allowLogoutCallback = true;
		bSdkInited = false;
		bGameStartInit = false;
	}

	/**
	 * If any of the eleven keys is missing, getString throws before the first setter runs, so the
	 * object comes back empty rather than null. Values are coerced to text, so "amount": 6 becomes
	 * "6".
	 */
	private PoolPayInfo buildPayInfo(String args) {
		PoolPayInfo payInfo = new PoolPayInfo();
		try {
			JSONObject jsonObject = new JSONObject(args);

			String playerId = jsonObject.getString("playerId");
			String playerName = jsonObject.getString("playerName");
			String playerLevel = jsonObject.getString("playerLevel");
			String serverId = jsonObject.getString("serverId");
			String serverName = jsonObject.getString("serverName");
			String productId = jsonObject.getString("productId");
			String productName = jsonObject.getString("productName");
			String productDesc = jsonObject.getString("productDesc");
			String amount = jsonObject.getString("amount");
			String exchange = jsonObject.getString("exchange");
			String custom = jsonObject.getString("custom");

			payInfo.setRoleID(playerId);
			payInfo.setRoleName(playerName);
			payInfo.setRoleLevel(playerLevel);
			payInfo.setServerID(serverId);
			payInfo.setServerName(serverName);
			payInfo.setProductID(productId);
			payInfo.setProductName(productName);
			payInfo.setProductDesc(productDesc);
			payInfo.setAmount(amount);
			payInfo.setExchange(exchange);
			payInfo.setCustom(custom);

		} catch (JSONException e) {
			PoolSdkLog.logInfo(e.getMessage());
		}
		return payInfo;
	}

	/**
	 * Created lazily on first call; every adapter class shares this one instance and its flags.
	 */
	public static GuangKaSDK getInstance() {
		if (instance == null) {
			instance = new GuangKaSDK();
		}
		return instance;
	}

	/**
	 * Resolves a resource id by name and type in the app's own package; Android returns 0 when
	 * there is no match, and context must already be set.
	 */
	private int getResIdByName(String name, String defType) {
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}

	/**
	 * Needs context set first, as initListener() does. Success sets the state and the SDK-side
	 * flag, then tries onStartGame(), which reports init success only if initSDK() has also run.
	 * Failure goes to U8SDK.onInitFailed, and any other code is passed through to
	 * onCallFuncResult.
	 */
	private void initPool() {
		PoolSdkLog.logInfo("__start init pool");
		PoolSdkHelper.init(context, new PoolSDKCallBackListener() {
			@Override
			public void poolSdkCallBack(int stateCode, String msg) {

				switch (stateCode) {

				// init succeeded
				case PoolSDKCode.POOLSDK_INIT_SUCCESS:

					state = SDKState.StateInited;
					bSdkInited = true;
					onStartGame();
					break;

				// init failed
				case PoolSDKCode.POOLSDK_INIT_FAIL:
					U8SDK.getInstance().onInitFailed(PoolSDKCode.POOLSDK_INIT_FAIL, msg);
					break;

				default:
					U8SDK.getInstance().onCallFuncResult(stateCode, msg);
					break;
				}
			}
		});
	}

	/**
	 * True only when the "sdksimplename" config value is non-empty and exactly equals configName;
	 * a missing config gives false.
	 */
	private boolean isChannel(String configName) {
		String subSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
		if( subSimpleName != null && !subSimpleName.isEmpty() && subSimpleName.equals(configName)) {
			return true;
		}
		return false;
	}

	/**
	 * Called from the pool login listener; builds one JSON object for U8SDK.onLoginSuccess from
	 * the pool credentials, the channel's capability flags and device details.
	 */
	private void loginSucc(PoolLoginInfo userInfo) {
		state = SDKState.StateLogined;

		String userType = userInfo.getUserType();
		String openId = userInfo.getOpenID();
		String timestamp = userInfo.getTimestamp();
		String serverSign = userInfo.getServerSign();
		String subKey = PoolSdkHelper.getGameChannelId();

		System.out.println("登录成功  userType = " + userType + "; timestamp = "
				+ timestamp + "; openId = "
				+ openId + "; subKey = " + subKey);

		boolean hasSwitch = PoolSdkHelper.hasSwitchAccount();
		boolean hasAccountCenter = PoolSdkHelper.hasChannelCenter();
		boolean hasLogout = PoolSdkHelper.hasLogout();
		boolean hasExitDialog = PoolSdkHelper.hasExitDialog();
		// The JSON keys mostly reuse these function names, but hasAssistantCenter is sent as
		// hasCustomCenter and hasRealNameVerifyView as hasRealNameVerify.
		boolean hasQueryProducts = PoolSdkHelper
				.hasFunction("hasQueryWithProducts");
		boolean hasCustomCenter = PoolSdkHelper
				.hasFunction("hasAssistantCenter");
		boolean hasRealNameVerify = PoolSdkHelper
				.hasFunction("hasRealNameVerifyView");
		boolean hasShare = PoolSdkHelper
				.hasFunction("hasShareView");
		boolean hasGoogleComment = PoolSdkHelper
				.hasFunction("hasGoogleComment");
		boolean hasFBFriends = PoolSdkHelper
				.hasFunction("hasFaceBookFriendsView");
		boolean hasActive = PoolSdkHelper
				.hasFunction("hasActiveWeb");
		boolean hasLinkedOtherView = PoolSdkHelper
				.hasFunction("hasLinkedOtherView");
		boolean getLinkedOtherStatus = PoolSdkHelper
				.hasFunction("getLinkedOtherStatu");

		String deviceId = PoolDeviceUtils.getUUID(context);
		String deviceBrand = PoolDeviceUtils.getDeviceBrand();
		String deviceModel = PoolDeviceUtils.getSystemModel();
		String deviceVer = PoolDeviceUtils.getSystemVersion();
		String deviceResolution = PoolDeviceUtils.getPhoneResolution();

		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("userType", userType);
			jsonData.put("openId", openId);
			jsonData.put("timestamp", timestamp);
			jsonData.put("serverSign", serverSign);
			jsonData.put("subKey", subKey);
			jsonData.put("hasSwitchAccount", hasSwitch);
			jsonData.put("hasAccountCenter", hasAccountCenter);
			jsonData.put("hasLogout", hasLogout);
			jsonData.put("hasExitDialog", hasExitDialog);
			jsonData.put("hasQueryWithProducts", hasQueryProducts);
			jsonData.put("hasCustomCenter", hasCustomCenter);
			jsonData.put("hasRealNameVerify", hasRealNameVerify);
			jsonData.put("hasShareView", hasShare);
			jsonData.put("hasGoogleComment", hasGoogleComment);
			jsonData.put("hasFaceBookFriendsView", hasFBFriends);
			jsonData.put("hasActiveWeb", hasActive);
			jsonData.put("hasLinkedOtherView", hasLinkedOtherView);
			jsonData.put("getLinkedOtherStatu", getLinkedOtherStatus);

			jsonData.put("deviceId", deviceId);
			jsonData.put("brand", deviceBrand);
			jsonData.put("model", deviceModel);
			jsonData.put("sysVer", deviceVer);
			jsonData.put("resolution", deviceResolution);

			U8SDK.getInstance().onLoginSuccess(jsonData.toString());
			// Re-armed only after the success report; if a put throws, the exception is logged and
			// neither the report nor this reset happens.
			allowLogoutCallback = true;

		} catch (JSONException e) {
			PoolSdkLog.logInfo(e.getMessage());
		}
	}

	/**
	 * Called from both the pool init callback and initSDK(), and whichever comes second finds both
	 * flags true. For example, if pool init succeeds first, bSdkInited is true but bGameStartInit
	 * is false and nothing happens; initSDK() then sets bGameStartInit, calls again, and the check
	 * passes.
	 */
	private void onStartGame() {
		PoolSdkLog.logInfo("__try start game " + bGameStartInit + " " + bSdkInited);
		// The check runs on the main thread, where the init report and any deferred login() also
		// run.
		U8SDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {

				if (bGameStartInit && bSdkInited) {

					// Cleared before reporting, so a later pool callback cannot report init
					// success a second time without another initSDK().
					bGameStartInit = false;
					GuangKaSDK.this.state = SDKState.StateInited;
					U8SDK.getInstance().onInitSuccess(PoolSDKCode.POOLSDK_INIT_SUCCESS);

					if (loginAfterInit) {
						loginAfterInit = false;
						GuangKaSDK.this.login(context);
					}
				}
			}
		});
	}

	/**
	 * Forwards the name and map unchanged to the pool SDK.
	 */
	public void callFunc(String strType, Map param) {
		PoolSdkHelper.callFunc(strType, param);
	}

	/**
	 * With a channel exit dialog, the activity finishes only when the dialog returns EXIT_SUCCESS,
	 * and any other code leaves the game running; without one, U8SDK.onExit() handles the exit.
	 */
	public void exit() {

		if (PoolSdkHelper.hasExitDialog()) {

			PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {

				@Override
				public void onDialogResult(int code, String message) {
					// 1 means the player confirmed the exit
					if (code == PoolSDKCode.EXIT_SUCCESS) {
						U8SDK.getInstance().getContext().finish();
					}
				}
			});

		} else {
			U8SDK.getInstance().onExit();
		}
	}

	/**
	 * Loads the pool config from context before reading the channel id, so context must already be
	 * set.
	 */
	public String getGameSubKey() {
		PoolSdkConfig.readPoolSdkConfigData(context);
		return PoolSdkHelper.getGameChannelId();
	}

	/**
	 * Must run before initSDK(). It sets context, which initPool() passes to the pool SDK, then
	 * installs an activity callback that relays each lifecycle event to the pool SDK after U8SDK's
	 * default handling.
	 */
	public void initListener() {

		context = U8SDK.getInstance().getContext();
		// init sdk
		initPool();

		PoolSdkLog.logInfo("______init sdk listener:" + context);
		// 回调
		ActivityCallbackAdapter baseActivityCallback = new ActivityCallbackAdapter() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				boolean ret = false;
				// Back key down goes to exit(), is not passed on and returns false; back key up
				// and every other key go to the default handler.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					GuangKaSDK.this.exit();
				} else {
					ret = super.dispatchKeyEvent(event);
				}
				return ret;
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				PoolSdkHelper.onConfigurationChanged(newConfig);
			}

			@Override
			public void onDestroy() {
				PoolSdkLog.logInfo("______onDestroy");
				super.onDestroy();
				PoolSdkHelper.onDestroy();
			}

			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				PoolSdkHelper.onNewIntent(intent);
			}

			@Override
			public void onPause() {
				super.onPause();
				PoolSdkLog.logInfo("______onPause");
				PoolSdkHelper.onPause();
			}

			@Override
			public void onRequestPermissionResult(int requestCode,
					String[] permissions, int[] grantResults) {
				super.onRequestPermissionResult(requestCode, permissions,
						grantResults);
				PoolSdkHelper.onRequestPermissionsResult(requestCode,
						permissions, grantResults);
			}

			@Override
			public void onRestart() {
				super.onRestart();
				PoolSdkLog.logInfo("______onRestart");
				PoolSdkHelper.onRestart();
			}

			@Override
			public void onRestoreInstanceState(Bundle savedInstanceState) {
				super.onRestoreInstanceState(savedInstanceState);
				PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
			}

			@Override
			public void onResume() {
				PoolSdkLog.logInfo("______onResume");
				super.onResume();
				PoolSdkHelper.onResume();
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
				PoolSdkHelper.onSaveInstanceState(outState);
			}

			@Override
			public void onStart() {
				super.onStart();
				PoolSdkLog.logInfo("______onStart");
				PoolSdkHelper.onStart();
			}

			@Override
			public void onStop() {
				super.onStop();
				PoolSdkLog.logInfo("______onStop");
				PoolSdkHelper.onStop();
			}

			@Override
			public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
				super.onWindowAttributesChanged(params);
				PoolSdkHelper.onWindowAttributesChanged(params);
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				PoolSdkHelper.onWindowFocusChanged(hasFocus);
			}
		};

		// Until this call, U8SDK does not relay activity events to the pool SDK.
		U8SDK.getInstance().setActivityCallback(baseActivityCallback);
	}

	public void initSDK() {
		context = U8SDK.getInstance().getContext();

		initSDK(context);
	}

	/**
	 * The guard only blocks a second call while one is in progress; a call after init has finished
	 * runs again and reports init success again once onStartGame() passes. The parameter shadows
	 * the field and is not stored.
	 */
	public void initSDK(Activity context) {
		if (state == SDKState.StateIniting) {
			return;
		}

		state = SDKState.StateIniting;

		// Logouts started through logout() arrive here with allowLogoutCallback false and are
		// dropped after the flag is re-armed. Logouts started by the channel, or by switchLogin(),
		// which does not touch the flag, reach U8SDK.onLogout().
		PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {

			@Override
			public void onLogoutSuccess() {
				PoolSdkLog.logInfo("PoolSdk logout callback");
				if (allowLogoutCallback) {
					PoolSdkLog.logInfo("PoolSdk call onlogout");
					U8SDK.getInstance().onLogout();
				} else {
					allowLogoutCallback = true;
				}
			}
		});

		bGameStartInit = true;
		onStartGame();
	}

	/**
	 * True for StateInited, StateLogin and StateLogined, since the check compares enum ordinals.
	 */
	public boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * Before init, the request is stored in loginAfterInit and initSDK() is started, and
	 * onStartGame() calls login again after reporting init success. For example, login() at
	 * StateDefault sets the flag and returns, and the replay then reaches the network check.
	 */
	public void login(Activity context) {
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(context);
            return;
        }

        // With no network, reports the login as failed.
        if (!SDKTools.isNetworkAvailable(context)) {
            System.out.println("The network now is unavailable");
            U8SDK.getInstance().onLoginFailed("The network now is unavailable");
            return;
        }
        PoolSdkLog.logInfo("PoolSdk call login");
        // No branch returns a result to the caller; results arrive only through the listener
        // below.
        if (!allowLoginCallback) {
            allowLoginCallback = true;
        } else {
            if (checkTimer != null) {
                return;
            }

            try {
                // Set before the pool call, so isInited() stays true while a login is pending.
                state = SDKState.StateLogin;

                PoolSdkHelper.login("PoolSdk PoolLoginListener",
                        new PoolLoginListener() {
                            @Override
                            public void onLoginFailed(String msg) {
                                U8SDK.getInstance().onLoginFailed(msg);
                                // A failed login re-arms logout reports, as a success does in
                                // loginSucc().
                                allowLogoutCallback = true;
                            }

                            @Override
                            public void onLoginSuccess(
                                    PoolLoginInfo poolLoginInfo) {
                                loginSucc(poolLoginInfo);
                            }
                        });

            } catch (Exception e) {
                // An exception from the pool login call is only printed: state stays StateLogin
                // and no failure reaches U8SDK.
                e.printStackTrace();
            }
        }
    }
		

	/**
	 * While the flag is false, a logout is already in flight and further calls are only logged.
	 * The pool logout callback this call triggers is dropped by the listener set in initSDK(), so
	 * U8SDK.onLogout() is not called for it.
	 */
	public void logout() {
		
		if ( allowLogoutCallback) {
			PoolSdkLog.logInfo("PoolSDK call logout");
			allowLogoutCallback = false;
			PoolSdkHelper.logout(context);
		} else {
			PoolSdkLog.logInfo("PoolSDK relogin mask logout");
		}

	}

	public void openForum() {
		PoolSdkHelper.openForum();
	}

	/**
	 * args is the JSON read by buildPayInfo(); outcomes come back per order through the pool
	 * listener.
	 */
	public void pay(Activity context, String args) {

		PoolPayInfo payInfo = buildPayInfo(args);
		if (payInfo == null) {
			return;
		}

		// With no network, reports the pay as failed.
		if (!SDKTools.isNetworkAvailable(context)) {
			System.out.println("The network now is unavailable");
			// Reports the payload's custom value in the slot where the listener below passes a
			// pool order id.
			U8SDK.getInstance().onPayFailed(payInfo.getCustom(), "The network now is unavailable");
			return;
		}

		PoolSdkHelper.pay(payInfo, new PoolPayListener() {

			@Override
			public void onPayFailed(String orderID, String msg) {
				U8SDK.getInstance().onPayFailed(orderID, msg);
			}

			@Override
			public void onPaySuccess(String orderID) {
				U8SDK.getInstance().onPaySuccess(orderID);
			}

		});
	}

	public void showAccountCenter() {
		PoolSdkHelper.openChannelCenter();
	}

	/**
	 * Reads twenty keys. Any missing key, or a time or power value that is not numeric, throws
	 * JSONException, which is logged, and nothing is submitted. Only a success callback is handled
	 * here.
	 */
	public void submitRoleData(String args) {

		try {
			JSONObject jsonObject = new JSONObject(args);
			System.out.println("gagaga" + jsonObject.toString());
			String submitType = jsonObject.getString("submitType");
			String playerId = jsonObject.getString("playerId");
			String playerName = jsonObject.getString("playerName");
			String playerLevel = jsonObject.getString("playerLevel");
			String rebornLevel = jsonObject.getString("rebornLevel");
			String vipLevel = jsonObject.getString("vipLevel");
			String serverId = jsonObject.getString("serverId");
			String serverName = jsonObject.getString("serverName");
			long createRoleTime = jsonObject.getLong("createRoleTime");
			long upgradeTime = jsonObject.getLong("upgradeTime");
			String roleSex = jsonObject.getString("roleSex");
			String roleType = jsonObject.getString("roleType");
			String money = jsonObject.getString("money");
			String moneyType = jsonObject.getString("moneyType");
			long power = jsonObject.getLong("power");
			String partyId = jsonObject.getString("partyId");
			String partyName = jsonObject.getString("partyName");
			String chapterId = jsonObject.getString("chapterId");
			String chapterName = jsonObject.getString("chapterName");
			String custom = jsonObject.getString("custom");

			PoolRoleInfo roleInfo = new PoolRoleInfo();
			roleInfo.setCallType(submitType);
			roleInfo.setRoleID(playerId);
			roleInfo.setRoleName(playerName);
			roleInfo.setRoleLevel(playerLevel);
			roleInfo.setReborn(rebornLevel);
			roleInfo.setVipLevel(vipLevel);
			roleInfo.setServerID(serverId);
			roleInfo.setServerName(serverName);
			roleInfo.setRoleCTime(createRoleTime);
			roleInfo.setRoleChangeTime(upgradeTime);
			roleInfo.setRoleSex(roleSex);
			roleInfo.setRoleType(roleType);
			// The game's money value goes into the pool role's diamond field, and the chapter
			// values go into the checkpoint fields.
			roleInfo.setDiamond(money);
			roleInfo.setMoneyType(moneyType);
			roleInfo.setPower(power);
			roleInfo.setPartyId(partyId);
			roleInfo.setPartyName(partyName);
			roleInfo.setCheckPointId(chapterId);
			roleInfo.setCheckPointName(chapterName);
			roleInfo.setCustom(custom);

			PoolSdkHelper.submitRoleData(roleInfo, new PoolRoleListener() {

				@Override
				public void onRoleDataSuccess(String msg) {
					System.out.println("提交角色数据成功:" + msg);
				}

			});

		} catch (JSONException e) {
			PoolSdkLog.logInfo(e.getMessage());
		}
	}

	/**
	 * Tries, in order, the channel's account switch, its logout, its account center, and finally a
	 * fresh login(). The logout here leaves allowLogoutCallback unchanged, so its callback reaches
	 * U8SDK.onLogout() whenever the flag is true.
	 */
	public void switchLogin() {
		if (PoolSdkHelper.hasSwitchAccount()) {
			PoolSdkHelper.switchAccount(context);
		} else {
			if (PoolSdkHelper.hasLogout()) {
				PoolSdkHelper.logout(context);
			} else if (PoolSdkHelper.hasChannelCenter()) {
				PoolSdkHelper.openChannelCenter();
			} else {
				login(context);
			}
		}
	}

	/**
	 * Flattens evtData into a map of strings, with each value passed through getString, so
	 * {"level": 5} becomes "level" -> "5". A missing evtType or evtData logs the exception and
	 * tracks nothing.
	 */
	public void trackEvent(Activity context, String args) {
		try {
			JSONObject jsonObject = new JSONObject(args);

			String evtType = jsonObject.getString("evtType");
			Map<String, Object> evtData = new HashMap<String, Object>();

			JSONObject dataObject = jsonObject.getJSONObject("evtData");
			Iterator<String> it = dataObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				evtData.put(key, dataObject.getString(key));
			}

			PoolSdkHelper.trackEvent(context, evtType, evtData);
		} catch (JSONException e) {
			PoolSdkLog.logInfo(e.getMessage());
		}

	}

	/**
	 * Returns whatever the pool SDK gives for the stored activity.
	 */
	public String verifyRealName() {
		return PoolSdkHelper.verifyRealName(context);
	}

}
