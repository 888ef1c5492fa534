/*
 * Binds the drawer panel. Seventeen views found by id go to ToggleListBinding's constructor, and
 * three more text views show three string LiveData values of the MainViewModel. A single dirty
 * boolean stands in for dirty flags: setViewModel, invalidateAll and any change to an observed
 * LiveData set it and request a rebind. executeBindings clears it and rebinds all three texts
 * together.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.nortavia.arabook.R;

import app.viewmodel3.MainViewModel;

public class LayoutDrawerBinding extends ToggleListBinding {
  // The counts of finished, reading and unread books, beside the read buttons that filter by them.
  private final TextView mboundView18;
  private final TextView mboundView19;
  private final TextView mboundView20;
  private boolean dirty = true;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.clearAllItem, 1);
    sViewsWithIds.put(R.id.homeItem, 2);
    sViewsWithIds.put(R.id.appSettingItem, 3);
    sViewsWithIds.put(R.id.viewerSettingItem, 4);
    sViewsWithIds.put(R.id.shelfSectionHeader, 5);
    sViewsWithIds.put(R.id.categorySectionHeader, 6);
    sViewsWithIds.put(R.id.sectionHeader, 7);
    sViewsWithIds.put(R.id.footer_button, 8);
    sViewsWithIds.put(R.id.read_plus_one_button, 9);
    sViewsWithIds.put(R.id.read_zero_button, 10);
    sViewsWithIds.put(R.id.read_minus_one_button, 11);
    sViewsWithIds.put(R.id.wifiOnlyToggle, 12);
    sViewsWithIds.put(R.id.notifyToggle, 13);
    sViewsWithIds.put(R.id.syncToggle, 14);
    sViewsWithIds.put(R.id.shelf_container, 15);
    sViewsWithIds.put(R.id.category_container, 16);
    sViewsWithIds.put(R.id.section_container, 17);
  }

  public LayoutDrawerBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Twenty-one slots: the root at 0, the seventeen views with ids at 1 to 17, and the three text
    // views at 18 to 20, which have no id entry here.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
  }
  private LayoutDrawerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields, ids 0 to 2, one for each LiveData that bindCount observes.
    super(bindingComponent, root, 3
      , (View) bindings[1]
      , (View) bindings[2]
      , (View) bindings[3]
      , (View) bindings[4]
      , (android.widget.CompoundButton) bindings[5]
      , (android.widget.CompoundButton) bindings[6]
      , (android.widget.CompoundButton) bindings[7]
      , (View) bindings[8]
      , (View) bindings[9]
      , (View) bindings[10]
      , (View) bindings[11]
      , (android.widget.ToggleButton) bindings[12]
      , (android.widget.ToggleButton) bindings[13]
      , (android.widget.ToggleButton) bindings[14]
      , (android.widget.LinearLayout) bindings[15]
      , (android.widget.LinearLayout) bindings[16]
      , (View) bindings[17]
      );
    this.mboundView18 = (TextView) bindings[18];
    this.mboundView19 = (TextView) bindings[19];
    this.mboundView20 = (TextView) bindings[20];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    dirty = true;
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return dirty;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return false;
  }

  @Override
  public void setViewModel(@Nullable MainViewModel ViewModel) {
    this.viewModel = ViewModel;
    // Setting a view model marks everything dirty, so all three registrations move to the new
    // model's LiveData.
    invalidateAll();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    dirty = true;
    // A change in any of the three fields marks the whole binding dirty; returning true has the
    // base class schedule a rebind.
    return true;
  }

  @Override
  protected void executeBindings() {
    // The flag is cleared before binding, so a LiveData change that arrives during binding marks
    // the binding dirty again.
    dirty = false;
    bindCount(0, viewModel != null ? viewModel.titleState : null, mboundView18);
    bindCount(1, viewModel != null ? viewModel.subtitleState : null, mboundView19);
    bindCount(2, viewModel != null ? viewModel.footerState : null, mboundView20);
  }

  private void bindCount(int localFieldId, LiveData<String> count, TextView view) {
    // Registers the LiveData under this field id, replacing whatever was registered there before.
    // With a null view model the registration is cleared and the text view is set to null.
    updateLiveDataRegistration(localFieldId, count);
    view.setText(count != null ? count.getValue() : null);
  }
}
