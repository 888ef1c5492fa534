/*
 * Holds two resource identifiers in the public, mutable static ints dimenFirst and dimenSecond.
 */
package res.dimen;

public abstract class Dimens {
  public static int dimenFirst = 2131165284;

  public static int dimenSecond = 2131165285;
}
