/*
 * Plain data holder pairing a bitmap with a long timestamp.
 */
package app.image;

import android.graphics.Bitmap;

public class TimedBitmap {
  public Bitmap bitmap;
  public long timestamp;
}
