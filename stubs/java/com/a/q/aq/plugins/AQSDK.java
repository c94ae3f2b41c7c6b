/*
 * Plain stand-in for the channel SDK's application hooks (the channel SDK can't be had here). It
 * records each hook it is given, with the application, in calls.
 */
package com.a.q.aq.plugins;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AQSDK
{
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final AQSDK instance = new AQSDK();

    public static AQSDK getInstance()
    {
        return instance;
    }

    public void onAppAttachBaseContext(Application application, Context base)
    {
        calls.add("onAppAttachBaseContext " + application);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig)
    {
        calls.add("onAppConfigurationChanged " + application);
    }

    public void onAppCreate(Application application)
    {
        calls.add("onAppCreate " + application);
    }

    public void onAppTerminate()
    {
        calls.add("onAppTerminate");
    }
}
