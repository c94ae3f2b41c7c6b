/* Plain stand-in for the channel SDK's pay result type (the channel SDK can't be had here); the billing stand-in never sends one. */
package com.a.q.aq.domain;

public class AQPayResult
{
}
