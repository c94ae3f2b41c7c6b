/*
 * Reads and writes files under the external storage root, and fetches URLs over HttpURLConnection.
 * SDPATH is fixed in the constructor and prefixed to every relative name the file helpers take.
 * downFile ties the parts together: it derives a directory and file name from the URL, then opens
 * the response with getInputStreamFromUrl. It passes that stream to the line-based text writer for
 * .html, .js or .css URLs, or to the byte copier otherwise. Most errors are logged through
 * PoolSdkLog and become return codes or empty results rather than exceptions.
 */
package com.sybevio.app.sdk.framework;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FileUtils {
    /**
     * External storage root with a trailing slash, or null when the storage state is not
     * MEDIA_MOUNTED at construction.
     */
    private String SDPATH;

    public FileUtils() {
        super();
        String myPath = null;

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            myPath = Environment.getExternalStorageDirectory() + "/";
        }
        this.SDPATH = myPath;
    }

    public File creatSDDir(String dirName) {
        File dir = new File(this.SDPATH + dirName);
        // mkdirs also creates missing parents. Its boolean result is not checked, so the File is
        // returned whether or not the directory was made.
        dir.mkdirs();
        return dir;
    }

    public File creatSDFile(String fileName) throws IOException {
        File file = new File(this.SDPATH + fileName);
        // createNewFile returns false and leaves an existing file untouched; that result is
        // ignored here. write2SDFromInput then truncates the file when it opens its output stream.
        file.createNewFile();
        return file;
    }

    public int downFile(String urlStr) {
        // The empty path and name make the three-argument form derive both from the URL.
        return downFile(urlStr, "", "");
    }

    /**
     * 下载保存网络文件
     *
     * @param urlStr
     *            网络文件地址
     * @param path
     *            默认为9133目录下 可选
     * @param fileName
     *            保存文件的名字 可选
     * @return 成功返回0，失败返回-1
     */
    public int downFile(String urlStr, String path, String fileName) {
        InputStream inputStream = null;
        try {
            if (path == "" || fileName == "") {
                String[] tmp = urlStr.split("\\u003F")[0].split("#")[0].split("/");
                String hostname = tmp[2];
                fileName = tmp[tmp.length - 1];
                path = ("9133" + urlStr.split("\\u003F")[0].split("#")[0]
                        .replace(tmp[0] + "//" + hostname, "").replace(fileName, ""));
                Log.i("downFile", path + "|" + fileName);
            }
            inputStream = getInputStreamFromUrl(urlStr);
            Log.i("downFile", "finish download ,save file..." + path + "|" + fileName);
            // These are substring tests anywhere in the URL, so a URL like x.json also matches .js
            // and takes the text path.
            if (urlStr.indexOf(".html") > -1 || urlStr.indexOf(".js") > -1
                    || urlStr.indexOf(".css") > -1) {
                write2SDFromString(path, fileName, inputStream);
            } else {
                write2SDFromInput(path, fileName, inputStream);
            }
        } catch (Exception e) {
            // Only derivation and network failures reach here and return -1. Both writers catch
            // their own errors, so a failed write still returns 0.
            PoolSdkLog.logException(e);
            return -1;
        } finally {
            try {
                // Closes the response stream on both the success and failure paths.
                inputStream.close();
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }
        return 0;
    }

    public InputStream getInputStreamFromUrl(String urlStr)
            throws Exception {
        // An empty postData selects GET, and the null map adds no extra headers.
        return getInputStreamFromUrl(urlStr, "", null);
    }

    public InputStream getInputStreamFromUrl(String urlStr, String postData)
            throws Exception {
        return getInputStreamFromUrl(urlStr, postData, null);
    }

    public InputStream getInputStreamFromUrl(String urlStr, String postData, Map<String, String> headers)
            throws Exception {
        InputStream inputStream = null;
        // The fragment is dropped before building the URL; the query string is kept.
        URL url = new URL(urlStr.split("#")[0]);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setConnectTimeout(5000);
        urlConn.setRequestProperty("Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"); // 浏览器可接受的MIME类型
        urlConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        urlConn.setRequestProperty("Charset", "UTF-8"); // 请求头部字符集
        urlConn.setRequestProperty("Connection", "Keep-Alive"); // 保持连接
        // This sets a process-wide system property, so it applies to every HttpURLConnection in
        // the process, not just this one.
        System.setProperty("http.keepAlive", "true");
        // Caller headers are applied after the defaults, so a caller header with the same name
        // replaces the default value.
        if (headers != null) {
            for (String key : headers.keySet()) {
                urlConn.setRequestProperty(key, headers.get(key));
            }
        }
        if (postData.equals("")) {
            urlConn.setRequestMethod("GET");
        } else {
            // Any non-empty body switches to POST. The body is encoded with getBytes in the
            // platform default charset and written before connect.
            urlConn.setRequestMethod("POST");
            OutputStream os = urlConn.getOutputStream();
            os.write(postData.getBytes());
            os.flush();
            os.close();
        }
        try {
            urlConn.connect(); // 获取连接
        } catch (SocketTimeoutException e) {
            // A connect timeout is rethrown unchecked; callers that catch Exception still receive
            // it.
            throw new RuntimeException(e);
        }
        inputStream = urlConn.getInputStream();

        // 判断gzip
        if (urlConn.getHeaderField("Content-Encoding") != null && urlConn.getHeaderField("Content-Encoding").toLowerCase().indexOf("gzip") > -1) {
            Log.d("getInputStreamFromUrl", "got gzip stream");
            // When Content-Encoding mentions gzip in any letter case, the body is wrapped so
            // callers read decompressed bytes.
            inputStream = new GZIPInputStream(urlConn.getInputStream());
        }

        return inputStream;
    }

    public Long getLastTime(String fileName) {
        final File file = new File(SDPATH + fileName);
        if (file.exists()) {
            // Modification time in milliseconds; 0 stands for a missing file.
            return file.lastModified();
        } else {
            return 0L;
        }
    }

    public String getSDPATH() {
        return SDPATH;
    }

    public String getStringFromUrl(String urlStr) throws Exception {
        return getStringFromUrl(urlStr, "");
    }

    public String getStringFromUrl(String urlStr, String postData)
            throws Exception {
        BufferedReader bf = new BufferedReader(new InputStreamReader(
                getInputStreamFromUrl(urlStr, postData), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String temp = null;
        // Each line gets a trailing \n, so CRLF endings come back as \n and a non-empty body
        // always ends in a newline. An empty body yields "".
        do {
            temp = bf.readLine();
            if (temp == null) {
                break;
            }
            sb.append(temp+"\n");
        } while (true);
        bf.close();
        return sb.toString();

    }

    public boolean isFileExist(String fileName) {
        File file = new File(SDPATH + fileName);
        return file.exists();
    }

    /**
     * Returns null only when the file is missing. If a read fails partway, the text read so far is
     * returned.
     */
    public String readSDFile(String fileName) {
        File file = new File(SDPATH + fileName);
        if (!file.exists()) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        try {
            FileInputStream fis = new FileInputStream(file);
            int iTmp;
            // Each byte is cast to one char, so only single-byte text reads back unchanged. A
            // multi-byte UTF-8 character becomes several chars.
            while ((iTmp = fis.read()) != -1) {
                sb.append((char) iTmp);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            PoolSdkLog.logException(e);
        } catch (IOException e) {
            PoolSdkLog.logException(e);
        }
        return sb.toString();

    }

    public void removeSDFile(String fileName) {
        try {
            File file = new File(SDPATH + fileName);
            if (file.exists()) {
                // A missing file is a no-op, and the result of delete is not checked.
                file.delete();
            }
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        }
    }

    /**
     * 发送Range请求，结果不做处理
     */
    public void testDown(String urlStr) {
        // The response is closed unread, and any exception is ignored.
        try {
            Map<String, String> headers = new HashMap<String, String>();
            // The Range value asks for the first byte and the last byte of the resource.
            headers.put("Range", "bytes=0-0,-1");
            getInputStreamFromUrl(urlStr, "", headers).close();
        } catch (Exception e) {
        }

    }

    /**
     * @DESC 将InputStream写入到本地文件
     * */
    public void write2SDFromInput(String path, String fileName,
                                  InputStream input) {
        OutputStream output = null;
        try {
            // The directory is created first so creatSDFile can create the file inside it.
            creatSDDir(path);
            File file = creatSDFile(path + fileName);
            Log.i("writeFile", file.getAbsolutePath());
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1.
            byte[] buffer = new byte[4 * 1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                PoolSdkLog.logException(e);
            }
        }
    }

    /**
     * @DESC 将字符串写入到本地
     * */
    public void write2SDFromString(String path, String contentStr) {
        FileWriter writer = null;
        try {
            // path already includes the file name. FileWriter truncates an existing file and does
            // not create directories, so the parent must already exist; Installation creates it
            // before calling this.
            writer = new FileWriter(SDPATH + path);
            writer.write(contentStr);
            writer.flush();
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    PoolSdkLog.logException(e);
                }
            }
        }

    }

    /**
     * @DESC 转换InputStream成String 并写入到本地
     * */
    public void write2SDFromString(String path, String fileName,
                                   InputStream input) {
        FileWriter writer = null;
        try {
            creatSDDir(path);
            writer = new FileWriter(SDPATH + path + fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    input, "UTF-8"));
            String inputLine = "";
            // Writes the character U+FEFF (byte order mark) first, then each line plus \n, using
            // FileWriter's default charset.
            writer.write(65279);
            while ((inputLine = bf.readLine()) != null) {
                writer.write(inputLine + "\n");
            }
            writer.flush();
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    PoolSdkLog.logException(e);
                }
            }
        }

    }

}
