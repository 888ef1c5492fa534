package drawing;

/**
 * Mutable stroke settings. Color has no setter, so it stays fixed after construction.
 */
public class StrokeStyle {
    private int color;
    private int alpha;
    /**
     * Argument order is alpha, width, blur, color.
     */
    public StrokeStyle(int alpha, float width, float blur, int color) {
        this.alpha=alpha;
        this.width=width;
        this.blur=blur;
        this.color=color;
    }
    private float width;
    private float blur;
    public int getColor() { return color; }
    public int getAlpha() { return alpha; }
    public float getBlur() { return blur; }
    public float getWidth() {return width; }
    public void setAlpha(int alpha) { this.alpha=alpha; }
    public void setBlur(float blur) { this.blur=blur; }
    public void setWidth(float width) { this.width=width; }
}
