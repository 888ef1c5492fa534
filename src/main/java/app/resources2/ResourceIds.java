/*
 * Exposes R.id.menu_book_tabs through one public, non-final static int field.
 */
package app.resources2;

import com.nortavia.arabook.R;

public abstract class ResourceIds {

    public static int resourceId = R.id.menu_book_tabs;

}
