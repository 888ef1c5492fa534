/*
 * Static fields that copy R's view ids when the class loads, so code reads them here instead of
 * from R.
 */
package ids;

import com.nortavia.arabook.R;

/** Resource ids read from R; non-final, like app.ids.ResourceIds. */
public abstract class ViewIds {
  /**
   * Non-final, so any field may be reassigned at run time, and readers then get that id instead.
   */
  public static int btn_back = R.id.btn_back;
  public static int btn_bookmark_delete = R.id.btn_bookmark_delete;
  /**
   * Paired down and up buttons for font size and line height, each with a matching text field
   * below.
   */
  public static int btn_font_size_down = R.id.btn_font_size_down;
  public static int btn_font_size_up = R.id.btn_font_size_up;
  public static int btn_line_height_down = R.id.btn_line_height_down;
  public static int btn_line_height_up = R.id.btn_line_height_up;
  /**
   * Eight theme buttons, numbered 0 to 7 with no gaps.
   */
  public static int btn_theme_0 = R.id.btn_theme_0;
  public static int btn_theme_1 = R.id.btn_theme_1;
  public static int btn_theme_2 = R.id.btn_theme_2;
  public static int btn_theme_3 = R.id.btn_theme_3;
  public static int btn_theme_4 = R.id.btn_theme_4;
  public static int btn_theme_5 = R.id.btn_theme_5;
  public static int btn_theme_6 = R.id.btn_theme_6;
  public static int btn_theme_7 = R.id.btn_theme_7;
  /**
   * Bookmark list: the row layout here, its chapter, date and page texts further down, and
   * btn_bookmark_delete above.
   */
  public static int layout_bookmark_item = R.id.layout_bookmark_item;
  public static int layout_empty = R.id.layout_empty;
  public static int layout_root = R.id.layout_root;
  public static int recycler_bookmarks = R.id.recycler_bookmarks;
  public static int recycler_recent_books = R.id.recycler_recent_books;
  public static int seek_brightness = R.id.seek_brightness;
  public static int text_bookmark_chapter = R.id.text_bookmark_chapter;
  public static int text_bookmark_date = R.id.text_bookmark_date;
  public static int text_bookmark_page = R.id.text_bookmark_page;
  public static int text_font_name = R.id.text_font_name;
  public static int text_font_size = R.id.text_font_size;
  public static int text_line_height = R.id.text_line_height;
}
