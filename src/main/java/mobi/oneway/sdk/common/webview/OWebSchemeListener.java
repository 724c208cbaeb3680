/*
 * Receives the outcome of each non-web link that OWebViewClient hands to the system.
 */
package mobi.oneway.sdk.common.webview;

public interface OWebSchemeListener {

    void onDeeplink(boolean success, String url, String packageName);
}
