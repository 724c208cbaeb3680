/*
 * Shows an ad's landing URL in an in-app WebView and reports once when that target page has
 * finished loading. Callers use start, which puts the ad and slot identifiers into intent extras
 * and registers an optional action listener in a static map. onCreate reads the same extras back,
 * configures the WebView, fires the runtime's start callback and loads the URL. The first time
 * onPageFinished sees the target, it fires the runtime's loaded callback, posts a background
 * report and notifies the registered listener. onDestroy drops that listener entry.
 */
package com.alibaba.sdk.android.cloudcode.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.sdk.android.cloudcode.AdSlot;
import com.alibaba.sdk.android.cloudcode.AdSlotType;
import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.CloudCodeRuntime;
import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.error.CloudCodeException;
import com.alibaba.sdk.android.cloudcode.util.TaskExecutor;
import com.alibaba.sdk.android.cloudcode.interact.AdActionListener;
import com.alibaba.sdk.android.cloudcode.interact.AdInteractType;
import com.alibaba.sdk.android.cloudcode.request.OpenUrlReporter;
import com.alibaba.sdk.android.logger.ILog;

import java.util.HashMap;
import java.util.HashSet;

public class WebViewActivity extends Activity {
    private WebView webView;
    private String openUrl;
    private String adId;
    private String adContentId;
    private String adVersion;
    private String adSlotId;
    private AdSlotType adSlotType;
    private ILog logger = CloudCodeLog.getLogger(this);
    /**
     * Holds each http(s) URL let through by shouldOverrideUrlLoading, so a page reached by
     * redirect or link from openUrl also counts as the target when it finishes loading.
     */
    private HashSet<String> visitedUrls = new HashSet<>();
    /**
     * onPageFinished runs for every page and redirect, so this flag keeps the loaded callback,
     * report and listener notification to one time per activity instance.
     */
    private boolean targetLoaded = false;


    /**
     * Static and shared by all instances; the key is slotId + adId + adContentId joined with no
     * separator, and start, notifyOpenUrlAction and onDestroy must all build it the same way.
     */
    private static final HashMap<String, AdActionListener> listeners = new HashMap<>();

    private void notifyOpenUrlAction() {
        // Nothing is notified when start was given a null listener, because start then removed any
        // entry for this key.
        AdActionListener listener = listeners.get(adSlotId + adId + adContentId);
        if (listener != null) {
            listener.onAction(AdInteractType.OPEN_URL_IN_APP.code, 1);
        }
    }

    /**
     * adSlot must be non-null, since its slotId and slotType.key are read. Passing a null listener
     * clears an entry left by an earlier launch with the same ids, so that stale listener is not
     * notified.
     */
    public static void start(Context context, String adId, String adContentId, String adVersion, AdSlot adSlot, String openUrl, AdActionListener listener) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("ad_id", adId);
        intent.putExtra("ad_content_id", adContentId);
        intent.putExtra("ad_version", adVersion);
        intent.putExtra("ad_slot_id", adSlot.slotId);
        intent.putExtra("ad_slot_type", adSlot.slotType.key);
        intent.putExtra("open_url", openUrl);

        if (!(context instanceof Activity)) {
            // if not start activity from activity context, use new_task flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (listener != null) {
            listeners.put(adSlot.slotId + adId + adContentId, listener);
        } else {
            listeners.remove(adSlot.slotId + adId + adContentId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and only closes the screen when there is nothing
        // to go back to; the toolbar back button routes through here as well.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must run before loadUrl in onCreate so that the clients are in place to receive events for
     * the first page.
     */
    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                logger.d("onPageFinished " + url);
                if (!targetLoaded) {
                    Uri openUri = Uri.parse(openUrl);
                    if (openUri.equals(Uri.parse(url)) || visitedUrls.contains(url)) {
                        logger.d("target url loaded " + openUri + ", " + url);
                        targetLoaded = true;
                        if (CloudCodeRuntime.getListener() != null) {
                            CloudCodeRuntime.getListener().onOpenUrlLoaded();
                        }
                        // The report runs on a background executor, so the listener may be
                        // notified before the report has been sent.
                        reportOpenUrl(url);
                        notifyOpenUrlAction();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logger.d("shouldOverrideUrlLoading " + url);
                // Only http and https navigations are recorded and passed to the default handling,
                // which lets the WebView load them. Any other scheme, or a null URL, returns true,
                // so the WebView drops it and nothing here opens it.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    visitedUrls.add(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing "not available" is skipped, so the previous title stays on
                // screen.
                if (!title.contains("not available")) {
                    TextView textView = findViewById(R.id.tvTitle);
                    textView.setText(title);
                    logger.d("url title " + title);
                }
            }
        });
        webView.setVerticalScrollBarEnabled(false);

        // Cookies are accepted, including third-party ones from API 21 on, where that setting
        // first exists.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings webSetting = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking all of them.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSetting.setAllowFileAccess(false);

        webSetting.setJavaScriptEnabled(true);

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            webSetting.setDatabaseEnabled(false);
            // The path is built from the package name under the app's data directory and is reused
            // for the geolocation database.
            String databaseDirectory = "/data/data/" + getPackageName() + "/databases";
            webSetting.setDatabasePath(databaseDirectory);
            webSetting.setGeolocationEnabled(true);
            webSetting.setGeolocationDatabasePath(databaseDirectory);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSetting.setDomStorageEnabled(true);

            webSetting.setAppCacheEnabled(true);
            if (getCacheDir() != null) {
                webSetting.setAppCachePath(getCacheDir().getAbsolutePath());
            }
        }
        // Password saving is switched off only below API 18, where the setting still has an
        // effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSetting.setSavePassword(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed zoom of 100 keeps page text from following the system font scale.
            webSetting.setTextZoom(100);
        } else {
            webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        }

        // On API 16 through 28, the primary clip is checked. If there is none, an empty plain-text
        // clip is set. If the first item's text equals the fixed string exactly, it is overwritten
        // with an empty clip. Any exception is swallowed so that WebView setup still completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                ClipboardManager cmb = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    ClipData clip = cmb.getPrimaryClip();
                    if (clip == null) {
                        cmb.setPrimaryClip(ClipData.newPlainText("初始化", ""));
                    } else if ("intent:#Intent;S.K_1171477665=;end".equals(clip.getItemAt(0).coerceToText(getApplicationContext()).toString())) {
                        cmb.setPrimaryClip(ClipData.newPlainText("初始化", ""));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs off the main thread on the shared executor, building the slot from fields set in
     * onCreate; the constants 3 and 1 are passed through unchanged. A failure is only logged and
     * never retried.
     */
    private void reportOpenUrl(final String url) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OpenUrlReporter reporter = new OpenUrlReporter(WebViewActivity.this, adId, adContentId, adVersion,
                        new AdSlot.Builder().slotId(adSlotId).slotType(adSlotType).build(),
                        3, AdInteractType.OPEN_URL_IN_APP.code, 1, url);
                try {
                    reporter.report();
                } catch (CloudCodeException e) {
                    logger.d("report open url fail " + e.getErrorCode().toString());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide tvBack, wv and tvTitle, which are looked up by id here and in
        // onReceivedTitle.
        setContentView(R.layout.cloud_code_activity_web_view);
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.wv);
        // Configuring before the extras are read is fine, because openUrl is used only in
        // onPageFinished, which cannot run before loadUrl below.
        configureWebView(webView);

        adId = getIntent().getStringExtra("ad_id");
        adContentId = getIntent().getStringExtra("ad_content_id");
        adVersion = getIntent().getStringExtra("ad_version");
        adSlotId = getIntent().getStringExtra("ad_slot_id");
        // Turns the key string written by start back into the slot type enum that reportOpenUrl
        // needs.
        adSlotType = AdSlotType.of(getIntent().getStringExtra("ad_slot_type"));

        openUrl = getIntent().getStringExtra("open_url");
        logger.d("load url " + openUrl);

        // The start callback fires just before loading; its matching loaded callback fires from
        // onPageFinished.
        if (CloudCodeRuntime.getListener() != null) {
            CloudCodeRuntime.getListener().onOpenUrlStart();
        }
        webView.loadUrl(openUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal is by key, so it also drops an entry registered by another open instance with
        // the same three ids.
        listeners.remove(adSlotId + adId + adContentId);
    }
}
