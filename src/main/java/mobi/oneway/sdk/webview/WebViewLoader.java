/*
 * Loads one URL or inline HTML page in a fresh OWebView and turns any download the page starts
 * into a system download through Intent.startDownload. Setters return this so title, file
 * directory, cookies, encoding, metered permission and priority can be chained before load, and
 * onDownloadStart reads those values when a download begins. Deeplink results are forwarded as
 * ON_DEEPLINK events to the shared WebViewApp.
 */
package mobi.oneway.sdk.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import mobi.oneway.sdk.common.event.ReportEvent;
import mobi.oneway.sdk.common.event.ReportScope;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.webview.OWebChromeClient;
import mobi.oneway.sdk.common.webview.OWebSchemeListener;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.common.webview.OWebViewClient;
import mobi.oneway.sdk.port.Intent;

public class WebViewLoader implements DownloadListener, OWebSchemeListener {
    private boolean allowMetered;
    private OWebView webView;
    private Context context;
    private String fileDir;
    private String title;
    private String url;
    private String html;
    private String encoding;
    private String cookies;
    private int priority;

    public String getEncoding() {
        return encoding;
    }

    public WebViewLoader setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public WebViewLoader setHtml(String html) {
        this.html = html;
        return this;
    }

    public WebViewLoader setAllowMetered(boolean allowMetered) {
        this.allowMetered = allowMetered;
        return this;
    }

    @Override
    public void onDeeplink(boolean success, String url, String packageName) {
        // Goes through the WebViewApp singleton, so WebViewApp.init must have run before a
        // deeplink is reported here.
        WebViewApp.getInstance().fireEvent(ReportScope.UNIT, ReportEvent.ON_DEEPLINK, success, url, packageName);
    }

    public String getFileDir() {
        return fileDir;
    }

    public WebViewLoader setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    public String getCookies() {
        return cookies;
    }

    public WebViewLoader setFileDir(String fileDir) {
        this.fileDir = fileDir;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public WebViewLoader setCookies(String cookies) {
        this.cookies = cookies;
        return this;
    }

    public boolean isAllowMetered() {
        return allowMetered;
    }

    public WebViewLoader setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public WebViewLoader(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    public void load() {
        // A repeated load first destroys the previous view, so only one WebView is held at a time.
        if (webView != null) {
            webView.destroy();
        }
        webView = new OWebView(context);

        webView.setWebViewClient(new OWebViewClient());
        webView.setWebChromeClient(new OWebChromeClient());
        webView.setDownloadListener(this);
        webView.setOWebSchemeListener(this);

        // Non-empty html is shown with url as its base URL and the configured encoding; otherwise
        // url itself is loaded.
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(url, html, "text/html", encoding, null);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger.info("OWebView.onDownloadStart: url=" + url + ", ua=" + userAgent + ", desc=" + contentDisposition + ", mime=" + mimetype + ", len=" + contentLength);

        // guessFileName derives a name from the Content-Disposition, the URL and the MIME type,
        // for example report.pdf from a URL ending in report.pdf; the download starts only when a
        // non-empty name comes back.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        if (!TextUtils.isEmpty(fileName)) {
            // The notification title is a fixed prefix followed by the configured title, or by the
            // file name when no title was set.
            String notificationTitle = "下载_" + (TextUtils.isEmpty(title) ? fileName: this.title);
            Intent.startDownload(url, notificationTitle, "", fileName, fileDir, cookies, allowMetered, priority);
            // The view is destroyed once the download is handed off; calling load again creates a
            // new one.
            webView.destroy();
        }
    }
}
