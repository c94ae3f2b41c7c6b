/*
 * Forwards each proxied application lifecycle call (attach, configuration change, create and
 * terminate) to the pool SDK's base application, so the pool SDK receives the host application's
 * lifecycle events, and on attach it first hands the pool SDK the application object held by
 * U8SDK.
 */
package com.raldeto.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.sybevio.app.sdk.application.PoolSDKApplication;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

public class GuangKaApplication extends PoolSDKApplication implements IApplicationListener{

	@Override
    public void onProxyAttachBaseContext(Context base) {
		// the pool SDK must see the application before the base context is attached
		PoolSdkHelper.applicationStart(U8SDK.getInstance().getApplication());
		
        super.attachBaseContext(base);
    }
    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onProxyCreate() {
        super.onCreate();
    }
    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }

}
