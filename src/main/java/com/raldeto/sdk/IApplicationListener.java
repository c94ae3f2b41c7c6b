package com.raldeto.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The channel's application: U8SDK passes it the host Application's lifecycle.
 */
public interface IApplicationListener {

	public void onProxyAttachBaseContext(Context base);

	public void onProxyConfigurationChanged(Configuration newConfig);

	public void onProxyCreate();

	public void onProxyTerminate();

}
