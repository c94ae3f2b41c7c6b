/*
 * Compares a server version manifest with the locally installed resource version and splits the
 * newer files between an immediate download and a deferred need list. checkUpdate fetches the
 * manifest on a new thread. Its callback fills the must list, hands it to updateResList, stores
 * the need list, and then removes already-downloaded entries through clearDownloadedContent. Only
 * one download task is tracked at a time, in a static field.
 */
package com.raldeto.util;

import com.raldeto.king.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
    static private DownloadTask downloadTask;

    public static void checkUpdate(final MainActivity context, final int nativeVersion, final int version) {
        LogUtil.info(String.format("checkUpdate: nativeVersion=%d version=%d", nativeVersion, version));

        final ArrayList<String> mustDownloadResList = new ArrayList<String>();

        requestVersionData(version, new HttpUtil.HttpListener() {
            @Override
            public void onListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Iterator<String> iterator = jsonObject.keys();
                    String needDownloadContent = FileUtil.getNeedDownloadContent(context);
                    String mustDownloadContent = FileUtil.getMustDownloadContent(context);

                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        // Each manifest key is a path and its value an int version; only versions
                        // above nativeVersion are considered further.
                        int pathVersion = jsonObject.getInt(path);

                        // A path starting with a slash is rooted under resource, so version 7 of
                        // "/img/a.png" becomes the entry "7/resource/img/a.png".
                        if (path.startsWith("/"))
                            path = "resource" + path;
                        if (pathVersion > nativeVersion) {
                            boolean needLater = false;

                            // Empty prefixes from the semicolon list are skipped, so a trailing
                            // semicolon does not mark every path as deferred.
                            String[] needLaterPaths = CommonUtil.getRemovePaths().split(";");

                            for (int i = 0; i < needLaterPaths.length; i++) {
                                if (!needLaterPaths[i].equals("") && path.startsWith(needLaterPaths[i])) {
                                    needLater = true;
                                    break;
                                }
                            }

                            String contentWithVersion = String.format("%d/%s", pathVersion, path);

                            // Entries are matched whole: ";3/a.png;" is not found in ";3/a.png.map;".
                            String entry = FileUtil.seperator + contentWithVersion + FileUtil.seperator;
                            if (needLater) {
                                if ((FileUtil.seperator + needDownloadContent).indexOf(entry) < 0) {
                                    needDownloadContent += contentWithVersion + FileUtil.seperator;
                                }
                            } else {
                                if ((FileUtil.seperator + mustDownloadContent).indexOf(entry) < 0) {
                                    mustDownloadResList.add(contentWithVersion);
                                }
                            }
                        }
                    }

                    UpdateUtil.updateResList(context, mustDownloadResList, true);

                    FileUtil.writeNeedDownloadContent(context, needDownloadContent);

                    FileUtil.clearDownloadedContent(context);
                } catch (JSONException e) {
                    // A JSONException, such as a non-integer version, abandons the whole pass, so
                    // nothing is downloaded or saved.
                    LogUtil.info(e.getMessage());
                }
            }
        });
    }

    /**
     * Builds "<cdn>/<version>/<version>.json", so version 12 gives ".../12/12.json", and passes
     * the listener to HttpUtil.reqHttp on a new thread rather than the calling one.
     */
    private static void requestVersionData(final int version, final HttpUtil.HttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CommonUtil.getCdnUrl();
                url = String.format("%s/%d/%d.json", url, version, version);
                LogUtil.info("version url:" + url);
                HttpUtil.reqHttp(url, listener);
            }
        }).start();
    }

    /**
     * An empty list starts nothing and leaves any running task alone; otherwise a running task is
     * cancelled and replaced, so the static field always refers to the newest task.
     */
    public static void updateResList(MainActivity context, ArrayList pathList, boolean autoInstall) {
        LogUtil.info("updateResListCount:" + pathList.size());

        if (pathList.size() > 0) {

            if (downloadTask != null) {
                LogUtil.info("downloadTask not null: ");
                downloadTask.cancel(true);
                downloadTask = null;
            }

            downloadTask = new DownloadTask(context, pathList, autoInstall);
            downloadTask.execute();
        }
    }
}
