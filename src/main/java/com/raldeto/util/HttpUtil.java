/*
 * Blocking GET helper: the whole response body is read into memory as UTF-8 text and comes back
 * through the nested HttpListener, so call it off the main thread.
 */
package com.raldeto.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil
{
    public interface HttpListener
    {
        void onListener(String res);
    }

    /**
     * GETs the URL on the caller's thread and hands a 200 response's body to the listener; any
     * other outcome is logged and the listener is not called.
     */
    public static void reqHttp(String url, HttpListener listener)
    {
        // Set only after the whole body has been read, so its null check decides whether the
        // listener is called.
        String body = null;
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Any code other than 200, including other 2xx codes, is only logged.
            if (code == 200)
            {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1)
                    out.write(buffer, 0, len);
                in.close();
                body = out.toString("UTF-8");
            } else
                LogUtil.error("reqHttp " + url + " answered " + code);
            conn.disconnect();
        } catch (Exception e)
        {
            LogUtil.error("reqHttp " + url + " failed: " + e);
        }
        // The listener runs outside the try, so an exception it throws reaches the caller instead
        // of this log.
        if (body != null)
            listener.onListener(body);
    }
}
