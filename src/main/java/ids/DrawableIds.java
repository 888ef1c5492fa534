package ids;

import com.nortavia.arabook.R;

/** Resource ids read from R; non-final, like app.ids.ResourceIds. */
public abstract class DrawableIds {
  public static int ic_minus = R.drawable.ic_minus;
  public static int ic_minus_disabled = R.drawable.ic_minus_disabled;
  public static int ic_plus = R.drawable.ic_plus;
  public static int ic_plus_disabled = R.drawable.ic_plus_disabled;
}
