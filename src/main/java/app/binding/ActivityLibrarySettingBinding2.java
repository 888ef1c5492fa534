/*
 * Finds the library settings screen's three views by id and hands them to the parent. With no
 * variables, the binding hooks do no work beyond the base class's own rebind cycle.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortavia.arabook.R;

public class ActivityLibrarySettingBinding2 extends ActivityLibrarySettingBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.back_button, 1);
    sViewsWithIds.put(R.id.add_library_button, 2);
    sViewsWithIds.put(R.id.recycler_view, 3);
  }

  public ActivityLibrarySettingBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0 and the three views with ids at 1 to 3, in the order the parent
    // constructor takes them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private ActivityLibrarySettingBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (View) bindings[1]
      , (View) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      );
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // A rebind is still requested even though executeBindings is empty, so the base cycle runs and
    // then ends at once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, because nothing here is ever dirty.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
