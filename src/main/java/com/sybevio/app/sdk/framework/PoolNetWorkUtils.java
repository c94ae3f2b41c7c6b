/*
 * Runs HTTP GET and form-encoded POST requests over HttpURLConnection with 10-second connect and
 * read timeouts. Some variants block on the caller's thread; others are handed to
 * PoolThreadService as idle tasks. The blocking variants return the body or throw an IOException
 * with the fixed text "network error". The callback variants report through HttpCallbackListener,
 * always via onFinishToMain or onErrorToMain, which post to a main-looper Handler so listeners run
 * on the main thread whichever thread made the request. The POST callback variants make up to
 * three attempts and report an error only after the third one fails.
 */
package com.sybevio.app.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PoolNetWorkUtils {
    /**
     * Shared by both posting helpers and bound to the main Looper, so anything posted to it runs
     * on the main thread; the helpers read and lazily reset it under the class lock.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Makes one GET with no retry. The listener gets the body on a 200, "connect error" on any
     * other status, or the exception message when building the URL, connecting or reading fails.
     */
    public static void httpGetRequestAsync(final String url, final HttpCallbackListener listener) {
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL _url = new URL(url);
                    connection = (HttpURLConnection) _url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoInput(true);
                    // getResponseCode sends the request and waits for the status line, which
                    // decides between reading the body and reporting "connect error".
                    int code = connection.getResponseCode();
                    PoolSdkLog.logInfo("responseCode:" + code);
                    if (code == 200) {
                        InputStream is = connection.getInputStream();
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader br = new BufferedReader(isr);
                        StringBuilder sb = new StringBuilder();
                        String str = "";
                        // readLine strips line terminators and the lines are appended with no
                        // separator, so a body "a\nb" reaches the listener as "ab"; the reader
                        // decodes with the platform default charset.
                        while ((str = br.readLine()) != null) {
                            sb.append(str);
                        }
                        // This unbraced if covers only the next call.
                        if (listener != null)
                            onFinishToMain(listener, sb.toString());
                    } else {
                        // There is no listener null check here, but the posted runnable in
                        // onErrorToMain checks for null before calling the listener.
                        onErrorToMain(listener, "connect error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        onErrorToMain(listener, e.getMessage());
                    }
                } finally {
                    // This runs on success and on failure; connection is still null when the URL
                    // constructor throws, because openConnection was never reached.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread and does not check the status. For an error status such as 404,
     * getInputStream throws; that exception is printed and replaced by IOException("network
     * error") with no cause attached.
     */
    public static String httpGetRequestSync(String sUrl) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            InputStream is = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String str = "";
            // Lines are concatenated the same way as in the async GET, so line breaks are lost.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("network error");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Makes the same request as httpGetRequestSync but keeps each line as its own element without
     * terminators, so "a\nb\n" yields ["a", "b"] and an empty body yields an empty list.
     */
    public static List<String> httpGetLinesSync(String sUrl) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            InputStream is = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            List<String> strList = new ArrayList<>();
            String str = "";
            while ((str = br.readLine()) != null) {
                strList.add(str);
            }
            return strList;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("network error");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Makes up to three attempts. The first 200 delivers the joined body through onFinish and
     * breaks the loop. A failed attempt, whether a non-200 status or an exception, is silent
     * unless it is the third, so the listener gets exactly one callback. For example, an exception
     * followed by a 200 produces only onFinish.
     */
    static void httpPostRequestAsync(final String url, final String body, final HttpCallbackListener listener) {
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10 * 1000);
                        connection.setReadTimeout(10 * 1000);
                        connection.setRequestMethod("POST");
                        // body is written as-is, so it must already be form-urlencoded, e.g.
                        // "a=1&b=x%20y".
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        // The body is written in UTF-8, and the writer is closed before
                        // getResponseCode, because the request body has to be complete before the
                        // response can be read.
                        connection.connect();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection
                                .getOutputStream(), "UTF-8"));
                        writer.write(body);
                        writer.flush();
                        writer.close(); // 关闭流
                        int code = connection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            StringBuilder sb = new StringBuilder();
                            InputStream is = connection.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            String str = "";
                            while ((str = br.readLine()) != null) {
                                sb.append(str);
                            }
                            onFinishToMain(listener, sb.toString());
                            break;
                        } else {
                            // 最后一次访问的错误提示
                            if (i == 2) {
                                // The status is appended, so a 500 on the last attempt is reported
                                // as "connect error:500".
                                onErrorToMain(listener, "connect error:" + code);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions from the first two attempts are only printed. The listener
                        // sees the third attempt's message, which is null if that exception had
                        // none.
                        if (i == 2) {
                            onErrorToMain(listener, e.getMessage());
                        }
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes a single attempt on the caller's thread. A non-200 status throws IOException inside
     * the try, and the catch rethrows it with the same "network error" text, so callers cannot
     * tell a bad status from a connection failure.
     */
    static String httpPostRequestSync(String url, String body) throws IOException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.connect();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection
                    .getOutputStream(), "UTF-8"));
            writer.write(body);
            writer.flush();
            writer.close(); // 关闭流
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                InputStream is = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String str = "";
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                return sb.toString();
            } else {
                throw new IOException("network error");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("network error");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uses the same three-attempt loop as httpPostRequestAsync but blocks the caller's thread for
     * all attempts. The result is still posted to the main thread, so this method returns before
     * onFinish or onError runs, even when called from the main thread.
     */
    static void httpPostRequestSync(String url, String body, HttpCallbackListener listener) {
        for (int i = 0; i < 3; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.connect();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection
                        .getOutputStream(), "UTF-8"));
                writer.write(body);
                writer.flush();
                writer.close(); // 关闭流
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    InputStream is = connection.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String str = "";
                    while ((str = br.readLine()) != null) {
                        sb.append(str);
                    }
                    onFinishToMain(listener, sb.toString());
                    break;
                } else {
                    // 最后一次访问的错误提示
                    if (i == 2) {
                        onErrorToMain(listener, "connect error:" + code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (i == 2) {
                    onErrorToMain(listener, e.getMessage());
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Receives either the joined response body or an error message, never both for one request;
     * the posting helpers below deliver the call on the main thread.
     */
    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(String errorMsg);
    }

    /**
     * Synchronized on the class so the lazy Handler re-creation and the post see the same field.
     * The listener null check runs inside the posted runnable on the main thread.
     */
    private static void onFinishToMain(final HttpCallbackListener listener, final String response) {
        synchronized (PoolNetWorkUtils.class) {
            if (null == mHandler) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onFinish(response);
                    }
                }
            });
        }
    }

    /**
     * Mirrors onFinishToMain for failures; errorMsg can be null when it came from an exception
     * with no message.
     */
    private static void onErrorToMain(final HttpCallbackListener listener, final String errorMsg) {
        synchronized (PoolNetWorkUtils.class) {
            if (null == mHandler) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onError(errorMsg);
                    }
                }
            });
        }
    }
}
