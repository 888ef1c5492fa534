/*
 * Holds one resource identifier in the public, mutable static int attrValue.
 */
package res.attr;

public abstract class AttrSingle {
  public static int attrValue = 2130969000;
}
