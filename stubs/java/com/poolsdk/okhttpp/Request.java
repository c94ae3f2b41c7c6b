/* Plain stand-in for the HTTP library's request type, which the pool SDK's error callback carries (the library can't be had here). */
package com.poolsdk.okhttpp;

public class Request
{
}
