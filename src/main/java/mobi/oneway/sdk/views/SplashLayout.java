/*
 * Frame layout that takes the shared WebViewApp WebView, detaches it from any previous parent,
 * fills itself with it and registers itself with SplashState as the container.
 */
package mobi.oneway.sdk.views;

import android.content.Context;
import android.widget.FrameLayout;

import mobi.oneway.sdk.common.util.ViewUtils;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.config.splash.SplashState;
import mobi.oneway.sdk.webview.WebViewApp;

/**
 * 开屏广告布局，显示Web模板的WebView
 */
public class SplashLayout extends FrameLayout {

    public SplashLayout(Context context) {
        super(context);
        OWebView webView = WebViewApp.getInstance().getWebView();
        // A view can have only one parent, so addView would throw without this.
        ViewUtils.removeView(webView);
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        SplashState.setContainer(this);
    }
}
