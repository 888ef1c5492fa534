/*
 * Shows a book's review page in a WebView with a JavaScript bridge, and reports back to the caller
 * when the user chooses to leave the review. onCreate reads the user key and the book id and
 * number, configures the WebView, asks the delegate for a one-time token, and loads the review
 * index URL with a query built from these values. The back key steps through the WebView history
 * before the screen closes. UrlLoadingWebViewClient decides which links stay inside the WebView.
 */
package com.nortavia.arabook.ui.review;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;

import com.nortavia.arabook.R;
import res.ViewIds;
import js.JsBridge;
import app.ui.BaseActivity;
import app.util.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * e-book 감상문 보기 페이지
 */
public class ReviewActivity extends BaseActivity implements View.OnClickListener
{
    protected WebView webView;

    private String ebookId;
    private long ebookNo;
    private String userKey;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == ViewIds.btn_back) {
            finish();

        } else if (viewId == ViewIds.btn_exit_review) {
            // The result carries a fixed "review_key" marker plus the same book id and number this
            // screen received, so the caller can tell which book the exit refers to; the back
            // button instead finishes without setting a result.
            Intent intent = new Intent();
            intent.putExtra("review_key", "exit_review");
            intent.putExtra("ebook_id", ebookId);
            intent.putExtra("ebook_no", ebookNo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_review);
        webView = (WebView) findViewById(ViewIds.web_view);

        userKey = session.getPlUserId();
        ebookId = getIntent().getStringExtra("ebook_id");
        // A missing "ebook_no" extra defaults to 0, which then goes into the query as
        // lngEbookSeq=0.
        ebookNo = getIntent().getLongExtra("ebook_no", 0);

        //Javascript Interface API 처리를 추가하는 구문
        JsBridge inter = new JsBridge(webView, this);
        // Page scripts see the bridge under the name "Android"; it is registered before loadUrl so
        // that the first loaded page already has it.
        webView.addJavascriptInterface(inter, "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // This client replaces the plain WebViewClient set a few lines earlier, since only the
        // last setWebViewClient call takes effect.
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        String url = ServerUrls.reviewIndexUrl;
        String query = null;
        try {
            ApiResponseAuthMobileOneTimeTokenModel otTokenResult = mDelegate.requestOneTimeToken();
            // Example: ebookNo 1234 gives "lngEbookSeq=1234&intDeviceCode=3", and "&otToken=" plus
            // the encoded token is appended only when both the token response and its data are
            // non-null.
            query = "lngEbookSeq=" + URLEncoder.encode(String.valueOf(ebookNo), "UTF-8") +
                    "&intDeviceCode=3";
            if (otTokenResult != null && otTokenResult.getData() != null)
                query += "&otToken=" + URLEncoder.encode(otTokenResult.getData().getOneTimeToken(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The query is appended with no separator of its own.
        webView.loadUrl(url + query);
        // 네비게이션 바의 버튼
        findViewSafe(ViewIds.btn_back).setOnClickListener(this);
        findViewSafe(ViewIds.btn_exit_review).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to the previous WebView page while there is history; only when the
        // history is empty does the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Pages of the review page's host stay in this WebView, which carries the bridge; other
    // links open in the browser.
    private class UrlLoadingWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hosts are compared case-insensitively, so a link on the review index URL's host
            // loads here while any other host goes to an ACTION_VIEW intent. A link whose parsed
            // host is null, such as a mailto link, also goes to the intent. Returning true tells
            // the WebView the URL has been handled.
            if (Uri.parse(ServerUrls.reviewIndexUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost()))
                view.loadUrl(url);
            else
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
    }
}
