/*
 * Boots a game that runs inside a WebView. onCreate inflates the layout by resource name, sets up
 * the WebView and a main-thread Handler, then reads param.conf into CommonUtil's parameter map,
 * decrypting it through CryptInterface when an asset named encrypt exists. For native packages,
 * the bundled game assets are decoded or copied into the files directory when the stored version
 * is missing or older than the packaged one, and only after that does initSdk run. Without an SDK,
 * either a direct game URL is loaded, or channel JSON is fetched, DES-decrypted and compared with
 * the local version to start an update or launch the game. The activity's result, intent,
 * permission, pause, resume, start, stop, restart and destroy callbacks are passed on to U8SDK.
 */
package com.raldeto.king;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.crypt.moudle.CryptCallBack;
import com.common.crypt.moudle.CryptInterface;
import com.raldeto.sdk.U8SDK;
import com.raldeto.util.CommonUtil;
import com.raldeto.util.DesUtil;
import com.raldeto.util.DownloadUtil;
import com.raldeto.util.FileUtil;
import com.raldeto.util.HttpUtil;
import com.raldeto.util.ImmersiveModeUtil;
import com.raldeto.util.LogUtil;
import com.raldeto.util.UpdateUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are looked up once in onCreate. The public methods that touch views post their
 * work with runOnUiThread or the handler, so they can be called from other threads.
 */
public class MainActivity extends Activity
{
    private final String TAG = MainActivity.class.getSimpleName();
    static
    {
        // Runs once when the class is initialised, so the native library is loaded before onCreate
        // runs. If the library is missing, the class fails to load with UnsatisfiedLinkError.
        System.loadLibrary("common-sdk");
    }

    private WebView webView = null;
    private RelativeLayout rlLoadingParent = null;
    private RelativeLayout rlLoading = null;

    private RelativeLayout rlProgressParent = null;
    private RelativeLayout rlProgress = null;
    private TextView tvProgressTips = null;
    private ImageView ivProgress = null;
    private TextView tvProgress = null;

    private Handler handler = null;
    private View mainView = null;
    private TextView tvTips = null;
    /**
     * Each state selects a tip text in refreshLoadingState. UPDATE_RES is the only state that
     * shows the progress panel instead of the loading panel.
     */
    private enum LoadingState{UNZIP, LOAD_CHANNEL, CHECK_UPDATE, UPDATE_RES, LOAD_GAME};
    private LoadingState currentLoadingState = LoadingState.UNZIP;//具体状态

    /**
     * Registered by requestGameData. Removed once LOAD_GAME is reached or in onDestroy, whichever
     * comes first.
     */
    private MyBroadcastReceiver myReceiver = null;//网络状态监听
    /**
     * A value of -1 from FileUtil.getNativeVersion is treated as a first run. The field is
     * rewritten after unpacking and after a complete download, then compared with the remote
     * version in requestGameData.
     */
    private int nativeVersion = 0;
    private String gameResName = "game";
    /**
     * Stays empty until initGame runs for a native package. deleteRes and the handler's game URL
     * are both built from it.
     */
    private String gamePath ="";

    /**
     * Fades the splash image from transparent to opaque over 2000 ms. A repeat count of 0 means it
     * plays once, so the REVERSE mode never applies. When it ends, the whole splash container is
     * set to GONE.
     */
    private void appendAnimation()
    {
        AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
        aa.setRepeatMode(Animation.REVERSE);
        aa.setRepeatCount(0);
        aa.setDuration(2000L);//闪烁时间

        int ya_splash_img = getResources().getIdentifier("ya_splash_img", "id", getPackageName());
        ImageView splash = findViewById(ya_splash_img);
        splash.setAnimation(aa);

        aa.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                int ya_rlSplash = getResources().getIdentifier("ya_rlSplash", "id", getPackageName());
                RelativeLayout rl = findViewById(ya_rlSplash);
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Both branches end in loadParamCfg, which carries on the boot through initGame. If decoding
     * fails or the asset cannot be opened, only a log is written and nothing further starts.
     */
    private void decodeParamCfg()
    {
        boolean isEncrypt = isEncrypt();
        LogUtil.info("isEncrypt:" + isEncrypt);

        if (isEncrypt)
        {
            CryptInterface.decodeAssetsFile("param.conf", new CryptCallBack()
            {
                @Override
                public void callback(int code, Object msg)
                {
                    // Code 10 is the only result treated as success, with msg holding the
                    // decrypted file bytes.
                    if (code == 10)
                    {
                        InputStream in = new ByteArrayInputStream((byte[]) msg);
                        loadParamCfg(in);
                    } else
                        LogUtil.error("decode param.conf failed...");
                }
            });
        } else
        {
            InputStream in = null;
            try
            {
                in = getAssets().open("param.conf");
                loadParamCfg(in);
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * For native packages, compares the version stored on disk with the one packaged in the app.
     * Stored -1 with packaged 3 unpacks as a first run. Stored 2 with packaged 3 unpacks again.
     * Stored 5 with packaged 3 goes straight to initSdk and leaves newer content to the remote
     * update. Non-native packages always skip unpacking.
     */
    private void initGame()
    {
        if (CommonUtil.isNativePackage())
        {
            gamePath = getFilesDir() + File.separator + gameResName;
            CommonUtil.gamePath = gamePath;
            nativeVersion = FileUtil.getNativeVersion(this);
            int initVersion = CommonUtil.getInitNativeVersion();
            boolean isFirst = nativeVersion == -1;
            boolean isNeedUpdateVersion = initVersion > nativeVersion;
            LogUtil.info(" this.nativeVersion:" + nativeVersion + " initNativeVersion:" + initVersion);
            if (isFirst || isNeedUpdateVersion)
            {
                this.initGameRes(initVersion);
                return;
            }
        }

        this.initSdk();
    }

    /**
     * Starts two CryptInterface jobs. The single-file callback does nothing, so only the directory
     * callback continues the boot. Unpacking is started only inside the native-package branch.
     */
    private void initGameRes(final int initNativeVersion)
    {
        final long currentTime = System.currentTimeMillis();
        CryptCallBack fileCallback = new CryptCallBack()
        {
            @Override
            public void callback(int code, Object msg)
            {

            }
        };

        CryptCallBack dirCallback = new CryptCallBack()
        {
            @Override
            public void callback(int code, Object msg)
            {
                LogUtil.info("decodeTime:" + (System.currentTimeMillis() - currentTime));
                // The version is written only after the directory job reports completion. An
                // interrupted unpack therefore leaves the old version in place, and the unpack
                // runs again on the next launch.
                FileUtil.writeNativeVersion(MainActivity.this, initNativeVersion);
                nativeVersion = initNativeVersion;
                initSdk();
            }

            @Override
            public void progress(int progress)
            {
                LogUtil.info("progress:" + progress);
                // Posts the value as message 1 to the handler created in onCreate. refreshProgress
                // then runs on the main thread whatever thread reports the progress.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = progress;
                handler.sendMessage(msg);
            }
        };
        String mustDownload = getFilesDir() + File.separator + "gk_needDownload.conf";
        boolean isEncrypt = this.isEncrypt();
        if (CommonUtil.isNativePackage())
        {
            this.setLoadingState(LoadingState.UNZIP);
            File dir = new File(gamePath);
            // mkdirs creates any missing parent folders, so the copy target exists before the
            // directory job starts.
            if (!dir.exists())
                dir.mkdirs();
            // Chooses between decoding and plain copying using the same encrypt asset check as
            // decodeParamCfg.
            if (isEncrypt)
            {
                CryptInterface.decodeAssetsFile("gk_needDownload.conf", mustDownload, fileCallback);
                CryptInterface.decodeAssetsFilesFromDir(gameResName, gamePath, dirCallback);
            } else
            {
                CryptInterface.copyAssetsFile("gk_needDownload.conf", mustDownload, fileCallback);
                CryptInterface.copyAssetsFilesFromDir(gameResName, gamePath, dirCallback);
            }
        }
    }

    /**
     * With an SDK, YAPlatform.init runs on the UI thread. Without one, YAPlatform only gets the
     * context. In that case a non-empty direct URL is loaded at once; otherwise the channel data
     * is requested.
     */
    private void initSdk()
    {
        if (CommonUtil.hasSdk())
        {
            LogUtil.info("hasSdk");
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    YAPlatform.init(MainActivity.this);
                }
            });
        } else
        {
            LogUtil.info("noSdk");
            YAPlatform.context = MainActivity.this;
            String url = CommonUtil.getDirectGameUrl();
            if (!url.equals(""))
                this.startGame(url);
            else
                this.requestGameData();
        }
    }

    /**
     * Lists only the root of the assets folder, so a name inside a subfolder is never found. An
     * IOException is logged and the result is false.
     */
    private boolean isAssetsFileExist(String fileName)
    {
        AssetManager assetManager = this.getAssets();
        boolean isExist = false;
        try
        {
            String[] fileList = assetManager.list("");
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].equals(fileName))
                {
                    isExist = true;
                    break;
                }
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return isExist;
    }

    private boolean isEncrypt()
    {
        return this.isAssetsFileExist("encrypt");
    }

    /**
     * Trims every key and value before storing it. If two raw keys trim to the same text, the
     * first seen in Properties' unordered iteration is kept. The stream is decoded with the
     * platform default charset.
     */
    private void loadParamCfg(InputStream in)
    {
        Map<String, String> result = new HashMap<>();
        try
        {
            Properties properties = new Properties();

            properties.load(new InputStreamReader(in));

            Set<Map.Entry<Object, Object>> set = properties.entrySet();
            for (Map.Entry<Object, Object> entry : set)
            {
                String objKey = entry.getKey().toString();

                objKey = objKey.trim();

                String objValue = entry.getValue().toString().trim();
                if (!result.containsKey(objKey))
                    result.put(objKey, objValue);

            }
        } catch (Exception e)
        {
            LogUtil.info(e.getMessage());
        }

        // Runs even after a parse error, using whatever entries were read before it, so the boot
        // always moves on to initGame.
        CommonUtil.setParamMap(result);
        this.initGame();

        LogUtil.info("loadParamCfg: " + result);
    }

    /**
     * Must run on the UI thread; setLoadingState ensures this. UPDATE_RES writes its tip to the
     * progress panel's label, not tvTips, and swaps the panels. LOAD_GAME also stops network
     * monitoring.
     */
    private void refreshLoadingState(LoadingState state)
    {
        currentLoadingState = state;
        switch (state)
        {
            case UNZIP:
                tvTips.setText("解压文件中...");
                break;
            case LOAD_CHANNEL:
                tvTips.setText("加载配置中...");
                break;
            case CHECK_UPDATE:
                tvTips.setText("检查更新中...");
                break;
            case UPDATE_RES:
                tvProgressTips.setText("更新中...");
                break;
            case LOAD_GAME:
                tvTips.setText("加载游戏中...");
                this.unRegReceiver();
                break;
        }

        if (state == LoadingState.UPDATE_RES)
        {
            this.rlLoading.setVisibility(View.GONE);
            this.rlProgressParent.setVisibility(View.VISIBLE);
        } else
        {
            this.rlLoading.setVisibility(View.VISIBLE);
            this.rlProgressParent.setVisibility(View.GONE);
        }
    }

    /**
     * Only rewrites tvTips. A progress of 0 shows the plain unzip tip, while 45 shows the same tip
     * with "45%" inserted.
     */
    private void refreshProgress(int progress)
    {
        if (progress == 0)
            tvTips.setText("解压文件中...");
        else
            tvTips.setText("解压文件中" + progress + "%...");
    }

    /**
     * The null check makes repeated calls, for example through reloadGame, register the receiver
     * only once.
     */
    private void regReceiver()
    {
        if (myReceiver == null)
        {
            myReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myReceiver, intentFilter);
        }
    }

    /**
     * Scales the background to the screen width while keeping its aspect ratio. A 720x1280 image
     * on a 1080-wide screen gives scaleH = round(1280 * 1080 / 720) = 1920.
     */
    private void scaleBg()
    {
        Point point = new Point();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        display.getSize(point);
        final int ya_bg = this.getResources().getIdentifier("game_bg", "drawable", this.getPackageName());
        final Bitmap bmp = BitmapFactory.decodeResource(getResources(), ya_bg);
        if (bmp == null)
        {
            LogUtil.info("gameBg is null");
            return;
        }
        // Float math keeps the ratio exact before rounding. Integer division would truncate 1280 *
        // 1080 / 720 in the wrong order for other sizes.
        final int scaleH = Math.round(bmp.getHeight() * point.x * 1.0f / bmp.getWidth());
        final Bitmap gameBg = Bitmap.createScaledBitmap(bmp, point.x, scaleH, false);

        int ya_imgBg = this.getResources().getIdentifier("ya_imgBg", "id", this.getPackageName());
        final ImageView imgBg = mainView.findViewById(ya_imgBg);
        imgBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                if (!gameBg.isRecycled())
                {
                    // Crops a centred vertical band equal to the view height. For a 1920-high
                    // bitmap and a 1600-high view, startY = 160 and the crop height is 1920 - 320
                    // = 1600. An unmeasured view falls back to 1280. A bitmap shorter than the
                    // view gives a negative startY, which is clamped to 0, so the whole bitmap is
                    // used.
                    int h = imgBg.getMeasuredHeight();
                    if (h == 0) h = 1280;
                    int startY = (gameBg.getHeight() - h) / 2;
                    if (startY < 0) startY = 0;
                    Bitmap temp = Bitmap.createBitmap(gameBg, 0, startY, gameBg.getWidth(), gameBg.getHeight() - (startY * 2));
                    // The source bitmap is recycled only when a new bitmap was cut from it. Later
                    // pre-draw passes see isRecycled and skip the crop.
                    if (!temp.equals(gameBg))
                    {
                        gameBg.recycle();
                        System.gc();
                    }
                    imgBg.setBackground(new BitmapDrawable(getResources(), temp));
                }
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    /**
     * Wraps refreshLoadingState for callers on worker threads, such as the HTTP callback and the
     * unpack callbacks.
     */
    private void setLoadingState(final LoadingState state)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLoadingState(state);
            }
        });
    }

    private void setProgressVisibility(final boolean isShow)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rlProgressParent.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The field is cleared only after a successful unregister. A failure, such as the receiver not
     * being registered, is caught and logged. A second call after success does nothing because of
     * the null check.
     */
    private void unRegReceiver()
    {
        if (myReceiver != null)
        {
            try
            {
                LogUtil.info("unRegReceiver...");
                unregisterReceiver(myReceiver);
                myReceiver = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a javascript: URL that calls a function on game.JSBridge. For example, action
     * "exitGame" gives "javascript:game.JSBridge.exitGame()".
     */
    public void callJS(final String action)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = String.format("javascript:game.JSBridge.%s()", action);
                LogUtil.info(url);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * obj is inserted into the call as raw script text. A string argument must therefore carry its
     * own quotes, while a JSON object text becomes an object literal.
     */
    public void callJS(final String action, final String obj)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = String.format("javascript:game.JSBridge.%s(%s)", action, obj);
                LogUtil.info(url);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Entries are paths relative to gamePath. Empty entries are skipped, and missing files are
     * only logged. A failed delete does not stop the loop, and File.delete removes a directory
     * only when it is empty.
     */
    public void deleteRes(ArrayList<String> deleteFiles)
    {
        LogUtil.info("delete file num:" + deleteFiles.size());

        for (int i = 0; i < deleteFiles.size(); i++)
        {
            String f = deleteFiles.get(i);
            if ("".equals(f))
                continue;
            String filePath = gamePath + "/" + f;
            File file = new File(filePath);
            if (file.exists())
            {
                try
                {
                    if (file.delete())
                        LogUtil.info("delete success:" + filePath);
                    else
                        LogUtil.info("delete Failed:" + filePath);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                LogUtil.info("delete filePath not exist:" + filePath);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here. The content view must be set before any findViewById call,
     * CryptInterface.init must run before decodeParamCfg, and the handler must exist before
     * decodeParamCfg, because the plain-asset path can reach the unpack and start-game steps
     * synchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Layouts and ids are resolved by name at runtime. getIdentifier returns 0 when a name is
        // absent.
        int ya_activity_main = this.getResources().getIdentifier("ya_activity_main", "layout", this.getPackageName());
        mainView = LayoutInflater.from(this).inflate(ya_activity_main, null);
        this.setContentView(mainView);

        //加密lib初始化
        CryptInterface.init(getApplication());

        //软键盘高度适配
        InputMethodHelper.assistActivity(this);

        //全面屏沉浸式
        ImmersiveModeUtil.setImmersiveMode(this.getWindow().getDecorView());

        this.scaleBg();

        int ya_rlLoadingParent = this.getResources().getIdentifier("ya_rlLoadingParent", "id", this.getPackageName());
        rlLoadingParent = mainView.findViewById(ya_rlLoadingParent);

        int ya_rlLoading = this.getResources().getIdentifier("ya_rlLoading", "id", this.getPackageName());
        rlLoading = mainView.findViewById(ya_rlLoading);

        int ya_webview = this.getResources().getIdentifier("ya_webview", "id", this.getPackageName());
        webView = mainView.findViewById(ya_webview);

        int ya_tvTips = this.getResources().getIdentifier("ya_tvTips", "id", this.getPackageName());
        tvTips = mainView.findViewById(ya_tvTips);

        int ya_rlProgressParent = this.getResources().getIdentifier("ya_rlProgressParent", "id", this.getPackageName());
        this.rlProgressParent = mainView.findViewById(ya_rlProgressParent);

        int ya_rlProgress = this.getResources().getIdentifier("ya_rlProgress", "id", this.getPackageName());
        this.rlProgress = mainView.findViewById(ya_rlProgress);

        int ya_tvProgressTips = this.getResources().getIdentifier("ya_tvProgressTips", "id", this.getPackageName());
        this.tvProgressTips = mainView.findViewById(ya_tvProgressTips);

        int ya_ivProgress = this.getResources().getIdentifier("ya_ivProgress", "id", this.getPackageName());
        this.ivProgress = mainView.findViewById(ya_ivProgress);

        int ya_tvProgress = this.getResources().getIdentifier("ya_tvProgress", "id", this.getPackageName());
        this.tvProgress = mainView.findViewById(ya_tvProgress);

        // Enables JavaScript, DOM storage and database storage. Pages loaded from file: URLs may
        // read local files and make requests to other origins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Exposes a new YAPlatform instance to page scripts under the global name AndroidJS.
        webView.addJavascriptInterface(new YAPlatform(), "AndroidJS");

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread. Message 0 loads the game; message 1 reports unpack progress.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {// 启动游戏
                    // A null obj comes from startGame(), which builds the URL from gamePath. A
                    // non-null obj comes from startGame(url) and is used as given.
                    String url = msg.obj == null ? CommonUtil.getGameUrl(gamePath) : String.valueOf(msg.obj);
                    LogUtil.info("gameUrl:" + url);
                    webView.loadUrl(url);
                } else if (msg.what == 1)
                {   // 解压文件进度
                    refreshProgress((int) msg.obj);
                }
            }
        };
        // The splash fade is set up before the configuration load, which can continue the boot
        // synchronously.
        this.appendAnimation();
        this.decodeParamCfg();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the network receiver in case LOAD_GAME was never reached.
        this.unRegReceiver();
        U8SDK.getInstance().onDestroy();
    }

    /**
     * For the back key, super is skipped, so the activity's default finish does not run. The key
     * is passed to U8SDK when an SDK is present; otherwise the page's exitGame bridge function is
     * called. In that case the method returns false, and every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isCallSuper = true;
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            isCallSuper = false;

            if (CommonUtil.hasSdk())
                U8SDK.getInstance().dispatchKeyEvent(event);
            else
            {
                this.callJS("exitGame");
            }
        }
        return isCallSuper ? super.onKeyDown(keyCode, event) : isCallSuper;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.info("onRequestPermissionsResult: " + requestCode);
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Replaces the current page with the test game URL, on the UI thread.
     */
    public void openTestGameUrl()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                webView.loadUrl(CommonUtil.getTestGameUrl());
            }
        });
    }

    /**
     * Shows the loading overlay again and repeats the whole channel request. Because
     * requestGameData uses its own thread, calling it from the UI thread does not block.
     */
    public void reloadGame()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rlLoadingParent.setVisibility(View.VISIBLE);
                requestGameData();
            }
        });
    }

    /**
     * Hides both the loading overlay and the tip text, so later loading-state changes stay
     * invisible until reloadGame shows the overlay again.
     */
    public void removeLoadingView()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rlLoadingParent.setVisibility(View.GONE);
                tvTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Registers for network changes and fetches the channel file on a new thread. Without an SDK,
     * the path segment is "publish", giving "<api>/client/publish/channel_e.json".
     */
    public void requestGameData()
    {
        this.regReceiver();
        this.setLoadingState(LoadingState.LOAD_CHANNEL);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String sdk = CommonUtil.hasSdk() ? YAPlatform.getChannelKey() : "publish";
                String url = String.format("%s/client/%s/channel_e.json", CommonUtil.getApiUrl(), sdk);
                // startGame and setLoadingState post their work to the main thread, so they can be
                // called from this callback.
                HttpUtil.reqHttp(url, new HttpUtil.HttpListener()
                {
                    @Override
                    public void onListener(final String res)
                    {
                        try
                        {
                            // 渠道配置为DES加密
                            String originData = DesUtil.decrypt("YOUR_DES_KEY", res);
                            // Only JSONException is caught. A missing "other" object or "version"
                            // field ends the callback after a log, and the screen stays at
                            // LOAD_CHANNEL.
                            JSONObject json = new JSONObject(originData);

                            CommonUtil.setInitDatas(json);

                            JSONObject other = json.getJSONObject("other");
                            if (other.has("log"))
                            {
                                // A log value of exactly 1 turns logging on, any other number
                                // turns it off, and no key leaves the setting unchanged.
                                LogUtil.isOpenLog = other.getInt("log") == 1;
                            }
                            if (CommonUtil.isNativePackage())
                            {
                                int version = json.getInt("version");
                                LogUtil.info("nativeVersion: " + nativeVersion + " version:" + version);
                                // An update runs only when the remote version is strictly greater.
                                // Local 3 with remote 5 starts the update check; local 5 with
                                // remote 5 starts the game.
                                if (nativeVersion < version)
                                {
                                    setLoadingState(LoadingState.CHECK_UPDATE);
                                    UpdateUtil.checkUpdate(MainActivity.this, nativeVersion, version);
                                } else
                                {
                                    startGame();
                                    // Downloaded leftovers are cleared only after startGame has
                                    // posted the game load.
                                    FileUtil.clearDownloadedContent(MainActivity.this);
                                }
                            } else
                            {
                                startGame();
                            }
                        } catch (JSONException e)
                        {
                            LogUtil.info(e.getMessage());
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Only a complete download shows the progress panel, records a new version and starts the
     * game. A partial run only performs the batch. The batch result is used right away, so the
     * rest of the method runs after DownloadUtil.batch returns.
     */
    public void startDownload(final ArrayList<String> downloadLists, final boolean isCompleteDownload)
    {
        LogUtil.info("startDownload...");
        if (isCompleteDownload)
        {
            this.setProgressVisibility(true);
            this.setLoadingState(LoadingState.UPDATE_RES);
        }
        boolean isAllDownloaded = DownloadUtil.batch(downloadLists, isCompleteDownload);
        if (isCompleteDownload)
        {
            // A failed download keeps the old version and the done entries, so the next start fetches the rest.
            if (isAllDownloaded)
            {
                // The version to store is read from CommonUtil, which setInitDatas filled from the
                // channel JSON.
                int version = CommonUtil.getVersion();
                FileUtil.writeNativeVersion(this, version);
                nativeVersion = version;
                FileUtil.clearMustDownloadContent(this);
            }
            this.setProgressVisibility(false);
            // The game starts whether or not every file arrived.
            this.startGame();
        }
    }

    /**
     * Sends message 0 with no payload, so the handler loads CommonUtil.getGameUrl(gamePath).
     */
    public void startGame()
    {
        this.setLoadingState(LoadingState.LOAD_GAME);
        handler.sendEmptyMessage(0);
    }

    /**
     * Puts the URL into message 0, so the handler loads it as given instead of building one from
     * gamePath.
     */
    public void startGame(final String url)
    {
        this.setLoadingState(LoadingState.LOAD_GAME);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    /**
     * Sizes the bar in proportion to downloadCount over DownloadUtil.downloadTotalCount. With 10
     * of 40 files done, scale is 0.25, the bar gets a quarter of rlProgress's width, and the label
     * reads "25%".
     */
    public void updateProgress(final int downloadCount)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ViewGroup.LayoutParams params = ivProgress.getLayoutParams();
                float scale = (float) downloadCount / (float) DownloadUtil.downloadTotalCount;
                params.width = (int) (rlProgress.getWidth() * scale);
                ivProgress.setLayoutParams(params);
                String percent = ((int) (scale * 100)) + "%";
                tvProgress.setText(percent);
            }
        });

    }
}
