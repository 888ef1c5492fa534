package drawing;

/**
 * Mutable stroke settings. Alpha has no setter, so it stays fixed after construction.
 */
public class StrokeStyle {
    private int alpha;
    private int color;
    /**
     * Argument order is color, width, eraser stroke width, alpha.
     */
    public StrokeStyle(int color, float width, float eraserStrokeWidth, int alpha) {
        this.color=color;
        this.width=width;
        this.eraserStrokeWidth=eraserStrokeWidth;
        this.alpha=alpha;
    }
    private float width;
    private float eraserStrokeWidth;
    public int getAlpha() { return alpha; }
    public int getColor() { return color; }
    public float getEraserStrokeWidth() { return eraserStrokeWidth; }
    public float getWidth() {return width; }
    public void setColor(int color) { this.color=color; }
    public void setEraserStrokeWidth(float eraserStrokeWidth) { this.eraserStrokeWidth=eraserStrokeWidth; }
    public void setWidth(float width) { this.width=width; }
}
