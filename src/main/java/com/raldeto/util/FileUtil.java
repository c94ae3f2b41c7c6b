/*
 * Keeps the resource-update bookkeeping in small files in the app's private storage and copies
 * bundled assets out to disk. Entries of the form "version/path;" are appended to a must list and
 * a cur list, while a need list is rewritten whole; clearDownloadedContent subtracts cur from need
 * and then empties cur. The need and cur strings are cached in static fields after their first
 * read, while the must list is reread on every call. I/O errors are logged or printed and never
 * thrown, so a missing file reads as an empty string or map.
 */
package com.raldeto.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileUtil {
    private static final String FILE_VERSION_NAME = "gk_version.conf";
    private static final String FILE_MUSTDOWNLOAD_NAME = "gk_mustDownload.conf";
    private static final String FILE_CURDOWNLOAD_NAME = "gk_curDownload.conf";

    public static final String FILE_NEEDDOWNLOAD_NAME = "gk_needDownload.conf";
    private static final String FILE_PARAM_NAME = "param.conf";

    /**
     * The separator ends every entry as well as separating entries, so two entries read
     * "3/a;3/b;"; as a split regex, ";" matches itself.
     */
    public static String seperator = ";";

    private Map<String, String> paramMap = null;

    /**
     * These cache the need and cur files, and null means not yet read; a read of a missing file
     * leaves "" rather than null, so each file is read at most once.
     */
    private static String needDownloadContent;
    private static String mustDownloadContent;
    private static String curDownloadContent;

    /**
     * Appends the entry with its trailing separator, so writing "3/a" and then "4/b" leaves
     * "3/a;4/b;" in the must or cur file.
     */
    public static void writeDownloadContent(Context context, String content, boolean isMustDownload) {
        String fileName = isMustDownload ? FILE_MUSTDOWNLOAD_NAME : FILE_CURDOWNLOAD_NAME;
        FileUtil.writeFile(context, fileName, content + seperator, Context.MODE_APPEND);
    }

    /**
     * Replaces the file and refreshes the cache, so the next getNeedDownloadContent returns this
     * string without reading the file.
     */
    public static void writeNeedDownloadContent(Context context, String newNeedDownloadContent) {
        FileUtil.writeFile(context, FILE_NEEDDOWNLOAD_NAME, newNeedDownloadContent, Context.MODE_PRIVATE);
        needDownloadContent = newNeedDownloadContent;
    }

    public static String getCurDownloadContent(Context context) {
        if (curDownloadContent == null) {
            curDownloadContent = FileUtil.readFileContent(context, FILE_CURDOWNLOAD_NAME);
        }

        return curDownloadContent;
    }

    public static String getNeedDownloadContent(Context context) {
        if (needDownloadContent == null) {
            needDownloadContent = FileUtil.readFileContent(context, FILE_NEEDDOWNLOAD_NAME);
        }

        return needDownloadContent;
    }

    public static String getMustDownloadContent(Context context) {
        mustDownloadContent = FileUtil.readFileContent(context, FILE_MUSTDOWNLOAD_NAME);

        return mustDownloadContent;
    }

    public static void clearCurDownloadContent(Context context) {
        // Writing "" without MODE_APPEND truncates the file to empty rather than deleting it.
        FileUtil.writeFile(context, FILE_CURDOWNLOAD_NAME, "", Context.MODE_PRIVATE);
    }

    public static void clearMustDownloadContent(Context context) {
        FileUtil.writeFile(context, FILE_MUSTDOWNLOAD_NAME, "", Context.MODE_PRIVATE);
    }

    public static void writeNativeVersion(Context context, int version) {
        // This uses Properties syntax so that readFile can parse it back under the key
        // nativeVersion.
        String versionContent = "nativeVersion=" + version;
        FileUtil.writeFile(context, FILE_VERSION_NAME, versionContent, Context.MODE_PRIVATE);

        LogUtil.info("versionContent: " + versionContent);
    }

    /**
     * Writes the text as UTF-8 to the named file in the app's files directory; MODE_APPEND adds to
     * the file and MODE_PRIVATE replaces it. Failures are printed, and the caller gets no signal.
     */
    public static void writeFile(Context context, String path, String content, int mode) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(path, mode);

            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");

            out.write(content);
            out.flush();
            fos.flush();
            out.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when the file or the key is absent, because readFile then gives an empty map; a
     * non-integer value makes parseInt throw NumberFormatException.
     */
    public static int getNativeVersion(Context context) {
        Map<String, String> kv = FileUtil.readFile(context, FILE_VERSION_NAME);
        String versionStr = kv.get("nativeVersion");
        if (versionStr == null) return -1;

        return Integer.parseInt(versionStr);
    }


    /**
     * Parses the file as UTF-8 Properties text into a map of trimmed keys and values; on any
     * failure, including a missing file, it logs the message and returns an empty map, never null.
     */
    public static Map<String, String> readFile(Context context, String name) {
        Map<String, String> kvs = new HashMap<String, String>();
        InputStreamReader reader = null;
        try {
            Properties props = new Properties();
            reader = new InputStreamReader(context.openFileInput(name), "UTF-8");
            props.load(reader);
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                String k = entry.getKey().toString().trim();
                String v = entry.getValue().toString().trim();
                if (!kvs.containsKey(k)) {
                    kvs.put(k, v);
                }
            }
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return kvs;
    }

    /**
     * Reads in 1024-byte chunks and decodes each with the platform default charset; it returns ""
     * when the file cannot be opened, or the text read so far when a read fails.
     */
    public static String readFileContent(Context context, String fileName) {
        StringBuilder res = new StringBuilder("");
        FileInputStream fin = null;

        try {
            fin = context.openFileInput(fileName);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fin.read(buffer)) > 0) {
                res.append(new String(buffer, 0, len));
            }
            fin.close();
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
        } finally {
            try {
                if (fin != null) fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return res.toString();
    }

    /**
     * Drops every need entry that also appears in cur, saves the result, then empties cur. For
     * example, need "3/a;3/b;" with cur "3/a;" leaves need as "3/b;".
     */
    public static void clearDownloadedContent(Context context) {
        String needContent = getNeedDownloadContent(context);
        String curContent = getCurDownloadContent(context);

        // There is nothing to subtract when either list is empty, and cur is then left as it is.
        if (needContent.equals("") || curContent.equals("")) return;

        ArrayList<String> curList = new ArrayList<String>(Arrays.asList(curContent.split(seperator)));
        ArrayList<String> needList = new ArrayList<String>(Arrays.asList(needContent.split(seperator)));

        // Removes every copy of each cur entry; cur entries that need never held have no effect.
        needList.removeAll(curList);

        // Restores the trailing separator; if everything was removed, e.g. need "3/a;" with cur
        // "3/a;4/b;", the result is "" rather than ";".
        needContent = needList.isEmpty() ? "" : TextUtils.join(seperator, needList) + seperator;

        writeNeedDownloadContent(context, needContent);
        clearCurDownloadContent(context);
    }

    /**
     * Copies an asset folder tree into dir, creating dir if needed; an empty assetDir means the
     * asset root. A listed name containing a dot is copied as a file over any existing one, and
     * any other name is copied as a subfolder by recursion. A failing entry is printed and
     * skipped.
     */
    public static void copyAssets(Context context, String assetDir, String dir) {
        String[] files;
        try {
            files = context.getResources().getAssets().list(assetDir);
        } catch (IOException e1) {
            return;
        }
        File mWorkingPath = new File(dir);
        // if this directory does not exists, make one.
        if (!mWorkingPath.exists()) {
            mWorkingPath.mkdirs();
        }

        for (int i = 0; i < files.length; i++) {
            InputStream in = null;
            OutputStream out = null;
            try {
                String fileName = files[i];

                if (fileName.contains(".")) {
                    File outFile = new File(mWorkingPath, fileName);
                    if (outFile.exists()) outFile.delete();
                    if (assetDir.length() != 0)
                        in = context.getAssets().open(assetDir + "/" + fileName);
                    else
                        in = context.getAssets().open(fileName);
                    out = new FileOutputStream(outFile);

                    // Transfer bytes from in to out
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                } else {
                    // Under assetDir "res" with dir "/x", the name "img" recurses into "res/img"
                    // with target "/x/img/"; at the root the name is appended to dir directly, so
                    // dir must end with a slash there.
                    if (assetDir.length() == 0)
                        copyAssets(context, fileName, dir + fileName + "/");
                    else
                        copyAssets(context, assetDir + "/" + fileName, dir + "/" + fileName + "/");
                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Copies one asset into the app's files directory under the same name, deleting any earlier
     * copy first, so a failed copy leaves the file missing or incomplete.
     */
    public static void copyAssetsFile(Context context, String fileName) {
        File mWorkingFile = new File(context.getFilesDir().getPath(), fileName);
        if (mWorkingFile.exists()) mWorkingFile.delete();
        InputStream in = null;
        OutputStream out = null;

        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(mWorkingFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
