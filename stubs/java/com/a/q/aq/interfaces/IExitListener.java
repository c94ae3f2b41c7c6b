/* Plain stand-in for the channel SDK's exit listener (the channel SDK can't be had here). */
package com.a.q.aq.interfaces;

public interface IExitListener
{
    void showExit();
}
