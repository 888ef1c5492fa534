/*
 * Binds the library fragment to a LibraryViewModel. The search input is two-way: executeBindings
 * copies searchQuery into it and observes that LiveData, while an inverse listener writes each
 * edit back. Three dirty bits steer executeBindings: 0x1 when searchQuery changes, 0x2 when a view
 * model is set, 0x4 after invalidateAll. The text is rebound on any of them, but the text watcher
 * and the four selection-bar click listeners are installed only on 0x4. Every call also goes on to
 * the included header_main and recent-read bindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.nortavia.arabook.R;

import app.click.ClickDispatcher;
import app.viewmodel4.LibraryViewModel;

public class FragmentMyLibraryBinding extends FragmentLibraryBinding implements ClickDispatcher.Listener {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // header_main sits in the app bar content (view 2) at slot 1; recent_read_book sits in the
    // list container (view 4) at slot 3.
    sIncludes = new IncludedLayouts(15);
    sIncludes.setIncludes(2,
        new String[] {"header_main"},
        new int[] {1},
        new int[] {R.layout.header_main});
    sIncludes.setIncludes(4,
        new String[] {"recent_read_book"},
        new int[] {3},
        new int[] {R.layout.recent_read_book});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_input, 5);
    sViewsWithIds.put(R.id.search_clear, 6);
    sViewsWithIds.put(R.id.add_button, 7);
    sViewsWithIds.put(R.id.select_all, 8);
    sViewsWithIds.put(R.id.book_list, 9);
    sViewsWithIds.put(R.id.popup_anchor, 10);
    // The selection bar: edit, done, move to a shelf, delete.
    sViewsWithIds.put(R.id.edit_button, 11);
    sViewsWithIds.put(R.id.done_button, 12);
    sViewsWithIds.put(R.id.move_button, 13);
    sViewsWithIds.put(R.id.delete_button, 14);
  }

  // Two-way binding: the typed text goes to viewModel.searchQuery.
  private InverseBindingListener searchInputTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      LibraryViewModel viewModel = mViewModel;
      // Skipped when there is no view model or no searchQuery, so an edit made then is not stored
      // anywhere.
      if (viewModel != null && viewModel.searchQuery != null) {
        viewModel.searchQuery.setValue(TextViewBindingAdapter.getTextString(searchInput));
      }
    }
  };

  private final View[] selectionButtons;

  public FragmentMyLibraryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Fifteen slots: the root at 0, header_main at 1 inside its container at 2, recent_read_book
    // at 3 inside its container at 4, and the views with ids at 5 to 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentMyLibraryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, index 0, which is the observed searchQuery LiveData.
    super(bindingComponent, root, 1
      , (app.binding.HeaderMainBinding) bindings[1]
      , (View) bindings[2]
      , (app.binding.RecentReadBinding) bindings[3]
      , (android.widget.EditText) bindings[5]
      , (View) bindings[6]
      , (View) bindings[7]
      , (android.widget.CompoundButton) bindings[8]
      , (androidx.recyclerview.widget.RecyclerView) bindings[9]
      , (View) bindings[10]
      );
    setContainedBinding(this.toolbar);
    setContainedBinding(this.header);
    this.appBarContent.setTag(null);
    ((View) bindings[4]).setTag(null);
    // Each button's position in this array becomes its click source id: edit 0, done 1, move 2,
    // delete 3.
    selectionButtons = new View[] {(View) bindings[11], (View) bindings[12], (View) bindings[13], (View) bindings[14]};
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing leaves only the full-setup bit set; that bit also rebinds
        // the text, because 0x4 falls inside the 0x7 mask.
        mDirtyFlags = 0x4L;
    }
    toolbar.invalidateAll();
    header.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending if this binding is dirty or if either included binding is.
    return toolbar.hasPendingBindings() || header.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return false;
  }

  @Override
  public void setViewModel(@Nullable LibraryViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Only 0x2 is added, so a new view model rebinds the text but keeps the existing watcher
        // and click listeners, which read mViewModel at the moment they fire.
        mDirtyFlags |= 0x2L;
    }
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbar.setLifecycleOwner(lifecycleOwner);
    header.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Field 0 is searchQuery; returning true makes the base class schedule a rebind.
    if (localFieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are taken and cleared in one locked step, so a change that arrives during
      // binding sets fresh bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LibraryViewModel viewModel = mViewModel;
    String query = null;
    if ((dirtyFlags & 0x7L) != 0) {
      MutableLiveData<String> searchQuery = viewModel != null ? viewModel.searchQuery : null;
      // Re-registering moves the observer from the old searchQuery to the new one. It drops the
      // observer when the view model or its searchQuery is null, and the field is then set to
      // null.
      updateLiveDataRegistration(0, searchQuery);
      query = searchQuery != null ? searchQuery.getValue() : null;
      // setText leaves the field alone when the text is already the same.
      TextViewBindingAdapter.setText(this.searchInput, query);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // Worked example: after construction the flags are 0x4, so both blocks run; a later
      // setViewModel sets 0x2, so only the text block runs and this one is skipped.
      TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, searchInputTextAttrChanged);
      for (int i = 0; i < selectionButtons.length; i++) {
        selectionButtons[i].setOnClickListener(new ClickDispatcher(this, i));
      }
    }
    executeBindingsOn(toolbar);
    executeBindingsOn(header);
  }
  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    LibraryViewModel viewModel = mViewModel;
    // With no view model set, clicks do nothing.
    if (viewModel == null) return;
    switch (sourceId) {
      case 0: viewModel.showLoading(); break;
      case 1: viewModel.hideLoading(); break;
      case 2: viewModel.triggerAction(); break;
      case 3: viewModel.checkUnread(); break;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
