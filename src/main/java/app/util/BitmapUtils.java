/*
 * Bitmap helpers for decoding a file at reduced size, fitting a bitmap inside a box and releasing
 * an ImageView's bitmap. decodeScaled first reads only the image bounds. It then picks a
 * power-of-two sample size from the width ratio, decodes with it, and passes the result to
 * scaleBitmap, which keeps the aspect ratio.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public abstract class BitmapUtils {
	private static Object lock = new Object();

	// largest power of two not above i, at least 1
	private static int sampleSizeFor(int i) {
		int r = 1;
		// Example: i = 5 steps r through 1, 2, 4, 8 and returns 4; i = 0 skips the loop and
		// returns 1.
		while (r <= i) {
			r *= 2;
		}
		return Math.max(r / 2, 1);
	}

	public static void recycleImage(ImageView iv) {
		if (iv == null) {
			return;
		}
		BitmapDrawable drawable;
		if (iv.getDrawable() != null) {
			// Any drawable on the view must be a BitmapDrawable, or this cast throws.
			drawable = (BitmapDrawable) iv.getDrawable();
		} else {
			drawable = null;
		}
		// The view drops the drawable before its bitmap is recycled.
		iv.setImageDrawable(null);
		if (drawable != null && drawable.getBitmap() != null) {
			drawable.getBitmap().recycle();
		}
	}

	private static Bitmap scaleBitmap(Bitmap b, int targetWidth, int targetHeight) {
		if (b == null) {
			return null;
		}
		int w = b.getWidth();
		int h = b.getHeight();
		float wf = w;
		float hf = h;
		// A 400x200 source fitted into 100x100 has ratio 2 >= 1, so the height becomes 200 * 100 /
		// 400 = 50.
		if ((wf / hf) >= ((float)targetWidth / (float)targetHeight)) {
			targetHeight = (int)(hf * ((float)targetWidth / wf));
		} else {
			targetWidth = (int)(wf * ((float)targetHeight / hf));
		}

		Bitmap scaled = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);
		// createScaledBitmap can return the same instance, so the source is recycled only when a
		// new bitmap was made.
		if (scaled != b) {
			b.recycle();
		}

		return scaled;
	}

	public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight) {
		if (reqWidth > 0 && reqHeight > 0) {
			BitmapFactory.Options bmpFac = new BitmapFactory.Options();
			bmpFac.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bmpFac);
			BitmapFactory.Options outOpt = new BitmapFactory.Options();
			// outWidth 1000 with reqWidth 300 gives ratio 3 and sample size 2.
			outOpt.inSampleSize = sampleSizeFor((int)((float)bmpFac.outWidth / reqWidth));
			return scaleBitmap(BitmapFactory.decodeFile(path, outOpt), reqWidth, reqHeight);
		} else {
			return BitmapFactory.decodeFile(path);
		}
	}
}
