/*
 * Checks that two stroke painters built with the same StrokeStyle act differently on a canvas.
 * StrokePainter paints the stroke black, and SmoothPathPainter clears the same pixels to
 * transparent. Both leave a pixel off the stroke untouched.
 */
package drawing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nortavia.arabook.AppTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The handwritten note's pen and eraser strokes, built the way PaintView builds them. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenStrokeTest {

    /**
     * All four points lie on y = 50, from x = 10 to x = 95, so pixel (40, 50) is under the stroke
     * and (40, 80), 30 px below it, is not.
     */
    private static Painter stroke(Painter painter) {
        painter.moveTo(10, 50);
        painter.lineTo(50, 50);
        painter.lineTo(90, 50);
        painter.lineTo(95, 50);
        return painter;
    }

    @Test
    public void penPaintsAndEraserClears() {
        StrokeStyle brush = new StrokeStyle(Color.BLACK, 8, 8, 255);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white background lets the second painter's clearing show up as TRANSPARENT rather than
        // as the default empty pixel.
        canvas.drawColor(Color.WHITE);

        stroke(new StrokePainter(brush)).draw(canvas);
        assertEquals(Color.BLACK, bitmap.getPixel(40, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(40, 80));

        // This is drawn on the canvas the first stroke already marked, so the transparent pixel
        // shows that this painter removed it.
        stroke(new SmoothPathPainter(brush)).draw(canvas);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(40, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(40, 80));
    }
}
