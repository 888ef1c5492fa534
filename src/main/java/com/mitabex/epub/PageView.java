/*
 * Lays out one spine item off screen with the same URL parameters the visible pages use, and
 * passes the page script's answers on to its two listeners. A caller binds an item, waits for
 * onPageCountReady, then asks for fragment pages or search hits and gets them through
 * onPageStateLoaded. markReady ends the busy state that bind sets. The page holds one item at a
 * time, so a later bind replaces the earlier load, and listeners compare getSpineItem with the
 * item they asked about.
 */
package com.mitabex.epub;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.mitabex.epub.model.Publication;

import org.json.JSONObject;

import util.EpubUtils;

/**
 * A hidden page that loads one spine item with the reader's layout, to count its pages, find the
 * pages of fragments and search its text. Results go to the listeners.
 */
class PageView extends FrameLayout implements EpubWebView.EpubListener {

    interface PageCountListener {
        void onPageCountReady(PageView pageView, int pageCount);
    }

    interface PageStateListener {
        void onPageDetached(PageView pageView);

        // The fragment pages after restoreState, or the hits after search.
        void onPageStateLoaded(PageView pageView, JSONObject state);
    }

    private final EpubManager manager;
    private final EpubWebView webView;
    private PageCountListener countListener;
    private PageStateListener stateListener;
    private Publication.Spine.SpineItem spineItem;
    /**
     * Set by bind and cleared by markReady or release; callers read it through isBusy.
     */
    private boolean busy;

    PageView(EpubManager manager, PageCountListener countListener) {
        super(manager.getContext());
        this.manager = manager;
        this.countListener = countListener;
        this.webView = new EpubWebView(manager, false, this, null);
        addView(webView);
        // INVISIBLE, unlike GONE, still takes part in layout, so the web view gets a real size to
        // break pages with while nothing shows.
        setVisibility(View.INVISIBLE);
    }

    void setListener(PageStateListener listener) {
        this.stateListener = listener;
    }

    boolean isBusy() {
        return busy;
    }

    Publication.Spine.SpineItem getSpineItem() {
        return spineItem;
    }

    void bind(Publication.Spine.SpineItem item, EpubManager.PageParams params) {
        busy = true;
        spineItem = item;
        // The frame and the web view both take the requested size, because the page breaks depend
        // on the exact viewport.
        setLayoutParams(new FrameLayout.LayoutParams(params.viewWidth, params.viewHeight));
        webView.setLayoutParams(new FrameLayout.LayoutParams(params.viewWidth, params.viewHeight));
        // The load answers through onLoaded2, which reaches the count listener with the page
        // count.
        webView.loadPage(item, pageUrl(manager.getSettings2(), item, params), new Rect(0, 0, params.viewWidth, params.viewHeight));
    }

    void restoreState(JSONObject fragments) {
        webView.calculateFragmentPages2(fragments);
    }

    void search(String keyword) {
        // The hits come back through onSearchResult and reach the state listener the same way
        // fragment pages do.
        webView.search2(keyword, 20, 20);
    }

    void markReady() {
        busy = false;
    }

    void release() {
        busy = false;
        webView.destroy();
    }

    /**
     * The item's URL with the same layout parameters that EpubContentView gives a page, so the
     * hidden page breaks into the same pages.
     */
    static String pageUrl(ReaderOptions settings, Publication.Spine.SpineItem item, EpubManager.PageParams params) {
        String baseUrl = item.getManifestItem().getUrl();
        // The parameters are joined with "&" when the item URL already carries a query; otherwise
        // "?" starts one.
        StringBuilder url = new StringBuilder(baseUrl).append(baseUrl.contains("?") ? "&" : "?");
        url.append("nel_ii=").append(item.getIndex());
        // Only reflowable pages get the layout parameters; a fixed-layout page's URL carries just
        // its index.
        if (item.isLongPressable()) {
            Rect padding = new Rect();
            Drawable frame = params.scrollMode.getFrameDrawable(ReaderOptions.PageSide.FULL);
            // With no frame drawable the padding Rect stays all zero, so nothing is taken off the
            // view size.
            if (frame != null) frame.getPadding(padding);
            boolean twoPage = item.isTwoPage(params.pageDirection);
            int width = params.viewWidth - padding.left - padding.right;
            int height = params.viewHeight - padding.top - padding.bottom;
            url.append("&nel_tp=").append(twoPage);
            // The column gap doubles in a two-page view: an end margin of 30 gives 60.
            url.append("&nel_cg=").append(twoPage ? settings.margins.getEndMargin() * 2 : settings.margins.getEndMargin());
            // Example: a view 1000 wide with a padding of 20 on each side leaves 960, a synthetic
            // spread halves that to 480, and start and end margins of 30 leave a column 420 wide.
            url.append("&nel_cw=").append((item.isSyntheticSpreaded() ? width / 2 : width) - settings.margins.getStartMargin() - settings.margins.getEndMargin());
            // Height works the same way: 800 less a padding of 10 and 10 and margins of 40 and 40
            // gives 700.
            url.append("&nel_ch=").append(height - settings.margins.getTopMargin() - settings.margins.getBottomMargin());
            url.append("&nel_fs=").append(params.layoutSettings.fontSize);
            // Font family and text colour are URL-encoded, since they can hold spaces or "#".
            url.append("&nel_ff=").append(EpubUtils.encode(params.layoutSettings.fontFamily));
            url.append("&nel_lh=").append(params.layoutSettings.lineHeight);
            url.append("&nel_tc=").append(EpubUtils.encode(params.scrollMode.getTextColorHex()));
        }
        return url.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tells the state listener when the page leaves the window.
        if (stateListener != null) stateListener.onPageDetached(this);
    }

    // The script's callbacks come on the bridge thread; the listeners run on the main thread.
    @Override
    public void onLoaded2(JSONObject data) {
        // post moves the call onto the view's UI thread; a missing pageCount reads as 0.
        post(() -> {
            if (countListener != null) countListener.onPageCountReady(this, data.optInt("pageCount"));
        });
    }

    @Override
    public void onFragmentPagesCalculated(JSONObject data) {
        post(() -> {
            if (stateListener != null) stateListener.onPageStateLoaded(this, data);
        });
    }

    @Override
    public void onSearchResult(JSONObject data) {
        // Hits and fragment pages reach the listener through the same call, so the listener can
        // tell them apart only by the request it made.
        onFragmentPagesCalculated(data);
    }

    @Override
    public void onStyleChanged(JSONObject data) {
    }

    @Override
    public void onThemeChanged(JSONObject data) {
    }

    @Override
    public void onCfiPagesCalculated(JSONObject data) {
    }

    @Override
    public void onPageChanged2(JSONObject data) {
    }

    @Override
    public void onHitTested(JSONObject data) {
    }

    @Override
    public void onScaleChanged2(float oldScale, float newScale) {
    }

    @Override
    public void onCustomViewShown(View view, WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public void onCustomViewHidden() {
    }

    @Override
    public void onUrlRequested(String url) {
    }

    @Override
    public void onSelectionChanged2(JSONObject data) {
    }

    @Override
    public void onSelectionCleared2(JSONObject data) {
    }

    @Override
    public void onAnnotationCalculated2(JSONObject data) {
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public void onTtsChanged(JSONObject data) {
    }

    @Override
    public void onMediaOverlayStateChanged(JSONObject data) {
    }

    @Override
    public void onVideoStateChanged(JSONObject data) {
    }

    @Override
    public void onApiCalled(JSONObject data) {
    }
}
