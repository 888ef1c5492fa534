/*
 * Copies dialog and input view ids from R into static int fields: titles, message, buttons,
 * checkbox, name input, picker, progress bar and selected-item text. cancelButton reads the same
 * R.id.cancelButton as app.res.ViewIds.cancelButton, so the two fields match until one is
 * reassigned.
 */
package app.resources;

import com.nortavia.arabook.R;

/** Resource ids read from R; non-final, like app.ids.ResourceIds. */
public abstract class ViewIds {
  public static int buttonBar = R.id.buttonBar;
  public static int cancelButton = R.id.cancelButton;
  public static int checkBox = R.id.checkBox;
  public static int dialogMessage = R.id.dialogMessage;
  public static int dialogTitle = R.id.dialogTitle;
  public static int inputCancelButton = R.id.inputCancelButton;
  public static int inputTitle = R.id.inputTitle;
  public static int nameInput = R.id.nameInput;
  public static int pickerContainer = R.id.pickerContainer;
  public static int positiveButton = R.id.positiveButton;
  public static int progressBar = R.id.progressBar;
  public static int saveButton = R.id.saveButton;
  public static int selectedItemText = R.id.selectedItemText;
  public static int titleContainer = R.id.titleContainer;
}
