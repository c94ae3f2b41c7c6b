/* Plain stand-in for the channel SDK's init result (the channel SDK can't be had here). */
package com.a.q.aq.domain;

public class AQInitResult
{
}
