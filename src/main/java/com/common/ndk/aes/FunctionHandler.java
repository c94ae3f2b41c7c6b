/*
 * Runs encryption, decryption and plain copies off the caller's thread by wrapping each request in
 * a Message and posting it to Handlers on background HandlerThreads. Jobs that return bytes go to
 * mNdkThread. Jobs that write an output file go to one of three file Handlers, and the first of
 * these shares mNdkThread's looper, so its jobs run one at a time alongside in-memory jobs. The
 * mode selects the operation: 0 encodes, 1 decodes and -1 copies only. msg.what tells an asset
 * source from a storage file. initCheck must run first, because every file read uses the stored
 * context.
 */
package com.common.ndk.aes;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.common.crypt.moudle.CryptCallBack;
import com.common.ndk.aes.utils.CommonLog;
import com.common.ndk.aes.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FunctionHandler {
    // 消息 what 为文件来源类型
    private final int sdFileWhat = 1;
    /**
     * mNdkCallback treats any what other than 2 as a storage file. removeMessages uses these
     * values to cancel queued jobs by source type.
     */
    private final int assetsFileWhat = 2;
    /**
     * Set only by initCheck and null until then. Every file job reads it on a worker thread.
     */
    private Context context;
    /**
     * Takes MessageObj jobs and single-file MessageFileObj jobs, and hands their results to the
     * callback as bytes.
     */
    private Handler mNdkThread;
    /**
     * Built on the same looper as mNdkThread, so its jobs queue together with in-memory jobs. It
     * takes every single-file write job, and all files of a directory job with fewer than 8 files.
     */
    private Handler mHandlerFileThread;
    private Handler mHandlerFileThread2;
    private Handler mHandlerFileThread3;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock makes the constructor, which starts the HandlerThreads, run only once.
     */
    public static FunctionHandler getInstance() {
        if (instance == null) {
            synchronized (FunctionHandler.class) {
                if (instance == null) {
                    instance = new FunctionHandler();
                }
            }
        }
        return instance;
    }

    private static volatile FunctionHandler instance;

    private FunctionHandler() {
        // getLooper returns null for a thread that was never started, so each thread is started
        // before its Handler is built.
        HandlerThread crypt_ndk = new HandlerThread("crypt_ndk");
        crypt_ndk.start();
        HandlerThread crypt_file = new HandlerThread("crypt_ndk2");
        crypt_file.start();
        HandlerThread crypt_file2 = new HandlerThread("crypt_ndk3");
        crypt_file2.start();
        HandlerThread crypt_file3 = new HandlerThread("crypt_ndk5");
        crypt_file3.start();
        Handler.Callback mNdkCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object obj = msg.obj;
                CommonLog.logDebug("mNdkCallback");
                int fileType = msg.what;
                if (obj instanceof MessageFileObj) {
                    MessageFileObj messageFileObj = (MessageFileObj) obj;
                    byte[] fileContent = null;
                    if (fileType == assetsFileWhat) {
                        fileContent = Utils.getAssetsFileByte(context, messageFileObj.getFromPath());
                    } else {
                        // 非 assets 时读取 sd 卡文件
                        fileContent = Utils.getSdFileContent(context, messageFileObj.getFromPath());
                    }
                    // A failed read ends the job with code 50 before the native call, so crypt
                    // never receives null input.
                    if (fileContent == null) {
                        messageFileObj.getCallBack().callback(50, "read file error:" + messageFileObj.getFromPath());
                        return false;
                    }
                    byte[] aesResult = NativeAes.crypt(fileContent, messageFileObj.getMode());
                    // Code 10 carries the result bytes. A null or empty native result is reported
                    // as code 50 "fail".
                    if (aesResult != null && aesResult.length > 0) {
                        messageFileObj.getCallBack().callback(10, aesResult);
                    } else {
                        messageFileObj.getCallBack().callback(50, "fail");
                    }
                }
                // A Message carries a single object, so at most one of the two branches runs per
                // job. Any other object type is ignored with no callback.
                if (obj instanceof MessageObj) {
                    CommonLog.logDebug("crypt start");
                    MessageObj messageData = (MessageObj) obj;
                    byte[] aesResult = NativeAes.crypt(messageData.getContent(), messageData.getMode());
                    if (aesResult != null && aesResult.length > 0) {
                        messageData.getCallBack().callback(10, aesResult);
                    } else {
                        messageData.getCallBack().callback(50, "fail");
                    }
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        };
        mNdkThread = new Handler(crypt_ndk.getLooper(), mNdkCallback);
        Handler.Callback mFileCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Object obj = msg.obj;
                if (obj instanceof MessageFileObj) {
                    MessageFileObj messageFileObj = (MessageFileObj) obj;
                    String fromPath = messageFileObj.getFromPath();
                    String toPath = messageFileObj.getToPath();
                    boolean isAssetsFromFile = msg.what == assetsFileWhat;
                    byte[] encryptFileByte = null;
                    if (isAssetsFromFile) {
                        encryptFileByte = Utils.getAssetsFileByte(context, fromPath);
                    } else {
                        encryptFileByte = Utils.getSdFileContent(context, fromPath);
                    }
                    int mode = messageFileObj.getMode();
                    // An empty source file counts as a read error, so empty files are never
                    // written or copied.
                    if (encryptFileByte != null && encryptFileByte.length > 0) {
                        // mode -1 表示仅复制
                        if (mode != -1) {
                            encryptFileByte = NativeAes.crypt(encryptFileByte, mode);
                        }
                        // Checked again because the native call can return null or an empty array.
                        if (encryptFileByte != null && encryptFileByte.length > 0) {
                            boolean success = Utils.writeContent2File(toPath, encryptFileByte);
                            if (success) {
                                // Success passes the string "success" rather than the bytes, since
                                // the output is already on disk.
                                messageFileObj.getCallBack().callback(10, "success");
                            } else {
                                messageFileObj.getCallBack().callback(50, "mode:" + mode + "write fail:" + toPath);
                            }
                        } else {
                            CommonLog.logError("mode:" + mode + "crypt content error:" + fromPath);
                            messageFileObj.getCallBack().callback(50, "mode:" + mode + "crypt content error:" + fromPath);
                        }
                    } else {
                        CommonLog.logError("read file error:" + fromPath);
                        messageFileObj.getCallBack().callback(50, "read file error:" + fromPath);
                    }
                } else {
                    // Only MessageFileObj jobs are valid here. Anything else is logged and
                    // dropped, and no callback runs.
                    CommonLog.logError("message obj is error");
                }
                return false;
            }
        };
        mHandlerFileThread = new Handler(crypt_ndk.getLooper(), mFileCallback);
        mHandlerFileThread2 = new Handler(crypt_file.getLooper(), mFileCallback);
        mHandlerFileThread3 = new Handler(crypt_file2.getLooper(), mFileCallback);
    }

    /**
     * msg.what stays 0 here, which is fine because mNdkCallback chooses its branch by object type,
     * not by what.
     */
    private void cryptContent(int mode, byte[] content, CryptCallBack cryptCallBack) {
        CommonLog.logDebug("cryptContent");
        Message msg = Message.obtain();
        MessageObj messageData = new MessageObj();
        messageData.setContent(content);
        messageData.setCallBack(cryptCallBack);
        messageData.setMode(mode);
        msg.obj = messageData;
        mNdkThread.sendMessage(msg);
    }

    /**
     * Callers pass only mode 0 or 1. No toPath is set, so the result bytes go to the callback and
     * nothing is written.
     */
    private void cryptFile(int mode, int fileType, String filePath, CryptCallBack cryptCallBack) {
        CommonLog.logDebug("cryptContent");
        Message msg = Message.obtain();
        MessageFileObj messageData = new MessageFileObj();
        messageData.setCallBack(cryptCallBack);
        messageData.setFromPath(filePath);
        messageData.setMode(mode);
        msg.obj = messageData;
        msg.what = fileType;
        mNdkThread.sendMessage(msg);
    }

    /**
     * The handler passed in decides which thread runs the job. Setting what to the source type is
     * what lets removeAllTask cancel the job while it is still queued.
     */
    private void cryptFileHandler(String fromFilePath, String toFilePath, int mode, int fileType, Handler handler, CryptCallBack cryptCallBack) {
        MessageFileObj messageData = new MessageFileObj();
        messageData.setFromPath(fromFilePath);
        messageData.setToPath(toFilePath);
        messageData.setMode(mode);
        messageData.setCallBack(cryptCallBack);
        Message msg = Message.obtain();
        msg.obj = messageData;
        msg.what = fileType;
        handler.sendMessage(msg);
    }

    public void decode(byte[] content, CryptCallBack cryptCallBack) {
        cryptContent(1, content, cryptCallBack);
    }

    //sd卡文件解密
    public void decodeSdFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        // Every single-file write job uses mHandlerFileThread. Only directory jobs spread work
        // over the other two handlers.
        cryptFileHandler(fromFilePath, toFilePath, 1, sdFileWhat, mHandlerFileThread, cryptCallBack);
    }

    public void decodeSdFilesFromDir(String fromPathDir, String toPathDir, CryptCallBack cryptCallBack) {
        mulThreadCryptFiles(fromPathDir, toPathDir, 1, sdFileWhat, cryptCallBack);
    }

    public void decodeFileByPath(String filePath, CryptCallBack cryptCallBack) {
        cryptFile(1, sdFileWhat, filePath, cryptCallBack);
    }

    public void decodeAssetsFilesFromDir(String inputDirPath, String outputDirPath, CryptCallBack cryptCallBack) {
        mulThreadCryptFiles(inputDirPath, outputDirPath, 1, assetsFileWhat, cryptCallBack);
    }

    public void decodeAssetsFile(String filePath, CryptCallBack cryptCallBack) {
        cryptFile(1, assetsFileWhat, filePath, cryptCallBack);
    }

    public void decodeAssetsFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        cryptFileHandler(fromFilePath, toFilePath, 1, assetsFileWhat, mHandlerFileThread, cryptCallBack);
    }

    public void copyAssetsFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        // Mode -1 makes mFileCallback skip the native call and write the source bytes unchanged.
        cryptFileHandler(fromFilePath, toFilePath, -1, assetsFileWhat, mHandlerFileThread, cryptCallBack);
    }

    public void copyAssetsFilesFromDir(String fromPathDir, String toPathDir, CryptCallBack cryptCallBack) {
        mulThreadCryptFiles(fromPathDir, toPathDir, -1, assetsFileWhat, cryptCallBack);
    }

    public void encode(byte[] content, CryptCallBack cryptCallBack) {
        cryptContent(0, content, cryptCallBack);
    }

    public void encodeSdFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        cryptFileHandler(fromFilePath, toFilePath, 0, sdFileWhat, mHandlerFileThread, cryptCallBack);
    }

    public void encodeSdFilesFromDir(String fromPathDir, String toPathDir, CryptCallBack cryptCallBack) {
        mulThreadCryptFiles(fromPathDir, toPathDir, 0, sdFileWhat, cryptCallBack);
    }

    public void encodeFileByPath(String filePath, CryptCallBack cryptCallBack) {
        cryptFile(0, sdFileWhat, filePath, cryptCallBack);
    }

    public void encodeAssetsFilesFromDir(String inputDirPath, String outputDirPath, CryptCallBack cryptCallBack) {
        mulThreadCryptFiles(inputDirPath, outputDirPath, 0, assetsFileWhat, cryptCallBack);
    }

    public void encodeAssetsFile(String filePath, CryptCallBack cryptCallBack) {
        cryptFile(0, assetsFileWhat, filePath, cryptCallBack);
    }

    public void encodeAssetsFile(String fromFilePath, String toFilePath, CryptCallBack cryptCallBack) {
        cryptFileHandler(fromFilePath, toFilePath, 0, assetsFileWhat, mHandlerFileThread, cryptCallBack);
    }


    /**
     * Lists the source files on a new Thread so the caller is not blocked. It then queues one
     * write job per file, and all of them report to a shared proxy that turns the per-file results
     * into one final result plus progress.
     */
    private void mulThreadCryptFiles(String fromPathDir, String toPathDir, int mode, int fileWhat, CryptCallBack cryptCallBack) {


        final Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> allFileFromDir;
                if (fileWhat == sdFileWhat) {
                    allFileFromDir = Utils.getFilesByPath(context, fromPathDir);
                } else {
                    allFileFromDir = Utils.getFilesFromAssetsDir(context.getAssets(), fromPathDir, new ArrayList<>());
                }
                int size = allFileFromDir.size();
                // An empty folder has nothing to do, so it succeeds at once.
                if (size == 0) {
                    cryptCallBack.callback(10, "success");
                    cryptCallBack.progress(100);
                    return;
                }
                // Up to three worker threads call the proxy at once, so its counters are guarded
                // by synchronized(this).
                CryptCallBack proxy = new CryptCallBack() {
                    private int count = 0;
                    private int currentProgress = 0;
                    // Once this is false, every later result is ignored. The real callback
                    // therefore sees at most one failure, and no success after it.
                    private boolean isSuccess = true;

                    // Drops queued jobs of this job's source type that have not started yet.
                    private void removeAllTask() {
                        // Handler.removeMessages drops only messages aimed at that Handler, so
                        // in-memory jobs on mNdkThread stay queued despite the shared looper.
                        // Queued files from any other directory job with the same source type are
                        // dropped as well. Jobs already running still call back, and isSuccess
                        // then ignores them.
                        mHandlerFileThread.removeMessages(fileWhat);
                        mHandlerFileThread2.removeMessages(fileWhat);
                        mHandlerFileThread3.removeMessages(fileWhat);
                    }

                    @Override
                    public void callback(int code, Object msg) {
                        synchronized (this) {
                            if (isSuccess) {
                                if (code == 10) {
                                    count++;
                                    // The final success goes out with the size-th success. For
                                    // example, with size 3 the third call sends the result and
                                    // then progress 100.
                                    if (count == size) {
                                        cryptCallBack.callback(code, msg);
                                        cryptCallBack.progress(100);
                                    }
                                    // count * 100 / size is integer division, so it rounds down
                                    // before ceil runs. With size 3, count 1 gives 33. Count 3
                                    // gives 100, which the check below skips because 100 was
                                    // already sent.
                                    int percent = (int) Math.ceil(count * 100 / size);
                                    if (percent > currentProgress && percent < 100) {
                                        currentProgress = percent;
                                        cryptCallBack.progress(percent);
                                    }
                                } else {
                                    CommonLog.logError("decode error" + msg);
                                    isSuccess = false;
                                    removeAllTask();
                                    // The failing file's code and message go to the caller
                                    // unchanged.
                                    cryptCallBack.callback(code, msg);
                                }
                            }
                        }
                    }
                };

                // Batches of 8 or more files are spread round robin over the three file handlers.
                // Smaller batches all run in order on mHandlerFileThread.
                boolean multThread = size >= 8;
                for (int i = 0; i < size; i++) {
                    String fromPath = allFileFromDir.get(i);
                    // fromPathDir is quoted, so it is matched as plain text. With fromPathDir "a/"
                    // and fromPath "a/b.txt", this gives "b.txt", so toPath is toPathDir +
                    // "/b.txt".
                    String relativePath = fromPath.replaceFirst(Pattern.quote(fromPathDir), "");
                    // replaceFirst removes the first occurrence of the directory text wherever it
                    // appears in fromPath. If the text does not appear, the full path is appended
                    // to toPathDir.
                    String toPath = toPathDir + "/" + relativePath;
                    if (multThread) {
                        // For example, file index 4 gives 4 % 3 = 1, so it goes to
                        // mHandlerFileThread2.
                        int handlerIndex = i % 3;
                        if (handlerIndex == 0) {
                            cryptFileHandler(fromPath, toPath, mode, fileWhat, mHandlerFileThread, proxy);
                        } else if (handlerIndex == 1) {
                            cryptFileHandler(fromPath, toPath, mode, fileWhat, mHandlerFileThread2, proxy);
                        } else {
                            cryptFileHandler(fromPath, toPath, mode, fileWhat, mHandlerFileThread3, proxy);
                        }
                    } else {
                        cryptFileHandler(fromPath, toPath, mode, fileWhat, mHandlerFileThread, proxy);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Must run before any file job, since the handler callbacks and the directory listing all read
     * this context.
     */
    public void initCheck(Context applicationContext) {
        this.context = applicationContext;
        NativeAes.initCheck(applicationContext);
    }
}
