/*
 * WebView set up to run the web template: JavaScript, DOM storage and file access are on, and
 * media may play without a user gesture. It also holds the scheme listener that OWebViewClient
 * notifies after deeplinks, plus one attach-state listener. evaluateScript can be called from any
 * thread because it posts the evaluation to the main thread.
 */
package mobi.oneway.sdk.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import mobi.oneway.sdk.common.util.TaskScheduler;

/**
 * 运行Web模板的WebView
 */
public class OWebView extends WebView {

    private OWebSchemeListener schemeListener;
    private OnAttachStateChangeListener viewListener;

    @SuppressLint("SetJavaScriptEnabled")
    public OWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Web模板从本地文件加载（API 30起默认关闭）
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 在主线程执行脚本，可在任意线程调用
     */
    public void evaluateScript(final String script) {
        TaskScheduler.post(new Runnable() {
            @Override
            public void run() {
                // The result callback is null, so any value the script returns is discarded.
                evaluateJavascript(script, null);
            }
        });
    }

    public void setOWebSchemeListener(OWebSchemeListener listener) {
        this.schemeListener = listener;
    }

    public OWebSchemeListener getOWebSchemeListener() {
        return schemeListener;
    }

    public void setViewListener(OnAttachStateChangeListener listener) {
        // The previous listener is removed first, so at most one listener set here is attached at
        // a time; passing null just clears it.
        if (viewListener != null) {
            removeOnAttachStateChangeListener(viewListener);
        }
        viewListener = listener;
        if (listener != null) {
            addOnAttachStateChangeListener(listener);
        }
    }
}
