/*
 * Fetches a JSON configuration from a URL built from PoolSdkConfig keys and caches it as a
 * PoolConfigParam. configInit runs the fetch on a worker thread and joins it, so the caller gets a
 * synchronous answer while the network call stays off the calling thread. Once a cached param
 * holds a non-empty client config, later fetches are skipped. Failures are logged and leave the
 * cached value as it was.
 */
package com.sybevio.app.sdk.plugin;

import android.text.TextUtils;

import com.sybevio.app.sdk.framework.OkHttpClientManager;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.plugin.entity.PoolConfigParam;

import org.json.JSONException;

public class PoolConfigUtils {
	private static final PoolConfigUtils instance = new PoolConfigUtils();
	private PoolConfigUtils() {}
	public static PoolConfigUtils getInstance() {
		return instance;
	}

	/**
	 * Null until a response parses; a failed fetch or parse keeps the previous value.
	 */
	private PoolConfigParam mPoolConfigParam;
	
	private String getSdkConfigInfo() {
		String staticUrl = PoolSdkConfig.getConfigByKey("staticurl");
		if(TextUtils.isEmpty(staticUrl))
			return null;
		
		String gameSimpleName = PoolSdkConfig.getConfigByKey("gamesimplename");
		String sdkSimpleName = PoolSdkConfig.getConfigByKey("sdksimplename");
		String versionCode = PoolSdkConfig.getConfigByKey("sdkversioncode");
		// Example: staticurl "S", names "g" and "s", version "3" give
		// "S/config/g/s/3/config.json".
		String url = staticUrl + "/" + "config" + "/" + gameSimpleName + "/" + sdkSimpleName + "/" + versionCode + "/" + "config.json";

		try {
			String configResult = OkHttpClientManager.getInstance().get(url);
			PoolSdkLog.logInfo("configResult:"+configResult);
			return configResult;
		}catch (Exception e) {
			PoolSdkLog.logInfo("configException:"+e.getMessage());
		}
		return null;
	}

	private void setConfigParamFromConfigRequest() {
		// Caching rule: a param whose client config is null or empty does not count, so the fetch
		// is retried.
		if(null != mPoolConfigParam && !TextUtils.isEmpty(mPoolConfigParam.getClientConfig()))
			return;
		
		String configResult = getSdkConfigInfo();
		if(!TextUtils.isEmpty(configResult)) {
			try{
				// The constructor throws if "data" or any of its six keys is missing, so a partial
				// response never replaces the cache.
				mPoolConfigParam = new PoolConfigParam(configResult);	
			}catch(JSONException e) {
				PoolSdkLog.logError("" + e.getMessage());
			}
		}	
	}
	
	public boolean configInit() {
		Thread configThread = new Thread( new Runnable() {
			@Override
			public void run() {
				setConfigParamFromConfigRequest();
			}
		});
		configThread.start();
		
		try {
			// Blocks until the fetch finishes; if interrupted, the result below reflects whatever
			// state exists at that moment.
			configThread.join();
		}catch (InterruptedException e) {
			PoolSdkLog.logException(e);
		}
		// True only when a cached param has a non-empty client config, whether from this call or
		// an earlier one.
		return null != mPoolConfigParam && !TextUtils.isEmpty(mPoolConfigParam.getClientConfig());
	}

	public PoolConfigParam getPoolConfigParam() {
		return this.mPoolConfigParam;
	}
}
