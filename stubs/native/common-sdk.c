/*
 * Plain stand-in for the native library "common-sdk" (com.common.ndk.aes.NativeAes).
 * The real library's cipher hides the app's own assets and can't be had, so this one has no
 * cipher at all: crypt passes the bytes through unchanged for both modes (0 encode, 1 decode),
 * and initCheck checks nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_common_ndk_aes_NativeAes_initCheck(JNIEnv *env, jclass cls, jobject context)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_common_ndk_aes_NativeAes_crypt(JNIEnv *env, jclass cls, jbyteArray content, jint mode)
{
    if (content == NULL || (mode != 0 && mode != 1))
        return NULL;
    jsize len = (*env)->GetArrayLength(env, content);
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out == NULL)
        return NULL;
    jbyte *bytes = (*env)->GetByteArrayElements(env, content, NULL);
    if (bytes == NULL)
        return NULL;
    (*env)->SetByteArrayRegion(env, out, 0, len, bytes);
    (*env)->ReleaseByteArrayElements(env, content, bytes, JNI_ABORT);
    return out;
}
