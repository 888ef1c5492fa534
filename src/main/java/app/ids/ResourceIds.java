/*
 * Holds the toolbar's view id in a mutable static field.
 */
package app.ids;

import com.nortavia.arabook.R;

public abstract class ResourceIds {
  public static int toolbarId = R.id.tool_bar;
}
