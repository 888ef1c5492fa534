/*
 * Plain data holder pairing a bitmap with a label, count and top-left position.
 */
package app.image;

import android.graphics.Bitmap;

public class BitmapItem {
  public String label;  public Bitmap bitmap; public int count;
  public int left; public int top;
}
