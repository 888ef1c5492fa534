/*
 * Shows a web page in a popup sized 600 by 200 pixels, with a close button. The constructor
 * configures the WebView once, with JavaScript enabled and the cache not used. loadUrl then loads
 * an address, and showing the window is left to the caller.
 */
package app.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.nortavia.arabook.R;

public class UrlPopup extends PopupWindow {
    private WebView webView;
    private ImageButton closeButton;

    public UrlPopup(Context context)  {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_url, null);
        setBackgroundDrawable(null);

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Setting a WebViewClient keeps link navigation inside this WebView. The page-finished
        // override only calls the default.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url); }
        });
        webView.setWebChromeClient(new WebChromeClient());

        closeButton = (ImageButton) view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });

        setContentView(view);
        setWidth(600);
        setHeight(200);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void loadUrl(String url) {
        // A null or empty address is ignored, and whatever page was loaded before stays.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

}
