/*
 * Binds the login layout to a ReadingViewModel in both directions. setViewModel and invalidateAll
 * set the single dirty bit and request a rebind. executeBindings then clears the bit, writes the
 * model's username and password into the inputs, and attaches fresh text watchers that copy every
 * edit back into the model. The watchers are kept in fields so that each bind can detach the
 * previous pair first.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.viewmodel2.ReadingViewModel;

/**
 * activity_login in layout/: the inputs write what is typed into the view model's username and
 * password.
 */
public class ActivityLoginBinding2 extends ActivityLoginBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.nortavia.arabook.R.id.closeButton, 1);
    sViewsWithIds.put(com.nortavia.arabook.R.id.emailInput, 2);
    sViewsWithIds.put(com.nortavia.arabook.R.id.homepageButton, 3);
    sViewsWithIds.put(com.nortavia.arabook.R.id.kakaoLoginButton, 4);
    sViewsWithIds.put(com.nortavia.arabook.R.id.kakaoSignUpButton, 5);
    sViewsWithIds.put(com.nortavia.arabook.R.id.loginButton, 6);
    sViewsWithIds.put(com.nortavia.arabook.R.id.passwordInput, 7);
  }

  public ActivityLoginBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root at 0 and the seven views with ids at 1 to 7, matching the order of the
    // constructor arguments.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private ActivityLoginBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (View) bindings[1], (EditText) bindings[2], (View) bindings[3],
        (View) bindings[4], (View) bindings[5], (View) bindings[6], (EditText) bindings[7]);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(@Nullable ReadingViewModel viewModel) {
    this.mViewModel = viewModel;
    // The dirty flags are shared between the thread that sets variables and the thread that binds,
    // so every read and write of them happens under this lock.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the first executeBindings, and again after each setViewModel
      // or invalidateAll.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    final ReadingViewModel viewModel = mViewModel;
    // Removing the old watchers first keeps exactly one pair attached. Without this, each rebind
    // would add another pair, and watchers built for an earlier view model would keep writing into
    // that model.
    if (mEmailWatcher != null) {
      emailInput.removeTextChangedListener(mEmailWatcher);
      mEmailWatcher = null;
    }
    if (mPasswordWatcher != null) {
      passwordInput.removeTextChangedListener(mPasswordWatcher);
      mPasswordWatcher = null;
    }
    // With a null view model the watchers stay detached and the inputs keep whatever text they
    // already show.
    if (viewModel != null) {
      // The text is written before the new watchers are added, so filling the inputs from the
      // model does not echo back into it. username and password are read once here and not
      // observed, so a change made to them elsewhere appears only after the next rebind.
      TextViewBindingAdapter.setText(emailInput, viewModel.username.getValue());
      TextViewBindingAdapter.setText(passwordInput, viewModel.password.getValue());
      // Each edit ends in afterTextChanged, which stores the whole current text: typing "ab" sets
      // username to "a" and then to "ab".
      mEmailWatcher = new android.text.TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        public void afterTextChanged(android.text.Editable s) { viewModel.username.setValue(s.toString()); }
      };
      emailInput.addTextChangedListener(mEmailWatcher);
      mPasswordWatcher = new android.text.TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        public void afterTextChanged(android.text.Editable s) { viewModel.password.setValue(s.toString()); }
      };
      passwordInput.addTextChangedListener(mPasswordWatcher);
    }
  }

  @Nullable
  private android.text.TextWatcher mEmailWatcher;
  @Nullable
  private android.text.TextWatcher mPasswordWatcher;

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
