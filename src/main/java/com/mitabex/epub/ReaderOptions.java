/*
 * Mutable reader configuration held in public fields, along with the enums and small interfaces
 * those fields use; the constructor fills in the defaults. EpubWebView reads cacheEnabled to
 * choose its cache mode and whether to clear the cache, and sends TextStyle and Theme values to
 * page script through changeStyle and changeTheme. The default Margins and Theme implementations
 * return fixed values.
 */
package com.mitabex.epub;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.reader.model.OrientationLock;
import app.reader.model.PageDirection;

import util.EpubUtils;

public class ReaderOptions {
    public enum PlaceholderMode {
        SHOW_CURRENT,
        SHOW_THUMBNAIL,
        BLANK
    }

    public enum Provider {
        BLUENTREE,
        CITYBOOKS,
        NORTAVIA,
        DEFAULT;

        private Provider() {

        }
    }

    public enum MediaOverlayMode {
        ON,
        ON_DEMAND,
        OFF;

        private MediaOverlayMode() {

        }
    }

    public enum Protection {
        NAMO_DRM,
        DEFAULT;

        private Protection() {

        }
    }

    public interface Margins {
        int getTopMargin();
        int getBottomMargin();
        int getEndMargin();
        int getStartMargin();
    }

    /**
     * Fixed margins: 10 top and start, 20 bottom and end.
     */
    public static class DefaultMargins implements Margins {
        @Override
        public int getTopMargin() {
            return 10;
        }

        @Override
        public int getBottomMargin() {
            return 20;
        }

        @Override
        public int getEndMargin() {
            return 20;
        }

        @Override
        public int getStartMargin() {
            return 10;
        }
    }

    /**
     * Values sent to page script by changeStyle; fontSize and lineHeight are multipliers where 1.0
     * means 100%.
     */
    public static final class TextStyle implements Cloneable {
        // 글꼴명
        public String fontFamily;
        // 크기 (100% 기준)
        public float fontSize;
        // 줄 높이 (100% 기준)
        public float lineHeight;

        public TextStyle() {
            fontFamily = "none";
            fontSize = 1.0f;
            lineHeight = 1.0f;
        }

        /**
         * Copies field by field into a new instance, so changing the copy does not affect the
         * original.
         */
        public Object clone() {
            TextStyle copy = new TextStyle();
            copy.fontFamily = this.fontFamily;
            copy.fontSize = this.fontSize;
            copy.lineHeight = this.lineHeight;
            return copy;
        }

        /**
         * Font family is compared with EpubUtils.isEqual and the floats with exact ==, so 1.0f and
         * 1.05f count as different styles.
         */
        public boolean equals(Object obj) {
            return obj != null
                    && obj instanceof TextStyle
                    && EpubUtils.isEqual(fontFamily, ((TextStyle) obj).fontFamily)
                    && fontSize == ((TextStyle) obj).fontSize
                    && lineHeight == ((TextStyle) obj).lineHeight;
        }
    }

    public enum TextAlignment {
        NONE,
        LEFT,
        RIGHT,
        CENTER;

        private TextAlignment() {

        }
    }

    public enum PageSide {
        FULL ,
        LEFT ,
        RIGHT ;

        private PageSide() {

        }
    }

    public enum WritingDirection {
        LTR,
        RTL,
        VERTICAL;

        private WritingDirection() {

        }
    }

    public interface Theme {
        Drawable getBackground(WritingDirection direction);

        Drawable getNavigationDrawable(WritingDirection direction);

        Drawable getFrameDrawable(PageSide pageSide);

        Drawable getDividerDrawable(PageSide pageSide);

        Drawable getCoverDrawable();

        int getId();

        int getBackgroundColor();

        int getSelectionColor();

        int getHighlightColor();

        int getLinkColor();

        int getVisitedLinkColor();

        String getTextColorHex();
    }

    /**
     * Has no drawables and fixed colors: black background, the same value for selection and
     * highlight, and the same value for link and visited link. Its text color is the hex string
     * that changeTheme sends to the page.
     */
    public static class DefaultTheme implements Theme {

        @Override
        public Drawable getBackground(WritingDirection direction) {
            return null;
        }

        @Override
        public Drawable getNavigationDrawable(WritingDirection direction) {
            return null;
        }

        @Override
        public Drawable getFrameDrawable(PageSide pageSide) {
            return null;
        }

        @Override
        public Drawable getDividerDrawable(PageSide pageSide) {
            return null;
        }

        @Override
        public Drawable getCoverDrawable() {
            return null;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public int getBackgroundColor() {
            return Color.BLACK;
        }

        @Override
        public int getSelectionColor() {
            return 0xFFFFFFFF;
        }

        @Override
        public int getHighlightColor() {
            return 0xFFFFFFFF;
        }

        @Override
        public int getLinkColor() {
            return 0x66666666;
        }

        @Override
        public int getVisitedLinkColor() {
            return 0x66666666;
        }

        @Override
        public String getTextColorHex() {
            return "#3E3E3E";
        }

    }

    public enum AnnotationScope {
        OFF,
        ONLY_REFLOWABLE,
        ONLY_PRE_PAGINATED,
        ALL;

        private AnnotationScope() {

        }
    }

    public enum CaptureMode {
        ON,
        OFF
    }

    public enum RepeatMode {
        AUTO,
        ONCE,
        TWICE;

        private RepeatMode() {

        }
    }

    public Provider provider = Provider.DEFAULT;
    public Protection protection = Protection.DEFAULT;
    public String language = null;
    public String fallbackLanguage = null;
    public PageDirection direction = PageDirection.LTR;
    public OrientationLock orientation;
    public OrientationLock initialOrientation;
    public boolean autoHideBars = false;
    public Margins margins;
    public int columnGap;
    public int rowGap;
    public int paddingTop;
    public int paddingBottom;
    public int columnCount;
    public int pagesPerSpread;
    public boolean autoPlayMedia;
    public boolean keepScreenOn;
    public boolean enableAnnotations;
    public TextStyle style;
    public Theme theme;
    public String activeClassName;
    public String fontPath;
    public int timeoutMs;
    public int preloadCount;
    public boolean cacheEnabled;
    public int cacheSize;
    public PlaceholderMode placeholderMode;
    public AnnotationScope annotationScope;
    public MediaOverlayMode mediaOverlayMode;
    public boolean smoothScroll;
    public boolean animatePageTurn;
    public boolean loopPlayback;
    public RepeatMode repeatMode;
    public int swipeThreshold;
    public int animationDuration;
    public int touchSlop;
    public boolean showNavigation;
    public boolean showToc;
    public boolean debugLogging;
    public String customCss;
    public String customScript;
    public String customFontUrl;
    public int startPage;
    public int endPage;
    public float brightness;
    public int idleTimeoutSec;
    public boolean autoSave;
    public boolean useSystemFont;
    public float minZoom;
    public float maxZoom;
    public CaptureMode pageCapture = CaptureMode.OFF;

    /**
     * Field initializers (provider, protection, direction, pageCapture) run before this body. Both
     * orientation fields start as LANDSCAPE, and cacheEnabled true means EpubWebView uses the
     * default cache mode and skips clearing the cache.
     */
    public ReaderOptions() {
        this.orientation = initialOrientation = OrientationLock.LANDSCAPE;
        autoHideBars = false;
        margins = new DefaultMargins();
        columnGap = 0;
        rowGap = 0;
        keepScreenOn = false;
        paddingTop = 0;
        paddingBottom = 0;
        // Two columns and one page per spread are the starting layout.
        columnCount = 2;
        pagesPerSpread = 1;
        autoPlayMedia = false;
        enableAnnotations = true;
        style = new TextStyle();
        theme = new DefaultTheme();
        activeClassName = "namoepublibrary_active_class";
        fontPath = null;
        timeoutMs = 1000;
        preloadCount = 10;
        // With caching on by default, loadPage and destroy leave the WebView cache intact unless a
        // caller turns this off.
        cacheEnabled = true;
        cacheSize = 10;
        placeholderMode = PlaceholderMode.SHOW_CURRENT;
        annotationScope = AnnotationScope.ALL;
        mediaOverlayMode = MediaOverlayMode.OFF;
        smoothScroll = true;
        animatePageTurn = true;
        loopPlayback = false;
        repeatMode = RepeatMode.AUTO;
        swipeThreshold = 50;
        animationDuration = 100;
        touchSlop = 50;
        showNavigation = false;
        showToc = false;
        debugLogging = false;
        customCss = null;
        customScript = null;
        customFontUrl = null;
        startPage = 0;
        endPage = 0;
        brightness = 1.0f;
        idleTimeoutSec = 30;
        autoSave = true;
        useSystemFont = false;
        // The zoom range starts at 2 and ends at 3.
        minZoom = 2f;
        maxZoom = 3f;
    }
}
