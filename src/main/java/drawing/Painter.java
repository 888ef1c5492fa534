/*
 * A common interface for painters: start a path, extend it, then draw it onto a canvas.
 */
package drawing;

import android.graphics.Canvas;

public interface Painter {
    void draw(Canvas canvas);
    void moveTo(float xf, float yf);
    void lineTo(float xf, float yf);
}
