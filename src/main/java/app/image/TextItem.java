/*
 * Plain data holder for text with start and end offsets and a style integer.
 */
package app.image;

public class TextItem {
  public String text;
  public int start;
  public int end;
  public int style;
}
