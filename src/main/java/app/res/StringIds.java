/*
 * Copies string resource ids from R into static int fields, set when the class initializes.
 * Several texts appear under two names, one camelCase and one snake_case or with a Label suffix,
 * such as alertTitle and alert_title, or ok and okLabel. Each field reads its own R entry, so a
 * pair may point at two different resources.
 */
package app.res;

import com.nortavia.arabook.R;

/** Resource ids read from R; non-final, like app.ids.ResourceIds. */
public abstract class StringIds {
  public static int alertTitle = R.string.alertTitle;
  public static int alert_title = R.string.alert_title;
  public static int cancel = R.string.cancel;
  public static int cancelLabel = R.string.cancelLabel;
  public static int confirm = R.string.confirm;
  public static int confirmLabel = R.string.confirmLabel;
  public static int confirmMessage = R.string.confirmMessage;
  public static int confirmTitle = R.string.confirmTitle;
  public static int confirm_message_multiple = R.string.confirm_message_multiple;
  public static int confirm_message_single = R.string.confirm_message_single;
  public static int confirm_title = R.string.confirm_title;
  public static int emptySelectionMessage = R.string.emptySelectionMessage;
  public static int empty_select_book_message = R.string.empty_select_book_message;
  public static int fileOpenErrorMessage = R.string.fileOpenErrorMessage;
  public static int file_open_error_message = R.string.file_open_error_message;
  public static int ok = R.string.ok;
  public static int okLabel = R.string.okLabel;
  /**
   * There are three read-title variants: other, unset and zero. Nothing in this class chooses
   * among them.
   */
  public static int readTitleOther = R.string.readTitleOther;
  public static int readTitleUnset = R.string.readTitleUnset;
  public static int readTitleZero = R.string.readTitleZero;
  public static int shelfDefaultTitle = R.string.shelfDefaultTitle;
  /**
   * The three storage strings share a prefix: one for a changed storage, one each for external and
   * internal storage.
   */
  public static int storage_changed = R.string.storage_changed;
  public static int storage_external = R.string.storage_external;
  public static int storage_internal = R.string.storage_internal;
  public static int up_to_date = R.string.up_to_date;
}
