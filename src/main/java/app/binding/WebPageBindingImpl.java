/*
 * Wires the page layout's views and keeps its included header binding current. No model values
 * reach these views, so executeBindings only clears mDirtyFlags and flushes the header.
 * invalidateAll and header changes set bits, and hasPendingBindings reports them. Each scheduled
 * pass hands the header's work on through executeBindingsOn.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebPageBindingImpl extends WebPageBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Three slots: the root LinearLayout in 0, the header_menu include inside it in 1, and the
    // WebView, found by id, in 2.
    sIncludes = new IncludedLayouts(3);
    sIncludes.setIncludes(0, 
        new String[] {"header_menu"},
        new int[] {1},
        new int[] {com.nortavia.arabook.R.layout.header_menu});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(app.res.ViewIds.webView, 2);
  }

  public WebPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private WebPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed slot, used only by the header binding through onFieldChange case 0.
    super(bindingComponent, root, 1
      , (app.binding.HeaderBinding) bindings[1]
      , (android.widget.LinearLayout) bindings[0]
      , (android.webkit.WebView) bindings[2]
      );
    setContainedBinding(this.headerMenu);
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    headerMenu.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (headerMenu.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // No variables are declared, so every id is rejected.
      return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeHeaderMenu((app.binding.HeaderBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeHeaderMenu(app.binding.HeaderBinding HeaderMenu, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The bits are cleared without being read because no view here depends on them; only the
    // header's work remains.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(headerMenu);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): headerMenu
      flag 1 (0x2L): null
    flag mapping end*/
}
