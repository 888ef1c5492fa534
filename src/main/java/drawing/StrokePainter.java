/*
 * Draws a smoothed stroke with round caps and joins in the style's color, alpha and width. It uses
 * the same curve logic as SmoothPathPainter but paints normally instead of clearing.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class StrokePainter implements Painter {
    Paint paint;
    Path path=new Path();
    private int lastX;
    private int lastY;
    public StrokePainter(StrokeStyle style) {
        paint=new Paint(256);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(style.getWidth());
        paint.setColor(style.getColor());
        // Alpha is set after color because setColor overwrites alpha.
        paint.setAlpha(style.getAlpha());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void moveTo(float xf, float yf) {
        path.moveTo(xf, yf);
        lastX=(int)xf;
        lastY=(int)yf;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void lineTo(float xf, float yf) {
        // The control point is the last point and each segment ends halfway to the new one; for
        // example, (0,0) followed by (8,4) ends at (4,2).
        path.quadTo(lastX, lastY, (xf + lastX) / 2, (yf + lastY) / 2);
        lastX=(int)xf;
        lastY=(int)yf;
    }
}
