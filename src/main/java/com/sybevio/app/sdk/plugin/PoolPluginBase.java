/*
 * Reflection helpers that create, probe and drive plugin classes by name, so callers need no
 * compile-time reference to them. The helpers catch their checked reflection exceptions, log them
 * with the plugin tag and return null, false or nothing instead of throwing, so callers must check
 * results. Lookups use getConstructor, getField and getMethod, which see only public members,
 * including inherited ones. A null instance passed to the field or method helpers throws
 * NullPointerException, which is not caught.
 */
package com.sybevio.app.sdk.plugin;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PoolPluginBase {
	private static final String XZPluginTAG = "xz_plugin:";
	/**
	 * pluginName is relative to com.sybevio.app.sdk.plugin.impl, so "xz.XzSdkSwitchPlugin" loads
	 * com.sybevio.app.sdk.plugin.impl.xz.XzSdkSwitchPlugin.
	 */
	public static Object createPluginObject(String pluginName) {
		String pluginClassPath = "com.sybevio.app.sdk.plugin.impl" + "." + pluginName;
		return createPluginObjectFromPath(pluginClassPath);
	}
	
	public static Object createPluginObjectFromPath(String pluginClassPath) {
		Object pluginObject = null;
		
		try {
			Class pluginClass = Class.forName(pluginClassPath);
			pluginLog("pluginClass:" + pluginClass);
			// Requires a public no-argument constructor; without one this throws
			// NoSuchMethodException and null is returned.
			Constructor pluginConstructor = pluginClass.getConstructor();
			pluginLog("pluginConstructor:"+pluginConstructor);
			// If the constructor itself throws, it surfaces as InvocationTargetException below and
			// the result stays null.
			pluginObject = pluginConstructor.newInstance();
			
		} catch (IllegalAccessException e) {
			PoolSdkLog.logException(e);
			pluginLogError("" + pluginClassPath + "IllegalAccessException:" + e.getMessage());
		} catch (InstantiationException e) {
			PoolSdkLog.logException(e);
			pluginLogError("" + pluginClassPath + "InstantiationException:" + e.getMessage());
		} catch (InvocationTargetException e) {
			PoolSdkLog.logException(e);
			pluginLogError ("" + pluginClassPath + "InvocationTargetException:" + e.getMessage());
		} catch (ClassNotFoundException e) {
			PoolSdkLog.logException(e);
			pluginLogError ("" + pluginClassPath + "ClassNotFoundException:" + e.getMessage());
		} catch (NoSuchMethodException e) {
			PoolSdkLog.logException(e);
			pluginLogError ("" + pluginClassPath + "NoSuchMethodException:" + e.getMessage());
		}
		
		return pluginObject;
	}

	public static Object getFieldValue(Object instance, String fieldName) {
		Object returnObject = null;
		
		try {
			Field field = instance.getClass().getField(fieldName);
			// Static fields also work here, since Field.get ignores the instance for them.
			returnObject = field.get(instance);
		} catch (NoSuchFieldException e) {
			pluginLogError ("NoSuchFieldException" + e.getMessage());
		} catch (IllegalAccessException e) {
			pluginLogError ("IllegalAccessException" + e.getMessage());
		}
		return returnObject;
	}

	public static boolean hasPlugin(String packageName) {
		String pluginClassPath = "com.sybevio.app.sdk.plugin.impl" + "." + packageName;
		return hasPluginFromPath(pluginClassPath);
	}
	
	public static boolean hasPluginFromPath(String packagePath) {
		boolean hasPlugin = true;
		
		try {
			// The one-argument forName initializes the class, so its static initializers run
			// during this check.
			Class.forName(packagePath);
		} catch (ClassNotFoundException e) {
			hasPlugin = false;
			pluginLogError(e.getMessage());
		}
		
		return hasPlugin;
	}

	/**
	 * A null params array looks up a no-argument method and null args suits it. Primitive results
	 * come back boxed, so callers cast to Integer and similar. Null is returned both on failure
	 * and for void or null results; callers cannot tell these apart.
	 */
	public static Object invokeMethod(Object instance, String methodName, Class[] params, Object[] args) {
		try {
			Method method = instance.getClass().getMethod(methodName, params);
			return method.invoke(instance, args);
		} catch (NoSuchMethodException e) {
			pluginLogError("NoSuch" + methodName + e.getMessage());
		} catch (IllegalAccessException e) {
			pluginLogError("Illegal" + methodName + e.getMessage());
		} catch (InvocationTargetException e) {
			pluginLogError("Invocation" + methodName + e.getMessage());
		} 
		
		pluginLog("method null");
		return null;
	}
	

	public static void pluginLog(String msg) {
		PoolSdkLog.logInfo(XZPluginTAG + msg);
	}
	
	public static void pluginLogError(String msg) {
		PoolSdkLog.logError(XZPluginTAG + msg);
	}

	/**
	 * Assigns a public field; on failure only the exception message is logged and the caller gets
	 * no signal.
	 */
	public static void setFieldValue(Object instance, String fieldName, Object fieldValue) {
		String exceptionMsg = null;
		try {
			Field field = instance.getClass().getField(fieldName);

			field.set(instance, fieldValue);
			return;
		} catch (NoSuchFieldException e) {
			exceptionMsg = e.getMessage();
		} catch (IllegalAccessException e) {
			exceptionMsg = e.getMessage();
		}
		
		// Reached only when the lookup or assignment failed, since success returns early.
		pluginLogError(exceptionMsg);
	}
}
