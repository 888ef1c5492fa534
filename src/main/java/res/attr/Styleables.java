/*
 * Holds groups of resource identifiers as public, mutable static int arrays. The arrays are
 * shared, so writing an element changes it for every reader.
 */
package res.attr;

public abstract class Styleables {
  /**
   * Starts at 0, and nothing in this class changes it.
   */
  public static int counter = 0;

  public static int[] styleOne = new int[] {16843173, 16843551, 16844359, 2130968628, 2130969244};

  public static int[] styleTwo = new int[] {2130969011};

  public static int[] styleThree = new int[] {
      2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123
  };

  public static int[] styleFour = new int[] {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130969115,
      2130969124, 2130969125, 2130969126, 2130969895
  };

  public static int[] styleFive = new int[] {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
      16843265, 16843275, 16844048, 16844049, 16844050, 16844051
  };

  public static int[] styleSix = new int[] {
    16843173, 16844052
  };
}
