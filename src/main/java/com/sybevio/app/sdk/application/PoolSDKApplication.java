/*
 * Forwards the Application lifecycle callbacks (attach, create, configuration change, terminate)
 * to AQSDK, passing the application held by PoolProxyChannel wherever an application is needed
 * rather than this instance. During attach it installs MultiDex on API 21 and below. On API levels
 * above 27, after AQSDK's create hook, it sets a private ActivityThread flag by reflection.
 */
package com.sybevio.app.sdk.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.sybevio.app.sdk.PoolProxyChannel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PoolSDKApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        Log.i("poolsdk", "application is attachBaseContext" + PoolProxyChannel.getInstance().getApplication());
        // super runs first so this application's base context is attached before any SDK hook is
        // called.
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT <= 21) {
            // android 5.0及以下版本需手动安装MultiDex
            AQLogUtil.iT("TAG", "MultiDex.install");
            // Any exception from the install is discarded and startup continues.
            try {
                MultiDex.install(PoolProxyChannel.getInstance().getApplication());
            } catch (Exception ignored) {
            }
        }
        // AQSDK receives both the proxy application and the raw base context given to this call.
        AQSDK.getInstance().onAppAttachBaseContext(PoolProxyChannel.getInstance().getApplication(), base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        AQSDK.getInstance().onAppConfigurationChanged(PoolProxyChannel.getInstance().getApplication(), newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("poolsdk", "application is onCreate");
        // The SDK create hook runs before the reflection step below.
        AQSDK.getInstance().onAppCreate(PoolProxyChannel.getInstance().getApplication());
        //9.0+手机移除反射弹窗

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // O_MR1 is API 27, so this runs on API 28 and up. It gets the ActivityThread instance
            // and sets its private boolean mHiddenApiWarningShown to true. Any reflection failure
            // is printed and ignored.
            try {
                AQLogUtil.iT("TAG", "9.0 手机 去除弹窗");
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                // currentActivityThread is static, so it is invoked with a null receiver.
                Object activityThread = currentActivityThread.invoke(null);
                Field fieldHiddenApi = clazz.getDeclaredField("mHiddenApiWarningShown");
                fieldHiddenApi.setAccessible(true);
                fieldHiddenApi.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The SDK terminate hook takes no application argument.
        AQSDK.getInstance().onAppTerminate();
    }
}
