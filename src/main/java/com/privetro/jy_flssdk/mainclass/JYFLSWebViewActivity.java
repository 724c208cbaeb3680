/*
 * Hosts a web page in an embedded browser view and exposes a JavaScript bridge named "flssdk".
 * Through the bridge the page can read device, theme and version data, open other screens, and
 * start rewarded-video ads and third-party task SDKs. onCreate reads window-styling and identifier
 * extras, builds the views and browser callbacks through initViews, then checkPermissionsAndInit
 * either loads the URL at once or leaves the load to onRequestPermissionsResult. Answers reach the
 * page as "javascript:" URLs posted onto the web view's thread, which call page functions such as
 * getBridgeInfo and rewardAdListener. File uploads pass through two callback fields that are set
 * when a chooser opens and consumed in onActivityResult.
 */
package com.privetro.jy_flssdk.mainclass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.duoyou.task.openapi.DyAdApi;
import com.fendasz.moku.planet.entity.StyleConfig;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.privetro.jy_flssdk.JYFLSManager;
import com.privetro.jy_flssdk.R;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import sdk.common.util.AppSettingsUtil;
import sdk.common.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activity whose view fields are filled once by initViews and then shared by the browser
 * callbacks, the JsBridge methods and the static accessors at the bottom of the class.
 */
public class JYFLSWebViewActivity extends Activity {

    /**
     * Not final, and read through the static getTag(), which every JsBridge log call uses.
     */
    private static String TAG = "JYFLSWebViewActivity";
    private JYFLSWebView webView;
    private ProgressBar progressBar;

    private ImageView backButton;

    private ImageView closeButton;

    private TextView titleView;

    private RelativeLayout titleBarLayout;
    private LinearLayout titleBarLinearLayout;

    private JYFLSSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled from the launching intent in readIntentExtras and loaded into the web view there.
     * onPermissionRequest compares permission origins against it, so it stays null until the
     * extras have been read.
     */
    public String url;
    public String title;
    /**
     * The default "0" selects the white back icon, white title text and light status-bar icons.
     * Any other value selects the black variants.
     */
    public String titleColor = "0";
    public int themeColor;
    /**
     * Hex text sent back to the page unchanged by getThemeColor and getBridgeInfo. It stays null
     * when the extra is absent.
     */
    public String themeColorHex;
    public String sdkVersion;
    /**
     * Request code for the parameterless openFileChooser, 0x9001 (36865 in decimal). The WebView
     * chooser paths use request code 0 instead.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x9001;
    private boolean fileChooserPending = false;
    /**
     * Checked in this order by checkPermissionsAndInit. One missing entry is enough to request all
     * three together.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Both come from onCreate extras. openMoku passes uuid on to MokuHelper.startSdk only when
     * uuidType equals "1".
     */
    private String uuid, uuidType;
    /**
     * Single-URI callback, set by the openFileChooser overloads of the chrome client and answered
     * in onActivityResult.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Multi-URI callback, set by onShowFileChooser. It is answered and cleared either by
     * handleFileChooserResult or by the cancel branch of onActivityResult.
     */
    private ValueCallback<Uri[]> uploadUrisCallback;
    private ValueCallback<Uri> pendingUriCallback;
    private ValueCallback<Uri[]> pendingUrisCallback;


    // Forwards progress messages to the page's onProgress function
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 is handled. arg1 is the progress, arg2 the total and obj a label. For
            // example, obj "dl", arg1 30 and arg2 100 produce javascript:onProgress('dl',30,100).
            if(msg.what==1){
                // Skips the call once the view is gone or the activity is finishing, so no script
                // is pushed into a page that is being torn down.
                if (webView != null && !isFinishing()) {
                    int progress=msg.arg1;
                    int total=msg.arg2;
                    // A null obj becomes an empty label, giving onProgress('',30,100). Any other
                    // obj is inserted verbatim between the single quotes.
                    String script=msg.obj==null?"":msg.obj.toString();
                    String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)", script,progress,total);
                    Log.i("json = FLSJIYI","javaScriptString = " + javaScriptString);
                    webView.loadUrl(javaScriptString);
                }
            }
            // Returning false leaves the message open to further handling by the Handler itself,
            // which is anonymous here and adds nothing.
            return false;
        }
    });


    /**
     * Looks up every view from the jy_webview layout, so it must run after setContentView. It must
     * also run before readIntentExtras, which writes to titleView, the title bars and webView.
     */
    public void initViews() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);

        backButton = findViewById(R.id.backback_iv_iv);
        closeButton = findViewById(R.id.close_iv);
        titleView = findViewById(R.id.title_tv);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        titleBarLinearLayout = findViewById(R.id.title_bar_linear_layout);

        swipeRefreshLayout = findViewById(R.id.jy_swiper_layout);
        swipeRefreshLayout.setEnabled(true);
        // The refresh spinner shows from the start. onPageStarted, onPageFinished and
        // onReceivedError turn it off.
        swipeRefreshLayout.setRefreshing(true);


        // titleColor already holds the onCreate extra at this point. readIntentExtras reads it
        // again later, but by then the icon and text colour have been chosen.
        if (titleColor.equals("0")) {
            backButton.setImageResource(R.drawable.back_white);
            titleView.setTextColor(Color.WHITE);
        } else {
            backButton.setImageResource(R.drawable.back_black);
            titleView.setTextColor(Color.BLACK);
        }

        // The ClipDrawable reveals its colour from the left edge in proportion to its level. At
        // progress 40 of 100, the left 40% of the bar shows opaque 0xff20cdf2 and the rest stays
        // empty.
        ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(0xff20cdf2), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressDrawable);

        // Pull-to-refresh reloads whatever page is current, not necessarily the starting url.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        // Settings and the bridge are installed before the clients and before any load, so the
        // first page already sees window.flssdk.
        configWebView(webView);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored, so the text from the "title" extra or the previous
                // page stays in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports 0 to 100, which matches the ProgressBar's default maximum.
                progressBar.setProgress(newProgress);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openImageChooserWithParams(filePathCallback,fileChooserParams);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.d("JY","onShowCustomView");
                super.onShowCustomView(view, callback);
                Log.i("json", "onShowCustomView");
                if (view instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) view;
                    if (frameLayout.getFocusedChild() instanceof VideoView) {
                        Log.i("json", "hello world");
                        VideoView video = (VideoView) frameLayout.getFocusedChild();
                        video.setVideoURI(Uri.parse("https://www.baidu.com"));
                        video.start();
                    }
                }

            }
            // The authority includes the port, so a page at https on one host and an origin at
            // https on the same host with port 8080 do not match and the request is denied. A null
            // url also denies.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // 只授权给本页面所在的源，其他源一律拒绝
                Uri page = url == null ? null : Uri.parse(url);
                Uri origin = request.getOrigin();
                if (page != null && TextUtils.equals(page.getScheme(), origin.getScheme())
                        && TextUtils.equals(page.getAuthority(), origin.getAuthority())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            // The chooser uses request code 0, so a successful pick reaches the single-URI branch
            // of onActivityResult.
            private void openImageChooser(ValueCallback<Uri> uploadMsg) {

                uploadCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "Image Chooser"), 0);
            }
            // Only the mode is read from the params, and the intent always asks for images from
            // the external MediaStore. Request code 0 routes the pick to handleFileChooserResult.
            private void openImageChooserWithParams(ValueCallback<Uri[]> uploadMsgs,FileChooserParams fileChooserParams) {

                uploadUrisCallback = uploadMsgs;

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // With MODE_OPEN_MULTIPLE the picker may return several items, which arrive as
                // ClipData and are collected into the URI array.
                if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                startActivityForResult(intent, 0);

            }



            // These three overloads are not overrides of the current WebChromeClient API. Each
            // ignores its type and capture arguments and delegates to openImageChooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                openImageChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openImageChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openImageChooser(uploadMsg);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JYFLSWebViewActivity.this);

                //	设置要显示的信息
                builder.setMessage(message);

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // The button label "确定" means OK and confirms the alert.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.show();
                return true;
            }

        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the progress bar again for each new load, because onPageFinished hid it.
                progressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            // Both overloads defer to the base class, which returns false, so every link the page
            // follows loads inside this same web view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtil.makeText(getApplicationContext(), description);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error, so the page fails to open
                // instead of showing content.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i("json", "intercept url =" + url);
                return super.shouldInterceptRequest(view, url);
            }


        });


        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                try {
                    return webView != null && webView.getScrollY() > 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks page history first. Without history it falls to onBackPressed, which
                // checks again and then lets the activity close.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Builds the URI array for the multi-file callback. ClipData items come first, then a non-null
     * data string replaces them with a one-element array, so three clips plus a data string yield
     * one URI. Null data answers null. The caller must have checked that uploadUrisCallback is
     * set.
     */
    private void handleFileChooserResult(Intent data) {
        Uri[] results = null;
        if (data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        uploadUrisCallback.onReceiveValue(results);
        // Clearing the field lets the next onShowFileChooser register a fresh callback.
        uploadUrisCallback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == Activity.RESULT_CANCELED) {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
            if (uploadUrisCallback != null) {
                uploadUrisCallback.onReceiveValue(null);
                uploadUrisCallback = null;
            }
        }
        // A successful result is acted on only for request code 0. The multi-URI callback is
        // preferred over the single-URI one when both are set.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (uploadCallback == null && uploadUrisCallback == null) {
                // If neither callback is set, the result is dropped without further work.
                return;
            }

            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadUrisCallback != null) {
                handleFileChooserResult(intent);
            }else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
            }
        }
    }

    private void configWebView(WebView webView) {
        // The web view is configured before any URL loads, so these settings apply to the first
        // page as well.
        WebSettings settings = webView.getSettings();

        // JavaScript must be on for both the page's bridge calls and the injected "javascript:"
        // URLs to run.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes every load go to the network, so a reload always fetches fresh
        // content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        // The wide viewport together with overview mode scales the page to the screen width. Zoom
        // stays off.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setDomStorageEnabled(true);

        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // Fixes the text zoom at 100 so that the system font scale does not enlarge the page text.
        settings.setTextZoom(100);
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On Lollipop and later, http sub-resources on an https page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The page reaches the JsBridge instance as window.flssdk. onDestroy removes the same
        // name.
        webView.addJavascriptInterface(new JsBridge(), "flssdk");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // The setting is static, so it applies to every WebView in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Reads the url and the optional title, titleColor, themeColor, themeColorHex and sdkVersion
     * extras, applies the title and theme colour to the views, and loads the url last. It assumes
     * the intent carries extras and that initViews has already run.
     */
    private void readIntentExtras() {
        Intent webviewIntent = getIntent();
        Log.d(TAG, webviewIntent.getStringExtra("url"));
        url = webviewIntent.getStringExtra("url");
        Bundle bundle = webviewIntent.getExtras();
        if (bundle.containsKey("title")) {
            title = bundle.getString("title");
            titleView.setText(title);
        }

        if (bundle.containsKey("titleColor")) {
            titleColor = bundle.getString("titleColor");

        }
        if (bundle.containsKey("themeColor")) {
            themeColor = bundle.getInt("themeColor");
            // The same int colour is applied to both title-bar containers so that they match.
            titleBarLinearLayout.setBackgroundColor(themeColor);
            titleBarLayout.setBackgroundColor(themeColor);
        }
        if (bundle.containsKey("themeColorHex")) {
            themeColorHex = bundle.getString("themeColorHex");
        }

        if (bundle.containsKey("sdkVersion")) {
            sdkVersion = bundle.getString("sdkVersion");
        }
        // This is the single place where the first page load starts. Both permission paths end
        // here.
        webView.loadUrl(url);
    }


    /**
     * Launches a system chooser titled "Choose" for openable images under
     * FILE_CHOOSER_REQUEST_CODE, and marks a chooser as pending.
     */
    private void openFileChooser() {
        Log.d("JY","openFileChooseProcess 2 ");
        fileChooserPending = true;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Choose"), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {

                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // The message says that without storage permission some features will
                            // not work.
                            new AlertDialog.Builder(this).setTitle("提示").setMessage("我们需要内存卡存储权限，如果不开启，部分功能将无法使用！")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            AppSettingsUtil.openAppSettings(getApplicationContext(), getApplication().getPackageName());
                                        }
                                    }).show();
                            break;
                        }
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // The message says that without phone-state permission rewards may be
                            // affected.
                            new AlertDialog.Builder(this).setTitle("提示").setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            AppSettingsUtil.openAppSettings(getApplicationContext(), getApplication().getPackageName());
                                        }
                                    }).show();
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs whatever the outcome, so the page loads even with permissions denied. Because
        // exceptions above are swallowed, a failure while building a dialog does not stop the load
        // either.
        readIntentExtras();

    }

    /**
     * For example, with storage granted but phone state missing, the loop stops at index 2 and all
     * three permissions are requested. The page then loads from onRequestPermissionsResult instead
     * of from here.
     */
    private void checkPermissionsAndInit() {
        try {
            boolean permissionGranted = true;

            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }

            if (!permissionGranted) {
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                readIntentExtras();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jy_webview);

        // The Moku SDK is initialised here, so openMoku calls from the page can configure and
        // start it later.
        MokuHelper.initSdk(this);

        // Assumes the intent has extras. getExtras returns null otherwise, and containsKey would
        // then throw.
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("uuid")) {
            uuid = extras.getString("uuid");
        }

        if (extras.containsKey("uuidType")) {
            uuidType = extras.getString("uuidType");
        }

        if (extras.containsKey("titleColor")) {
            titleColor = extras.getString("titleColor");
            Log.d(TAG, "titleColor = " + titleColor);
            // With "0" the status bar keeps light icons to match the white title. The else branch
            // adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons to match the black title.
            if (titleColor.equals("0")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    View decorView = window.getDecorView();
                    // Layout fullscreen with layout stable lets the content draw under a
                    // translucent status bar while keeping stable insets.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(Color.TRANSPARENT);

                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }

        // Views must exist before checkPermissionsAndInit, because that method may call
        // readIntentExtras at once.
        initViews();
        checkPermissionsAndInit();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy before initViews has assigned the view. The bridge is
        // removed before the view is destroyed.
        super.onDestroy();
        if (webView != null) {
            webView.removeJavascriptInterface("flssdk");
            webView.destroy();
        }
    }

    public class JsBridge {


        @JavascriptInterface
        public void TestCall(String msg) {
            Log.d(getTag(), msg);
            ToastUtil.makeText(getApplicationContext(), msg);
        }

        @JavascriptInterface
        public void enterNLLM_DETAIL(String appid, String appkey, String ADID, String uid, String reqID) {
        }

        @JavascriptInterface
        public void enterNLLM_KZ(String appid, String appkey, String ADID, String uid) {
        }

        @JavascriptInterface
        public void enterNLLM_LIST(String appid, String appkey, String ADID, String uid) {
            Log.d(getTag(), appid + "=" + appkey + "=" + ADID + "=" + uid);
        }

        @JavascriptInterface
        public void enterNovel(String data) {
        }

        @JavascriptInterface
        public void getDeviceInfo() {
            Log.d(getTag(), "getDeviceInfo = IMEI");
            final String script = String.format("javascript:portDeviceInfo('%s')",JYFLSManager.getDeviceInfo(getApplicationContext()));
            // loadUrl must run on the view's own thread, so the script is posted rather than
            // loaded from the bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });

        }

        @JavascriptInterface
        public void getThemeColor() {
            Log.d(getTag(), "getThemeColor" + themeColorHex);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("themeColor", themeColorHex);
                final String script = String.format("javascript:getBridgeInfo('%s')", jsonObject.toString());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                    }
                });
            } catch (Exception ex) {

            }
        }

        @JavascriptInterface
        public void getVersion() {
            JSONObject jsonObject = new JSONObject();
            Log.d(getTag(), "getVersion");
            try {
                jsonObject.put("version", sdkVersion);
                final String script = String.format("javascript:getBridgeInfo('%s')", jsonObject.toString());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                    }
                });
            } catch (Exception ex) {

            }
        }

        @JavascriptInterface
        public void getBridgeInfo() {
            Log.d(getTag(), "getBridgeInfo ： " + themeColorHex);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("themeColor", themeColorHex);
                jsonObject.put("version", sdkVersion);
                Log.d(getTag(), "getBridgeInfo ： " + jsonObject.toString());

                final String script = String.format("javascript:getBridgeInfo('%s')", jsonObject.toString());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                    }
                });
            } catch (Exception ex) {
            }
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.showMessage(getApplicationContext(), "传入的地址为空");
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void h5CallAppShare(String data) {
            if (data.length() == 0) {
                ToastUtil.showMessage(getApplicationContext(), "参数传递为空！");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            ToastUtil.showMessage(getApplicationContext(), "数据获取成功 = " + data);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("data", data);
            JYFLSManager.getInstance().eventListener.eventListener(200, "获取成功", map);
        }

        @JavascriptInterface
        public void showRewardAd(String data) {

            Log.d(getTag(), "showRewardAd = " + data);

            WindAds ads = WindAds.sharedAds();
            ads.startWithOptions(JYFLSWebViewActivity.this, new WindAdOptions("YOUR_APP_ID", "YOUR_APP_KEY", false));


            String placementId = "YOUR_PLACEMENT_ID";
            String userId = "10086";

            WindRewardAdRequest rewardedVideoAdRequest = new WindRewardAdRequest(placementId, userId, null);

            final WindRewardedVideoAd rewardedVideoAd = new WindRewardedVideoAd(JYFLSWebViewActivity.this, rewardedVideoAdRequest);
            rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {


                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    Log.d(getTag(), "onVideoAdLoadSuccess = " + placementId);
                    // The ad is shown as soon as it loads, so no separate show call from the page
                    // is needed.
                    rewardedVideoAd.show(JYFLSWebViewActivity.this, null);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "100", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                    Log.d(getTag(), "onVideoAdPreLoadSuccess = " + placementId);
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                    Log.d(getTag(), "onVideoAdPreLoadFail = " + placementId);
                }

                @Override
                public void onVideoAdLoadError(WindAdError error, String placementId) {

                    Log.d(getTag(), "onVideoAdLoadError = " + placementId);

                    String script = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayStart(String placementId)  {
                    Log.d(getTag(), "onVideoAdPlayStart = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "200", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {

                    Log.d(getTag(), "onVideoAdPlayEnd = " + placementId);

                    String script = String.format("javascript:rewardAdListener('%s','%s')", "700", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayError(WindAdError error, String placementId)  {
                    Log.d(getTag(), "onVideoAdPlayError = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    Log.d(getTag(), "onVideoAdClicked = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "400", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo info, String placementId)  {
                    Log.d(getTag(), "onVideoAdClosed = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "500", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }
            });
            // loadAd starts the request. All later steps arrive through the listener set above.
            rewardedVideoAd.loadAd();

        }


        @JavascriptInterface
        public void showRewardAdRequest(String id, String appKey, String adId, String userId) {

            Log.d(getTag(), "showRewardAdRequest = " + id + "appkey = " + appKey + "uid = " + userId + "；adid=" + adId);
            WindAds ads = WindAds.sharedAds();
            ads.startWithOptions(JYFLSWebViewActivity.this, new WindAdOptions(id, appKey, false));


            String placementId = adId;

            WindRewardAdRequest rewardedVideoAdRequest = new WindRewardAdRequest(placementId, userId, null);

            final WindRewardedVideoAd rewardedVideoAd = new WindRewardedVideoAd(JYFLSWebViewActivity.this, rewardedVideoAdRequest);
            rewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {


                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    Log.d(getTag(), "onVideoAdLoadSuccess = " + placementId);
                    rewardedVideoAd.show(JYFLSWebViewActivity.this, null);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "100", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                    Log.d(getTag(), "onVideoAdPreLoadSuccess = " + placementId);
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                    Log.d(getTag(), "onVideoAdPreLoadFail = " + placementId);
                }

                @Override
                public void onVideoAdLoadError(WindAdError error, String placementId) {

                    Log.d(getTag(), "onVideoAdLoadError = " + placementId);

                    String script = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayStart(String placementId)  {
                    Log.d(getTag(), "onVideoAdPlayStart = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "200", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {

                    Log.d(getTag(), "onVideoAdPlayEnd = " + placementId);

                    String script = String.format("javascript:rewardAdListener('%s','%s')", "700", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayError(WindAdError error, String placementId)  {
                    Log.d(getTag(), "onVideoAdPlayError = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    Log.d(getTag(), "onVideoAdClicked = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "400", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo info, String placementId)  {
                    Log.d(getTag(), "onVideoAdClosed = " + placementId);
                    String script = String.format("javascript:rewardAdListener('%s','%s')", "500", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(script);
                        }
                    });
                }
            });
            rewardedVideoAd.loadAd();

        }

        @JavascriptInterface
        public void lanuchMiniProgram(String url) {
            if (url.length() != 0) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("" + url));
                JYFLSWebViewActivity.this.startActivity(intent);
            }

        }

        @JavascriptInterface
        public void taskCenterWithID(String  url) {
            Intent shareIntent = new Intent(getApplicationContext(), JYFLSWebViewShareActivity.class);
            Bundle webviewBundle = new Bundle();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The bundle is empty, so putExtras adds nothing. The extras come from the putExtra
            // calls that follow.
            shareIntent.putExtras(webviewBundle);
            shareIntent.putExtra("url", url);
            shareIntent.putExtra("titleColor", "0");
            shareIntent.putExtra("themeColorHex", "ff6a00");
            shareIntent.putExtra("sdkVersion", sdkVersion);
            shareIntent.putExtra("interface", "dysdk");
            getApplicationContext().startActivity(shareIntent);

        }

        @JavascriptInterface
        public void taskCenter(String  url) {
            Intent shareIntent = new Intent(getApplicationContext(), JYFLSWebViewShareActivity.class);
            Bundle webviewBundle = new Bundle();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtras(webviewBundle);
            shareIntent.putExtra("url", url);
            shareIntent.putExtra("titleColor", "0");
            shareIntent.putExtra("themeColorHex", "ff6a00");
            shareIntent.putExtra("sdkVersion", sdkVersion);
            shareIntent.putExtra("interface", "dysdk");
            getApplicationContext().startActivity(shareIntent);

        }

        @JavascriptInterface
        public void shareClick(String  url) {
            Intent shareIntent = new Intent(getApplicationContext(), JYFLSWebViewShareActivity.class);
            Bundle webviewBundle = new Bundle();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtras(webviewBundle);
            shareIntent.putExtra("url", url);
            shareIntent.putExtra("titleColor", "0");
            shareIntent.putExtra("themeColorHex", "ff6a00");
            shareIntent.putExtra("sdkVersion", sdkVersion);
            shareIntent.putExtra("interface", "gzcm");
            getApplicationContext().startActivity(shareIntent);

        }

        @JavascriptInterface
        public void gamePlayWithID(String appId, String appKey, String adID, String uid) {

            Log.d(getTag(), "gamePlayWithID = " + appId + appKey + adID + uid);
            if (appId.length() == 0 || appKey.length() == 0 || adID.length() == 0 || uid.length() == 0) {
                return;
            } else {
                DyAdApi.getDyAdApi().init(getApplicationContext(), appId, appKey, "Android", true);
                DyAdApi.getDyAdApi().setTitleBarColor(R.color.fls_themeColor);
                DyAdApi.getDyAdApi().jumpAdDetail(JYFLSWebViewActivity.this, adID, uid);

            }

        }

        @JavascriptInterface
        public void gamePlay(String id, String key, String userid) {

            if (id.length() == 0 || key.length() == 0 || userid.length() == 0) {
                return;
            } else {
                DyAdApi.getDyAdApi().init(getApplicationContext(), id, key, "Android", true);
                DyAdApi.getDyAdApi().setTitleBarColor(R.color.fls_themeColor);
                DyAdApi.getDyAdApi().jumpAdList(JYFLSWebViewActivity.this, userid, 0);
            }
        }


        @JavascriptInterface
        public void gamePlayMine(String id, String key, String userid) {
            if (id.length() == 0 || key.length() == 0 || userid.length() == 0)
                return;
            DyAdApi.getDyAdApi().init(getApplicationContext(), id, key, "Android", true);
            DyAdApi.getDyAdApi().setTitleBarColor(R.color.fls_themeColor);
            DyAdApi.getDyAdApi().jumpMine(JYFLSWebViewActivity.this, userid);
        }


        @JavascriptInterface
        public void openMoku(String appId, String appKey, String user) {
            Log.d(getTag(), "openMK = " + appId + ";" + appKey + ";" + user);
            try{
                StyleConfig styleConfig = new StyleConfig();
                styleConfig.setTitleText("福利社");
                styleConfig.setTitleColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));
                styleConfig.setStatusBarColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));
                styleConfig.setTitleBackColor(getApplicationContext().getResources().getColor(R.color.fls_whiteColor));
                styleConfig.setTitleTextColor(getApplicationContext().getResources().getColor(R.color.fls_whiteColor));

                styleConfig.setTabBackgroundColor(getApplicationContext().getResources().getColor(R.color.fls_whiteColor));
                styleConfig.setTabIndicatorColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));
                styleConfig.setTabTextColor(getApplicationContext().getResources().getColor(R.color.fls_greyColor));
                styleConfig.setTabSelectedTextColor(getApplicationContext().getResources().getColor(R.color.fls_themeColor));
                MokuHelper.initStyleConfig(styleConfig);

                // Only uuidType "1" passes the stored uuid to startSdk. A null or any other value
                // uses the overload without it.
                if("1".equals(getUuidType(JYFLSWebViewActivity.this))){
                    Log.d(getTag(), "start with uuid = " + getUuidType(JYFLSWebViewActivity.this) + ";" + getUuid(JYFLSWebViewActivity.this));
                    MokuHelper.startSdk(getApplicationContext(), user, appId, appKey, getUuid(JYFLSWebViewActivity.this));
                } else{
                    Log.d(getTag(), "start with no-uuid = " );
                    MokuHelper.startSdk(getApplicationContext(), user, appId, appKey);
                }
                MokuHelper.startMokuMainActivity(getApplicationContext());
            } catch (MokuException e) {
                e.printStackTrace();
                ToastUtil.showMessage(getApplicationContext(), e.getMessage());
            }
        }
    }


    /**
     * Static accessors take the activity explicitly and read or write its private fields. They are
     * plain field access with no checks.
     */
    public static String getUuid(JYFLSWebViewActivity flsWebViewActivity) {
        return flsWebViewActivity.uuid;
    }

    /**
     * Replaces any pending single-URI callback without answering it, and returns the value it was
     * given.
     */
    public static ValueCallback setUploadCallback(JYFLSWebViewActivity flsWebViewActivity, ValueCallback vc) {
        flsWebViewActivity.uploadCallback=vc;
        return vc;
    }

    /**
     * Same as setUploadCallback, but for the multi-URI callback that handleFileChooserResult
     * answers.
     */
    public static ValueCallback setUploadUrisCallback(JYFLSWebViewActivity flsWebViewActivity, ValueCallback vc) {
        flsWebViewActivity.uploadUrisCallback=vc;
        return vc;
    }

    public static String getUuidType(JYFLSWebViewActivity flsWebViewActivity) {
        return flsWebViewActivity.uuidType;
    }

    public static JYFLSWebView getWebView(JYFLSWebViewActivity flsWebViewActivity) {
        return flsWebViewActivity.webView;
    }

    public static JYFLSSwipeRefreshLayout getSwipeRefreshLayout(JYFLSWebViewActivity flsWebViewActivity) {
        return flsWebViewActivity.swipeRefreshLayout;
    }

    public static ProgressBar getProgressBar(JYFLSWebViewActivity flsWebViewActivity) {
        return flsWebViewActivity.progressBar;
    }

    public static TextView getTitleView(JYFLSWebViewActivity flsWebViewActivity) {
        return flsWebViewActivity.titleView;
    }

    /**
     * Returns the shared TAG that the JsBridge methods use for all their log lines.
     */
    public static String getTag() {
        return TAG;
    }
}
