/*
 * Wipes the whole canvas to transparent on each draw; it keeps no path, so moveTo and lineTo do
 * nothing.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public class ClearPainter implements Painter {
    public ClearPainter() {
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void moveTo(float xf, float yf) {
    }

    @Override
    public void lineTo(float xf, float yf) {
    }
}
