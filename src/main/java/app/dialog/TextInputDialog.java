/*
 * Dialog that asks for a bookshelf name, either to create one or to edit an existing one.
 * newInstance puts the mode, shelf id and original name into the arguments bundle, and onCreate
 * reads them back. setupViews then picks the title and pre-fills the input in edit mode. Save
 * rejects blank input and otherwise hands the text to TextInputListener.onCreated or onEdited.
 * Cancel calls onCancel; both paths hide the keyboard and dismiss. Each onStart focuses the input
 * and shows the keyboard shortly after.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavia.arabook.R;
import app.resources.ViewIds;
import app.ui.BaseDialogFragment;
import app.util.AppUtils;

/**
 * テキスト入力ダイアログクラス.
 *
 */
public class TextInputDialog extends BaseDialogFragment {

  public static final String TAG = "h";
  private EditText nameInput;
  private TextInputListener listener;
  /**
   * false means create a new name; true means edit originalName for bookShelfId.
   */
  private boolean editMode = false;
  private String originalName;
  private int bookShelfId;
  public static TextInputDialog newInstance(boolean editMode, int bookShelfId, String originalBookShelfName) {

    TextInputDialog dialog = new TextInputDialog();

    // Values travel in the arguments bundle, so onCreate can read them again when the fragment is
    // recreated.
    Bundle args = dialog.newArgs(TAG);
    args.putBoolean("is_edit_mode", editMode);
    args.putInt("book_shelf_id", bookShelfId);
    args.putString("original_book_shelf_name", originalBookShelfName);

    return dialog;
  }

  @Override
  public int getLayoutId() {
    return R.layout.text_input_dialog;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    setupViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Without arguments the defaults remain: create mode, shelf id 0 and no original name.
    if (args != null) {
      editMode = args.getBoolean("is_edit_mode");
      bookShelfId = args.getInt("book_shelf_id");
      originalName = args.getString("original_book_shelf_name");
    }
    setCancelableWithBack(false, false);
  }



  public TextInputDialog setListener(TextInputListener listener) {
    this.listener = listener;
    return this;
  }


  private void setupViews() {
    TextView titleView = (TextView) findViewSafe(ViewIds.inputTitle);
    if (editMode) {
      titleView.setText(appInfo.getString(R.string.editTitle));
    } else {
      titleView.setText(appInfo.getString(R.string.createTitle));
    }
    nameInput = (EditText) findViewSafe(ViewIds.nameInput);
    if (editMode) {
      // Edit mode pre-fills the current name; create mode leaves the field empty.
      nameInput.setText(originalName);
    }
    findViewSafe(ViewIds.saveButton).setOnClickListener(this::onSaveClick);
    findViewSafe(ViewIds.inputCancelButton).setOnClickListener(this::onCancelClick);
  }

  private void onSaveClick(View view) {
    // Input made only of spaces, such as "   ", trims to empty. A toast is shown and the dialog
    // stays open.
    if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
      //输入框为空
      Toast.makeText(getActivity(), appInfo.getString(R.string.emptyInputToast), Toast.LENGTH_SHORT).show();
      return;
    }
    if (listener != null) {
      if (editMode) {
        // The untrimmed text is passed on, so " Novels " keeps its spaces; the important flag is
        // always false here.
        listener.onEdited(bookShelfId, nameInput.getText().toString(), false);
      } else {
        listener.onCreated(nameInput.getText().toString(), false);
      }
    }
    // The keyboard is hidden on both save and cancel before dismiss() runs.
    AppUtils.hideKeyboard(nameInput);
    dismiss();

  }

  private void onCancelClick(View view) {
    if (listener != null) {
      // Cancel notifies the listener, if one is set, before the keyboard is hidden and the dialog
      // dismissed.
      listener.onCancel();
    }
    AppUtils.hideKeyboard(nameInput);
    dismiss();
  }

  /**
   * ソフトキーボードを表示する.
   *
   */
  private void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // getSystemService can return null, in which case no keyboard is requested.
    if (imm != null) {
      imm.showSoftInput(nameInput, 0);
    }
  }



  @Override
  public void onStart() {
    super.onStart();
    // Only non-tablets are resized, to 80 percent of screen width; for example, 1080 px gives 864
    // px.
    if (!AppUtils.isTablet(requireContext())) {
      Display display = ((WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);
      WindowManager.LayoutParams lp = requireDialog().getWindow().getAttributes();
      lp.width = (int) (outMetrics.widthPixels * 0.8f);
      requireDialog().getWindow().setAttributes(lp);
    }

    // forcus and show keyboard
    nameInput.requestFocus();
    // Posting with a 200 ms delay runs showKeyboard after the dialog window has had time to appear
    // and focus to settle. This repeats on every onStart.
    nameInput.postDelayed(this::showKeyboard, 200);
  }

  public interface TextInputListener {

    /**
     * 書架名を作成した時
     *
     * @param bookShelfName String
     * @param important     boolean
     */
    void onCreated(String bookShelfName, boolean important);

    /**
     * 書架名を編集した時
     *
     * @param bookShelfId   int
     * @param bookShelfName String
     * @param important     boolean
     */
    void onEdited(int bookShelfId, String bookShelfName, boolean important);


    /**
     * キャンセル処理.
     */
    void onCancel();
  }
}
