/* Plain stand-in for the channel SDK's web activities listener (the channel SDK can't be had here). */
package com.a.q.aq.interfaces;

public interface IWebActivitiesListener
{
    void onOpenAct();

    void onCloseAct();
}
