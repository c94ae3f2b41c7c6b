/*
 * Static entry points that forward every request to the FunctionHandler singleton, which queues it
 * on background handler threads and reports back through the given CryptCallBack. init must run
 * before any file operation, because it gives FunctionHandler the context used for asset and
 * storage reads. No method returns a result. Success, failure and progress arrive later through
 * the callback, on a worker thread.
 */
package com.common.crypt.moudle;

import android.app.Application;

import com.common.ndk.aes.FunctionHandler;

public class CryptInterface {
    /**
     * Passes the application context, not the Application itself. FunctionHandler keeps it for all
     * later file reads, and calling init again replaces the stored context.
     */
    public static void init(Application app) {
        FunctionHandler.getInstance().initCheck(app.getApplicationContext());
    }

    /**
     * Copies an asset file byte for byte to toFilePath without encrypting or decrypting it.
     */
    public static void copyAssetsFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().copyAssetsFile(fromFilePath, toFilePath, cryptCallBack);
    }

    public static void copyAssetsFilesFromDir(String fromPathDir, String toPathDir, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().copyAssetsFilesFromDir(fromPathDir, toPathDir, cryptCallBack);
    }

    /**
     * Decrypts in memory. The callback gets the result array with code 10, or code 50 with "fail"
     * if the native result is null or empty.
     */
    public static void decode(byte[] content, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().decode(content, cryptCallBack);
    }


    /**
     * Passes the decrypted bytes to the callback and writes nothing. The three-argument overload
     * writes the result to toFilePath instead.
     */
    public static void decodeAssetsFile(String filePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().decodeAssetsFile(filePath, cryptCallBack);
    }


    public static void decodeAssetsFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().decodeAssetsFile(fromFilePath, toFilePath, cryptCallBack);
    }


    /**
     * Handles every file listed under the asset directory and writes each one to the same relative
     * path under outputDirPath, reporting progress as files finish.
     */
    public static void decodeAssetsFilesFromDir(String inputDirPath, String outputDirPath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().decodeAssetsFilesFromDir(inputDirPath, outputDirPath, cryptCallBack);
    }

    /**
     * Reads the file from storage and passes the decrypted bytes to the callback, without writing
     * any file.
     */
    public static void decodeFileByPath(String filePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().decodeFileByPath(filePath, cryptCallBack);
    }

    public static void decodeSdFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().decodeSdFile(fromFilePath, toFilePath, cryptCallBack);
    }


    public static void decodeSdFilesFromDir(String fromPathDir, String toPathDir, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().decodeSdFilesFromDir(fromPathDir, toPathDir, cryptCallBack);
    }

    public static void encode(byte[] content, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().encode(content, cryptCallBack);
    }


    public static void encodeAssetsFile(String filePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().encodeAssetsFile(filePath, cryptCallBack);
    }

    /**
     * Unlike most entry points here, this is an instance method, so it needs a CryptInterface
     * object to call.
     */
    public void encodeAssetsFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().encodeAssetsFile(fromFilePath, toFilePath, cryptCallBack);
    }

    public static void encodeAssetsFilesFromDir(String inputDirPath, String outputDirPath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().encodeAssetsFilesFromDir(inputDirPath, outputDirPath, cryptCallBack);
    }


    public static void encodeFileByPath(String filePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().encodeFileByPath(filePath, cryptCallBack);
    }

    public void encodeSdFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().encodeSdFile(fromFilePath, toFilePath, cryptCallBack);
    }

    public static void encodeSdFilesFromDir(String fromPathDir, String toPathDir, CryptCallBack cryptCallBack) {
        FunctionHandler.getInstance().encodeSdFilesFromDir(fromPathDir, toPathDir, cryptCallBack);
    }

}
