/*
 * Binds the main content screen: a drawer layout whose content frame includes the bottom tab bar
 * and whose side panel includes the drawer layout. The binding declares no variables of its own
 * and passes every call on to its two included bindings, toolbar (the bottom tabs) and content
 * (the drawer panel), so invalidating, checking for pending work, binding and setting the
 * lifecycle owner all act on them.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortavia.arabook.R;

public class ActivityContentBinding extends MainBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  static {
    // The drawer root (view 0) holds the content frame with the bottom tabs (slot 1) and the
    // drawer panel (slot 2).
    sIncludes = new IncludedLayouts(4);
    sIncludes.setIncludes(3,
        new String[] {"bottom_tab"},
        new int[] {1},
        new int[] {R.layout.bottom_tab});
    sIncludes.setIncludes(0,
        new String[] {"layout_drawer"},
        new int[] {2},
        new int[] {R.layout.layout_drawer});
  }

  public ActivityContentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills four slots: the drawer root at 0, the two included bindings at 1 and 2,
    // and the content frame at 3; the private constructor casts each one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, null));
  }
  private ActivityContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (app.binding.ToolbarBinding) bindings[1]
      , (app.binding.ToggleListBinding) bindings[2]
      , (android.widget.FrameLayout) bindings[3]
      , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
      );
    // Registering the included bindings as contained makes them part of this binding's rebinding.
    setContainedBinding(this.toolbar);
    setContainedBinding(this.content);
    // The tags were only needed to find these views while mapping, so they are cleared afterwards.
    this.contentFrame.setTag(null);
    this.drawerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    toolbar.invalidateAll();
    content.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Pending only when an included binding is pending, because this binding holds no state of its
    // own.
    return toolbar.hasPendingBindings() || content.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables are declared, so every id is refused with false.
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Passing the owner on lets the included bindings observe their LiveData under the same
    // lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
    content.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    executeBindingsOn(toolbar);
    executeBindingsOn(content);
  }
}
