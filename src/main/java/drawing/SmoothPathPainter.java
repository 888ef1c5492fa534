/*
 * Erases along a path: the paint uses CLEAR transfer mode, so the pixels it draws become
 * transparent, and the width comes from the style's eraser width.
 */
package drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class SmoothPathPainter implements Painter {
    Paint paint;
    Path path=new Path();
    private int lastX;
    private int lastY;
    public SmoothPathPainter(StrokeStyle style) {
        paint=new Paint(256);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(style.getColor());
        // setAlpha must follow setColor, because setColor replaces the alpha as well.
        paint.setAlpha(style.getAlpha());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(style.getEraserStrokeWidth());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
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
        // Each new point adds a curve that uses the previous point as its control and ends at the
        // midpoint. For example, with last point (10,20), lineTo(30,40) adds quadTo(10,20,20,30).
        // Stored points are truncated to int.
        path.quadTo(lastX, lastY, (xf + lastX) / 2, (yf + lastY) / 2);
        lastX=(int)xf;
        lastY=(int)yf;
    }
}
