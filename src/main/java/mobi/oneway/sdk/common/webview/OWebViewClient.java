/*
 * Decides per navigation whether the WebView loads a URL itself or hands it to the system as a
 * VIEW intent. Network, file, about and data URLs stay in the WebView; any other URL is started as
 * an activity, and the outcome with the resolved package name goes to the owning OWebView's scheme
 * listener.
 */
package mobi.oneway.sdk.common.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.setting.SdkContext;

/**
 * 网页链接留在WebView中，其他协议（deeplink）交给系统打开并通知{@link OWebSchemeListener}
 */
public class OWebViewClient extends WebViewClient {

    private OWebView webView;

    public OWebViewClient() {
    }

    public OWebViewClient(OWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isAboutUrl(url) || URLUtil.isDataUrl(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK allows starting from a context that is not an Activity, such as the WebView's
        // context when no current Activity is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean success = false;
        String packageName = null;
        Context context = SdkContext.getActivity() != null ? SdkContext.getActivity() : view.getContext();
        try {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            // The package is looked up before starting and stays null when nothing resolves; only
            // ActivityNotFoundException is caught, so other start failures propagate.
            packageName = info == null ? null : info.activityInfo.packageName;
            context.startActivity(intent);
            success = true;
        } catch (ActivityNotFoundException e) {
            Logger.warning("No activity for deeplink " + url);
        }
        // The owner is the WebView given to the constructor, otherwise the calling view if it is
        // an OWebView.
        OWebView owner = webView != null ? webView : view instanceof OWebView ? (OWebView) view : null;
        if (owner != null && owner.getOWebSchemeListener() != null) {
            owner.getOWebSchemeListener().onDeeplink(success, url, packageName);
        }
        // True here so the WebView never tries to load the non-web URL itself, even when starting
        // it failed.
        return true;
    }
}
