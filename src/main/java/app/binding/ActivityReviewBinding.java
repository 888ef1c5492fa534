/*
 * Ties the review layout's root to a binding that declares no views, variables or expressions, so
 * every binding hook is empty.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_review. ReviewActivity finds its views itself, so nothing is bound.
 */
public class ActivityReviewBinding extends ViewDataBinding {

  public ActivityReviewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There is no mapBindings call and there are zero local fields, so nothing in the layout is
    // looked up.
    super(bindingComponent, root, 0);
    // setRootTag lets DataBindingUtil find this binding from the root view.
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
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
