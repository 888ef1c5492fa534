/*
 * Converts positions between the coordinate spaces of a FrameLayout that overlays EPUB web views.
 * Page fractions read from JSON become pixels through a child view's width, height, left and top.
 * Touch events become fractions of a child view's size. Content rects are scaled by this layout's
 * scaleX and scaleY and then shifted by its translation. Nested holder classes carry highlight
 * drawing geometry, per-page markup hit state, layout state and page entries, and the highlight
 * bounds are mapped through these same conversions.
 */
package com.mitabex.epub;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mitabex.epub.model.Highlight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

abstract class CoordinateFrameLayout extends FrameLayout {

    /**
     * Sizes are given in dp and converted to pixels; for example, a density of 2.0 gives a handle
     * of 20, a stroke of 6 and a keyboard margin of 30. These initializers run after
     * super(context), so getResources() is already usable here.
     */
    protected final float density = getResources().getDisplayMetrics().density;
    protected final int handleSize = Math.round(10 * density);
    protected final int strokeWidth = Math.round(3 * density);
    protected final int keyboardMargin = Math.round(15 * density);

    CoordinateFrameLayout(Context context) {
        super(context);
    }

    /**
     * Only the translation is applied, rounded to whole pixels, and there is no scaling;
     * scaleAndOffsetY and offsetRect both build on this.
     */
    protected int offsetY(int y) {
        return y + Math.round(getTranslationY());
    }

    /**
     * A null event never hits. Otherwise the event's float coordinates are rounded to the nearest
     * pixel before the containment test.
     */
    protected boolean containsEvent(Rect rect, MotionEvent event) {
        if (event == null) return false;
        return rect.contains(Math.round(event.getX()), Math.round(event.getY()));
    }

    /**
     * The event's coordinates are taken in this layout's space. The view's left and top are
     * subtracted, and the result is divided by its width and height. For example, with left 100,
     * width 400 and x 300, the result is 200/400 = 0.5.
     */
    protected PointF eventToNormalized(View view, MotionEvent event) {
        return new PointF(
                normalizeX(view, Math.round(event.getX())),
                normalizeY(view, Math.round(event.getY()))
        );
    }

    /**
     * The union starts from an empty rect. Because of Rect.union, empty rects in the list add
     * nothing, and the first non-empty rect becomes the start of the bounds. With no rects, the
     * result is a zero-size rect at this layout's translation.
     */
    protected Rect getAnnotationRect(HighlightPainter painter) {
        Rect bounding = new Rect();
        for (Rect r : (List<Rect>) painter.rects) bounding.union(r);
        return toScreenRect(bounding);
    }

    /**
     * Each edge is scaled first and then translated. For example, with scaleX 2 and translationX
     * 10, a left edge of 50 becomes 110.
     */
    protected Rect toScreenRect(Rect rect) {
        Rect r = new Rect();
        r.left = scaleAndOffsetX(rect.left);
        r.top = scaleAndOffsetY(rect.top);
        r.right = scaleAndOffsetX(rect.right);
        r.bottom = scaleAndOffsetY(rect.bottom);
        return r;
    }

    /**
     * Applies the same scaling as toScreenRect but adds no translation.
     */
    protected Rect toScaledRect(Rect rect) {
        Rect r = new Rect();
        r.left = scaleX(rect.left);
        r.top = scaleY(rect.top);
        r.right = scaleX(rect.right);
        r.bottom = scaleY(rect.bottom);
        return r;
    }

    /**
     * A null object, a missing key or a non-numeric value all give null. Values are fractions of
     * the view's size. For example, with left 0 and width 400, "left": 0.25 maps to x 100.
     */
    protected Rect parseRect(EpubWebView view, JSONObject json) {
        if (json == null) return null;
        try {
            return new Rect(
                    pageToScreenX(view, (float) json.getDouble("left")),
                    pageToScreenY(view, (float) json.getDouble("top")),
                    pageToScreenX(view, (float) json.getDouble("right")),
                    pageToScreenY(view, (float) json.getDouble("bottom"))
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Applies the translation only, with no scaling; it is the counterpart of toScaledRect.
     */
    protected Rect offsetRect(Rect rect) {
        Rect r = new Rect();
        r.left = translateX(rect.left);
        r.top = offsetY(rect.top);
        r.right = translateX(rect.right);
        r.bottom = offsetY(rect.bottom);
        return r;
    }

    protected int scaleAndOffsetX(int x) {
        return translateX(scaleX(x));
    }

    protected int toLocalX(View view, int x) {
        return x - view.getLeft();
    }

    protected float normalizeX(View view, int x) {
        return normalizeXFraction(view, toLocalX(view, x));
    }

    protected int scaleX(int x) {
        return Math.round(x * getScaleX());
    }

    protected int toScreenX(View view, int x) {
        return x + view.getLeft();
    }

    /**
     * The division is done in float, so a view of zero width gives Infinity or NaN instead of
     * throwing.
     */
    protected float normalizeXFraction(View view, int x) {
        return (float) x / view.getWidth();
    }

    protected int pageToScreenX(EpubWebView view, float fraction) {
        return toScreenX(view, fractionToX(view, fraction));
    }

    /**
     * Rounds to the nearest pixel; 0.333 of a width of 300 gives 100.
     */
    protected int fractionToX(View view, float fraction) {
        return Math.round(fraction * view.getWidth());
    }

    protected int translateX(int x) {
        return x + Math.round(getTranslationX());
    }

    protected int scaleAndOffsetY(int y) {
        return offsetY(scaleY(y));
    }

    protected int toLocalY(View view, int y) {
        return y - view.getTop();
    }

    protected float normalizeY(View view, int y) {
        return normalizeYFraction(view, toLocalY(view, y));
    }

    protected int scaleY(int y) {
        return Math.round(y * getScaleY());
    }

    protected int toScreenY(View view, int y) {
        return y + view.getTop();
    }

    /**
     * The division is done in float, so a view of zero height gives Infinity or NaN.
     */
    protected float normalizeYFraction(View view, int y) {
        return (float) y / view.getHeight();
    }

    protected int pageToScreenY(EpubWebView view, float fraction) {
        return toScreenY(view, fractionToY(view, fraction));
    }

    protected int fractionToY(View view, float fraction) {
        return Math.round(fraction * view.getHeight());
    }

    /**
     * Gathers the line rects of one highlight and builds a single Path from them. The shape added
     * for each rect depends on model, direction and thickness at the moment it is added, so these
     * fields must be set before calling addHighlightRect.
     */
    protected static class HighlightPainter {

        ReaderOptions.WritingDirection direction;
        Highlight model;
        Path path = new Path();
        int index;
        float thickness;
        boolean striking;
        List rects = new ArrayList<Rect>();
        Point origin;
        Rect bounds;

        /**
         * Keeps a strip `thickness` tall along the bottom edge.
         */
        private RectF underlineRect(Rect rect) {
            RectF r = new RectF(rect);
            r.top = r.bottom - thickness;
            return r;
        }

        /**
         * The vertical centre is rounded to a whole pixel, and a band `thickness` tall is placed
         * on it. For example, top 10 and bottom 31 give a centre of 20.5, which rounds to 21; with
         * thickness 4 the band runs from 19 to 23.
         */
        private RectF strikeRect(Rect rect) {
            RectF r = new RectF(rect);
            float centerY = Math.round((r.top + r.bottom) / 2);
            r.top = centerY - thickness / 2;
            r.bottom = r.top + thickness;
            return r;
        }

        /**
         * In vertical writing, the underline is a strip `thickness` wide along the left edge.
         */
        private RectF verticalUnderlineRect(Rect rect) {
            RectF r = new RectF(rect);
            r.right = r.left + thickness;
            return r;
        }

        /**
         * Works like strikeRect but on the horizontal centre, giving a column `thickness` wide.
         */
        private RectF verticalStrikeRect(Rect rect) {
            RectF r = new RectF(rect);
            float centerX = Math.round((r.left + r.right) / 2);
            r.left = centerX - thickness / 2;
            r.right = r.left + thickness;
            return r;
        }

        /**
         * The rect is always recorded for the bounds. A null model, or any style other than strike
         * or underline, fills the whole rect.
         */
        public void addHighlightRect(Rect rect) {
            rects.add(rect);

            if (model != null && model.getStyle() == Highlight.HighlightStyle.STRIKE) {
                if (direction == ReaderOptions.WritingDirection.VERTICAL) {
                    path.addRect(verticalStrikeRect(rect), Path.Direction.CW);
                } else {
                    path.addRect(strikeRect(rect), Path.Direction.CW);
                }
            } else if (model != null && model.getStyle() == Highlight.HighlightStyle.UNDERLINE) {
                if (direction == ReaderOptions.WritingDirection.VERTICAL) {
                    path.addRect(verticalUnderlineRect(rect), Path.Direction.CW);
                } else {
                    path.addRect(underlineRect(rect), Path.Direction.CW);
                }
            } else {
                path.addRect(new RectF(rect), Path.Direction.CW);
            }
        }
    }

    /**
     * A plain holder of hit-test results for a page point, with no behaviour of its own.
     */
    protected static class PageMarkupState {

        boolean hasClickable;
        boolean windowHasClickable;
        String nodeName;
        String mediaOverlay;
        Map attributes = new HashMap();
        boolean hasLink;
        EpubWebView webView;
        boolean hasScroll;
        Rect rect = new Rect();
        boolean windowHasScroll;
        boolean isTextInput;
    }

    /**
     * Mutable per-layout state. reset clears only dirty, index, direction and videoRects;
     * visibleRect, pageMap and scale keep their values.
     */
    protected static class LayoutState {

        int index;
        Rect visibleRect = new Rect();
        final List videoRects = new ArrayList();
        ReaderOptions.WritingDirection direction;
        Map pageMap;
        float scale = 0f;
        boolean dirty;

        void reset() {
            this.dirty = false;
            this.index = 0;
            this.direction = ReaderOptions.WritingDirection.LTR;
            // The list is its own lock, so code that reads videoRects should hold the same
            // monitor.
            synchronized (videoRects) {
                videoRects.clear();
            }
        }
    }

    protected static class PageEntry {

        EpubContentView.SpreadState chapter;
        EpubManager.PageParams renderer;
        boolean visible;
    }
}
