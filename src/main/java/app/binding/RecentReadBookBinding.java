/*
 * Binds the recent-read bar. The recent and refresh buttons and the title are found by id, and the
 * title shows the bound EbookItem's bookName. A single dirty bit, set by invalidateAll and by
 * setItem, makes executeBindings rewrite the title.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortavia.arabook.R;

import app.model.EbookItem;

public class RecentReadBookBinding extends RecentReadBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recent_button, 1);
    sViewsWithIds.put(R.id.refresh_button, 2);
    sViewsWithIds.put(R.id.recent_title, 3);
  }

  public RecentReadBookBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0 and the three views with ids at 1 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private RecentReadBookBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (View) bindings[1]
      , (View) bindings[2]
      , (android.widget.TextView) bindings[3]
      );
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // invalidateAll and setItem use the same bit, so either one rewrites the title on the next
        // pass.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return false;
  }

  @Override
  public void setItem(@Nullable EbookItem Item) {
    // The item itself is not observed: bookName is read only when bindings run, so a later change
    // to it appears only after the next setItem or invalidateAll.
    this.mItem = Item;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are taken and cleared under the lock, so a setItem that races with binding
      // leaves its bit set for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
      // The bar names the book read last, or nothing while there is none.
      this.titleText.setText(mItem != null ? mItem.bookName : null);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
