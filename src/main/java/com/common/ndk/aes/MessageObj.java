/*
 * Carries one in-memory job to mNdkThread: the bytes to process, the mode and the callback for the
 * result. setContent stores the array reference as given, without copying it.
 */
package com.common.ndk.aes;

import com.common.crypt.moudle.CryptCallBack;

public class MessageObj {
    private byte[] content;
    private int mode;
    private CryptCallBack callBack;

    public byte[] getContent() {
        return content;
    }

    public int getMode() {
        return mode;
    }

    public CryptCallBack getCallBack() {
        return callBack;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCallBack(CryptCallBack callBack) {
        this.callBack = callBack;
    }
}
