/*
 * Forwards web page console messages to Logger.debug, prefixed with a name identifying the
 * WebView, so they appear only in debug mode.
 */
package mobi.oneway.sdk.common.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import mobi.oneway.sdk.common.util.Logger;

/**
 * 输出Web页面的控制台日志
 */
public class OWebChromeClient extends WebChromeClient {

    private String name = "OWebView";

    public OWebChromeClient() {
    }

    public OWebChromeClient(OWebView webView) {
        // Name such as "OWebView@1a2b3c": the class simple name plus the hash code in hex.
        this.name = webView.getClass().getSimpleName() + "@" + Integer.toHexString(webView.hashCode());
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Logger.debug(name + " console: " + message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
        // Returning true marks the message as handled.
        return true;
    }
}
