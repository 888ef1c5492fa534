/*
 * Provides the numeric and string comparisons that concrete comparators build on, all steered by
 * one direction field. compareInts multiplies a difference by direction. compareLongs and
 * compareStrings turn direction into a reversed flag for their ordered forms, so every helper
 * sorts the same way. A nullsLast flag treats zero numbers or empty strings as missing and moves
 * them after present values.
 */
package app.model;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public abstract class BaseComparator
{
  protected int direction;

  public BaseComparator(boolean descending)
  {
    // direction 1 makes every helper ascending (compareInts returns left - right), and -1 makes
    // them descending; descending=true therefore yields ascending results.
    direction = descending ? 1 : -1;
  }

  protected final int compareInts(int left, int right, boolean nullsLast)
  {
    int result;
    // Only zero counts as missing, not negatives. With direction 1, left 0 and right 5 give 1
    // rather than (0 - 5) * 1 = -5, so the zero goes after 5.
    if (nullsLast && left == 0 && right > 0)
    {
      result = 1;
    }
    else if (nullsLast && left > 0 && right == 0)
    {
      result = -1;
    }
    else
    {
      result = (left - right) * direction;
    }

    return result;
  }

  protected final int compareLongs(long left, long right, boolean nullsLast)
  {
    return compareLongsOrdered(left, right, nullsLast, direction == 1);
  }

  /**
   * reversed true orders ascending (left < right gives -1) and false descending, so compareLongs
   * matches compareInts for the same direction.
   */
  protected final int compareLongsOrdered(long left, long right, boolean nullsLast, boolean reversed)
  {
    int result;
    if (nullsLast && left == 0L && right > 0L)
    {
      result = 1;
    }
    else if (nullsLast && left > 0L && right == 0L)
    {
      result = -1;
    }
    else if (left == right)
    {
      result = 0;
    }
    else if (left < right)
    {
      byte order;
      if (reversed)
      {
        order = -1;
      }
      else
      {
        order = 1;
      }

      result = order;
    }
    else if (reversed)
    {
      result = 1;
    }
    else
    {
      result = -1;
    }

    return result;
  }

  protected final int compareStrings(String left, String right, boolean nullsLast)
  {
    return compareStringsOrdered(left, right, nullsLast, direction == 1);
  }

  protected final int compareStringsOrdered(String left, String right, boolean nullsLast, boolean reversed)
  {
    // With nullsLast an empty string is treated exactly like null.
    if (nullsLast && TextUtils.isEmpty(left))
    {
      left = null;
    }

    if (nullsLast && TextUtils.isEmpty(right))
    {
      right = null;
    }

    int outOfOrder;
    // With nullsLast a null always goes after a non-null value. Without it, nulls come first when
    // reversed (ascending) and last otherwise.
    if (left == null && right != null)
    {
      if (nullsLast || !reversed)
      {
        outOfOrder = 1;
      }
      else
      {
        outOfOrder = -1;
      }
    }
    else if (right == null && left != null)
    {
      if (!nullsLast && reversed)
      {
        outOfOrder = 1;
      }
      else
      {
        outOfOrder = -1;
      }
    }
    else if (left == null && right == null)
    {
      outOfOrder = 0;
    }
    else
    {
      byte sign;
      if (reversed)
      {
        sign = 1;
      }
      else
      {
        sign = -1;
      }

      String left_ = new String(StandardCharsets.UTF_8.encode(left).array());
      String right_ = new String(StandardCharsets.UTF_8.encode(right).array());
      outOfOrder = left_.compareToIgnoreCase(right_) * sign;
    }

    return outOfOrder;
  }
}
