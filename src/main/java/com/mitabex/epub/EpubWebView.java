/*
 * Shows one spine item of a book in a WebView and drives it through a JavaScript bridge. Each
 * command is a JSON object with a functionName, run as namo.executeFunction(...); replies come
 * back either as the evaluateJavascript result or through the namo_bridge interface, and both
 * paths end in onCallback, which dispatches on callbackName to the EpubListener. loadPage records
 * the item, URL and target bounds, and the URL is loaded only once the view's size equals those
 * bounds, either at once or from the layout-change listener. A rising checksumCounter tags
 * commands so that replies carrying an older checksum are dropped, and commands issued before
 * onLoaded arrives are skipped.
 */
package com.mitabex.epub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitabex.epub.model.Book;
import com.mitabex.epub.model.Publication;

import org.json.JSONArray;
import org.json.JSONObject;

import v4.TextInput;

import app.reader.model.LayoutType;

import util.DebugLog;
import util.EpubUtils;

class EpubWebView extends WebView implements ContentView {
    private static final String TAG = "w";

    /**
     * Set only at the end of destroy; every entry point checks it so late callbacks and posted
     * runnables do nothing.
     */
    private boolean destroyed;
    private SqliteEpubRepository annotationStore;
    private ReaderOptions settings;
    private Book model;

    private EpubListener listener;
    private BlockPolicy blockPolicy;
    private boolean interactive;

    /**
     * loaded turns true only on the script's onLoaded reply; loading is true from loadUrl until
     * then, which stops repeated layout passes from loading the same URL twice.
     */
    private boolean loaded;
    private boolean loading;

    private Publication.Spine.SpineItem page;
    /**
     * Target size the view must reach before the URL is loaded; copied in loadPage rather than
     * kept as the caller's Rect.
     */
    private Rect bounds = new Rect();
    private String url = null;

    /**
     * An onPageChanged reply that arrived before the matching scroll happened; delivered from
     * onScrollChanged.
     */
    private JSONObject pendingPayload;
    /**
     * True when a scroll happened before its onPageChanged reply, so the next such reply is
     * delivered at once.
     */
    private boolean scrollPending;

    /**
     * Holds the start time from onPageStarted, then is overwritten with the elapsed milliseconds
     * when onLoaded arrives.
     */
    private long loadStartTime = 0;
    /**
     * Last checksum sent; also bumped by loadPage and stopLoading so replies for an earlier page
     * no longer match.
     */
    private long checksumCounter = 0;

    private final int ownerId;

    EpubWebView(final EpubManager owner, boolean interactive, EpubListener listener, BlockPolicy blockPolicy) {
        super(owner.getContext());

        this.settings = owner.getSettings2();
        this.annotationStore = owner.getStorage();
        this.model = owner.getBook();
        this.ownerId = owner.hashCode();
        this.interactive = interactive;
        this.listener = listener;
        this.blockPolicy = blockPolicy;

        // Exposes this object to page script as namo_bridge, so the script can call onCallback and
        // onCheckScript.
        addJavascriptInterface(this, "namo_bridge");

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setHorizontalScrollbarOverlay(false);
        setHorizontalFadingEdgeEnabled(false);

        // Returning true consumes the event before WebView sees it, so drag moves on a scrollable
        // page are swallowed unless selection mode is on; all other events reach WebView normally.
        setOnTouchListener((v, event) -> handleTouch(owner, v, event));

        setFocusable(true);
        setFocusableInTouchMode(true);
        setWebViewClient(new ViewClient());
        setWebChromeClient(new ChromeClient());
        if (DebugLog.enabled) {
            setWebContentsDebuggingEnabled(true);
        }

        WebSettings ws = getSettings();
        ws.setPluginState(WebSettings.PluginState.ON);
        // With caching off, every load bypasses the cache, and loadPage and destroy also clear it.
        ws.setCacheMode(this.settings.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setBuiltInZoomControls( false ); // true 외부 줌 설정 가능
        ws.setSupportZoom(false); // 줌 설정 가능
        ws.setAllowFileAccess( true );
        ws.setMediaPlaybackRequiresUserGesture( false );
        ws.setNeedInitialFocus(false);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Text zoom is pinned at 100%, so font size is left to the changeStyle command.
        ws.setTextZoom(100);

        // load the pending url once the view size matches the requested bounds
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Every layout change is forwarded first; then, if the new size equals bounds, the
                // pending URL is loaded. With bounds of 1080x1920, a 1080x1800 pass loads nothing
                // and a later 1080x1920 pass triggers the load.
                EpubWebView.this.listener.onLayoutChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                if ((right - left) == bounds.width() && (bottom - top) == bounds.height()) {
                    loadPendingUrl();
                }
            }
        });
    }

    /**
     * Builds "prefix[index] " for log lines, with -1 as the index when no page is set.
     */
    private StringBuilder logPrefix(String prefix) {
        return new StringBuilder()
                .append(prefix)
                .append("[")
                .append(page == null ? -1 : page.getIndex())
                .append("] ");
    }

    /**
     * Loads only when a URL is set, nothing is loaded or loading, and the current size already
     * matches bounds; otherwise the layout listener retries later.
     */
    private void loadPendingUrl() {
        if (destroyed)
            return;
        if (url != null && !loaded && !loading && getWidth() == bounds.width() && getHeight() == bounds.height()) {
            loading = true;
            loadUrl(url);
        }
    }

    private void executeFunction(JSONObject function, boolean addsChecksum) {
        evaluateFunction(function, addsChecksum, true);
    }

    /**
     * With loadedOnly set, commands before onLoaded are dropped rather than queued.
     * executeFunction always passes true, so every command here needs a loaded page.
     */
    private void evaluateFunction(JSONObject function, boolean addsChecksum, boolean loadedOnly) {
        if (destroyed)
            return;
        if (loadedOnly && !loaded)
            return;

        if (addsChecksum) {
            // Pre-increment makes this command's checksum the newest. If changePage sends 6 and
            // search then sends 7, a late reply carrying 6 fails the match in onCallback and is
            // dropped; commands without a checksum leave the counter alone.
            long value = ++checksumCounter;
            try {
                // A failed put is ignored, and the command is still sent, just without a checksum.
                function.put("checksum", value);
            } catch (Exception e) {
                // do nothing
            }
        }

        String script = new StringBuffer("namo.executeFunction").append("(").append(function.toString()).append(");").toString();
        DebugLog.log("javascript", script);
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String elapsed) {
                // The value is the JSON encoding of what the script returned; empty or "null"
                // means nothing to report, and anything else goes to onCallback as if the page had
                // called the bridge.
                if (TextUtils.isEmpty(elapsed) || "null".equalsIgnoreCase(elapsed)) {
                    return;
                }
                onCallback(elapsed);
            }
        });
    }

    /**
     * Decides whether the touch listener consumes the event: only ACTION_MOVE on a scrollable page
     * outside selection mode.
     */
    private boolean handleTouch(EpubManager owner, View view, MotionEvent event) {
        return page != null
                && page.isScrollable()
                && !owner.isSelectionMode()
                && event.getAction() == MotionEvent.ACTION_MOVE;
    }

    //tts 페이지 moving
    void nextTts() {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "nextTTS");
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: nextTTS() :: Exception e : " + e.toString());
        }
    }

    void pauseMedia2(boolean onlyPauseVideo) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "pauseMedia");
            function.put("onlyPauseVideo", onlyPauseVideo);
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: pauseMedia() :: Exception e : " + e.toString());
        }
    }

    void pauseMediaOverlay2() {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "pauseMediaOverlay");
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: pauseMediaOverlay() :: Exception e : " + e.toString());
        }
    }

    void playMedia2() {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "playMedia");
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: playMedia() :: Exception e : " + e.toString());
        }
    }

    void playMediaOverlay2(String fragment) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "playMediaOverlay");
            function.put("fragment", fragment);
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: playMediaOverlay() :: Exception e : " + e.toString());
        }
    }

    void search2(String keyword, int prevTextLength, int nextTextLength) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "search");
            // The keyword is escaped by EpubUtils.escape before being embedded; the checksum
            // ensures only the newest search's onSearched result is delivered.
            function.put("keyword", EpubUtils.escape(keyword));
            //검색시 왼쪽에 있는 글자 숫자
            function.put("prevTextLength", prevTextLength);
            //검색시 오른쪽에 있는 글자 숫자
            function.put("nextTextLength", nextTextLength);
            executeFunction(function, true);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: search() :: Exception e : " + e.toString());
        }
    }

    void setUrl(String url) {
        this.url = url;
    }

    void startSelection2(PointF p) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "startSelection");
            //해당 클릭 X 위치
            function.put("percentageX", p.x);
            //해당 클릭 Y 위치
            function.put("percentageY", p.y);
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: startSelection() :: Exception e : " + e.toString());
        }
    }

    void startTts(String startPage) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "startTTS");
            function.put("startPage", startPage);
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: startTTS() :: Exception e : " + e.toString());
        }
    }

    void stopTts() {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "stopTTS");
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: pauseMedia() :: Exception e : " + e.toString());
        }
    }

    @Override
    public void computeScroll() {
        // Reflowable pages skip WebView's scroll animation step, so a running scroller never moves
        // them; other layouts, or no page at all, run the normal step.
        if (page != null && page.getLayoutType() == LayoutType.REFLOWABLE) {
            return;
        }

        super.computeScroll();
    }

    @Override
    public void destroy() {
        // Clients and the bridge are removed before super.destroy, so late WebView callbacks
        // cannot reach the listener that is nulled below.
        setWebChromeClient(null);
        setWebViewClient(null);

        getSettings().setJavaScriptEnabled(false);
        removeJavascriptInterface("namo_bridge");
        try {
            // The cache is kept only when settings exist and enable caching; failures from
            // clearCache or freeMemory are swallowed so destruction always finishes.
            if (settings == null || !settings.cacheEnabled) {
                clearCache(true);
            }
            freeMemory();
        } catch (Exception e) {
            // do nothing
        }
        super.destroy();

        settings = null;
        annotationStore = null;
        model = null;

        listener = null;

        page = null;

        // Set last; from here on onCallback, loadPage and the command methods return immediately.
        destroyed = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // After normal drawing, the whole view is covered with the policy color while the page is
        // not loaded, or while the policy asks to block and a page is set; with no policy nothing
        // is covered.
        if (blockPolicy != null) {
            if ((blockPolicy.shouldBlock() && page != null) || !loaded) {
                canvas.drawColor(blockPolicy.getBlockColor());
            }
        }
    }

    //archor(하이라이터,노트) 영역지정
    void calculateAnnotations2(JSONArray data) {
        calculateAnnotationsDelayed(data, 0);
    }

    /**
     * Always posts, even with a zero delay, so the command runs on a later UI-thread pass. The
     * loaded check and the checksum are taken when it runs, not when it was scheduled.
     */
    void calculateAnnotationsDelayed(final JSONArray annotations, long delayTime) {
        DebugLog.print(":: EpubWebView :: calculateAnnotations() :: delayTime : " + delayTime);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject function = new JSONObject();
                    function.put("functionName", "calculateAnnotations");
                    function.put("annotations", annotations);
                    executeFunction(function, true);
                } catch (Exception e) {
                    DebugLog.print(":: EpubWebView :: calculateAnnotations() :: Exception e : " + e.toString());
                }
            }
        }, delayTime);
    }

    //cfi,cfiend 영역 구하기
    void calculateCfiPages2(JSONArray data) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "calculateCfiPages");
            //onCfiPagesCalculated callback으로 돌아옴
            function.put("cfis", data);
            executeFunction(function, true);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: calculateCfiPages() :: Exception e : " + e.toString());
        }
    }

    //chapter 영역 구하기
    void calculateFragmentPages2(JSONObject data) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "calculateFragmentPages");
            //onFragmentPagesCalculated callback으로 돌아옴
            function.put("fragments", data);
            executeFunction(function, true);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: calculateFragmentPages() :: Exception e : " + e.toString());
        }
    }

    void changePage(int page) {
        if (destroyed) return;
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "changePage");
            function.put("page", page);
            executeFunction(function, true);
        } catch (Exception e) {
            // do nothing
        }
    }

    void changeSelectionBounds2(boolean isStartBound, PointF p) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "changeSelectionBounds");
            function.put("start", isStartBound);
            function.put("percentageX", p.x);
            function.put("percentageY", p.y);
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: changeSelectionBounds() :: Exception e : " + e.toString());
        }
    }


    @Override
    @JavascriptInterface
    public void onCallback(final String data) {
        if (destroyed) return;
        if (listener == null) return;

        try {
            final JSONObject result = new JSONObject(data);
            boolean hasChecksum = result.has("checksum");
            // Replies without a checksum always pass; a reply with one passes only if it matches
            // the latest value sent.
            if (hasChecksum) {
                long value = result.optLong("checksum");
                if (value != checksumCounter) {
                    return;
                }
            }

            String callbackName = result.optString("callbackName");
            if ("onLoaded".equals(callbackName)) {
                loaded = true;
                loading = false;

                // Turns the start time into a duration: started at 1000 and loaded at 1350 gives
                // 350 ms.
                loadStartTime = System.currentTimeMillis() - loadStartTime;
                DebugLog.log(TAG, logPrefix("").append("loadingTime = ").append(loadStartTime).append("ms").toString());
                listener.onLoaded2(result);
            } else if ("onStyleChanged".equals(callbackName)) {
                listener.onStyleChanged(result);
            } else if ("onThemeChanged".equals(callbackName)) {
                listener.onThemeChanged(result);
            } else if ("onPageChanged".equals(callbackName)) {
                // Pairs a page change with its scroll. A scrollMoved reply that arrives before the
                // scroll is held in pendingPayload for onScrollChanged; if the scroll came first,
                // the reply is delivered now and the flag is cleared.
                if (result.optBoolean("scrollMoved") && !scrollPending) {
                    pendingPayload = result;
                } else {
                    listener.onPageChanged2(result);
                    scrollPending = false;
                }
            } else if ("onCfiPagesCalculated".equals(callbackName)) {
                listener.onCfiPagesCalculated(result);
            } else if ("onFragmentPagesCalculated".equals(callbackName)) {
                listener.onFragmentPagesCalculated(result);
            } else if ("onHitTested".equals(callbackName)) {
                listener.onHitTested(result);
            } else if ("onSearched".equals(callbackName)) {
                listener.onSearchResult(result);
            } else if ("onSelectionChanged".equals(callbackName)) {
                listener.onSelectionChanged2(result);
            } else if ("onSelectionCleared".equals(callbackName)) {
                listener.onSelectionCleared2(result);
            } else if ("onAnnotationCalculated".equals(callbackName)) {
                listener.onAnnotationCalculated2(result);
            } else if ("onMediaOverlayStateChanged".equals(callbackName)) {
                listener.onMediaOverlayStateChanged(result);
            } else if ("onVideoStateChanged".equals(callbackName)) {
                listener.onVideoStateChanged(result);
            } else if ("onApiCalled".equals(callbackName)) {
                listener.onApiCalled(result);
            } else if ("onTextChanged".equals(callbackName)) {
                // Form text from the page is saved straight to the annotation store, keyed by the
                // book timestamp, the spine item's database id and the element id. A null text is
                // stored as an empty string, and replies without an id are ignored.
                if (destroyed || page == null || result.isNull("id")) {
                    return;
                }
                TextInput textInput = new TextInput();
                textInput.setTimestamp(model.getTimestamp());
                textInput.setSpineItemId(page.getDbId());
                textInput.setElementId(result.optString("id"));
                textInput.setText(result.isNull("text") ? "" : result.optString("text"));
                annotationStore.saveTextInput(textInput);
            } else if ("onTTSChanged".equals(callbackName)) {
                listener.onTtsChanged(result);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @JavascriptInterface
    @Override
    public void onCheckScript(boolean available, long checksum) {
        // do nothing
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The counterpart of the onPageChanged handling: the first scroll delivers a held reply,
        // and a scroll with nothing held marks that the next reply can go straight through.
        if (page != null && page.isScrollable() && listener != null) {
            if (pendingPayload == null) {
                scrollPending = true;
            } else {
                listener.onPageChanged2(pendingPayload);
                pendingPayload = null;
            }
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Touch-driven overscroll reports clamped without calling super, so no scroll happens.
        // Programmatic scrolls on pre-paginated pages get zero deltas and stay put, while other
        // layouts scroll normally.
        if (isTouchEvent) {
            return true;
        } else {
            if (page != null && page.getLayoutType() == LayoutType.PRE_PAGINATED) {
                return super.overScrollBy(0, 0, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            } else {
                return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
        }
    }

    void changeStyle2(ReaderOptions.TextStyle style) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "changeStyle");
            //글씨 크기
            function.put("fontSize", style.fontSize);
            //글씨체
            function.put("fontFamily", style.fontFamily);
            //글씨 줄간격
            function.put("lineHeight", style.lineHeight);
            // initialize false marks this as a change to a page already shown; only the text color
            // of the theme is sent.
            function.put("initialize", false);
            executeFunction(function, true);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: changeStyle() :: Exception e : " + e.toString());
        }
    }

    void changeTheme2(ReaderOptions.Theme theme) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "changeTheme");
            function.put("textColor", theme.getTextColorHex());
            function.put("initialize", false);
            executeFunction(function, true);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: changeTheme() :: Exception e : " + e.toString());
        }
    }

    void confirmSelection2() {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "confirmSelection");
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: confirmSelection() :: Exception e : " + e.toString());
        }
    }

    @Override
    public void stopLoading() {
        // Bumping the counter invalidates replies still in flight, and clearing page and loaded
        // also makes dispatchDraw cover the view.
        ++checksumCounter;
        page = null;
        loaded = false;
        loading = false;
        super.stopLoading();
    }

    Publication.Spine.SpineItem getPage() {
        return page;
    }

    //pointF x,y 포인트 시작점 클릭
    void hitTest2(PointF p) {
        try {
            JSONObject function = new JSONObject();
            function.put("functionName", "hitTest");
            function.put("percentageX", p.x);
            function.put("percentageY", p.y);
            executeFunction(function, false);
        } catch (Exception e) {
            DebugLog.print(" :: EpubWebView :: hitTest() :: Exception e : " + e.toString());
        }
    }

    public boolean isLoading() {
        return loading;
    }

    boolean isLoaded() {
        return loaded;
    }

    //spine load
    synchronized void loadPage(Publication.Spine.SpineItem item, String url, Rect bounds) {
        if (destroyed) return;

        if (settings == null || !settings.cacheEnabled) {
            clearCache(true);
        }

        this.page = item;
        this.url = url;
        this.bounds.set(bounds);
        this.loaded = false;
        this.loading = false;

        ++checksumCounter;

        boolean prePaginated = item.getLayoutType() == LayoutType.PRE_PAGINATED;
        WebSettings wsLoadPage = getSettings();
        if ("image/svg+xml".equalsIgnoreCase(item.getManifestItem().getMediaType())) {
            wsLoadPage.setUseWideViewPort(true);
            wsLoadPage.setLoadWithOverviewMode(true);
        } else {
            wsLoadPage.setUseWideViewPort(prePaginated);
            wsLoadPage.setLoadWithOverviewMode(true);
        }

        loadPendingUrl();
    }

    @Override
    public boolean performLongClick() {
        return true;
    }

    /**
     * Receives the script replies routed by onCallback plus WebView client events. Replies can
     * arrive off the UI thread.
     */
    public interface EpubListener {
        public void onStyleChanged(JSONObject data);

        public void onThemeChanged(JSONObject data);

        public void onLoaded2(JSONObject data);

        public void onCfiPagesCalculated(JSONObject data);

        public void onFragmentPagesCalculated(JSONObject data);

        public void onPageChanged2(JSONObject data);

        public void onHitTested(JSONObject data);

        public void onScaleChanged2(float oldScale, float newScale);

        public void onCustomViewShown(View view, WebChromeClient.CustomViewCallback callback);

        public void onCustomViewHidden();

        public void onSearchResult(JSONObject data);

        public void onUrlRequested(String url);

        //select영억
        public void onSelectionChanged2(JSONObject data);

        //select 영역 클리어
        public void onSelectionCleared2(JSONObject data);

        public void onAnnotationCalculated2(JSONObject data);

        public void onLayoutChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom);

        public void onTtsChanged(JSONObject data);

        public void onMediaOverlayStateChanged(JSONObject data);

        public void onVideoStateChanged(JSONObject data);

        public void onApiCalled(JSONObject data);
    }

    /**
     * Consulted on every draw to decide whether to paint over the content and with which color.
     */
    public interface BlockPolicy {
        public boolean shouldBlock();

        public int getBlockColor();
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage msg) {
            if (destroyed)
                return true;

            switch (msg.messageLevel()) {
                case ERROR:
                    DebugLog.log("javascript", EpubWebView.this.hashCode() + " : " + logPrefix("").append("line ").append(msg.lineNumber()).append(" : ").append(msg.message()).toString());
                    break;
                default:
                    DebugLog.log("javascript", logPrefix("").append(msg.message()).toString());
                    break;
            }
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation requests are always denied, and the decision is not remembered.
            callback.invoke(origin, false, false);
        }

        @Override
        public void onHideCustomView() {
            listener.onCustomViewHidden();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            listener.onCustomViewShown(view, callback);
        }

    }

    private class ViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records the load start so onCallback can compute the load time when onLoaded
            // arrives.
            loadStartTime = System.currentTimeMillis();
        }


        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            listener.onScaleChanged2(oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only about:blank loads inside the view; every other navigation is passed to the
            // listener and blocked here.
            if ("about:blank".equals(url)) {
                return false;
            }

            listener.onUrlRequested(url);
            return true;
        }

    }


}
