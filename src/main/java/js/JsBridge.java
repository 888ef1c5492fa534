package js;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Object that ReviewActivity adds to its review page as the JavaScript interface "Android". It
 * keeps the web view and the activity that host the page.
 */
public class JsBridge {

    private final WebView webView;
    private final Activity activity;

    public JsBridge(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }
}
