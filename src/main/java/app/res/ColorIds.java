/*
 * Copies the viewer's color resource ids out of R into static int fields: one accent color and two
 * themes of eight colors each, primary and secondary, numbered 0 to 7. Each field is set once when
 * the class initializes. Because the fields can be reassigned, an assignment anywhere changes the
 * id that every later reader gets.
 */
package app.res;

import com.nortavia.arabook.R;

/** Resource ids read from R; non-final, like app.ids.ResourceIds. */
public abstract class ColorIds {
  public static int viewerAccent = R.color.viewerAccent;
  public static int viewerThemePrimary0 = R.color.viewerThemePrimary0;
  public static int viewerThemePrimary1 = R.color.viewerThemePrimary1;
  public static int viewerThemePrimary2 = R.color.viewerThemePrimary2;
  public static int viewerThemePrimary3 = R.color.viewerThemePrimary3;
  public static int viewerThemePrimary4 = R.color.viewerThemePrimary4;
  public static int viewerThemePrimary5 = R.color.viewerThemePrimary5;
  public static int viewerThemePrimary6 = R.color.viewerThemePrimary6;
  public static int viewerThemePrimary7 = R.color.viewerThemePrimary7;
  /**
   * The secondary set uses the same numbering as the primary set, 0 to 7, so each primary index
   * has a secondary field with the same number.
   */
  public static int viewerThemeSecondary0 = R.color.viewerThemeSecondary0;
  public static int viewerThemeSecondary1 = R.color.viewerThemeSecondary1;
  public static int viewerThemeSecondary2 = R.color.viewerThemeSecondary2;
  public static int viewerThemeSecondary3 = R.color.viewerThemeSecondary3;
  public static int viewerThemeSecondary4 = R.color.viewerThemeSecondary4;
  public static int viewerThemeSecondary5 = R.color.viewerThemeSecondary5;
  public static int viewerThemeSecondary6 = R.color.viewerThemeSecondary6;
  public static int viewerThemeSecondary7 = R.color.viewerThemeSecondary7;
}
