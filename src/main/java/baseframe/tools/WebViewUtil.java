/*
 * Holds one lazily created helper that turns on JavaScript in a WebView and makes links load
 * inside that same view.
 */
package baseframe.tools;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewUtil {
    private static WebViewUtil _instance;

    /**
     * The instance is built on the first call, and later calls return that same one.
     */
    public static WebViewUtil getInstance() {
        if (_instance == null) {
            _instance = new WebViewUtil();
        }
        return _instance;
    }

    /**
     * 打开 JS, 页面内的链接在本 WebView 中打开.
     */
    public void webViewSet(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
