/*
 * Binds the library's top bar by finding its menu, alarm and sort buttons by id and storing them
 * in public fields. There are no bindable expressions: setVariable accepts nothing, nothing is
 * observed and executeBindings does nothing, so the fields are the binding's only output.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortavia.arabook.R;

import app.reader.viewmodel.SignInViewModel;

/**
 * Binding of header_main, the library's top bar: drawer menu, notice alarm and bookshelf sort
 * buttons.
 */
public class HeaderMainBinding extends ViewDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.menu_button, 1);
    sViewsWithIds.put(R.id.alarm_button, 2);
    sViewsWithIds.put(R.id.sort_button, 3);
  }

  @NonNull
  public final View menuButton;

  @NonNull
  public final View alarmButton;

  @NonNull
  public final View sortButton;

  @Nullable
  protected SignInViewModel mSignInViewModel;

  public HeaderMainBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root at 0 and the three buttons at 1 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private HeaderMainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so nothing is observed.
    super(bindingComponent, root, 0);
    this.menuButton = (View) bindings[1];
    this.alarmButton = (View) bindings[2];
    this.sortButton = (View) bindings[3];
    setRootTag(root);
    invalidateAll();
  }

  public void setSignInViewModel(@Nullable SignInViewModel SignInViewModel) {
    this.mSignInViewModel = SignInViewModel;
  }

  @Override
  public void invalidateAll() {
    // Requests a rebind only to run the base cycle; there is nothing to apply.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Always false, so a parent binding that checks its included bindings never waits on this one.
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
