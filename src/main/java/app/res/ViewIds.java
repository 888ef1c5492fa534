/*
 * Copies view ids from R into public static int fields, one per id name, set when the class
 * initializes. The names fall into groups by prefix: file row parts, layout and sort and read
 * options, notice row parts, reorder controls, and generic row parts. The other ViewIds class, in
 * app.resources, holds a different set of ids. Both copy cancelButton from the same
 * R.id.cancelButton.
 */
package app.res;

import com.nortavia.arabook.R;

/** Resource ids read from R; non-final, like app.ids.ResourceIds. */
public abstract class ViewIds {
  public static int applyButton = R.id.applyButton;
  public static int backButton = R.id.backButton;
  public static int cancelButton = R.id.cancelButton;
  public static int chapterTitle = R.id.chapterTitle;
  public static int emptyLayout = R.id.emptyLayout;
  public static int emptyText = R.id.emptyText;
  public static int favoriteToggle = R.id.favoriteToggle;
  /**
   * The file row parts are the action button, checkbox, lock and warning icons, title and
   * subtitle.
   */
  public static int fileActionButton = R.id.fileActionButton;
  public static int fileCheckBox = R.id.fileCheckBox;
  public static int fileLockIcon = R.id.fileLockIcon;
  public static int fileSubtitle = R.id.fileSubtitle;
  public static int fileTitle = R.id.fileTitle;
  public static int fileWarningIcon = R.id.fileWarningIcon;
  /**
   * The option views cover filtered and unfiltered, grid and list, read and unread, and three sort
   * keys. The sort keys are listed further down.
   */
  public static int filteredOption = R.id.filteredOption;
  public static int gridOption = R.id.gridOption;
  public static int list = R.id.list;
  public static int listOption = R.id.listOption;
  public static int noticeDate = R.id.noticeDate;
  public static int noticeTitle = R.id.noticeTitle;
  public static int noticeTypeIcon = R.id.noticeTypeIcon;
  public static int popupImage = R.id.popupImage;
  public static int readOption = R.id.readOption;
  public static int refreshLayout = R.id.refreshLayout;
  /**
   * Reorder controls come as down, up, remove and select buttons plus the item text.
   */
  public static int reorderDownButton = R.id.reorderDownButton;
  public static int reorderItemText = R.id.reorderItemText;
  public static int reorderRemoveButton = R.id.reorderRemoveButton;
  public static int reorderSelectButton = R.id.reorderSelectButton;
  public static int reorderUpButton = R.id.reorderUpButton;
  /**
   * The generic row parts are badge, container, count, date, footer, icon, progress, subtitle and
   * title.
   */
  public static int rowBadge = R.id.rowBadge;
  public static int rowContainer = R.id.rowContainer;
  public static int rowCount = R.id.rowCount;
  public static int rowDate = R.id.rowDate;
  public static int rowFooter = R.id.rowFooter;
  public static int rowIcon = R.id.rowIcon;
  public static int rowProgress = R.id.rowProgress;
  public static int rowSubtitle = R.id.rowSubtitle;
  public static int rowTitle = R.id.rowTitle;
  public static int sortAuthorOption = R.id.sortAuthorOption;
  public static int sortDateOption = R.id.sortDateOption;
  public static int sortTitleOption = R.id.sortTitleOption;
  public static int unfilteredOption = R.id.unfilteredOption;
  public static int unreadOption = R.id.unreadOption;
  public static int webView = R.id.webView;
}
