/*
 * Shows one reading spread as up to two EpubWebView children and draws around them the page frame,
 * spread divider, highlights, selection handles and load-time thumbnails. loadContent compares the
 * requested SpreadState and PageParams with the current ones, lays out each side's rect, then
 * reloads, restyles or only repositions the pages. Each web view reports through its own
 * WebViewBridgeListener, whose callbacks fill per-side LayoutState and end in onWebViewFinished.
 * While a side is unfinished, touches are swallowed unless thumbnails are showing. Gesture and
 * scale detectors pan, zoom, drag selection handles and route taps to EpubManager; release sets a
 * destroyed flag that most methods check first.
 */
package com.mitabex.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.reader.model.LayoutType;
import app.reader.model.PageDirection;
import com.mitabex.epub.model.Highlight;
import com.mitabex.epub.model.Publication;
import util.DebugLog;
import util.EpubUtils;

/**
 * shouldBlock and getBlockColor answer the EpubWebView.BlockPolicy queries of the two web views,
 * which receive this view in their constructors.
 */
class EpubContentView extends CoordinateFrameLayout implements EpubWebView.BlockPolicy {

    /**
     * Owner that supplies settings, page file paths and stored annotations and receives tap,
     * selection, scale and finish callbacks; release sets it to null, so code that can run after
     * release checks destroyed or null first.
     */
    private EpubManager bookView;
    private ReaderOptions settings;
    /**
     * Parameters of the spread now shown. loadContent compares the requested parameters with this
     * object before copying them in, so the comparison must come first or every change would look
     * like no change.
     */
    private EpubManager.PageParams loadParams = new EpubManager.PageParams();
    /**
     * How the frame is anchored: FULL, or LEFT/RIGHT when a spread shows only one side. It picks
     * the frame and divider drawables in applyColors, the horizontal anchoring in clampMatrix and
     * the placement in calculateWebViewRect, which can also rewrite it for reflowable two-item
     * spreads.
     */
    private ReaderOptions.PageSide frameType = ReaderOptions.PageSide.FULL;
    /**
     * Painters for stored highlights keyed by annotation id, iterated in insertion order by
     * drawing and hit testing. Each read or write in this class holds the map's own lock.
     */
    private Map annotations = new LinkedHashMap();
    /**
     * Live text selection: set by onSelectionChanged2 and drawn with selectionPaint and the two
     * handles while selectionMode is on.
     */
    private HighlightPainter selectionAnnotation;
    /**
     * Highlight pressed in onDown; while it is set, the next down only clears the selection state
     * and blocks the rest of that gesture.
     */
    private HighlightPainter pressedAnnotation;
    /**
     * Highlight for the CFI requested with PageParams.highlightCfi, tagged with index 2 so the
     * page's answer can find it; drawn as a caret or a path and dropped on ACTION_UP in
     * dispatchTouchEvent.
     */
    private HighlightPainter pendingAnnotation;
    /**
     * Per-side page state: visible rect, page index, writing direction, video rects, media overlay
     * map and the finished flag named dirty.
     */
    private final LayoutState leftSide;
    private final LayoutState rightSide;
    /**
     * Spread now loaded, or null before the first load and after clearContent; many methods return
     * early when it is null, while others expect it to be set.
     */
    private SpreadState currentSpread;
    private Drawable edgeDrawable;
    private Drawable pageBackground;
    private Drawable startHandleDrawable;
    private Drawable endHandleDrawable;
    private Drawable noteDrawable;
    /**
     * Window visible frame seen on the first global layout; lastVisibleFrame holds the latest one,
     * and any difference between the two is treated as the soft keyboard being shown.
     */
    private Rect visibleFrame = new Rect();
    private Rect lastVisibleFrame = new Rect();
    private Rect contentRect = new Rect();
    /**
     * contentRect after zooming; onScroll uses it to bound panning.
     */
    private Rect zoomedContentRect = new Rect();
    /**
     * Bounds of the spread divider drawable, computed in calculateRects.
     */
    private Rect edgeMarkerRect = new Rect();
    /**
     * Padding of the frame drawable; the side rects are inset by it and contentRect is grown by
     * it.
     */
    private Rect contentPadding = new Rect();
    /**
     * Screen rect of the last hit-tested text input, used to lift the view above the keyboard.
     */
    private Rect selectionRect = new Rect();
    private Rect startHandleRect = new Rect();
    private Rect endHandleRect = new Rect();
    private Rect leftThumbnailRect = new Rect();
    private Rect rightThumbnailRect = new Rect();
    /**
     * Finger position and handle rect when a drag on the start handle began; onScroll offsets the
     * saved rect by the finger's travel since then. dragEndPoint and dragEndRect do the same for
     * the end handle.
     */
    private Point dragStartPoint;
    private Rect dragStartRect;
    private Point dragEndPoint;
    private Rect dragEndRect;
    /**
     * Where this view's origin lands after its current scale and translation; zoom and pan math
     * adds it to turn view coordinates into screen coordinates.
     */
    private Point scrollOffset = new Point();
    private Paint backgroundPaint = new Paint();
    private Paint pagePaint = new Paint();
    private Paint selectionPaint = new Paint();
    private Paint annotationPaint = new Paint();
    private Paint caretPaint = new Paint();
    private Paint thumbnailPaint = new Paint();
    private EpubWebView leftWebView;
    private EpubWebView rightWebView;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ProgressBar loadingBar;
    private GestureDetector gestureDetector;
    private TouchGestureListener touchListener;
    private ScaleGestureDetector scaleDetector;
    private ZoomScaleListener scaleListener;
    /**
     * On from a long press that starts a selection until clearSelectionState; while on, onDown
     * only accepts touches on the handles.
     */
    private boolean selectionMode;
    /**
     * scaling is true between an accepted onScaleBegin and endScale; scaleEnded is true from
     * onScaleEnd until endScale, so a second pinch cannot start before ACTION_UP resets both.
     */
    private boolean scaling;
    private boolean scaleEnded;
    /**
     * Set when a second finger goes down or a pinch begins; suppresses long press until the next
     * onDown clears it.
     */
    private boolean scaleRequested;
    /**
     * scrolling marks a drag in progress; scrollEdgeReached is set by a handle drag, which makes
     * onFling ignore the gesture.
     */
    private boolean scrolling;
    private boolean scrollEdgeReached;
    /**
     * Whether the transformed content touched the left or right view edge when the gesture began;
     * a zoomed fling is passed on only when one of them is set.
     */
    private boolean atLeftEdge;
    private boolean atRightEdge;
    /**
     * Whether pinch and double-tap zoom are allowed for this spread, decided from
     * settings.annotationScope in loadContent.
     */
    private boolean zoomEnabled;
    /**
     * Set by onDown when selection or highlight handling took the touch; the rest of the gesture
     * then skips the child web views and most gesture callbacks.
     */
    private boolean gestureBlocked;
    /**
     * True once both sides finished after a reset; while true, restyle, retheme and normalize act
     * on the loaded pages instead of reloading them.
     */
    private boolean contentLoaded;
    /**
     * contentChanged and styleChanged are set by loadContent and read later by loadSidePage and
     * shouldBlock.
     */
    private boolean contentChanged;
    private boolean styleChanged;
    /**
     * Whether the current load waits for both sides before showing; while set, onWebViewFinished
     * measures highlights with a delay, and it clears the flag once both sides have finished.
     */
    private boolean needsRefresh = true;
    /**
     * Result of the hit test started in onDown, filled later by onHitTested and read by the tap,
     * double-tap, scroll and fling handlers; null when the touch began outside both web views or
     * was taken by selection or highlight handling.
     */
    private PageMarkupState touchHit;
    /**
     * When false, taps and double taps are reported to bookView without page data, and the scroll,
     * long-press and pinch handlers return early.
     */
    private boolean touchEnabled = true;
    private int backgroundColor = 0xFF000000;
    /**
     * Total vertical translation added to lift a text input above the keyboard; subtracted again
     * when the window frame returns to visibleFrame.
     */
    private int keyboardOffset;
    /**
     * Size from the last layout change or from getWidth/getHeight in loadContent; zero means no
     * size yet.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * pageCount is the page total reported by a reflowable page; pageCountShowing is the number of
     * visible pages last reported by onPageChanged2.
     */
    private int pageCount = 0;
    private int pageCountShowing = 0;
    /**
     * Incremented by each resetState.
     */
    private long loadCounter = 0;
    /**
     * Committed zoom factor, 1 at rest and at most settings.maxZoom; ZoomScaleListener has its own
     * field of the same name for the pinch in progress.
     */
    private float currentScale = 1;
    /**
     * Zoom that would fit the spread, computed in calculateRects.
     */
    private float fitScale = 1;
    private static final float minZoom = 1.0f;
    /**
     * Placeholder images drawn over each side until both finish; recycled and cleared in
     * onWebViewFinished and release.
     */
    private Bitmap leftThumbnail;
    private Bitmap rightThumbnail;
    /**
     * Debounces normalization while thumbnails are showing.
     */
    private ThumbnailHandler thumbnailHandler = new ThumbnailHandler(this);
    private boolean destroyed;
    /**
     * Load requested before the view had a size; replayed by the layout-change listener.
     */
    private PageEntry pendingLoad;
    /**
     * Web view holding the current selection or the focused text input; null when neither exists.
     */
    private EpubWebView focusedWebView;

    /**
     * Builds both web views with their bridge listeners, the loading spinner and the gesture
     * detectors, then applies the theme colours; both sides stay empty until loadContent.
     */
    EpubContentView(EpubManager bookView) {
        super(bookView.getContext());

        this.leftSide = new LayoutState();
        this.rightSide = new LayoutState();
        this.bookView = bookView;
        settings = bookView.getSettings2();
        // Runs while currentScale is still 1, so it resets fields without reporting a scale change
        // to bookView.
        resetState();

        WebViewBridgeListener leftListener = new WebViewBridgeListener();
        leftWebView = new EpubWebView(bookView, true, leftListener, this);
        // Each listener is tied to the one web view it serves; its callbacks compare that web view
        // with leftWebView to pick a side.
        leftListener.setWebView(leftWebView);
        // Placeholder size; onMeasure and onLayout later size each web view to its side's
        // visibleRect.
        addView(leftWebView, new FrameLayout.LayoutParams(200, 200));

        WebViewBridgeListener rightListener = new WebViewBridgeListener();
        rightWebView = new EpubWebView(bookView, true, rightListener, this);
        rightListener.setWebView(rightWebView);
        addView(rightWebView, new FrameLayout.LayoutParams(200, 200));

        loadingBar = new ProgressBar(getContext());
        addView(loadingBar);

        // Centres the spinner at its natural size by editing the params that addView gave it.
        final FrameLayout.LayoutParams loadingParams = (FrameLayout.LayoutParams) loadingBar.getLayoutParams();
        loadingParams.gravity = Gravity.CENTER;
        loadingParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        touchListener = new TouchGestureListener();
        gestureDetector = new GestureDetector(bookView.getContext(), touchListener);
        scaleListener = new ZoomScaleListener();
        scaleDetector = new ScaleGestureDetector(bookView.getContext(), scaleListener);
        caretPaint.setColor(Color.RED);
        caretPaint.setStrokeWidth(strokeWidth);

        // Keeps viewWidth and viewHeight current and replays a load that loadContent deferred for
        // lack of size; the pending load is cleared only once a positive size is seen.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oleft, int otop, int oright, int obottom) {
                viewWidth = right - left;
                viewHeight = bottom - top;
                if (viewWidth > 0 && viewHeight > 0) {
                    if (pendingLoad != null) {
                        loadContent(pendingLoad.chapter, pendingLoad.renderer, pendingLoad.visible);
                    }
                    pendingLoad = null;
                }
            }
        });


        // Moves the content when the soft keyboard shows or hides. Example with keyboardMargin 50,
        // visibleFrame.top 0, no scroll and a text input ending at y 1500: the keyboard moves the
        // frame bottom to 1200, so 1550 > 1200 and pushUp = 1200 - 1550 - 0 = -350, shifting the
        // view up 350 and storing keyboardOffset -350. When the frame returns to visibleFrame,
        // subtracting -350 restores the position.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect newVisibleFrame = new Rect();
                getWindowVisibleDisplayFrame(newVisibleFrame);
                // The first frame seen becomes the no-keyboard reference.
                if (visibleFrame.isEmpty()) {
                    visibleFrame.set(newVisibleFrame);
                    lastVisibleFrame.set(newVisibleFrame);
                }
                // No change since the previous pass, so nothing to move.
                if (EpubUtils.isSameRect(lastVisibleFrame, newVisibleFrame)) {
                    return;
                }

                if (EpubUtils.isSameRect(visibleFrame, newVisibleFrame)) {
                    if (keyboardOffset != 0) {
                        // Keyboard gone: the whole lift is undone in one step and scrollOffset
                        // refreshed.
                        setTranslationY(getTranslationY() - keyboardOffset);
                        updateScrollOffset();
                        keyboardOffset = 0;
                    }
                } else {
                    // push the focused text input above the soft keyboard
                    if (selectionRect.bottom + visibleFrame.top - getScrollY() + keyboardMargin > newVisibleFrame.bottom) {
                        // Subtracting the lift already applied makes repeated frame changes move
                        // only the remaining distance.
                        int pushUp = newVisibleFrame.bottom - (selectionRect.bottom + visibleFrame.top - getScrollY() + keyboardMargin) - keyboardOffset;
                        setTranslationY(getTranslationY() + pushUp);
                        updateScrollOffset();
                        keyboardOffset += pushUp;
                    }
                }

                // Remembered so the next pass can tell whether the frame changed.
                lastVisibleFrame.set(newVisibleFrame);
            }
        });

        // applyColors reads every colour from loadParams.scrollMode, so the theme must be set
        // first.
        loadParams.scrollMode = settings.theme;
        applyColors();
    }

    SpreadState getCurrentSpread() {
        return currentSpread;
    }

    boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Two-page mode follows the primary item and the page direction; requires currentSpread to be
     * set.
     */
    public boolean isTwoPageMode2() {
        return currentSpread.getPrimaryItemref().isTwoPage(loadParams.pageDirection);
    }

    int getLeftPageIndex() {
        return leftSide.index;
    }

    int getRightPageIndex() {
        return rightSide.index;
    }

    /**
     * In two-page mode one item fills both sides, so this getter and getRightItemref both return
     * the primary item.
     */
    Publication.Spine.SpineItem getLeftItemref() {
        if (currentSpread == null) {
            return null;
        }
        if (isTwoPageMode2()) {
            return currentSpread.getPrimaryItemref();
        } else {
            return currentSpread.leftItemref;
        }
    }

    Publication.Spine.SpineItem getRightItemref() {
        if (currentSpread == null) {
            return null;
        }
        if (isTwoPageMode2()) {
            return currentSpread.getPrimaryItemref();
        } else {
            return currentSpread.rightItemref;
        }
    }

    /**
     * Media overlay entries keyed by fragment, filled by onLoaded2.
     */
    Map getLeftMediaOverlays() {
        return leftSide.pageMap;
    }

    Map getRightMediaOverlays() {
        return rightSide.pageMap;
    }

    int getPageCount() {
        return pageCount;
    }

    int getPageCountShowing() {
        return pageCountShowing;
    }

    EpubManager.PageParams getLoadParams() {
        return loadParams;
    }

    /**
     * Whether the last hit test found scrollable content, in which case onScroll and onFling leave
     * the gesture to the page.
     */
    boolean isHitScrollable() {
        if (currentSpread == null) {
            return false;
        }
        return touchHit != null && touchHit.hasScroll;
    }

    boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * Colour set by applyColors, whose alpha is capped at 254.
     */
    @Override
    public int getBlockColor() {
        return pagePaint.getColor();
    }

    /**
     * Debounces normalization: each MSG_REQUESTED bumps checksum and schedules MSG_INTERNAL_DELAY
     * carrying it after settings.swipeThreshold ms, and only a delayed message whose checksum is
     * still current calls normalizeBothSides. Example with a 300 ms threshold: requests at 0 and
     * 100 ms give delayed messages 1 and 2; message 1 finds checksum 2 and is dropped, message 2
     * normalizes at 400 ms.
     */
    private static class ThumbnailHandler extends Handler {

        private static final int MSG_REQUESTED = 1;
        private static final int MSG_INTERNAL_DELAY = 2;

        /**
         * Weak, so queued messages don't keep a released view alive; once the referent is gone
         * handleMessage returns without acting.
         */
        private WeakReference viewRef;
        private int checksum = 0;

        ThumbnailHandler(EpubContentView contentView) {
            viewRef = new WeakReference(contentView);
        }

        @Override
        public void handleMessage(Message msg) {
            EpubContentView view = viewRef == null ? null : (EpubContentView) viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REQUESTED:
                    checksum += 1;
                    DebugLog.logTag("THUMBNAIL_DISPLAY", "MSG_REQUESTED, checksum : " + checksum);
                    Message delayed = new Message();
                    delayed.what = MSG_INTERNAL_DELAY;
                    delayed.arg1 = checksum;
                    sendMessageDelayed(delayed, view.settings.swipeThreshold);
                    break;
                case MSG_INTERNAL_DELAY:
                    // A newer request has replaced this one when the numbers differ.
                    if (checksum == msg.arg1) {
                        view.normalizeBothSides();
                        DebugLog.logTag("THUMBNAIL_DISPLAY", "MSG_INTERNAL_DELAY, checksum checked, " + checksum);
                    }
                    break;
            }
        }
    }

    /**
     * Acts only on sides that hold a spine item, and does nothing before the first load.
     */
    void resumeWebViews() {
        if (destroyed) return;
        if (currentSpread == null) {
            return;
        }
        if (currentSpread.leftItemref != null) {
            leftWebView.pauseMediaOverlay2();
        }
        if (currentSpread.rightItemref != null) {
            rightWebView.pauseMediaOverlay2();
        }
    }

    /**
     * Pauses both web views whether or not their sides hold an item.
     */
    void pauseWebViews() {
        if (destroyed) return;
        if (leftWebView != null) {
            leftWebView.onPause();
        }
        if (rightWebView != null) {
            rightWebView.onPause();
        }
    }

    /**
     * Exactly one web view gets nextTts: the left one when it holds an item, otherwise the right.
     */
    void stopLoading2() {
        if (destroyed) return;
        if (currentSpread == null) {
            return;
        }
        if (currentSpread.leftItemref != null) {
            leftWebView.nextTts();
        } else {
            rightWebView.nextTts();
        }
    }

    /**
     * Passes the flag on to both web views' pauseMedia2.
     */
    void setInteractive(boolean interactive) {
        if (destroyed) return;
        if (leftWebView != null) {
            leftWebView.pauseMedia2(interactive);
        }
        if (rightWebView != null) {
            rightWebView.pauseMedia2(interactive);
        }
    }

    /**
     * Resumes and plays media in the sides that hold an item; expects currentSpread to be set.
     */
    void reloadBothSides() {
        if (currentSpread.leftItemref != null && leftWebView != null) {
            leftWebView.onResume();
            leftWebView.playMedia2();
        }
        if (currentSpread.rightItemref != null && rightWebView != null) {
            rightWebView.onResume();
            rightWebView.playMedia2();
        }
    }

    // Loads the shown spread again from scratch.
    void reloadContent() {
        // The spread and a copy of the parameters are taken first because clearContent nulls
        // currentSpread; with it null, loadContent sees contentChanged and reloads both pages with
        // unchanged settings.
        SpreadState spread = currentSpread;
        EpubManager.PageParams params = new EpubManager.PageParams(loadParams);
        clearContent();
        if (spread != null) loadContent(spread, params, false);
    }

    /**
     * Sends stopTts to each side that holds an item.
     */
    void stopScroll() {
        if (destroyed) return;
        if (currentSpread == null) {
            return;
        }
        if (currentSpread.leftItemref != null) {
            leftWebView.stopTts();
        }
        if (currentSpread.rightItemref != null) {
            rightWebView.stopTts();
        }
    }

    /**
     * Items are matched by identity, so if both sides hold the given item both web views play the
     * overlay.
     */
    void highlightAnnotation(Publication.Spine.SpineItem itemref, String cfi) {
        if (destroyed) return;
        if (currentSpread == null) {
            return;
        }
        if (currentSpread.leftItemref == itemref) {
            leftWebView.playMediaOverlay2(cfi);
        }
        if (currentSpread.rightItemref == itemref) {
            rightWebView.playMediaOverlay2(cfi);
        }
    }

    /**
     * Shifts the matrix so the mapped content stays in view and returns its nine values. A rect no
     * wider than the view is centred, or pinned right for LEFT and left for RIGHT; a wider one
     * keeps its offset while it covers the view, otherwise the gap is closed. Example with
     * viewWidth 1000: bounds 200..800 give 0 for FULL, +200 for LEFT, -200 for RIGHT; bounds
     * -700..800 give +200; bounds 100..1600 give -100. Vertically a short rect is always centred.
     */
    private float[] clampMatrix(Matrix matrix, RectF bounds) {
        float deltaX = 0;
        float deltaY = 0;

        // 1. calculate bounds
        if (bounds.width() <= (float) viewWidth) {
            if (frameType == ReaderOptions.PageSide.LEFT) {
                deltaX = viewWidth - bounds.right;
            } else if (frameType == ReaderOptions.PageSide.RIGHT) {
                deltaX = -bounds.left;
            } else {
                deltaX = (float) (viewWidth / 2) - bounds.centerX();
            }
        } else if (bounds.left <= 0 && bounds.right >= viewWidth) {
            deltaX = 0;
        } else if (bounds.left < 0) {
            deltaX = (float) viewWidth - bounds.right;
        } else {
            deltaX = -bounds.left;
        }

        if (bounds.height() <= (float) viewHeight) {
            deltaY = (float) (viewHeight / 2) - bounds.centerY();
        } else if (bounds.top <= 0 && bounds.bottom >= viewHeight) {
            deltaY = 0;
        } else if (bounds.top < 0) {
            deltaY = (float) viewHeight - bounds.bottom;
        } else {
            deltaY = -bounds.top;
        }

        // 2. translate matrix
        matrix.postTranslate(deltaX, deltaY);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues;
    }

    /**
     * Needs focusedWebView's window token, so it must run before the focus reference is cleared.
     */
    private void hideKeyboard() {
        if (focusedWebView != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedWebView.getWindowToken(), 0);
        }
    }

    /**
     * Forgets the live selection, the pending CFI highlight and every stored painter;
     * refreshAnnotations2 recreates painters as needed.
     */
    private void clearAnnotations() {
        DebugLog.log(":: EpubContentView :: initializeAnnotationData() :: ");
        if (destroyed) return;

        pendingAnnotation = null;
        selectionAnnotation = null;

        synchronized (annotations) {
            annotations.clear();
        }
    }

    /**
     * Returns per-load state to its empty form: rects, side state, flags, keyboard lift, page
     * counts and the zoom transform. When the zoom was not 1, bookView is told of the change from
     * the old scale to 1.
     */
    private void resetState() {
        contentRect.setEmpty();
        zoomedContentRect.setEmpty();
        edgeMarkerRect.setEmpty();
        leftSide.reset();
        rightSide.reset();
        focusedWebView = null;
        contentLoaded = false;
        scaling = false;
        scrolling = false;
        scaleEnded = false;
        loadCounter++;
        pageCountShowing = 0;
        pageCount = 0;
        selectionRect.setEmpty();
        keyboardOffset = 0;
        scrollOffset.set(0, 0);
        scrollOffset.set(0, 0);

        float oldScale = currentScale;

        currentScale = minZoom;

        if (oldScale != 1) {
            if (bookView != null) {
                bookView.onScrolling(this, currentScale, oldScale);
            }
        }

        // Drops any pinch or double-tap transform so the next content starts unzoomed and
        // unshifted.
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
    }

    private boolean isKeyboardShowing() {
        return !EpubUtils.isSameRect(visibleFrame, lastVisibleFrame);
    }

    /**
     * A web view counts as active only when it is loaded with exactly the item its side should
     * show. Bridge callbacks use this to drop results from a page that has since been replaced.
     */
    private boolean isActiveWebView(EpubWebView webView) {
        if (currentSpread == null) {
            return false;
        }
        Publication.Spine.SpineItem page = webView == leftWebView ? currentSpread.leftItemref : currentSpread.rightItemref;
        return page != null && webView.isLoaded() && webView.getPage() == page;
    }

    /**
     * Brings this view to the front and, unless deferred, resumes media and sends a synthetic tap
     * to the centre of the first video rect on each side. Requires currentSpread to be set.
     */
    private void replayTouch(boolean isDeferred) {
        bringToFront();
        if (!isDeferred) {
            if (currentSpread.leftItemref != null && leftWebView != null) {
                leftWebView.playMedia2();
            }
            if (currentSpread.rightItemref != null && rightWebView != null) {
                rightWebView.playMedia2();
            }
            // onPageChanged2 rewrites the video rects, so they are read under the list's own lock.
            synchronized (leftSide.videoRects) {
                if (leftWebView != null && !leftSide.videoRects.isEmpty()) {
                    Rect bounds = (Rect) leftSide.videoRects.get(0);
                    MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0);
                    sendClick(leftWebView, downEvent);
                    downEvent.recycle();
                }
            }
            synchronized (rightSide.videoRects) {
                if (rightWebView != null && !rightSide.videoRects.isEmpty()) {
                    Rect bounds = (Rect) rightSide.videoRects.get(0);
                    MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0);
                    sendClick(rightWebView, downEvent);
                    downEvent.recycle();
                }
            }
        }
    }

    /**
     * Blanks both pages and drops per-spread state. hideKeyboard must run before
     * clearSelectionState, which nulls the focusedWebView it needs; currentSpread is nulled last
     * so the next loadContent counts as a content change.
     */
    void clearContent() {
        if (destroyed) return;
        leftWebView.loadUrl("about:blank");
        leftWebView.setUrl(null);
        rightWebView.loadUrl("about:blank");
        rightWebView.setUrl(null);
        hideKeyboard();
        pendingAnnotation = null;
        clearSelectionState();
        resetState();
        currentSpread = null;
    }

    /**
     * Central entry for showing a spread: compares the request with loadParams, resets and lays
     * out on a new spread, then picks the cheapest action. A font-family change reloads both
     * pages, another layout change restyles them, and otherwise the pages are only moved to the
     * requested position, unless thumbnails are showing, in which case the debounced handler does
     * that. A theme change is applied in addition to any of these.
     */
    void loadContent(final SpreadState spread, final EpubManager.PageParams renderer, final boolean isPreview) {
        DebugLog.log(" :: EpubContentView :: load() :: isPreview : " + isPreview);
        boolean themeChanged;
        boolean dynamicChanged;

        // Without a size nothing can be laid out: the first request is kept in pendingLoad and
        // replayed on layout, and further requests while waiting are dropped. If the view was
        // already measured but the listener hasn't run, the current size is used instead.
        if (viewWidth == 0 || viewHeight == 0) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                if (pendingLoad == null) {
                    pendingLoad = new PageEntry();
                    pendingLoad.chapter = spread;
                    pendingLoad.renderer = renderer;
                    pendingLoad.visible = isPreview;
                }
                return;
            } else {
                viewWidth = getWidth();
                viewHeight = getHeight();
            }
        }

        // Fixed-layout spreads always count as new content; reflowable ones only when the spread
        // object differs, compared by identity.
        contentChanged = spread.getRenditionLayout() == LayoutType.PRE_PAGINATED || currentSpread != spread;
        styleChanged = !renderer.layoutSettings.equals(loadParams.layoutSettings);
        // A theme counts as changed only when one was already set and its id differs; a
        // font-family change is tracked separately because it forces a full page reload.
        themeChanged = loadParams.scrollMode != null && loadParams.scrollMode.getId() != renderer.scrollMode.getId();
        dynamicChanged = loadParams.layoutSettings != null && !loadParams.layoutSettings.fontFamily.equals(renderer.layoutSettings.fontFamily);
        // A refresh is also needed when the previous load never finished on both sides.
        needsRefresh = contentChanged || !areBothSidesFinished();

        DebugLog.log(" :: EpubContentView :: load() :: contentChanged : " + contentChanged + ", styleChanged : " + styleChanged + ", themeChanged : " + themeChanged);

        // Copied only after the comparisons above, which read the old values.
        loadParams.copyFrom(renderer);
        // Both sides are unfinished until onWebViewFinished marks them again; until then
        // areBothSidesFinished is false and touches are swallowed.
        leftSide.dirty = false;
        rightSide.dirty = false;
        // While blocking, the web views are asked to redraw and the spinner is shown;
        // onWebViewFinished hides it again.
        if (shouldBlock()) {
            leftWebView.postInvalidate();
            rightWebView.postInvalidate();
            loadingBar.setVisibility(View.VISIBLE);
        }
        clearAnnotations();
        bookView.getViewContainer().setLayerType(View.LAYER_TYPE_NONE, null);
        DebugLog.logTag("LAYER_TYPE_CHANGED", "load. LAYER_TYPE_NONE");
        if (contentChanged) {
            currentSpread = spread;
            resetState();

            // Spreads laid out as one synthetic or unspread page fill the whole frame; a missing
            // right page anchors LEFT, and any other case anchors RIGHT.
            if (spread.isSyntheticSpreaded() || spread.isNotSpreaded2()) {
                frameType = ReaderOptions.PageSide.FULL;
            } else if (spread.rightItemref == null) {
                frameType = ReaderOptions.PageSide.LEFT;
            } else {
                frameType = ReaderOptions.PageSide.RIGHT;
            }
            // Thumbnails are decoded only for fixed layout with media overlays not OFF and the
            // SHOW_THUMBNAIL placeholder mode; an OutOfMemoryError stops decoding without failing
            // the load.
            if (spread.getRenditionLayout() == LayoutType.PRE_PAGINATED) {
                if (
                        settings.mediaOverlayMode != ReaderOptions.MediaOverlayMode.OFF &&
                                settings.placeholderMode == ReaderOptions.PlaceholderMode.SHOW_THUMBNAIL
                ) {
                    try {
                        if (spread.leftItemref != null) {
                            leftThumbnail = loadThumbnail(bookView.getPageFilePath(spread.leftItemref.getIndex()));
                            if (leftThumbnail != null)
                                leftThumbnailRect.set(0, 0, leftThumbnail.getWidth(), leftThumbnail.getHeight());
                        }
                        if (spread.rightItemref != null) {
                            rightThumbnail = loadThumbnail(bookView.getPageFilePath(spread.rightItemref.getIndex()));
                            if (rightThumbnail != null)
                                rightThumbnailRect.set(0, 0, rightThumbnail.getWidth(), rightThumbnail.getHeight());
                        }
                    } catch (OutOfMemoryError e) {
                        // thumbnails are optional
                    }
                }
            }
            leftWebView.setBackgroundColor(Color.TRANSPARENT);
            rightWebView.setBackgroundColor(Color.TRANSPARENT);

            // annotationScope decides where zoom is allowed: everywhere, only fixed layout, only
            // reflowable, or nowhere.
            if (settings.annotationScope == ReaderOptions.AnnotationScope.ALL) {
                zoomEnabled = true;
            } else if (settings.annotationScope == ReaderOptions.AnnotationScope.ONLY_PRE_PAGINATED) {
                zoomEnabled = spread.getRenditionLayout() == LayoutType.PRE_PAGINATED;
            } else if (settings.annotationScope == ReaderOptions.AnnotationScope.ONLY_REFLOWABLE) {
                zoomEnabled = spread.getRenditionLayout() == LayoutType.REFLOWABLE;
            } else {
                zoomEnabled = false;
            }

            DebugLog.log(" :: EpubContentView :: load() :: useScale : " + zoomEnabled);

            // Colours come before layout: applyColors picks the frame drawable for the new
            // frameType, and its padding feeds the rects computed by updateLayout.
            applyColors();
            updateLayout();

            // Same conditions as the thumbnail decode: thumbnails are marked as showing and the
            // handler is asked for a debounced normalization, because the direct normalization at
            // the end is skipped while they show.
            if (
                    settings.mediaOverlayMode != ReaderOptions.MediaOverlayMode.OFF &&
                            settings.placeholderMode == ReaderOptions.PlaceholderMode.SHOW_THUMBNAIL &&
                            spread.getRenditionLayout() == LayoutType.PRE_PAGINATED
            ) {
                requestLayout();
                bookView.setThumbnailShowing(true);
                DebugLog.logTag("THUMBNAIL_DISPLAY", "isThumbnailShowing : " + true);

                Message dispatchMsg = new Message();
                dispatchMsg.what = ThumbnailHandler.MSG_REQUESTED;
                thumbnailHandler.sendMessage(dispatchMsg);
            }
            // A second layout pass after the current one, so the web views are laid out at the new
            // side rects.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        // Index 2 marks the pending highlight so onAnnotationCalculated2 can route the page's
        // rects back to it.
        if (renderer.highlightCfi) {
            pendingAnnotation = new HighlightPainter();
            pendingAnnotation.index = 2;
            Highlight selAnn = new Highlight();
            selAnn.setCfi(renderer.cfi);
            pendingAnnotation.model = selAnn;
        }
        if (themeChanged) {
            applyThemeChange(renderer);
        }
        // Font family changes need a fresh page load on both sides; other layout changes go
        // through applyLoadParams; with neither, only the page position is recomputed.
        if (dynamicChanged) {
            loadSidePage(false);
            loadSidePage(true);
        } else if (styleChanged) {
            applyLoadParams(renderer);
        } else if (!bookView.isThumbnailShowing()) {
            normalizeBothSides();
        }
    }

    /**
     * Blocks when nothing is loaded, or when a side is unfinished while a refresh or a style
     * change is pending. Example: a font-size change on a loaded spread sets styleChanged and
     * clears both dirty flags, so this stays true until both sides report finished.
     */
    @Override
    public boolean shouldBlock() {
        return
                (currentSpread == null) ||
                        (
                                !areBothSidesFinished() && needsRefresh
                        ) ||
                        (
                                !areBothSidesFinished() && styleChanged
                        );
    }

    /**
     * dirty is set by onWebViewFinished and cleared when loadContent starts, so here it means
     * finished; the non-short-circuit & gives the same result as &&.
     */
    boolean areBothSidesFinished() {
        return leftSide.dirty & rightSide.dirty;
    }

    /**
     * Decodes a page thumbnail, or returns null for a null path or any failure. With
     * settings.keepScreenOn the file at the path plus ".enc" is read, its first 1040 bytes are
     * XORed with a 20-byte SHA-1 digest repeated in turn (byte 25 uses digest byte 5), and the
     * rest is copied unchanged; otherwise the plain file is decoded directly.
     */
    private Bitmap loadThumbnail(String thumbnail) {

        if (thumbnail == null) {
            return null;
        }
        if (settings.keepScreenOn) {

            String thumbnailEnc = thumbnail + ".enc";
            ByteArrayOutputStream outputStream = null;
            byte[] pbox;
            try {
                pbox = MessageDigest.getInstance("SHA1").digest("THUMBNAIL_KEY_PLACEHOLDER".getBytes());
            } catch (NoSuchAlgorithmException e) {
                return null;
            }

            FileInputStream istr = null;

            try {
                istr = new FileInputStream(new File(thumbnailEnc));
                outputStream = new ByteArrayOutputStream();
                // the first 1040 bytes are masked with the key digest
                byte[] buffer = new byte[1];
                for (int l = 0; l < 1040; l++) {
                    istr.read(buffer, 0, 1);
                    outputStream.write(buffer[0] ^ pbox[l % pbox.length]);
                }
                int read = 0;
                buffer = new byte[4096];
                while ((read = istr.read(buffer, 0, 4096)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                istr.close();
                Bitmap thumb = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
                outputStream.close();
                return thumb;
            } catch (Exception ex) {
                // ignore
            } finally {
                if (istr != null) {
                    try {
                        istr.close();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }

            return null;
        } else {
            return BitmapFactory.decodeFile(thumbnail);
        }
    }

    /**
     * Called once per side when it reaches its page. The side is marked finished before its
     * highlights are refreshed, since refreshAnnotations2 skips unfinished sides; during a full
     * refresh the measuring is delayed 300 ms. The rest runs only once both sides are finished:
     * the spinner is hidden, the thumbnails freed and bookView notified. Synchronized on this
     * view, as are onFling and onHitTested.
     */
    private synchronized void onWebViewFinished(EpubWebView webView) {

        DebugLog.log(" :: EpubContentView :: onFinished() :: ");
        if (destroyed) return;
        if (leftSide == null || rightSide == null) {
            return;
        }

        boolean left = webView == leftWebView;
        (left ? leftSide : rightSide).dirty = true;
        DebugLog.log(" :: EpubContentView :: onFinished() :: left : " + left);
        if (needsRefresh) {
            refreshAnnotations2(left, true);
        } else {
            refreshSideAnnotations(left);
        }

        DebugLog.log(" :: EpubContentView :: onFinished() :: leftVars.finished : " + leftSide.dirty);
        DebugLog.log(" :: EpubContentView :: onFinished() :: rightVars.finished : " + rightSide.dirty);

        // Waits for the other side; a side without an item is reported finished by loadSidePage.
        if (!leftSide.dirty || !rightSide.dirty) {
            return;
        }

        contentLoaded = true;
        if (needsRefresh) {
            needsRefresh = false;
        }
        loadingBar.setVisibility(View.GONE);
        leftWebView.invalidate();
        rightWebView.invalidate();
        // Thumbnails are drawn only while a side is unfinished, so they can be freed now.
        if (leftThumbnail != null) {
            leftThumbnail.recycle();
            leftThumbnail = null;
        }
        if (rightThumbnail != null) {
            rightThumbnail.recycle();
            rightThumbnail = null;
        }
        if (bookView != null) {
            bookView.onPageFinished(this);
            bookView.setThumbnailShowing(false);
        }
    }

    /**
     * Draws in layers: theme background, web views, frame drawable, load-time thumbnails, spread
     * divider, stored highlights with note icons, live selection with its handles, then the
     * pending highlight on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (destroyed) return;
        // Background
        canvas.drawColor(backgroundColor);
        canvas.drawRect(contentRect, backgroundPaint);

        super.dispatchDraw(canvas);

        if (pageBackground != null) {
            pageBackground.setBounds(contentRect);
            pageBackground.draw(canvas);
        }

        if (currentSpread != null) {
            // Thumbnails cover the web views only until both sides have finished.
            if (!areBothSidesFinished()) {
                if (currentSpread.leftItemref != null && settings.placeholderMode == ReaderOptions.PlaceholderMode.SHOW_THUMBNAIL && leftThumbnail != null && !leftThumbnail.isRecycled()) {
                    canvas.drawBitmap(leftThumbnail, leftThumbnailRect, leftSide.visibleRect, thumbnailPaint);
                }
                if (currentSpread.rightItemref != null && settings.placeholderMode == ReaderOptions.PlaceholderMode.SHOW_THUMBNAIL && rightThumbnail != null && !rightThumbnail.isRecycled()) {
                    canvas.drawBitmap(rightThumbnail, rightThumbnailRect, rightSide.visibleRect, thumbnailPaint);
                }
            }
        }

        // Spread edge
        if (edgeDrawable != null) {
            edgeDrawable.setBounds(edgeMarkerRect);
            edgeDrawable.draw(canvas);
        }

        // Annotations
        synchronized (annotations) {
            // Each highlight path is filled with its model's colour, and a highlight with note
            // bounds gets the note icon there.
            Paint p = new Paint();
            for (Iterator it = annotations.keySet().iterator(); it.hasNext(); ) {
                HighlightPainter paintedAnn = (HighlightPainter) annotations.get((String) it.next());
                p.setColor(paintedAnn.model.getColor());
                canvas.drawPath(paintedAnn.path, p);

                if (noteDrawable != null && paintedAnn.bounds != null) {
                    noteDrawable.setBounds(paintedAnn.bounds);

                    noteDrawable.draw(canvas);
                }
            }
        }

        // Selection
        HighlightPainter selection = selectionAnnotation;

        if (selectionMode && selection != null) {
            canvas.drawPath(selection.path, selectionPaint);
            if (startHandleDrawable != null) {
                startHandleDrawable.setBounds(startHandleRect);
                startHandleDrawable.draw(canvas);
            }
            if (endHandleDrawable != null) {
                endHandleDrawable.setBounds(endHandleRect);
                endHandleDrawable.draw(canvas);
            }
        }

        HighlightPainter newAnn = pendingAnnotation;
        if (newAnn != null) {
            // An origin marks a collapsed pending range: a caret of three red strokes from that
            // point, up by handleSize, right by handleSize and diagonally by 1.2 times handleSize,
            // each shifted half a stroke width so the strokes line up.
            if (newAnn.origin != null) {

                float os = strokeWidth / 2.0f;

                canvas.drawLine(newAnn.origin.x + os, newAnn.origin.y, newAnn.origin.x + os, newAnn.origin.y - handleSize, caretPaint);
                canvas.drawLine(newAnn.origin.x, newAnn.origin.y - os, newAnn.origin.x + handleSize, newAnn.origin.y - os, caretPaint);
                canvas.drawLine(newAnn.origin.x + os, newAnn.origin.y - os, newAnn.origin.x + (handleSize * 1.2f) + os, newAnn.origin.y - (handleSize * 1.2f) - os, caretPaint);
            } else {
                // Otherwise the pending range is drawn as a path in the theme's link colour.
                canvas.drawPath(newAnn.path, annotationPaint);
            }
        }
    }

    /**
     * Swallows all input after release, while a side is unfinished or while a custom view shows,
     * unless thumbnails are showing. Otherwise the gesture detector sees each event, the child web
     * views see it unless onDown blocked the gesture, and two-finger events go to the scale
     * detector when zoom is on. Returns true so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {

        if (destroyed || !areBothSidesFinished() || isCustomViewShowing()) {
            if (bookView == null || !bookView.isThumbnailShowing()) {
                return true;
            }
        }

        int action = event.getAction();
        int maskedAction = action & MotionEvent.ACTION_MASK;

        gestureDetector.onTouchEvent(event);
        if (!gestureBlocked) {
            super.dispatchTouchEvent(event);
        }
        if (event.getPointerCount() == 2) {
            if (zoomEnabled) {
                scaleDetector.onTouchEvent(event);
            } else if (maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
                // With zoom off a second finger still marks scaleRequested, so the pinch isn't
                // taken as a long press.
                scaleRequested = true;
            }
        }
        // On lift, any pinch and any scroll are finished and the pending highlight dropped.
        if (maskedAction == MotionEvent.ACTION_UP) {
            if (scaling) {
                scaleListener.endScale();
            }
            if (scrolling) {
                touchListener.endScroll(event);
            }
            pendingAnnotation = null;
        }
        return true;
    }


    /**
     * Rewrites the event's location into the target's local coordinates before dispatching, so
     * callers pass a copy.
     */
    private boolean dispatchTouchTo(View view, MotionEvent ev) {
        ev.setLocation(toLocalX(view, Math.round(ev.getX())), toLocalY(view, Math.round(ev.getY())));
        return view.dispatchTouchEvent(ev);
    }

    /**
     * Sends a down and an up copied from the given event, leaving the original untouched and
     * recycling both copies.
     */
    private void sendClick(View target, MotionEvent downEvent) {
        MotionEvent touchDown = MotionEvent.obtain(downEvent);
        touchDown.setAction(MotionEvent.ACTION_DOWN);
        MotionEvent touchUp = MotionEvent.obtain(downEvent);
        touchUp.setAction(MotionEvent.ACTION_UP);
        dispatchTouchTo(target, touchDown);
        dispatchTouchTo(target, touchUp);
        touchDown.recycle();
        touchUp.recycle();
    }


    /**
     * Recolours only the live selection; clearSelectionState restores the theme colour.
     */
    void previewAnnotationColor2(int previewColor) {
        DebugLog.log(" :: EpubContentView :: previewAnnotationColor() :: ");
        if (selectionPaint != null && selectionAnnotation != null) {
            selectionPaint.setColor(previewColor);
            postInvalidate();
        }
    }

    /**
     * Runs replayTouch on a later pass; after release post refuses the runnable.
     */
    void replayTouchDeferred(final boolean isDeferred) {

        if (destroyed) {
            return;
        }
        post(() -> replayTouch(isDeferred));
    }

    /**
     * Rebuilds highlights from bookView's store; measuring starts at once only when both sides are
     * finished, otherwise onWebViewFinished starts it.
     */
    void resetAnnotations() {
        DebugLog.log(":: EpubContentView :: refreshAnnotations() :: ");
        if (destroyed) return;

        clearAnnotations();
        clearSelectionState();
        if (areBothSidesFinished()) {
            refreshSideAnnotations(true);
            refreshSideAnnotations(false);
        }
    }

    private void refreshSideAnnotations(boolean left) {
        refreshAnnotations2(left, false);
    }

    /**
     * Sends the page a JSON list of ranges to measure for one side: each stored highlight of the
     * side's item, plus the pending highlight if the item's CFI covers it. Painters are created
     * once per id with index 0, and the answer returns through onAnnotationCalculated2 keyed by
     * type and key. Skipped for an unfinished or empty side; expects currentSpread to be set.
     */
    private void refreshAnnotations2(boolean left, boolean delayed) {

        DebugLog.log(":: EpubContentView :: refreshAnnotations() :: left : " + left);
        if (destroyed) return;

        SpreadState currentSp = currentSpread;
        Publication.Spine.SpineItem itemref = left ? currentSp.leftItemref : currentSp.rightItemref;
        EpubWebView webView = left ? leftWebView : rightWebView;

        LayoutState sideVars = left ? leftSide : rightSide;

        if (!sideVars.dirty) {
            return;
        }

        if (itemref == null) {
            return;
        }
        try {
            JSONArray javascriptPayload = new JSONArray();
            // Stored highlights are looked up by the item's CFI path.
            List existingAnwers = bookView.getAnnotationsOfType(itemref.getCfi().getPath().toString());
            HighlightPainter painted;
            synchronized (annotations) {
                for (Iterator it = existingAnwers.iterator(); it.hasNext(); ) {
                    Highlight next = (Highlight) it.next();
                    painted = (HighlightPainter) annotations.get(next.getId());
                    if (painted == null) {
                        painted = new HighlightPainter();
                        painted.index = 0;
                        painted.model = next;

                        // Line thickness comes from settings.pagesPerSpread for the STRIKE style
                        // and from settings.columnCount otherwise.
                        if (next.getStyle() == Highlight.HighlightStyle.STRIKE) {
                            painted.thickness = settings.pagesPerSpread;
                        } else {
                            painted.thickness = settings.columnCount;
                        }
                        annotations.put(next.getId(), painted);
                    }
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("type", painted.index);
                    jsonItem.put("key", next.getId());
                    if (next.getCfi() != null) {
                        jsonItem.put("startCfi", next.getCfi().getStartPath());
                        jsonItem.put("endCfi", next.getCfi().getEndPath());
                    }
                    javascriptPayload.put(jsonItem);
                }
            }
            // The pending entry has no key; type 2 alone identifies it in the answer.
            if (pendingAnnotation != null) {
                if (itemref.getCfi() != null && pendingAnnotation.model.getCfi() != null && itemref.getCfi().covers(pendingAnnotation.model.getCfi())) {
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("type", pendingAnnotation.index);
                    if (pendingAnnotation.model.getCfi() != null) {
                        jsonItem.put("startCfi", pendingAnnotation.model.getCfi().getStartPath());
                        jsonItem.put("endCfi", pendingAnnotation.model.getCfi().getEndPath());
                    }
                    javascriptPayload.put(jsonItem);
                }
            }
            // With nothing to measure the page is not called.
            if (javascriptPayload.length() > 0) {
                // The delayed variant is given 300 as its delay.
                if (delayed) {
                    webView.calculateAnnotationsDelayed(javascriptPayload, 300);
                } else {
                    webView.calculateAnnotations2(javascriptPayload);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Ends selection mode and any handle drag, restores the selection colour from the theme and
     * tells bookView. focusedWebView is nulled here too, so a keyboard must be hidden before this
     * runs.
     */
    void clearSelectionState() {
        if (destroyed) return;
        if (selectionPaint != null && loadParams != null && loadParams.scrollMode != null) {
            selectionPaint.setColor(loadParams.scrollMode.getVisitedLinkColor());
        }
        selectionMode = false;
        selectionAnnotation = null;
        pressedAnnotation = null;
        dragStartPoint = null;
        dragEndPoint = null;
        dragStartRect = null;
        dragEndRect = null;
        focusedWebView = null;
        bookView.onSelectionCleared3(this);
        postInvalidate();
    }

    /**
     * Shows a page's fullscreen view in the owner's thumbnail container. A second request while
     * one is shown is refused at once by calling its own callback.
     */
    void showCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback2) {
        if (destroyed) return;
        if (bookView.getThumbnailContainer() == null) {
            return;
        }

        if (this.customView != null) {
            customViewCallback2.onCustomViewHidden();
            return;
        }

        bookView.getThumbnailContainer().setVisibility(View.VISIBLE);
        bookView.getThumbnailContainer().addView(customView);
        this.customView = customView;
        this.customViewCallback = customViewCallback2;
    }

    /**
     * Removes the custom view 100 ms later; the runnable checks destroyed and the container again
     * because the view may have been released in between.
     */
    void hideCustomView() {

        if (destroyed) return;
        if (bookView.getThumbnailContainer() == null) {
            return;
        }
        if (customView == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (bookView != null) {
                    if (bookView.getThumbnailContainer() == null) {
                        return;
                    }
                    if (customViewCallback == null) {
                        return;
                    }

                    // Hide the custom view.
                    bookView.getThumbnailContainer().removeView(customView);
                    bookView.getThumbnailContainer().setVisibility(View.INVISIBLE);

                    customViewCallback.onCustomViewHidden();

                    customView = null;
                    customViewCallback = null;
                }
            }
        }, 100);
    }

    /**
     * Zooms to zoomLevel, clamped to 1..settings.maxZoom, about a point in view coordinates;
     * out-of-range coordinates fall back to the centre. Example with contentRect 0..1000 at scale
     * 1: zoom 2 at x 300 maps the content to -300..1700, which covers the view, so the clamp
     * leaves translation -300 and scrollOffset becomes -300.
     */
    void handleDoubleTap(float zoomLevel, float pX, float pY) {

        if (destroyed) {
            return;
        }
        // Refused during a pinch, between a pinch's end and the next lift, and while the keyboard
        // shows.
        if (!zoomEnabled || scaling || scaleEnded || isKeyboardShowing()) {
            return;
        }
        DebugLog.logTag("doubleTap", "pX: " + pX + ", pY" + pY);
        if (pX < 0 || pX > viewWidth) {
            pX = viewWidth / 2;
        }
        if (pY < 0 || pY > viewHeight) {
            pY = viewHeight / 2;
        }
        float newScale = Math.min(Math.max(zoomLevel, minZoom), settings.maxZoom);
        float scale = newScale / currentScale;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(getScaleX(), getScaleY());
        scaleMatrix.postTranslate(getTranslationX(), getTranslationY());
        // The pivot is the tap point moved into screen space by the current scale and
        // scrollOffset.
        scaleMatrix.postScale(scale, scale, pX * getScaleX() + scrollOffset.x, pY * getScaleY() + scrollOffset.y);
        RectF bounds = new RectF(contentRect);
        scaleMatrix.mapRect(bounds);
        float[] values = clampMatrix(scaleMatrix, bounds);
        // The matrix already contains the pivot, so the view's own pivot is zeroed to apply its
        // values as they are.
        setPivotX(0);
        setPivotY(0);
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
        updateScrollOffset();
        // -1 means the scale did not change, and bookView is then not notified.
        float scaleTemp = currentScale == newScale ? -1 : currentScale;
        currentScale = newScale;
        zoomedContentRect.set(toScaledRect(contentRect));

        if (scaleTemp > 0) {
            bookView.onScrolling(this, currentScale, scaleTemp);
        }
    }

    /**
     * Maps the point (0,0) through the view's scale about its pivot plus its translation. With
     * pivot 0, scale 2 and translation (-300, 0) the offset is (-300, 0).
     */
    private void updateScrollOffset() {
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(getScaleX(), getScaleY(), getPivotX(), getPivotY());
        scaleMatrix.postTranslate(getTranslationX(), getTranslationY());
        float[] point = new float[]{0f, 0f};
        scaleMatrix.mapPoints(point);
        scrollOffset.x = (int) point[0];
        scrollOffset.y = (int) point[1];
    }

    /**
     * With both sides present and pos "right", only the right web view starts TTS, from "right";
     * otherwise each side with an item starts from "left".
     */
    void scrollToEdge(String pos) {
        if (destroyed) return;
        if (currentSpread == null) {
            return;
        }
        if (currentSpread.isSpread() && pos.equals("right")) {
            rightWebView.startTts("right");
        } else {
            if (currentSpread.leftItemref != null) {
                leftWebView.startTts("left");
            }
            if (currentSpread.rightItemref != null) {
                rightWebView.startTts("left");
            }
        }
    }

    /**
     * Places each web view at its side rect; a side with an empty rect gets a zero-size box and so
     * is hidden.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (destroyed) return;
        super.onLayout(changed, left, top, right, bottom);
        if (leftSide.visibleRect.isEmpty()) {
            leftWebView.layout(0, 0, 0, 0);
        } else {
            Rect bounds = leftSide.visibleRect;
            leftWebView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        if (rightSide.visibleRect.isEmpty()) {
            rightWebView.layout(0, 0, 0, 0);
        } else {
            Rect bounds = rightSide.visibleRect;
            rightWebView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    /**
     * Takes the full spec size and measures each web view exactly at its side rect, or at 200x200
     * when the rect is empty.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (destroyed) return;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (leftSide.visibleRect.isEmpty()) {
            leftWebView.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        } else {
            leftWebView.measure(MeasureSpec.makeMeasureSpec(leftSide.visibleRect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(leftSide.visibleRect.height(), MeasureSpec.EXACTLY));
        }
        if (rightSide.visibleRect.isEmpty()) {
            rightWebView.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        } else {
            rightWebView.measure(MeasureSpec.makeMeasureSpec(rightSide.visibleRect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rightSide.visibleRect.height(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * After release, posts are refused and false returned; posted runnables still check destroyed
     * because they may have been queued before.
     */
    @Override
    public boolean post(Runnable action) {
        if (destroyed) {
            return false;
        }
        return super.post(action);
    }

    /**
     * Tears the view down: removes children, destroys both web views, frees thumbnails and hides
     * any custom view directly, then clears bookView and sets destroyed. Most entry points return
     * early afterwards, and both web view fields are null.
     */
    void release() {
        removeAllViews();
        if (leftWebView != null) {
            leftWebView.destroy();
            leftWebView = null;
        }
        if (rightWebView != null) {
            rightWebView.destroy();
            rightWebView = null;
        }
        if (leftThumbnail != null) {
            leftThumbnail.recycle();
            leftThumbnail = null;
        }
        if (rightThumbnail != null) {
            rightThumbnail.recycle();
            rightThumbnail = null;
        }
        if (touchHit != null) {
            touchHit = null;
        }
        if (bookView != null && customView != null && customViewCallback != null && bookView.getThumbnailContainer() != null) {
            bookView.getThumbnailContainer().removeView(customView);
            bookView.getThumbnailContainer().setVisibility(View.INVISIBLE);
            customViewCallback.onCustomViewHidden();
            customView = null;
            customViewCallback = null;
        }
        hideCustomView();
        bookView = null;
        destroyed = true;
    }

    /**
     * Derives the paints and drawables from the theme in loadParams. The page colour is the
     * highlight colour for fixed layout and the selection colour otherwise, and the frame and
     * divider drawables depend on frameType, so this reruns after either changes.
     */
    private void applyColors() {
        backgroundColor = loadParams.scrollMode.getBackgroundColor();
        int selBack = currentSpread != null && currentSpread.getRenditionLayout() == LayoutType.PRE_PAGINATED ? loadParams.scrollMode.getHighlightColor() : loadParams.scrollMode.getSelectionColor();
        backgroundPaint.setColor(selBack);
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        int pageColor = selBack;
        int pageAlpha = Color.alpha(pageColor);
        // An opaque page color is lowered to alpha 254, so getBlockColor never reports a fully
        // opaque value. Example: 0xFFFFFFFF becomes 0xFEFFFFFF; other alphas are unchanged.
        if (pageAlpha == 255) {
            pageAlpha = 254;
        }
        pagePaint.setColor(Color.argb(pageAlpha, Color.red(pageColor), Color.green(pageColor), Color.blue(pageColor)));
        selectionPaint.setColor(loadParams.scrollMode.getVisitedLinkColor());
        annotationPaint.setColor(loadParams.scrollMode.getLinkColor());
        pageBackground = loadParams.scrollMode.getFrameDrawable(frameType);
        edgeDrawable = loadParams.scrollMode.getDividerDrawable(frameType);
        if (pageBackground != null) {
            // The frame's padding sets how far the pages sit inside it.
            pageBackground.getPadding(contentPadding);
        } else {
            contentPadding.setEmpty();
        }
        // Handle drawables are refreshed here only during an active selection; onSelectionChanged2
        // sets them otherwise.
        if (selectionMode && focusedWebView != null) {
            LayoutState inSel = focusedWebView == leftWebView ? leftSide : rightSide;
            startHandleDrawable = loadParams.scrollMode.getBackground(inSel.direction);
            endHandleDrawable = loadParams.scrollMode.getNavigationDrawable(inSel.direction);
        }
        noteDrawable = loadParams.scrollMode.getCoverDrawable();
        postInvalidate();
    }

    /**
     * Restyles both sides through applyLayout.
     */
    private void applyLoadParams(EpubManager.PageParams renderer) {
        if (destroyed) return;
        applyLayout(true);
        applyLayout(false);
    }

    /**
     * For a loaded, active side, a fixed-layout page needs no restyle, so its index is set to 1
     * and it is reported finished on the next pass; a reflowable page gets the new layout
     * settings, and onStyleChanged then repositions it. Any other side is loaded from scratch.
     */
    private void applyLayout(boolean left) {
        SpreadState currentSp = currentSpread;
        Publication.Spine.SpineItem itemref = left ? currentSp.leftItemref : currentSp.rightItemref;
        EpubWebView webView = left ? leftWebView : rightWebView;
        LayoutState sideVars = left ? leftSide : rightSide;

        if (contentLoaded && isActiveWebView(webView)) {
            if (itemref.getRenditionLayout() == LayoutType.PRE_PAGINATED) {
                final EpubWebView d = webView;
                sideVars.index = 1;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        onWebViewFinished(d);
                    }
                });
            } else {
                webView.changeStyle2(loadParams.layoutSettings);
            }
        } else {
            loadSidePage(left);
        }
    }

    /**
     * Same pattern as applyLayout for a theme change: fixed layout only reports finished,
     * reflowable gets changeTheme2, and inactive sides reload.
     */
    private void applyThemeSide(boolean left) {
        SpreadState currentSp = currentSpread;
        Publication.Spine.SpineItem itemref = left ? currentSp.leftItemref : currentSp.rightItemref;
        EpubWebView webView = left ? leftWebView : rightWebView;

        if (contentLoaded && isActiveWebView(webView)) {
            if (itemref.getRenditionLayout() == LayoutType.PRE_PAGINATED) {
                final EpubWebView d = webView;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        onWebViewFinished(d);
                    }
                });
            } else {
                webView.changeTheme2(loadParams.scrollMode);
            }
        } else {
            loadSidePage(left);
        }
    }


    /**
     * Recolours this view before the pages so the frame matches the new theme.
     */
    private void applyThemeChange(EpubManager.PageParams renderer) {
        if (destroyed) return;
        applyColors();
        applyThemeSide(true);
        applyThemeSide(false);
    }

    /**
     * Loads one side's item with layout parameters in the URL query. Example: base x.xhtml and
     * index 5 give x.xhtml?nel_ii=5, and a base already holding ? gets & instead. For a
     * long-pressable item with viewWidth 1000, no padding, a synthetic spread and margins 40/40,
     * the column width is 500 - 80 = 420 and the gap 80 in two-page mode, else 40; other items get
     * only their scale.
     */
    private void loadSidePage(boolean left) {
        DebugLog.log(" :: EpubContentView :: load() :: left : " + left);
        LayoutState sideVars = left ? leftSide : rightSide;
        EpubWebView webView = left ? leftWebView : rightWebView;
        if (destroyed) return;
        SpreadState currentSp = currentSpread;
        // Nothing can be loaded before a spread and a size exist.
        if (currentSp == null || viewWidth == 0) {
            return;
        }
        Publication.Spine.SpineItem itemref = left ? currentSp.leftItemref : currentSp.rightItemref;
        // A side without an item is reported finished on the next pass so the spread can complete.
        if (itemref == null) {
            final EpubWebView d = webView;
            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    onWebViewFinished(d);
                }
            });
            return;
        }
        String baseUrl = itemref.getManifestItem().getUrl();
        StringBuilder url = new StringBuilder();
        url.append(baseUrl);
        url.append(baseUrl.contains("?") ? "&" : "?");
        url.append("nel_ii=");
        url.append(itemref.getIndex());
        if (currentSpread.isSyntheticSpreaded()) {
            url.append("&nel_ls=");
            url.append(left);
        }
        if (itemref.isLongPressable()) {
            int width = viewWidth - contentPadding.left - contentPadding.right;
            int height = viewHeight - contentPadding.top - contentPadding.bottom;
            int columnWidth = (currentSpread.isSyntheticSpreaded() ? width / 2 : width) - settings.margins.getStartMargin() - settings.margins.getEndMargin();
            int columnHeight = height - settings.margins.getTopMargin() - settings.margins.getBottomMargin();
            int columnGap = isTwoPageMode2() ? settings.margins.getEndMargin() * 2 : settings.margins.getEndMargin();
            url.append("&nel_tp=");
            url.append(isTwoPageMode2());
            url.append("&nel_cg=");
            url.append(columnGap);
            url.append("&nel_cw=");
            url.append(columnWidth);
            url.append("&nel_ch=");
            url.append(columnHeight);
            url.append("&nel_fs=");
            url.append(loadParams.layoutSettings.fontSize);
            try {
                url.append("&nel_ff=");
                url.append(EpubUtils.encode(loadParams.layoutSettings.fontFamily));
            } catch (Exception e) {
                url.append("&nel_ff=none");
            }
            url.append("&nel_lh=");
            url.append(loadParams.layoutSettings.lineHeight);
            try {
                url.append("&nel_tc=");
                url.append(URLEncoder.encode(loadParams.scrollMode.getTextColorHex(), "utf-8"));
            } catch (Exception e) {
                url.append("&nel_tc=none");
            }
        } else {
            url.append("&nel_is=");
            url.append(sideVars.scale);
        }
        // The reload is skipped when content hasn't changed and the web view already shows this
        // item's base URL.
        if (!contentChanged && webView.isLoaded() && baseUrl.equals(webView.getUrl())) {
            return;
        }
        webView.loadPage(itemref, url.toString(), sideVars.visibleRect);
    }

    private void normalizeBothSides() {
        if (destroyed) return;
        normalizeSide(true);
        normalizeSide(false);
    }

    /**
     * Moves a loaded page to the target position, in priority order: a CFI range, then a fragment,
     * resolved by the page and answered in onCfiPagesCalculated or onFragmentPagesCalculated;
     * fixed layout goes to page 1; reflowable content turns loadParams.percentage into a page. If
     * that gives page 5 of 10, percentage becomes 0.5, and in a left-to-right two-item spread the
     * right web view is sent to page 6.
     */
    private void normalizeWebView(EpubWebView webView) {
        DebugLog.log(" :: EpubContentView :: normalize() :: ");
        EpubManager.PageParams params = loadParams;
        if (params.cfi != null) {
            JSONArray cfiRange = new JSONArray();
            try {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("start", loadParams.cfi.getStartPath());
                jsonItem.put("end", loadParams.cfi.getEndPath());
                cfiRange.put(jsonItem);
            } catch (Exception e) {
                // ignore
            }
            webView.calculateCfiPages2(cfiRange);
        } else if (params.fragment != null) {
            JSONObject search = new JSONObject();
            JSONArray fragments = new JSONArray();
            fragments.put(loadParams.fragment);
            try {
                search.put("nav_search", fragments);
            } catch (JSONException e) {
                // ignore
            }
            webView.calculateFragmentPages2(search);
        } else if (currentSpread.getRenditionLayout() == LayoutType.PRE_PAGINATED) {
            webView.changePage(1);
        } else {
            // The page is rounded to odd for synthetic spreads, and the percentage is rewritten to
            // match it.
            int page = PageCalculator.roundToOdd(PageCalculator.toPageCount(loadParams.percentage, pageCount), currentSpread.isSyntheticSpreaded());
            loadParams.percentage = (float) page / pageCount;
            DebugLog.log(" :: EpubContentView :: normalize() :: page : " + page + " : pageCount : " + pageCount
                    + " : params.percentage : " + loadParams.percentage);
            // In a two-item spread the trailing side shows the next page: the right one for LTR,
            // the left one for RTL; other directions change nothing.
            if (currentSpread.isSpread()) {
                switch (loadParams.pageDirection) {
                    case LTR:
                        if (webView != leftWebView) {
                            page++;
                        }
                        break;
                    case RTL:
                        if (webView != rightWebView) {
                            page++;
                        }
                        break;
                    default:
                        break;
                }
            }
            DebugLog.log(":: EpubContentView :: normalize() :: webView changePage page : " + page + " : pageCount : " + pageCount
                    + " : params.percentage : " + loadParams.percentage);
            webView.changePage(page);
        }
    }

    /**
     * A loaded, active side is repositioned; any other side is loaded.
     */
    private void normalizeSide(boolean left) {
        DebugLog.log(" :: EpubContentView :: normalize() :: left : " + left);
        SpreadState currentSp = currentSpread;
        if (currentSp == null) {
            return;
        }
        EpubWebView webView = left ? leftWebView : rightWebView;
        if (contentLoaded && isActiveWebView(webView)) {
            normalizeWebView(webView);
        } else {
            loadSidePage(left);
        }
    }

    /**
     * Computes one side's visibleRect within the padded view. Fixed layout fits the viewport:
     * 600x800 in 1000x1000 gives ratio 0.75 <= 1, so width 750, scale 1.25, height 1000; 800x600
     * keeps width 1000 at scale 1.25 and height 750. Reflowable content subtracts margins and may
     * set frameType per side. The height is then centred with an offset from padding and margins.
     */
    private void calculateWebViewRect(boolean left) {
        if (destroyed) return;
        SpreadState currentSp = currentSpread;
        Publication.Spine.SpineItem itemref = left ? currentSp.leftItemref : currentSp.rightItemref;
        LayoutState sideVars = left ? leftSide : rightSide;
        if (itemref == null) {
            sideVars.visibleRect.setEmpty();
            return;
        }
        boolean reflowable = itemref.getRenditionLayout() == LayoutType.REFLOWABLE;
        int width = viewWidth - contentPadding.left - contentPadding.right;
        int height = viewHeight - contentPadding.top - contentPadding.bottom;
        // A synthetic spread gives each side half the width.
        if (itemref.isSyntheticSpreaded()) {
            width /= 2;
        }
        if (reflowable) {
            width = width - settings.margins.getStartMargin() - settings.margins.getEndMargin();
            // For synthetic spreads, the width of both columns plus the gaps between them.
            int spreadWidth = itemref.isSyntheticSpreaded() ? (settings.margins.getEndMargin() + width) * 2 : width;
            height = height - settings.margins.getTopMargin() - settings.margins.getBottomMargin();
            // With two items each side anchors to its own half; with one, the page takes the whole
            // spread width.
            if (currentSpread.isSpread()) {
                frameType = left ? ReaderOptions.PageSide.LEFT : ReaderOptions.PageSide.RIGHT;
            } else {
                width = spreadWidth;
            }
        } else {
            int pageWidth = itemref.getViewportWidth();
            int pageHeight = itemref.getViewportHeight();
            if (pageWidth > 0 && pageHeight > 0) {
                // fit the fixed-layout viewport into the available area
                float ratio = (float) pageWidth / (float) pageHeight;
                float availableHeight = height;
                // Only an area wider than the page's proportions narrows the width; otherwise the
                // full width is kept and the height shrinks with the scale.
                if (ratio <= width / availableHeight) {
                    width = (int) (ratio * availableHeight);
                }
                float scale = width / (float) pageWidth;
                height = (int) (pageHeight * scale);
                // Kept for the nel_is parameter in loadSidePage.
                sideVars.scale = scale;
            }
        }
        DebugLog.logTag("SET-CONTENTS", " :: EpubContentView :: calculateWebViewRect() :: left : " + left);
        DebugLog.logTag("SET-CONTENTS", " :: EpubContentView :: calculateWebViewRect() :: frameType : " + frameType);
        DebugLog.logTag("SET-CONTENTS", " :: EpubContentView :: calculateWebViewRect() :: isTwoPageMode() : " + isTwoPageMode2());
        DebugLog.logTag("SET-CONTENTS",
                " :: EpubContentView :: calculateWebViewRect() :: content isFullItemrefs() : " + currentSpread.isSpread());
        DebugLog.logTag("SET-CONTENTS", " :: EpubContentView :: calculateWebViewRect() :: itemref isNotSpreaded() : " + itemref.isNotSpreaded());
        DebugLog.logTag("SET-CONTENTS",
                " :: EpubContentView :: calculateWebViewRect() :: itemref isSyntheticSpreaded : " + itemref.isSyntheticSpreaded());
        Rect bounds = sideVars.visibleRect;
        ReaderOptions.PageSide side = frameType;
        // LEFT hugs the right edge of the view and RIGHT the left edge, except in reflowable
        // two-page mode, which places by the start margin. FULL in two-page mode starts at the
        // left padding; otherwise a single page is centred and the halves of a spread meet at the
        // centre.
        if (side == ReaderOptions.PageSide.LEFT) {
            if (isTwoPageMode2() && reflowable) {
                bounds.left = settings.margins.getStartMargin();
                bounds.right = bounds.left + width;
            } else {
                bounds.right = viewWidth - contentPadding.right - (reflowable ? settings.margins.getEndMargin() : 0);
                bounds.left = bounds.right - width;
            }
        } else if (side == ReaderOptions.PageSide.RIGHT) {
            if (isTwoPageMode2() && reflowable) {
                bounds.right = viewWidth - settings.margins.getStartMargin();
                bounds.left = bounds.right - width;
            } else {
                bounds.left = contentPadding.left + (reflowable ? settings.margins.getEndMargin() : 0);
                bounds.right = bounds.left + width;
            }
        } else if (side == ReaderOptions.PageSide.FULL && isTwoPageMode2()) {
            bounds.left = contentPadding.left + (reflowable ? settings.margins.getStartMargin() : 0);
            bounds.right = bounds.left + width;
        } else {
            // Half the left/right padding difference keeps centred content centred inside the
            // frame's content area.
            int paddingOffset = (contentPadding.left - contentPadding.right) / 2;
            if (itemref.isNotSpreaded()) {
                int offset = reflowable ? paddingOffset + (settings.margins.getStartMargin() - settings.margins.getEndMargin()) / 2 : paddingOffset;
                bounds.left = (viewWidth - width) / 2 + offset;
                bounds.right = bounds.left + width;
            } else if (left) {
                bounds.right = viewWidth / 2 + (reflowable ? -settings.margins.getEndMargin() : 0) + paddingOffset;
                bounds.left = bounds.right - width;
            } else {
                bounds.left = viewWidth / 2 + (reflowable ? settings.margins.getEndMargin() : 0) + paddingOffset;
                bounds.right = bounds.left + width;
            }
        }
        // Example: viewHeight 1000, height 800, no padding, top margin 60 and bottom 40 give
        // offset (0 + 20) / 2 = 10, so top 110 and bottom 910.
        int verticalPadding = contentPadding.top - contentPadding.bottom;
        int offsetY = (reflowable ? verticalPadding + (settings.margins.getTopMargin() - settings.margins.getBottomMargin()) : verticalPadding) / 2;
        bounds.top = (viewHeight - height) / 2 + offsetY;
        bounds.bottom = bounds.top + height;
    }

    /**
     * Derives the whole spread's rect from the side rects, then contentRect with frame padding and
     * reflowable margins, the fit scale and the divider rect. A single side of a synthetic spread
     * is doubled toward the missing side so the frame covers the full spread.
     */
    private void calculateRects() {
        Rect spreadRect = new Rect();

        if (leftSide.visibleRect.isEmpty()) {
            if (currentSpread.isSyntheticSpreaded() && !isTwoPageMode2()) {
                spreadRect.set(rightSide.visibleRect.right - rightSide.visibleRect.width() * 2, rightSide.visibleRect.top, rightSide.visibleRect.right, rightSide.visibleRect.bottom);
            } else {
                spreadRect.set(rightSide.visibleRect);
            }
        } else if (rightSide.visibleRect.isEmpty() && !isTwoPageMode2()) {
            if (currentSpread.isSyntheticSpreaded()) {
                spreadRect.set(leftSide.visibleRect.left, leftSide.visibleRect.top, leftSide.visibleRect.left + leftSide.visibleRect.width() * 2, leftSide.visibleRect.bottom);
            } else {
                spreadRect.set(leftSide.visibleRect);
            }
        } else {
            // With both sides, each is widened to the wider one outward from its inner edge,
            // spanning the taller of the two.
            int bottomWidth = Math.max(leftSide.visibleRect.width(), rightSide.visibleRect.width());
            spreadRect.left = leftSide.visibleRect.right - bottomWidth;
            spreadRect.top = Math.min(leftSide.visibleRect.top, rightSide.visibleRect.top);
            spreadRect.right = rightSide.visibleRect.left + bottomWidth;
            spreadRect.bottom = Math.max(leftSide.visibleRect.bottom, rightSide.visibleRect.bottom);
        }

        contentRect.set(spreadRect.left - contentPadding.left, spreadRect.top - contentPadding.top, spreadRect.right + contentPadding.right, spreadRect.bottom + contentPadding.bottom);
        // Reflowable margins sit outside the columns, so the frame grows by them; which margin
        // goes on which side depends on frameType.
        if (currentSpread.getRenditionLayout() == LayoutType.REFLOWABLE) {
            int leftOffset;
            int rightOffset;
            switch (frameType) {
                case LEFT: {
                    leftOffset = -settings.margins.getStartMargin();
                    rightOffset = settings.margins.getEndMargin();
                    break;
                }
                case RIGHT: {
                    leftOffset = -settings.margins.getEndMargin();
                    rightOffset = settings.margins.getStartMargin();
                    break;
                }
                case FULL:
                default: {
                    leftOffset = -settings.margins.getStartMargin();
                    rightOffset = currentSpread.isSyntheticSpreaded() ? settings.margins.getStartMargin() : settings.margins.getEndMargin();
                    break;
                }
            }
            contentRect.left += leftOffset;
            contentRect.top -= settings.margins.getTopMargin();
            contentRect.right += rightOffset;
            contentRect.bottom += settings.margins.getBottomMargin();
        }
        float contentWidth = contentRect.width();
        float contentHeight = contentRect.height();
        // Example: viewWidth 1000 and content width 1000 give 2.0 here, viewHeight 1000 and
        // content height 800 give 1.25; fitScale becomes 1.25, then is clamped to maxZoom and to
        // at least 1.
        float widthRatio = viewWidth / contentWidth * 2.0f;
        float heightRatio = viewHeight / contentHeight;
        fitScale = Math.min(widthRatio, heightRatio);
        fitScale = Math.min(fitScale, settings.maxZoom);
        fitScale = Math.max(fitScale, minZoom);

        // Values within 0.01 of 1 snap to exactly 1.
        if (Math.abs(fitScale - 1) < 0.01) {
            fitScale = 1;
        }
        zoomedContentRect.set(contentRect);

        // The divider appears only for spread-capable items and a drawable of positive width:
        // centred for FULL, at the right edge for LEFT, at the left edge for RIGHT, vertically
        // inside the frame padding.
        if (edgeDrawable != null && !currentSpread.isNotSpreaded2() && edgeDrawable.getIntrinsicWidth() > 0) {
            switch (frameType) {
                default:
                case FULL: {
                    edgeMarkerRect.left = zoomedContentRect.centerX() - (edgeDrawable.getIntrinsicWidth() / 2);
                    edgeMarkerRect.right = edgeMarkerRect.left + edgeDrawable.getIntrinsicWidth();
                    break;
                }
                case LEFT: {
                    edgeMarkerRect.right = zoomedContentRect.right;
                    edgeMarkerRect.left = edgeMarkerRect.right - edgeDrawable.getIntrinsicWidth();
                    break;
                }
                case RIGHT: {
                    edgeMarkerRect.left = zoomedContentRect.left;
                    edgeMarkerRect.right = zoomedContentRect.left + edgeDrawable.getIntrinsicWidth();
                    break;
                }
            }
            edgeMarkerRect.top = zoomedContentRect.top + contentPadding.top;
            edgeMarkerRect.bottom = zoomedContentRect.bottom - contentPadding.bottom;
        }
    }

    /**
     * Both side rects must exist before calculateRects combines them.
     */
    private void updateLayout() {
        calculateWebViewRect(true);
        calculateWebViewRect(false);
        calculateRects();
    }

    /**
     * The left side wins where the rects overlap; null when the touch is outside both.
     */
    private EpubWebView findWebViewAt(MotionEvent event) {
        if (containsEvent(leftSide.visibleRect, event)) {
            return leftWebView;
        } else if (containsEvent(rightSide.visibleRect, event)) {
            return rightWebView;
        }
        return null;
    }

    /**
     * Receives one web view's events. Most callbacks drop results unless this web view is still
     * active, then update its side's LayoutState or forward to bookView; several move their work
     * to a later pass with post. onLoaded2 calls normalizeWebView, whose page requests are
     * answered in the pages-calculated callbacks, and onPageChanged2 ends by calling
     * onWebViewFinished.
     */
    private class WebViewBridgeListener implements EpubWebView.EpubListener {

        /**
         * Set once by setWebView right after construction; decides which side each callback
         * touches.
         */
        EpubWebView webView;

        public void setWebView(EpubWebView webView) {
            this.webView = webView;
        }


        /**
         * Turns the page's selection report into the live selection. Each rect becomes part of the
         * painter, and the first, in screen coordinates, is passed on as the anchor. When startCfi
         * is present the handles are placed, a Highlight with the full CFI and text is built and
         * bookView is told; without it only the interim rects are shown.
         */
        @Override
        public void onSelectionChanged2(final JSONObject result) {

            DebugLog.log(" :: EpubContentView :: Bridge :: onSelectionChanged() :: result : " + result.toString());
            if (destroyed) return;

            if (!isActiveWebView(webView)) {
                return;
            }
            LayoutState sideVars = webView == leftWebView ? leftSide : rightSide;

            boolean start = result.has("startCfi");
            JSONArray rs = result.optJSONArray("rects");
            HighlightPainter painted;

            painted = new HighlightPainter();
            // Handle drawables follow the side's writing direction, so they are chosen per
            // selection.
            painted.direction = sideVars.direction;
            startHandleDrawable = loadParams.scrollMode.getBackground(painted.direction);
            endHandleDrawable = loadParams.scrollMode.getNavigationDrawable(painted.direction);

            Rect toDiscard = new Rect();

            if (rs != null) {
                Rect rect;

                for (int i = 0; i < rs.length(); ++i) {
                    rect = parseRect(webView, rs.optJSONObject(i));
                    if (i == 0) {
                        toDiscard.union(toScreenRect(rect));
                    }
                    if (rect != null) {
                        painted.addHighlightRect(rect);
                    }
                }
            }

            if (start) {
                Rect bounds = getAnnotationRect(painted);

                if (painted.rects.size() > 0) {
                    if (startHandleDrawable != null) {
                        startHandleRect.set(0, 0, startHandleDrawable.getIntrinsicWidth(), startHandleDrawable.getIntrinsicHeight());
                        Rect startRect = (Rect) painted.rects.get(0);
                        int left, top;

                        // LTR centres the start handle on the first rect's left edge, above it;
                        // RTL uses the right edge; vertical text puts it right of the rect,
                        // centred on its top. Example: an LTR rect at left 100, top 200 with a
                        // 40x40 handle gives 80,160.
                        switch (painted.direction) {
                            case VERTICAL: {
                                left = startRect.right;
                                top = startRect.top - startHandleRect.height() / 2;
                                break;
                            }
                            case RTL: {
                                left = startRect.right - startHandleRect.width() / 2;
                                top = startRect.top - startHandleRect.height();
                                break;
                            }
                            case LTR:
                            default: {
                                left = startRect.left - startHandleRect.width() / 2;
                                top = startRect.top - startHandleRect.height();
                                break;
                            }
                        }
                        startHandleRect.offsetTo(left, top);
                        bounds.union(toScreenRect(startHandleRect));
                    }
                    if (endHandleDrawable != null) {
                        endHandleRect.set(0, 0, endHandleDrawable.getIntrinsicWidth(), endHandleDrawable.getIntrinsicHeight());
                        Rect endRect = (Rect) painted.rects.get(painted.rects.size() - 1);
                        int left, top;

                        // The end handle mirrors this on the last rect: below it and centred on
                        // its right edge for LTR, on its left edge for RTL, left of it and centred
                        // on its bottom for vertical text.
                        switch (painted.direction) {
                            case VERTICAL: {
                                left = endRect.left - endHandleRect.width();
                                top = endRect.bottom - endHandleRect.height() / 2;
                                break;
                            }
                            case RTL: {
                                left = endRect.left - endHandleRect.width() / 2;
                                top = endRect.bottom;
                                break;
                            }
                            case LTR:
                            default: {
                                left = endRect.right - endHandleRect.width() / 2;
                                top = endRect.bottom;
                                break;
                            }
                        }
                        endHandleRect.offsetTo(left, top);
                        bounds.union(toScreenRect(endHandleRect));
                    }
                }
                Highlight highlight = new Highlight();
                // The page's path joined with the reported start and end gives a range CFI of the
                // form epubcfi(path,start,end).
                String cfi = "epubcfi("
                        + webView.getPage().getCfi().getPath().toString()
                        + ","
                        + result.optString("startCfi")
                        + ","
                        + result.optString("endCfi")
                        + ")";
                highlight.setCfiFromString(cfi);
                highlight.setText(result.isNull("selectedText") ? null : result.optString("selectedText"));
                painted.model = highlight;
                // Index 1 marks a live selection; onAnnotationCalculated2 handles only types 0 and
                // 2.
                painted.index = 1;
                selectionAnnotation = painted;
                bookView.onAnnotationSelected(EpubContentView.this, painted.model, toDiscard, bounds, sideVars.direction);
            } else {
                selectionAnnotation = painted;
            }

            postInvalidate();
        }

        @Override
        public void onScaleChanged2(final float newScale, final float oldScale) {

            return;
        }

        /**
         * Turns the page's answer for a fragment into a page number. Reflowable content takes the
         * first hit rounded to odd for synthetic spreads, or page 1 with no hit, updates the
         * percentage and sends the trailing side of a two-item spread one page further; fixed
         * layout goes to page 1.
         */
        @Override
        public void onFragmentPagesCalculated(final JSONObject result) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    if (!isActiveWebView(webView)) {
                        return;
                    }
                    JSONObject pagesObj = result.optJSONObject("pages");
                    final JSONArray pagesP = pagesObj.optJSONArray("nav_search");

                    if (pagesP != null) {
                        if (webView.getPage().getRenditionLayout() == LayoutType.REFLOWABLE) {
                            int pageP;
                            if (pagesP.length() == 0) {
                                pageP = 1;
                            } else {
                                pageP = PageCalculator.roundToOdd((pagesP).optInt(0), currentSpread.isSyntheticSpreaded());
                            }
                            loadParams.percentage = (float) pageP / pageCount;
                            if ((currentSpread.leftItemref != null) && (currentSpread.rightItemref != null)) {
                                switch (loadParams.pageDirection) {
                                    case LTR:
                                        webView.changePage(webView != leftWebView ? pageP + 1 : pageP);
                                        break;
                                    case RTL:
                                        webView.changePage(webView != rightWebView ? pageP + 1 : pageP);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                webView.changePage(pageP);
                            }
                        } else {
                            webView.changePage(1);
                        }
                    }
                }
            });
        }

        /**
         * Same as onFragmentPagesCalculated, for a CFI range answered as a plain pages array.
         */
        @Override
        public void onCfiPagesCalculated(final JSONObject result) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    if (!isActiveWebView(webView)) {
                        return;
                    }
                    JSONArray pages = result.optJSONArray("pages");

                    if (webView.getPage().getRenditionLayout() == LayoutType.REFLOWABLE) {
                        int page;
                        if (pages.length() == 0) {
                            page = 1;
                        } else {
                            page = PageCalculator.roundToOdd((pages).optInt(0), currentSpread.isSyntheticSpreaded());
                        }
                        loadParams.percentage = (float) page / pageCount;

                        if ((currentSpread.leftItemref != null) && (currentSpread.rightItemref != null)) {
                            switch (loadParams.pageDirection) {
                                case LTR:
                                    webView.changePage(webView != leftWebView ? page + 1 : page);
                                    break;
                                case RTL:
                                    webView.changePage(webView != rightWebView ? page + 1 : page);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            webView.changePage(page);
                        }
                    } else {
                        webView.changePage(1);
                    }
                }
            });
        }

        private void notifyFinished() {
            onWebViewFinished(webView);
        }

        /**
         * Records where the page now is: writing direction (1 RTL, 2 vertical, anything else LTR),
         * page indexes and video rects, then reports the side finished 50 ms later. Example in
         * two-page mode with two pages showing at page 7: LTR gives left 7 and right 8, RTL gives
         * left 8 and right 7; with one page showing the other side gets 0.
         */
        @Override
        public void onPageChanged2(final JSONObject result) {
            if (destroyed) return;
            if (!isActiveWebView(webView)) {
                return;
            }

            int page = result.optInt("page");
            int pageCountShow = result.optInt("pageCountShowing");
            int direction = result.optInt("columnDirection");

            LayoutState sideVars = webView == leftWebView ? leftSide : rightSide;

            DebugLog.log(":: EpubContentView :: Bridge :: onPageChanged() :: getRenditionLayout : " + webView.getPage().getRenditionLayout());
            DebugLog.log(":: EpubContentView :: Bridge :: onPageChanged() :: isTwoPageMode : " + isTwoPageMode2());
            DebugLog.log(":: EpubContentView :: Bridge :: onPageChanged() :: pageCountShowing : " + pageCountShow);

            switch (direction) {
                case 1: {
                    sideVars.direction = ReaderOptions.WritingDirection.RTL;
                    break;
                }
                case 2: {
                    sideVars.direction = ReaderOptions.WritingDirection.VERTICAL;
                    break;
                }
                case 0:
                default: {
                    sideVars.direction = ReaderOptions.WritingDirection.LTR;
                }
            }

            if (webView.getPage().getRenditionLayout() == LayoutType.REFLOWABLE) {
                if (isTwoPageMode2()) {
                    if (pageCountShow == 2) {
                        leftSide.index = loadParams.pageDirection == PageDirection.LTR ? page : page + 1;
                        rightSide.index = loadParams.pageDirection == PageDirection.LTR ? page + 1 : page;
                    } else {
                        leftSide.index = loadParams.pageDirection == PageDirection.LTR ? page : 0;
                        rightSide.index = loadParams.pageDirection == PageDirection.LTR ? 0 : page;
                    }
                } else {
                    // Outside two-page mode this side gets the page only when exactly one page
                    // shows, else 0; fixed layout always uses index 1.
                    sideVars.index = pageCountShow == 1 ? page : 0;
                }
            } else {
                sideVars.index = 1;
            }

            JSONArray rects = result.optJSONArray("videoRects");
            Rect rect;

            // Cleared and refilled under the list's lock because replayTouch reads it.
            synchronized (sideVars.videoRects) {
                sideVars.videoRects.clear();
            }

            if (rects != null) {
                for (int i = 0; i < rects.length(); ++i) {
                    rect = parseRect(webView, rects.optJSONObject(i));
                    if (rect != null) {
                        synchronized (sideVars.videoRects) {
                            sideVars.videoRects.add(rect);
                        }
                    }
                }
            }
            pageCountShowing = pageCountShow;

            DebugLog.log(":: EpubContentView :: Bridge :: onPageChanged() :: EpubContentView pageCountShowing : " + pageCountShowing);
            postDelayed(() -> notifyFinished(), 50);
        }

        /**
         * A restyle changed pagination: the new page count is taken, then the page repositioned.
         */
        @Override
        public void onStyleChanged(final JSONObject result) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    if (isActiveWebView(webView)) {
                        pageCount = result.optInt("pageCount");
                        normalizeWebView(webView);
                    }
                }
            });
        }

        @Override
        public void onLayoutChanged(int left, int top, int right, int bottom, int oleft, int otop, int oright, int obottom) {


            return;
        }

        /**
         * Fills the touchHit that onDown created; ignored when the touch wasn't on a page. A hit
         * on a text input also sets selectionRect to the field's screen rect for the keyboard
         * lift.
         */
        @Override
        public void onHitTested(JSONObject result) {


            if (destroyed) return;
            if (!isActiveWebView(webView)) {
                return;
            }
            if (touchHit == null) {
                return;
            }
            synchronized (EpubContentView.this) {
                touchHit.nodeName = result.isNull("nodeName") ? null : result.optString("nodeName");
                touchHit.hasClickable = result.optBoolean("hasClickable");
                touchHit.windowHasClickable = result.optBoolean("windowHasClickable");
                touchHit.hasLink = result.optBoolean("hasLink");

                touchHit.hasScroll = result.optBoolean("hasScroll");
                touchHit.windowHasScroll = result.optBoolean("windowHasScroll");
                touchHit.isTextInput = result.optBoolean("isTextInput");
                touchHit.mediaOverlay = result.isNull("mediaOverlay") ? null : result.optString("mediaOverlay");

                JSONObject attrs = result.optJSONObject("attributes");
                if (attrs != null) {
                    Iterator iter = attrs.keys();
                    String key;
                    while (iter.hasNext()) {
                        key = (String) iter.next();
                        touchHit.attributes.put(key, attrs.isNull(key) ? null : attrs.optString(key));
                    }
                }
                Rect rect = parseRect(webView, result.optJSONObject("rect"));

                if (rect != null) {
                    touchHit.rect.set(rect);
                }

                if (touchHit != null && touchHit.isTextInput) {
                    selectionRect.set(offsetRect(toScaledRect(touchHit.rect)));
                }
            }
        }

        /**
         * When a video starts playing, zoom is reset to 1 if zoom is on; otherwise the container's
         * layer type is set to none.
         */
        @Override
        public void onVideoStateChanged(final JSONObject result) {

            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    String state = result.optString("state");
                    if ("play".equals(state)) {
                        if (zoomEnabled) {
                            handleDoubleTap(1, 0, 0);
                        } else {
                            bookView.getViewContainer().setLayerType(LAYER_TYPE_NONE, null);
                            DebugLog.logTag("LAYER_TYPE_CHANGED", "onVideoStateChanged. LAYER_TYPE_NONE");
                        }
                    }
                }
            });
        }

        /**
         * A link request is reported to bookView as a tap on an a element with an href binding and
         * no coordinates.
         */
        @Override
        public void onUrlRequested(final String url) {
            if (destroyed) return;
            if (!isActiveWebView(webView)) {
                return;
            }
            Map bindings = new HashMap();
            bindings.put("href", url);
            bookView.onContentTapped(EpubContentView.this, null, 0, 0, webView.getPage(), "a", bindings);
        }

        @Override
        public void onApiCalled(final JSONObject result) {


            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    if (!isActiveWebView(webView)) {
                        return;
                    }
                    bookView.onJsCommand(EpubContentView.this, webView.getPage(), result);
                }
            });
        }

        @Override
        public void onSearchResult(JSONObject result) {
            return;
        }

        @Override
        public void onThemeChanged(JSONObject result) {
            return;
        }


        /**
         * Applies measured rects from the page. Type 2 answers go to pendingAnnotation and type 0
         * to the stored painter with that key; other types and unknown keys are skipped. Each rect
         * is added to the painter, and the side's direction and the visible flag are copied onto
         * it.
         */
        @Override
        public void onAnnotationCalculated2(JSONObject result) {

            DebugLog.log(" :: EpubContentView :: Bridge :: onAnnotationCalculated() :: result : " + result.toString());
            if (destroyed) return;
            if (!isActiveWebView(webView)) {
                return;
            }
            LayoutState sideVars = webView == leftWebView ? leftSide : rightSide;
            JSONArray annotations = result.optJSONArray("annotations");
            JSONArray rects;

            Rect rect;
            HighlightPainter painted;

            if (annotations != null) {
                synchronized (EpubContentView.this.annotations) {
                    for (int i = 0; i < annotations.length(); ++i) {
                        painted = null;
                        JSONObject obj = annotations.optJSONObject(i);
                        int type = obj.optInt("type");
                        if (type == 2) {
                            painted = pendingAnnotation;
                        } else if (type == 0) {
                            String key = obj.isNull("key") ? null : obj.optString("key");
                            if (key != null) {
                                painted = (HighlightPainter) EpubContentView.this.annotations.get(key);
                            }
                        }
                        if (painted == null) {
                            continue;
                        }
                        painted.direction = sideVars.direction;
                        painted.striking = obj.optBoolean("visible");
                        rects = obj.optJSONArray("rects");

                        if (rects != null) {
                            for (int j = 0; j < rects.length(); ++j) {
                                rect = parseRect(webView, rects.optJSONObject(j));
                                if (rect != null) {
                                    painted.addHighlightRect(rect);
                                }
                            }
                            // A pending range with no rects or one empty rect is collapsed: it
                            // gets an origin, taken from the empty rect's top-left when there is
                            // one, and dispatchDraw draws a caret there.
                            if (type == 2 && ((painted.rects.size() == 0) || (painted.rects.size() == 1 && ((Rect) painted.rects.get(0)).isEmpty()))) {
                                painted.origin = new Point();
                                if (painted.rects.size() == 1) {
                                    rect = (Rect) painted.rects.remove(0);
                                    painted.path.reset();
                                    painted.origin.set(rect.left, rect.top);
                                }
                            }
                            // Stored highlights with a note get the note icon centred on the first
                            // rect's top-left corner, or top-right for RTL and vertical text.
                            // Example: a 40x40 icon on a rect at 100,200 gives bounds 80,180 to
                            // 120,220.
                            if (painted.rects.size() > 0 && painted.index == 0 && !EpubUtils.isEmpty(painted.model.getNote()) && noteDrawable != null) {
                                painted.bounds = new Rect(0, 0, noteDrawable.getIntrinsicWidth(), noteDrawable.getIntrinsicHeight());
                                rect = (Rect) painted.rects.get(0);
                                switch (painted.direction) {
                                    case RTL:
                                    case VERTICAL: {
                                        painted.bounds.offsetTo(rect.right - painted.bounds.width() / 2, rect.top - painted.bounds.height() / 2);
                                        break;
                                    }
                                    default: {
                                        painted.bounds.offsetTo(rect.left - painted.bounds.width() / 2, rect.top - painted.bounds.height() / 2);
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }
            }
            postInvalidate();

        }

        /**
         * Shows the page's custom view, then tells bookView.
         */
        @Override
        public void onCustomViewShown(View customView, WebChromeClient.CustomViewCallback customViewCallback) {

            showCustomView(customView, customViewCallback);
            bookView.onContentClicked(EpubContentView.this, customView);
        }

        @Override
        public void onCustomViewHidden() {


            hideCustomView();
            bookView.onLayoutDone(EpubContentView.this);
        }


        @Override
        public void onTtsChanged(final JSONObject result) {

            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    if (!isActiveWebView(webView)) {
                        return;
                    }
                    bookView.onTextSelected(EpubContentView.this, webView.getPage(), result);
                }
            });
        }

        /**
         * Forwarded without the active check, only while bookView is set.
         */
        @Override
        public void onMediaOverlayStateChanged(JSONObject result) {
            if (bookView != null) {
                bookView.onMediaStateChanged(EpubContentView.this, webView.getPage(), result);
            }
        }

        @Override
        public void onSelectionCleared2(JSONObject result) {
            DebugLog.log(" :: EpubContentView :: Bridge :: onSelectionCleared() :: result : " + result.toString());
            if (destroyed) return;
            if (!isActiveWebView(webView)) {
                return;
            }
            clearSelectionState();
        }


        /**
         * Records the side's writing direction, the reflowable page count and the media overlay
         * entries keyed by fragment (a null fragment allowed), then positions the page. Runs on a
         * later pass and only for the active web view of a loaded spread.
         */
        @Override
        public void onLoaded2(final JSONObject result) {

            DebugLog.log(" :: EpubContentView :: Bridge :: onLoaded() :: result : " + result);
            post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    // Direction codes match onPageChanged2: 1 RTL, 2 vertical, anything else LTR.
                    int direction = result.optInt("viewDirection");
                    int pageCount = result.optInt("pageCount");
                    if (currentSpread != null && isActiveWebView(webView)) {

                        LayoutState sideVars = webView == leftWebView ? leftSide : rightSide;

                        JSONArray media;
                        JSONObject mediaPage;

                        switch (direction) {
                            case 1: {
                                sideVars.direction = ReaderOptions.WritingDirection.RTL;
                                break;
                            }
                            case 2: {
                                sideVars.direction = ReaderOptions.WritingDirection.VERTICAL;
                                break;
                            }
                            default: {
                                sideVars.direction = ReaderOptions.WritingDirection.LTR;
                            }
                        }

                        if (webView.getPage().getRenditionLayout() == LayoutType.REFLOWABLE) {
                            // Fixed-layout pages leave the shared pageCount untouched.
                            EpubContentView.this.pageCount = pageCount;
                        }
                        media = result.optJSONArray("mediaOverlay");
                        if (media != null) {
                            sideVars.pageMap = new LinkedHashMap();
                            for (int i = 0; i < media.length(); ++i) {
                                mediaPage = media.optJSONObject(i);
                                if (mediaPage != null) {
                                    sideVars.pageMap.put(mediaPage.isNull("fragment") ? null : mediaPage.optString("fragment"), mediaPage);
                                }
                            }
                        }
                        normalizeWebView(webView);
                    }
                }
            });
        }

    }

    /**
     * Interprets single-finger gestures alongside the child web views, which also receive touches
     * unless onDown set gestureBlocked.
     */
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Last drag point in screen terms (event point plus scrollOffset), so pan deltas stay
         * correct while the view moves under the finger.
         */
        private PointF lastScrollPoint = new PointF();

        /**
         * Called on ACTION_UP after a scroll. A handle drag ends by asking the page to confirm the
         * selection; a plain scroll clears the hit's scroll flag.
         */
        public void endScroll(MotionEvent event) {

            if (destroyed) return;
            if (!touchEnabled || scaling || gestureBlocked) {
                return;
            }
            if (bookView.isThumbnailShowing()) {
                return;
            }

            if (currentScale == minZoom) {
                DebugLog.logTag("LAYER_TYPE_CHANGED", "endScroll. LAYER_TYPE_NONE");
            } else {
                DebugLog.logTag("LAYER_TYPE_CHANGED", "endScroll. LAYER_TYPE_SOFTWARE");
            }

            if (selectionMode) {
                dragStartPoint = null;
                dragEndPoint = null;
                dragStartRect = null;
                dragEndRect = null;
                if (focusedWebView != null) {
                    focusedWebView.confirmSelection2();
                }
            } else if (touchHit != null) {
                touchHit.hasScroll = false;
            }
            scrolling = false;
        }

        /**
         * Double tap doesn't zoom here: with touch disabled it reports a long press without page
         * data, and on reflowable content an image hit is reported as a long press on that image.
         * Requires zoom to be enabled.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (destroyed) {
                return false;
            }
            if (!zoomEnabled || e == null || scaling || gestureBlocked) {
                return false;
            }
            if (bookView.isThumbnailShowing()) {
                return false;
            }

            int pX = scaleAndOffsetX(Math.round(e.getX()));
            int pY = scaleAndOffsetY(Math.round(e.getY()));

            if (!touchEnabled) {
                bookView.onContentLongPressed(EpubContentView.this, pX, pY, null, null, null);
            } else if (isKeyboardShowing()) {
                return true;
            } else if (touchHit != null && currentSpread.getRenditionLayout() == LayoutType.REFLOWABLE) {
                if ("img".equalsIgnoreCase(touchHit.nodeName)) {
                    bookView.onContentLongPressed(EpubContentView.this, pX, pY, touchHit.webView.getPage(), touchHit.nodeName, touchHit.attributes);
                }
            }
            return true;
        }

        /**
         * Handles two kinds of drag. With a handle grabbed, the handle follows the finger and its
         * anchor point is sent to the page as the new selection bound. Otherwise, while zoomed,
         * the view is panned by the finger's movement, clamped so the zoomed content keeps
         * covering the view.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (destroyed) {
                return false;
            }
            if (e1 == null || e2 == null || !touchEnabled || scaling || e2.getPointerCount() != 1 || gestureBlocked) {
                return false;
            }
            if (bookView.isThumbnailShowing()) {
                return false;
            }

            if (selectionMode && (dragStartPoint != null || dragEndPoint != null) && selectionAnnotation != null) {
                if (!scrolling) {
                    scrollEdgeReached = false;
                }
                scrolling = true;
                // Anchors: LTR and RTL use the start handle's bottom centre and the end handle's
                // top centre; vertical text uses the start handle's left middle and the end
                // handle's right middle.
                LayoutState sideVars = focusedWebView == leftWebView ? leftSide : rightSide;
                int x, y;

                if (dragStartPoint != null) {
                    startHandleRect.set(dragStartRect);
                    startHandleRect.offset(Math.round(e2.getX()) - dragStartPoint.x, Math.round(e2.getY()) - dragStartPoint.y);

                    switch (sideVars.direction) {
                        case VERTICAL: {
                            x = startHandleRect.left;
                            y = startHandleRect.centerY();
                            break;
                        }
                        case RTL: {
                            x = startHandleRect.centerX();
                            y = startHandleRect.bottom;
                            break;
                        }
                        case LTR:
                        default: {
                            x = startHandleRect.centerX();
                            y = startHandleRect.bottom;
                            break;
                        }
                    }
                    if (focusedWebView != null) {
                        focusedWebView.changeSelectionBounds2(true, new PointF(normalizeX(focusedWebView, x), normalizeY(focusedWebView, y)));
                    }
                } else if (dragEndPoint != null) {
                    endHandleRect.set(dragEndRect);
                    endHandleRect.offset(Math.round(e2.getX()) - dragEndPoint.x, Math.round(e2.getY()) - dragEndPoint.y);
                    switch (sideVars.direction) {
                        case VERTICAL: {
                            x = endHandleRect.right;
                            y = endHandleRect.centerY();
                            break;
                        }
                        case RTL: {
                            x = endHandleRect.centerX();
                            y = endHandleRect.top;
                            break;
                        }
                        case LTR:
                        default: {
                            x = endHandleRect.centerX();
                            y = endHandleRect.top;
                            break;
                        }
                    }

                    if (focusedWebView != null) {
                        focusedWebView.changeSelectionBounds2(false, new PointF(normalizeX(focusedWebView, x), normalizeY(focusedWebView, y)));
                    }
                }
                // Marks the gesture as a handle drag so onFling doesn't pass it on.
                scrollEdgeReached = true;
                return false;
            }

            if (!scrolling) {
                scrollEdgeReached = false;
                scrolling = true;
                lastScrollPoint.set(e1.getX() + scrollOffset.x, e1.getY() + scrollOffset.y);
            }
            // Unzoomed, with the keyboard up, or over scrollable content, the drag is left to the
            // page.
            if (currentScale == minZoom || isKeyboardShowing() || touchHit != null && touchHit.hasScroll) {
                return false;
            }

            if (bookView.getViewContainer().getLayerType() != View.LAYER_TYPE_NONE) {
                bookView.getViewContainer().setLayerType(View.LAYER_TYPE_NONE, null);
                DebugLog.logTag("LAYER_TYPE_CHANGED", "onScroll. LAYER_TYPE_NONE");
            }

            // A positive delta moves the content left or up.
            float deltaX = lastScrollPoint.x - (e2.getX() + scrollOffset.x);
            float deltaY = lastScrollPoint.y - (e2.getY() + scrollOffset.y);
            lastScrollPoint.set(e2.getX() + scrollOffset.x, e2.getY() + scrollOffset.y);

            // If the move would open a gap, the delta is cut so the content edge lands exactly on
            // the view edge; content no wider than the view isn't panned horizontally.
            if (zoomedContentRect.width() > getWidth()) {
                if ((zoomedContentRect.left + scrollOffset.x - deltaX <= 0) && (zoomedContentRect.right + scrollOffset.x - deltaX >= getWidth())) {
                    deltaX += 0;
                } else if (zoomedContentRect.left + scrollOffset.x - deltaX > 0) {
                    deltaX = zoomedContentRect.left + scrollOffset.x;
                } else {
                    deltaX = zoomedContentRect.right - getWidth() + scrollOffset.x;
                }
            } else {
                deltaX = 0;
            }
            if (zoomedContentRect.height() > getHeight()) {
                if ((zoomedContentRect.top + scrollOffset.y - deltaY <= 0) && (zoomedContentRect.bottom + scrollOffset.y - deltaY >= getHeight())) {
                    deltaY += 0;
                } else if (zoomedContentRect.top + scrollOffset.y - deltaY > 0) {
                    deltaY = zoomedContentRect.top + scrollOffset.y;
                } else {
                    deltaY = zoomedContentRect.bottom - getHeight() + scrollOffset.y;
                }
            } else {
                deltaY = 0;
            }
            setTranslationX(getTranslationX() - deltaX);
            setTranslationY(getTranslationY() - deltaY);
            updateScrollOffset();

            return false;
        }

        /**
         * Forwards the fling to bookView.onFling2 only for a plain scroll that isn't over
         * scrollable content and, when zoomed, began at either edge. With touch disabled or
         * thumbnails showing, it is forwarded without these scroll checks.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (bookView.isChangePending()) {
                return false;
            }
            if (destroyed) {
                return false;
            }
            if (scaling || gestureBlocked) {
                return false;
            }
            synchronized (EpubContentView.this) {
                if (touchEnabled && !bookView.isThumbnailShowing()
                        && (scaling || !scrolling || scrollEdgeReached || touchHit != null && touchHit.hasScroll
                        || currentScale != minZoom && !atLeftEdge && !atRightEdge)) {
                    return false;
                }
                return bookView.onFling2(EpubContentView.this, e1, e2, velocityX, velocityY);
            }
        }

        /**
         * Starts a text selection at the pressed point if the page's item allows long press.
         * Blocked after a second finger, during a handle drag or after onDown took the touch.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (destroyed) return;
            if (e == null || !touchEnabled || scaleRequested || dragStartPoint != null || dragEndPoint != null || gestureBlocked) {
                return;
            }
            if (bookView.isThumbnailShowing()) {
                return;
            }
            EpubWebView webView = findWebViewAt(e);
            if (webView != null) {
                if (!webView.getPage().isLongPressable()) {
                    return;
                }

                selectionMode = true;
                focusedWebView = webView;
                webView.startSelection2(eventToNormalized(webView, e));
            }
        }

        /**
         * Prepares each gesture: clears per-gesture flags, records whether the transformed content
         * touches each edge, and decides who owns the touch. In selection mode a touch on a handle
         * starts a drag and any other touch ends the selection. Otherwise a touch on a stored
         * highlight or its note icon is taken, and anything else starts a hit test whose answer
         * arrives later.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (bookView.isChangePending()) {
                return false;
            }
            if (destroyed) {
                return false;
            }
            if (e == null || bookView.isThumbnailShowing()) {
                return false;
            }

            EpubWebView webView = findWebViewAt(e);
            touchHit = null;
            if (webView != null) {
                webView.requestFocus();
            }

            scaleRequested = false;
            gestureBlocked = false;
            Matrix matrix = new Matrix();
            matrix.postScale(getScaleX(), getScaleY());
            matrix.postTranslate(getTranslationX(), getTranslationY());
            RectF bounds = new RectF(contentRect);
            matrix.mapRect(bounds);
            // One pixel of slack: with viewWidth 1000, content at -0.5..999.5 counts as touching
            // both edges.
            atLeftEdge = atRightEdge = false;
            if (bounds.left + 1 >= 0) {
                atLeftEdge = true;
            }
            if (bounds.right - 1 <= (float) viewWidth) {
                atRightEdge = true;
            }
            if (selectionMode) {
                if (containsEvent(startHandleRect, e)) {
                    dragStartPoint = new Point(Math.round(e.getX()), Math.round(e.getY()));
                    dragStartRect = new Rect(startHandleRect);
                } else if (containsEvent(endHandleRect, e)) {
                    dragEndPoint = new Point(Math.round(e.getX()), Math.round(e.getY()));
                    dragEndRect = new Rect(endHandleRect);
                } else {
                    clearSelectionState();
                    gestureBlocked = true;
                    return true;
                }
            } else if (pressedAnnotation != null) {
                // A highlight was pressed on the previous gesture, so this touch only clears it.
                clearSelectionState();
                gestureBlocked = true;
                return true;
            } else {
                if (webView != null) {
                    LayoutState sideVars = webView == leftWebView ? leftSide : rightSide;
                    synchronized (annotations) {
                        for (Iterator it = annotations.keySet().iterator(); it.hasNext(); ) {
                            HighlightPainter painted = (HighlightPainter) annotations.get((String) it.next());
                            // A note icon press marks the highlight as pressed without notifying
                            // bookView; a press on a highlight rect reports it with its first rect
                            // as anchor.
                            if (painted.bounds != null && containsEvent(painted.bounds, e)) {
                                pressedAnnotation = painted;
                                gestureBlocked = true;

                                return true;
                            }

                            Rect last = new Rect();
                            int count = 0;

                            for (Iterator i2 = painted.rects.iterator(); i2.hasNext(); ) {
                                Rect part = (Rect) i2.next();
                                if (count == 0) {
                                    last = part;
                                }
                                count++;
                                if (containsEvent(part, e)) {
                                    pressedAnnotation = painted;
                                    gestureBlocked = true;
                                    bookView.onAnnotationSelected(EpubContentView.this, painted.model, last, getAnnotationRect(painted), sideVars.direction);
                                    return true;
                                }
                            }
                        }
                    }
                    // onHitTested fills this later; the tap handlers read it.
                    touchHit = new PageMarkupState();
                    touchHit.webView = webView;
                    webView.hitTest2(eventToNormalized(webView, e));
                }
            }
            return false;
        }

        /**
         * Routes a confirmed tap, in order: touch disabled, text input (focus and show the
         * keyboard), the namo_bindings and namo_noteref nodes, links, media overlay items, then
         * non-clickable content. A tap on clickable content is left to the page, and a tap outside
         * both pages is reported without page data.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (destroyed) {
                return false;
            }
            if (e == null || scaling || gestureBlocked) {
                return false;
            }
            if (bookView.isThumbnailShowing()) {
                return false;
            }

            int pX = scaleAndOffsetX(Math.round(e.getX()));
            int pY = scaleAndOffsetY(Math.round(e.getY()));

            if (!touchEnabled) {
                bookView.onContentTapped(EpubContentView.this, null, pX, pY, null, null, null);
                return true;
            } else if (touchHit != null && touchHit.isTextInput) {
                focusedWebView = touchHit.webView;
                InputMethodManager immManager = (InputMethodManager) focusedWebView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                focusedWebView.requestFocus();
                immManager.showSoftInput(focusedWebView, 0);
                return true;
            } else if (touchHit != null) {
                if ("namo_bindings".equals(touchHit.nodeName)) {
                    bookView.onContentTapped(EpubContentView.this, null, pX, pY, touchHit.webView.getPage(), touchHit.nodeName, touchHit.attributes);
                    return true;
                } else if ("namo_noteref".equals(touchHit.nodeName)) {
                    // Only the note reference also passes its rect, in screen coordinates.
                    bookView.onContentTapped(EpubContentView.this, toScreenRect(touchHit.rect), pX, pY, touchHit.webView.getPage(), touchHit.nodeName, touchHit.attributes);
                    return true;
                } else if (touchHit.hasLink) {
                    bookView.onContentTapped(EpubContentView.this, null, pX, pY, touchHit.webView.getPage(), touchHit.nodeName, touchHit.attributes);
                    return true;
                } else {
                    if (!EpubUtils.isEmpty(touchHit.mediaOverlay) && bookView.playMediaOverlayItem(EpubContentView.this, touchHit.webView.getPage(), touchHit.mediaOverlay)) {
                        return true;
                    }
                }
                if (!touchHit.hasClickable) {
                    bookView.onContentTapped(EpubContentView.this, null, pX, pY, touchHit.webView.getPage(), touchHit.nodeName, touchHit.attributes);
                    return true;
                }
            } else {
                bookView.onContentTapped(EpubContentView.this, null, pX, pY, null, null, null);
                return true;
            }
            return true;
        }
    }

    /**
     * Pinch zoom. Its currentScale is the factor applied since onScaleBegin; the outer
     * currentScale is committed in onScaleEnd. Example with outer 2 and maxZoom 4: a detector
     * factor of 1.5 gives 3, so this field becomes 1.5; a further factor of 1.1 gives 3.3, field
     * 1.65, and the matrix gets only the 1.1 increment. onScaleEnd commits 3.3 and endScale
     * reports 2 to 3.3.
     */
    private class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private Matrix scaleMatrix = new Matrix();
        private float pendingScale, currentScale = minZoom;

        /**
         * Runs on ACTION_UP: re-enables pinching and reports the committed scale with the old one
         * when it changed.
         */
        public void endScale() {
            if (!touchEnabled || !scaling || isKeyboardShowing()) return;

            scaling = false;
            scaleEnded = false;

            if (pendingScale > 0) {
                bookView.onScrolling(EpubContentView.this, EpubContentView.this.currentScale, pendingScale);
            }
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!touchEnabled || !scaling || scaleEnded || isKeyboardShowing()) {
                return false;
            }
            // The target is the committed scale times the factor applied so far times the
            // detector's factor, clamped to 1..maxZoom.
            float scale = EpubContentView.this.currentScale * currentScale * detector.getScaleFactor();
            scale = Math.min(Math.max(scale, minZoom), settings.maxZoom);

            float normScale = scale / EpubContentView.this.currentScale;
            float deltaScale = normScale / currentScale;
            scaleMatrix.postScale(deltaScale, deltaScale, detector.getFocusX() * getScaleX() + scrollOffset.x, detector.getFocusY() * getScaleY() + scrollOffset.y);
            RectF bounds = new RectF(contentRect);
            scaleMatrix.mapRect(bounds);
            float[] values = clampMatrix(scaleMatrix, bounds);
            setPivotX(0);
            setPivotY(0);
            setScaleX(values[Matrix.MSCALE_X]);
            setScaleY(values[Matrix.MSCALE_Y]);
            setTranslationX(values[Matrix.MTRANS_X]);
            setTranslationY(values[Matrix.MTRANS_Y]);

            updateScrollOffset();
            currentScale = normScale;

            return false;
        }

        /**
         * Starts a pinch from the view's current transform. Returns true even when refused so the
         * detector keeps running, but scaling then stays false and onScale ignores the events.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!touchEnabled) {
                return true;
            }
            scaleRequested = true;
            if (scaling || scaleEnded || isKeyboardShowing()) {
                return true;
            }
            scaling = true;
            pendingScale = -1;
            currentScale = 1;
            scaleMatrix.reset();
            scaleMatrix.postScale(getScaleX(), getScaleY());
            scaleMatrix.postTranslate(getTranslationX(), getTranslationY());
            return true;
        }

        /**
         * Commits the pinch once: multiplies the outer scale by the applied factor, keeps the old
         * scale for endScale when it changed, and updates zoomedContentRect for panning.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (!touchEnabled || !scaling || scaleEnded || isKeyboardShowing()) {
                return;
            }
            scaleEnded = true;
            if (currentScale != 1) {
                pendingScale = EpubContentView.this.currentScale;
            }
            EpubContentView.this.currentScale *= currentScale;
            zoomedContentRect.set(toScaledRect(contentRect));
        }
    }

    /**
     * A spread's left and right spine items, either of which may be null. Most queries delegate to
     * the primary item, so they need at least one item.
     */
    static class SpreadState {

        Publication.Spine.SpineItem leftItemref;
        Publication.Spine.SpineItem rightItemref;
        int position;

        public boolean isReflowable() {
            return getPrimaryItemref().getRenditionLayout() == LayoutType.REFLOWABLE;
        }

        public LayoutType getRenditionLayout() {
            return getPrimaryItemref().getRenditionLayout();
        }

        public boolean isPrePaginated() {
            return getPrimaryItemref().getRenditionLayout() == LayoutType.PRE_PAGINATED;
        }

        public boolean isNotSpreaded2() {
            return getPrimaryItemref().isNotSpreaded();
        }

        public Publication.Spine.SpineItem getPrimaryItemref() {
            // The only item present, or the one with the lower spine index; for example, left
            // index 4 and right index 3 give the right item.
            return leftItemref == null ? rightItemref : (rightItemref == null ? leftItemref : (leftItemref.getIndex() <= rightItemref.getIndex() ? leftItemref : rightItemref));
        }

        public boolean isEmpty2() {
            return leftItemref == null && rightItemref == null;
        }

        public boolean isSpread() {
            return leftItemref != null && rightItemref != null;
        }

        public boolean isSyntheticSpreaded() {
            return getPrimaryItemref().isSyntheticSpreaded();
        }

    }
}
