/* Plain stand-in for the channel SDK's main listener (the channel SDK can't be had here). */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;

public interface IAQSDKListener
{
    void onInitResult(AQInitResult result);

    void onLoginResult(AQLoginResult result);

    void onBindResult(long bindState);

    void onResult(int code, String msg);

    void onLogout();
}
