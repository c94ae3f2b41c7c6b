package com.common.crypt.moudle;

/**
 * Result of a crypt module call: code 10 for success, 50 for failure. Folder calls also report
 * progress, which callers may leave out.
 */
public abstract class CryptCallBack
{
    public abstract void callback(int code, Object msg);

    public void progress(int progress)
    {
    }
}
