/*
 * Binds a search screen to a SearchViewModel in both directions. executeBindings copies
 * viewModel.searchText into searchInput, and searchTextCallback writes each edit back into that
 * LiveData. setViewModel, invalidateAll and the LiveData notifications that reach onFieldChange
 * each set a bit in mDirtyFlags and schedule a pass. executeBindings then takes and clears those
 * bits under the object lock before it touches views. Taps on voiceButton and clearButton are
 * routed by id through _internalCallbackOnClick to the view model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.LifecycleOwner;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.click.ClickDispatcher;

public class SearchFragmentBindingImpl extends SearchFragmentBinding implements ClickDispatcher.Listener {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are ten slots. The header_menu layout included in slot 4 (the Toolbar) is stored in
    // slot 5 as a HeaderBinding.
    sIncludes = new IncludedLayouts(10);
    sIncludes.setIncludes(4, 
        new String[] {"header_menu"},
        new int[] {5},
        new int[] {com.nortavia.arabook.R.layout.header_menu});
    // Views found by id fill slots 6 to 9, which the constructor casts to emptyText,
    // refreshLayout, resultList and emptyLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(app.res.ViewIds.emptyText, 6);
    sViewsWithIds.put(app.res.ViewIds.refreshLayout, 7);
    sViewsWithIds.put(app.res.ViewIds.list, 8);
    sViewsWithIds.put(app.res.ViewIds.emptyLayout, 9);
  }

  /**
   * Reverse half of the two-way text binding. On each text change it stores searchInput's text in
   * viewModel.searchText, and it does nothing while the model or that LiveData is null.
   */
  private InverseBindingListener searchTextCallback = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.searchText.getValue()
      String searchTextVal = TextViewBindingAdapter.getTextString(searchInput);
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      app.search.SearchViewModel viewModel = SearchFragmentBindingImpl.this.viewModel;
      // viewModel.searchText != null
      boolean viewModelSearchTextJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelSearchTextJavaLangObjectNull = (viewModel.searchText) != (null);
        if (viewModelSearchTextJavaLangObjectNull) {




          viewModel.searchText.setValue(((java.lang.String) (searchTextVal)));
        }
      }
    }
  };
  // views
  @NonNull
  private final CoordinatorLayout mboundView0;
  @NonNull
  private final Toolbar mboundView4;
  // listeners
  private View.OnClickListener mAndroidViewViewOnClickListener;
  private View.OnClickListener mAndroidViewViewOnClickListener1;

  public SearchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private SearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the count of observed slots: 0 for headerMenu and 1 for the searchText LiveData,
    // matching the onFieldChange cases.
    super(bindingComponent, root, 2
      , (android.widget.EditText) bindings[2]
      , (android.widget.ImageView) bindings[1]
      , (android.widget.ImageView) bindings[3]
      , (app.binding.HeaderBinding) bindings[5]
      , (android.widget.RelativeLayout) bindings[9]
      , (androidx.recyclerview.widget.RecyclerView) bindings[8]
      , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
      );
    this.searchInput.setTag(null);
    this.voiceButton.setTag(null);
    this.clearButton.setTag(null);
    // Makes headerMenu a child binding, so its work is flushed by executeBindingsOn at the end of
    // each pass here.
    setContainedBinding(this.headerMenu);
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView4 = (androidx.appcompat.widget.Toolbar) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    // listeners
    mAndroidViewViewOnClickListener = new app.click.ClickDispatcher(this, 1);
    mAndroidViewViewOnClickListener1 = new app.click.ClickDispatcher(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing keeps only 0x8, which both masks in executeBindings
        // contain, so the next pass rebinds everything.
        mDirtyFlags = 0x8L;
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
    // The header's pending work counts as pending here, because only this binding's pass flushes
    // it.
    if (headerMenu.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 4 is the only variable accepted; any other id changes nothing and returns false.
    if (4 == variableId) {
      setViewModel((app.search.SearchViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable app.search.SearchViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // Example: with only 0x4 set, 0x4 & 0xe is nonzero, so searchText is re-read and
      // re-registered. 0x4 & 0x8 is zero, so the listeners are not attached again.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    headerMenu.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot that was registered. Returning true means a dirty bit was set and a
    // rebind is needed.
    switch (localFieldId) {
      case 0 :
        return onChangeHeaderMenu((app.binding.HeaderBinding) object, fieldId);
      case 1 :
        return onChangeViewModelText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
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
  private boolean onChangeViewModelText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelText, int fieldId) {
    // 0x2 falls inside the 0xe mask, so the next pass copies the new searchText value into
    // searchInput.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.clearSearch()
        // viewModel
        app.search.SearchViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




          // Reached from voiceButton (id 1). With no view model set, the tap does nothing.
          viewModel.clearSearch();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.goBack()
        // viewModel
        app.search.SearchViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




          // Reached from clearButton (id 2). With no view model set, the tap does nothing.
          viewModel.goBack();
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and zeroing under the lock means that bits set while the views update are kept and
    // cause another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // viewModel.searchText.getValue()
    java.lang.String viewModelSearchTextGetValue = null;
    // viewModel.searchText
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSearchText = null;
    // viewModel
    app.search.SearchViewModel viewModel = this.viewModel;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;

    // 0xe covers searchText (0x2), the view model (0x4) and full invalidation (0x8). A header-only
    // change (0x1) skips these reads.
    if ((dirtyFlags & 0xeL) != 0) {


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          // read viewModel.searchText
          viewModelSearchText = viewModel.searchText;
        }
        // Observes the current searchText in slot 1 and replaces any earlier LiveData there.
        // Passing null when there is no model removes the old observation.
        updateLiveDataRegistration(1, viewModelSearchText);


        if ((viewModelSearchText) != (null)) {
          // read viewModel.searchText.getValue()
          viewModelSearchTextGetValue = viewModelSearchText.getValue();
        }
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // TextViewBindingAdapter.setText skips the view when its text already matches, which keeps
        // the watcher's write-back from looping.
        TextViewBindingAdapter.setText(this.searchInput, viewModelSearchTextGetValue);
    }
    // The text watcher and both click listeners never change, so they are attached only after
    // invalidateAll.
    if ((dirtyFlags & 0x8L) != 0) {

        TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, (androidx.databinding.InverseBindingListener)searchTextCallback);
        this.voiceButton.setOnClickListener(mAndroidViewViewOnClickListener);
        this.clearButton.setOnClickListener(mAndroidViewViewOnClickListener1);
    }
    executeBindingsOn(headerMenu);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): headerMenu
      flag 1 (0x2L): viewModel.searchText
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
    flag mapping end*/
}
