/*
 * Shows one highlight's memo for editing: the inflated layout displays its color, text and note,
 * and onClick routes taps by view id. Close hides the keyboard and forwards the tap to the
 * listener given to setOnClickListener. Save writes the input into the highlight and passes it to
 * the MemoViewListener, and delete passes the highlight unchanged. Both listeners are null until
 * set, so taps made before setup only hide the keyboard or do nothing.
 */
package app.reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitabex.epub.model.Highlight;

import com.nortavia.arabook.R;
import res.ViewIds;
import res.StringIds;

public class MemoView extends LinearLayout implements View.OnClickListener {
    private Highlight memo;
    public Button saveButton;
    public Button deleteButton;
    public Button colorButton;
    public TextView titleView;
    public EditText inputView;
    private MemoViewListener listener;
    private OnClickListener clickListener;
    public interface MemoViewListener {
        void onMemoSave(Highlight h);
        void onMemoDelete(Highlight h);
    }

    public MemoView(Context context, Highlight h) {
        super(context);
        this.memo = h;
        // initView runs inside the constructor and reads the highlight's color, text, note and id,
        // so h must be non-null.
        this.initView();
    }

    private void initView() {
        View view = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.memo_view, this, false);

        // The close button is not kept in a field; only its click is wired, and the color button
        // gets a background but no click handler.
        view.findViewById(ViewIds.memoClose).setOnClickListener(this);
        saveButton = (Button) view.findViewById(ViewIds.memoSave);
        deleteButton = (Button) view.findViewById(ViewIds.memoDelete);
        colorButton = (Button) view.findViewById(ViewIds.memoColor);
        titleView = (TextView) view.findViewById(ViewIds.memoText);
        inputView = (EditText) view.findViewById(ViewIds.memoInput);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        colorButton.setBackgroundColor(memo.getColor());
        titleView.setText(memo.getText());
        inputView.setText(memo.getNote());
        // A memo without an id has not been saved yet, so it cannot be deleted
        if (memo.getId() == null || memo.getId().isEmpty()) {
            deleteButton.setVisibility(GONE);
        }

        // The layout was inflated without attaching, so adding it here makes it this view's child.
        this.addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.memoClose) {
            InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (this.clickListener != null) {
                this.clickListener.onClick(v);
            }
        } else if (v.getId() == ViewIds.memoSave) {
            // An empty note is rejected with a toast and the highlight is left unchanged;
            // whitespace-only text passes because only isEmpty is checked.
            if (this.inputView.getText().toString().isEmpty()) {
                Toast.makeText(this.getContext(), StringIds.memoEmpty, Toast.LENGTH_SHORT).show();
            } else if (this.listener != null) {
                // The note is written into the same Highlight object before the callback, so the
                // listener receives the edited instance.
                this.memo.setNote(this.inputView.getText().toString());
                this.listener.onMemoSave(this.memo);
            }
        } else if (v.getId() == ViewIds.memoDelete) {
            if (this.listener != null) {
                this.listener.onMemoDelete(this.memo);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setViewerMemoListener(MemoViewListener l) {
        this.listener = l;
    }
}
