/*
 * Shows a URL in a transparent WebView laid over an Activity's content and routes the page's
 * navigations and script calls. openUrl builds the WebView, wraps it in a container added to the
 * Activity, and loads the page. shouldOverrideUrlLoading closes the overlay for an exit scheme and
 * hands some app schemes, and URLs with the open_third_app flag, to other apps through ACTION_VIEW
 * intents. It loads http and https in place and passes any other URL to a page JavaScript
 * function. Page script can also open apps or close the overlay through the PoolAndroidWv bridge.
 * A layout listener switches the container height between full screen and screen minus an
 * estimated keyboard, and a 300 ms flag stops repeated resizes.
 */
package com.sybevio.app.sdk.framework.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import org.json.JSONObject;

public class PoolH5WebView {

    private WebView mH5WebView;
    private Activity mActivity;
    private LinearLayout mWebViewParent;
    private boolean isWebViewSizeModifying = false;
    private Handler mDelayedHandler;
    private PopupWindow mPopupWindow;
    private int mScreenHeight;
    private int mScreenWidth;

    private int mKeyBoardHeight;

    /**
     * Screen size is read once here from the decor view, so if the view has not been laid out yet,
     * both values are 0 and so is the keyboard estimate. For example, a decor height of 1920 gives
     * mKeyBoardHeight 640.
     */
    public PoolH5WebView(Activity context) {
        this.mActivity = context;
        this.mScreenHeight = context.getWindow().getDecorView().getHeight(); //屏幕高
        this.mScreenWidth = context.getWindow().getDecorView().getWidth(); //屏幕宽

        mKeyBoardHeight = mScreenHeight / 3; //键盘高度按屏幕高度的三分之一估算
        // Runs on the main looper and only clears the resize flag when message 101 arrives, which
        // ends the window opened in modifyViewHeight.
        mDelayedHandler = new Handler(mActivity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 101) {
                    isWebViewSizeModifying = false;
                }
            }
        };

        PoolSdkLog.logInfo("mScreenWidth:" + mScreenWidth + "mScreenHeight:" + mScreenHeight);
    }

    /**
     * initWebView calls this with mH5WebView itself, so the listener registered on the field and
     * the view added to the container are the same WebView.
     */
    private void addContentView(final WebView webView) {

        mWebViewParent = new LinearLayout(mActivity);
        mH5WebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                PoolSdkLog.logInfo("top:" + top + "oldTop:" + oldTop + "bottom:" + bottom + "oldBottom:" + oldBottom);

                //布局发生变化
                if (bottom == 0 || oldBottom == 0) {
                    return;
                }

                //如果需要修改INput 的父容器高度
                if (bottom == mScreenHeight) {
                    modifyViewHeight(mScreenHeight - mKeyBoardHeight);
                } else if (bottom == mScreenHeight - mKeyBoardHeight) {
                    modifyViewHeight(mScreenHeight);
                }
            }
        });

        mWebViewParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebViewParent.setBackgroundColor(Color.TRANSPARENT);

        mWebViewParent.addView(webView);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(mWebViewParent, lParams);
    }

    /**
     * Removes the container from its parent only while it is shown, so a second call does nothing.
     * The WebView itself is not destroyed here, and any exception is only logged. It locks the
     * same monitor as modifyViewHeight.
     */
    private void close() {
        try {
            synchronized (this) {
                if (null != mWebViewParent && mWebViewParent.isShown()) {
                    // 隐藏就是将该布局从父容器移除
                    ((ViewGroup) mWebViewParent.getParent()).removeView(mWebViewParent);
                }
            }
        } catch (Exception e) {
            PoolSdkLog.logException(e);
        }
    }

    /**
     * mH5WebView must be assigned before addContentView, because that method registers its
     * listener on the field. The initial size comes from the screen values captured in the
     * constructor, and caching is turned off so each load goes to the network.
     */
    private void initWebView(final String url) {
        mH5WebView = new WebView(mActivity);
        mH5WebView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight));
        WebSettings webSettings = mH5WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        // Page script reaches the bridge methods through a global object named PoolAndroidWv.
        mH5WebView.addJavascriptInterface(new PoolAndroidWv(), "PoolAndroidWv");
        mH5WebView.setBackgroundColor(Color.TRANSPARENT);
        mH5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PoolSdkLog.logInfo("h5WebViewUrl:" + url);
                if (url != null) {
                    if (url.startsWith("exit://")) {
                        //关闭H5
                        close();
                        return true;
                    }

                    // The finally block closes the overlay both after the hand-off and after the
                    // dialog is shown.
                    if (url.startsWith("alipays://") || url.startsWith("aplipay://")) { //支付宝打开链接，客户端响应
                        try {
                            openThirdAppFromUrl(url);
                            //销毁H5标签
                            mH5WebView.destroy();
                        } catch (Exception e) {
                            // The install button sends its fixed URL through the same intent path,
                            // and the negative button only dismisses the dialog.
                            new AlertDialog.Builder(mActivity).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String alipayUrl = "https://d.alipay.com";
                                    openThirdAppFromUrl(alipayUrl);
                                }
                            }).setNegativeButton("取消", null).show();
                        } finally {
                            //关闭H5
                            close();
                        }
                        return true;
                    }

                    // The URL is handed off and the WebView destroyed only when the hard-coded
                    // package is installed; the overlay closes either way.
                    if (url.startsWith("weixin://")) { //微信打开链接，客户端响应
                        if (isInstalledPackage(mActivity, "com.tencent.mm")) {
                            openThirdAppFromUrl(url);
                            //销毁H5标签
                            mH5WebView.destroy();
                        }

                        //关闭H5
                        close();
                        return true;
                    }

                    // A URL carrying this flag is handed off whatever its scheme, and the overlay
                    // closes afterward.
                    if (url.contains("open_third_app=true")) {
                        try {
                            openThirdAppFromUrl(url);
                        } catch (ActivityNotFoundException e) {
                            PoolSdkLog.logException(e);
                        }
                        //关闭H5
                        close();
                        return true;
                    }

                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    // Plain web links fall through to default handling, so the page navigates
                    // inside the WebView.
                    if ("https".equals(scheme) || "http".equals(scheme)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    android2Javascript(view, "PoolH5WebView2Js", JSONObject.quote(url), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            PoolSdkLog.logInfo("PoolH5WebView:" + s);
                        }
                    });
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        addContentView(mH5WebView);
        mH5WebView.loadUrl(url);
    }

    /**
     * Gates both app launches and script calls, so nothing is posted to an Activity that is
     * finishing or destroyed.
     */
    private boolean isActivityActive() {
        return null != mActivity && !mActivity.isFinishing()
            && !mActivity.isDestroyed();
    }

    /**
     * 检测是否安装应用
     *
     * @param context     上下文对象
     * @param packageName 包名
     * @return true 安装，false 未安装
     */
    private static boolean isInstalledPackage(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager, and an unknown
        // package is logged and also returns false.
        if (null == packageName || packageName.length() < 1) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            PoolSdkLog.logException(e);
            return false;
        }
    }

    /**
     * Applies a new height only if no resize happened in the last 300 ms. The flag set here is
     * cleared when message 101 arrives, which stops the layout listener from toggling back at
     * once. The WebView is reset to match its parent, so it follows the container's new height.
     */
    private void modifyViewHeight(int height) {
        synchronized (this) {
            if (!isWebViewSizeModifying) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScreenWidth, height);
                mWebViewParent.setLayoutParams(layoutParams);

                isWebViewSizeModifying = true;
                //300ms 的延时窗口
                mDelayedHandler.sendEmptyMessageDelayed(101, 300);
                LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // This logs the MATCH_PARENT constant (-1), not a pixel height.
                PoolSdkLog.logInfo("modifyViewHeight:" + webViewLayoutParams.height);

                mH5WebView.setLayoutParams(webViewLayoutParams);
                mH5WebView.setBackgroundColor(Color.TRANSPARENT);
                mWebViewParent.invalidate();
            }

        }
    }


    /**
     * Page JavaScript calls these methods off the UI thread, so each one posts its work to the UI
     * thread before launching an activity or removing views.
     */
    private class PoolAndroidWv {

        @JavascriptInterface
        public void JsOpenThirdApp(final String url) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        openThirdAppFromUrl(url);
                    } catch (ActivityNotFoundException e) {
                        PoolSdkLog.logException(e);
                    }
                }
            });
        }

        @JavascriptInterface
        public void closeWebView() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }
    }

    /**
     * Posts an ACTION_VIEW intent for the URL to the UI thread, and does nothing when the Activity
     * is not active.
     */
    private void openThirdAppFromUrl(final String url) {
        if (isActivityActive()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the call text as "javascript:" + fName + "(" + result + ")", so result must already
     * be a valid JavaScript expression, as JSONObject.quote makes it in shouldOverrideUrlLoading.
     * Nothing runs when the Activity is inactive or webView is null, and the callback receives the
     * evaluation result.
     */
    public void android2Javascript(final WebView webView, final String fName, final String result, final ValueCallback<String> callback) {
        if (isActivityActive()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:" + fName + "(" + result + ")", callback);
                    }
                }
            });
        }
    }

    /**
     * Each call builds and adds a new WebView and container and replaces the fields, so close and
     * resizing act only on the latest one.
     */
    public void openUrl(String url) {
        initWebView(url);
    }
}
