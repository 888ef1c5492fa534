/*
 * Binds the bottom tab bar by finding its four tabs (library, purchase, auth and web) by id and
 * passing them to ToolbarBinding's constructor. It declares no variables, so its binding hooks do
 * nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortavia.arabook.R;

public class BottomTabBinding extends ToolbarBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.library_tab, 1);
    sViewsWithIds.put(R.id.purchase_tab, 2);
    sViewsWithIds.put(R.id.auth_tab, 3);
    sViewsWithIds.put(R.id.web_tab, 4);
  }

  public BottomTabBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root at 0 and the tabs at 1 to 4, in the order the parent constructor
    // expects.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private BottomTabBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (View) bindings[1]
      , (View) bindings[2]
      , (View) bindings[3]
      , (View) bindings[4]
      );
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Requests a rebind only so the base class runs its cycle; executeBindings has nothing to
    // apply.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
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
