package com.raldeto.sdk.base;

import android.app.Activity;

import com.raldeto.sdk.U8SDK;
import com.raldeto.util.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * Creates the plugins that the asset plugin.conf names, one class per plugin type (the
 * PLUGIN_TYPE of IUser, IPay, ...), each built with the game Activity.
 */
public class PluginFactory {

	private static final String PLUGIN_CONFIG = "plugin.conf";
	private static PluginFactory instance;

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	/**
	 * Returns null when the asset can't be read, names no class for this type, or the class can't
	 * be built; the caller then keeps its default.
	 */
	public Object initPlugin(int type) {
		Activity activity = U8SDK.getInstance().getContext();
		String className = null;
		try (InputStream in = activity.getAssets().open(PLUGIN_CONFIG)) {
			Properties plugins = new Properties();
			plugins.load(in);
			className = plugins.getProperty(String.valueOf(type));
			if (className == null) {
				LogUtil.info("no plugin of type " + type);
				return null;
			}
			LogUtil.info("plugin of type " + type + ": " + className);
			return Class.forName(className.trim()).getConstructor(Activity.class).newInstance(activity);
		} catch (Exception e) {
			LogUtil.error("plugin of type " + type + " (" + className + ") not created: " + e);
			return null;
		}
	}

}
