/* Plain stand-in for the channel SDK's deeplink listener (the channel SDK can't be had here); the stand-in opens no deeplinks. */
package com.a.q.aq.interfaces;

public interface IDeeplinkListener
{
}
