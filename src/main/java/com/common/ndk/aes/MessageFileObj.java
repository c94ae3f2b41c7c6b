/*
 * Holds one file job on its way to a Handler: the source path, the destination path, the mode and
 * the callback that receives the result. toPath stays null for jobs that return bytes instead of
 * writing a file. Fields are set before the Message is posted and are then read on the worker
 * thread.
 */
package com.common.ndk.aes;

import com.common.crypt.moudle.CryptCallBack;

public class MessageFileObj {

    private String fromPath;
    private String toPath;
    private int mode;
    private CryptCallBack callBack;

    public CryptCallBack getCallBack() {
        return callBack;
    }

    public int getMode() {
        return mode;
    }

    public String getFromPath() {
        return fromPath;
    }

    public String getToPath() {
        return toPath;
    }

    public void setFromPath(String fromPath) {
        this.fromPath = fromPath;
    }

    public void setToPath(String toPath) {
        this.toPath = toPath;
    }

    public void setCallBack(CryptCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
