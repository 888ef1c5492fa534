package com.nortavia.arabook.ui.customview.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.util.AppUtils;

import drawing.ClearPainter;
import drawing.Painter;
import drawing.SmoothPathPainter;
import drawing.StrokePainter;
import drawing.StrokeStyle;

public class PaintView extends View {

    public enum PaintMode { DRAW, ERASE }

    public interface PaintModeListener {
        void onModeChanged(PaintView view, PaintMode mode);
    }

    public interface PaintTouchListener {
        void onStrokeMove(PaintView view);
        void onStrokeStart(PaintView view);

        void onStrokeEnd(PaintView view);
    }

    private Bitmap prevBitmap;

    private final Stack redoStack = new Stack();
    private final List strokes = new ArrayList();
    private Canvas canvas;
    private Bitmap bitmap;
    private StrokeStyle brush;
    private Painter currentStroke;
    private PaintMode mode = PaintMode.DRAW;

    private final List<PaintTouchListener> touchListeners = new ArrayList<PaintTouchListener>();
    private final List<PaintModeListener> modeListeners = new ArrayList<PaintModeListener>();

    /**
     * Constructor used when instantiating views from layout files.
     *
     * @param context The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a theme attribute.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a theme attribute or
     * style resource.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     */
    public PaintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initBrush();
    }

    private void redraw() {
        if (bitmap == null || canvas == null) {
            invalidate();
            return;
        }

        bitmap.eraseColor(Color.TRANSPARENT);

        if (prevBitmap != null)
            canvas.drawBitmap(prevBitmap, 0, 0, null);

        int size = strokes.size();
        for (int ni = 0; ni < size; ++ni) {
            Painter drawing = (Painter) strokes.get(ni);
            drawing.draw(canvas);
        }

        invalidate();
    }

    private void initBrush() {
        brush = new StrokeStyle(Color.BLACK, AppUtils.dpToPx(4, getContext()), AppUtils.dpToPx(4, getContext()), 255);
    }

    private void notifyModeChanged() {
        for (PaintModeListener listener : modeListeners)
            listener.onModeChanged(this, mode);
    }

    public void addModeListener(PaintModeListener listener) {
        modeListeners.add(listener);
    }

    public void addTouchListener(PaintTouchListener listener) {
        touchListeners.add(listener);
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public void addSeparator() {
        strokes.add(new ClearPainter());
        redoStack.clear();
        redraw();
    }

    public void setEraseMode() {
        mode = PaintMode.ERASE;
        notifyModeChanged();
    }

    public void clear() {
        strokes.clear();
        redoStack.clear();
        if (prevBitmap != null) {
            if (!prevBitmap.isRecycled())
                prevBitmap.recycle();
            prevBitmap = null;
        }
        currentStroke = null;
        redraw();
    }

    /**
     * 判断当前是否是擦除模式
     *
     * @return true为擦除模式，false为绘制模式
     */
    public boolean isEraseMode() {
        return mode == PaintMode.ERASE;
    }

    /**
     * 判断当前是否是绘制模式
     *
     * @return true为绘制模式，false为擦除模式
     */
    public boolean isDrawMode() {
        return mode == PaintMode.DRAW;
    }

    /**
     * 设置绘制模式为普通模式
     */
    public void setDrawMode() {
        mode = PaintMode.DRAW;
        notifyModeChanged();
    }

    /**
     * 重做一步操作
     *
     * @return true表示重做成功，false表示重做失败
     */
    public boolean redo() {
        if (redoStack.isEmpty())
            return false;
        strokes.add(redoStack.pop());
        redraw();
        return true;
    }

    /**
     * 撤销一步操作
     *
     * @return true表示撤销成功，false表示撤销失败
     */
    public boolean undo() {
        if (strokes.isEmpty())
            return false;
        redoStack.push(strokes.remove(strokes.size() - 1));
        redraw();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        redraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mode == PaintMode.DRAW) {
                    currentStroke = new StrokePainter(brush);
                } else {
                    currentStroke = new SmoothPathPainter(brush);
                }
                redoStack.clear();
                strokes.add(currentStroke);
                currentStroke.moveTo(x, y);
                for (PaintTouchListener listener : touchListeners)
                    listener.onStrokeStart(this);
                break;
            }
            case MotionEvent.ACTION_UP: {
                for (PaintTouchListener listener : touchListeners)
                    listener.onStrokeEnd(this);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null)
                    currentStroke.lineTo(x, y);
                for (PaintTouchListener listener : touchListeners)
                    listener.onStrokeMove(this);
                break;
            default:
                return super.onTouchEvent(event);
        }

        if (currentStroke != null)
            currentStroke.draw(canvas);
        invalidate();

        return true;
    }

    public void setColor(int color) {
        brush.setColor(color);
    }

    public void setEraserStrokeWidth(int stroke) {
        brush.setEraserStrokeWidth(stroke);
    }

    public void setPrevBitmap(Bitmap bitmap) {
        if (prevBitmap != null)
            prevBitmap.recycle();
        prevBitmap = bitmap;

        redraw();
    }

    /**
     * 修改笔宽
     *
     * @param stroke 笔宽
     */
    public void setStrokeWidth(int stroke) {
        brush.setWidth(stroke);
    }
}
