/*
 * Keeps the shelf layout in step with an ItemListViewModel. executeBindings reads five LiveData
 * values (searchText, getSearchQuery(), getDetail(), getDetailVisible() and loading) and observes
 * each in its own slot. It uses them to fill searchInput and statusText, to feed and show or hide
 * the included recentRead layout, and to switch between emptyLayout and listLayout.
 * titleTextCallback carries edits of searchInput back into searchText. setViewModel, invalidateAll
 * and the onChange handlers record changes as bits in mDirtyFlags, which each pass consumes under
 * the object lock. Five click listeners share one dispatch method keyed by id.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.LifecycleOwner;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.click.ClickDispatcher;

public class ShelfFragmentBindingImpl extends ShelfFragmentBinding implements ClickDispatcher.Listener {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are fifteen slots. The recent_read_book layout included in the root (slot 0) is stored
    // in slot 10 as a RecentReadBinding.
    sIncludes = new IncludedLayouts(15);
    sIncludes.setIncludes(0, 
        new String[] {"recent_read_book"},
        new int[] {10},
        new int[] {com.nortavia.arabook.R.layout.recent_read_book});
    // Views found by id fill slots 11 to 14, which the constructor casts to favoriteToggle,
    // headerText, backButton and list, in that order.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(app.res.ViewIds.favoriteToggle, 11);
    sViewsWithIds.put(app.res.ViewIds.emptyText, 12);
    sViewsWithIds.put(app.res.ViewIds.backButton, 13);
    sViewsWithIds.put(app.res.ViewIds.list, 14);
  }

  /**
   * Invoked on each text change of searchInput. It writes the text into viewModel.searchText and
   * skips the write while the model or that LiveData is null. It is attached only on the 0x80 pass
   * of executeBindings.
   */
  private InverseBindingListener titleTextCallback = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.searchText.getValue()
      String titleTextVal = TextViewBindingAdapter.getTextString(searchInput);
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;
      // viewModel
      app.viewmodel.ItemListViewModel viewModel = ShelfFragmentBindingImpl.this.viewModel;
      // viewModel.searchText != null
      boolean viewModelSearchTextJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelSearchTextJavaLangObjectNull = (viewModel.searchText) != (null);
        if (viewModelSearchTextJavaLangObjectNull) {




          viewModel.searchText.setValue(((java.lang.String) (titleTextVal)));
        }
      }
    }
  };
  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
  // listeners
  private View.OnClickListener mAndroidViewViewOnClickListener;
  private View.OnClickListener mAndroidViewViewOnClickListener1;
  private View.OnClickListener mAndroidViewViewOnClickListener2;
  private View.OnClickListener mAndroidViewViewOnClickListener3;
  private View.OnClickListener mAndroidViewViewOnClickListener4;

  public ShelfFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root once and returns the 15-slot array. Each index used in the private
    // constructor must agree with sIncludes and sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ShelfFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Six observed slots, one per onFieldChange case: 0, 1, 2, 3 and 5 hold LiveData from the
    // model, and 4 holds the recentRead binding.
    super(bindingComponent, root, 6
      , (androidx.appcompat.widget.AppCompatImageButton) bindings[13]
      , (android.widget.EditText) bindings[7]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[8]
      , (android.widget.RelativeLayout) bindings[1]
      , (app.binding.RecentReadBinding) bindings[10]
      , (android.widget.RelativeLayout) bindings[4]
      , (androidx.recyclerview.widget.RecyclerView) bindings[14]
      , (android.widget.ToggleButton) bindings[11]
      , (android.widget.TextView) bindings[2]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[6]
      , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
      );
    this.searchInput.setTag(null);
    this.coverImage.setTag(null);
    this.menuButton.setTag(null);
    this.emptyLayout.setTag(null);
    // recentRead becomes a child binding, so its pending work is flushed by executeBindingsOn at
    // the end of each pass.
    setContainedBinding(this.recentRead);
    this.listLayout.setTag(null);
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleText.setTag(null);
    this.authorText.setTag(null);
    this.statusText.setTag(null);
    this.progressText.setTag(null);
    setRootTag(root);
    // listeners
    mAndroidViewViewOnClickListener = new app.click.ClickDispatcher(this, 4);
    mAndroidViewViewOnClickListener1 = new app.click.ClickDispatcher(this, 2);
    mAndroidViewViewOnClickListener2 = new app.click.ClickDispatcher(this, 5);
    mAndroidViewViewOnClickListener3 = new app.click.ClickDispatcher(this, 3);
    mAndroidViewViewOnClickListener4 = new app.click.ClickDispatcher(this, 1);
    // Leaves only 0x80 set. Every mask tested in executeBindings contains 0x80, so the first pass
    // reads all five values and attaches the listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones start value of mDirtyFlags, along with any bits pending from
        // observers.
        mDirtyFlags = 0x80L;
    }
    recentRead.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Unflushed work in the included recentRead binding also counts, since only this binding's
    // pass flushes it.
    if (recentRead.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 4 is the only variable this binding accepts; any other id returns false.
    if (4 == variableId) {
      setViewModel((app.viewmodel.ItemListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable app.viewmodel.ItemListViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      // 0x40 is in every per-value mask (0xc1, 0xc2, 0xc4, 0xc8, 0xe0), so a new model re-reads
      // and re-registers all five values. 0x40 is not part of 0x80, so the listeners stay as they
      // are.
      mDirtyFlags |= 0x40L;
    }
    // Notifies this binding's observers that property 4 changed, then defers the view update to a
    // scheduled executeBindings.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The recentRead binding gets the same owner, so its LiveData observers follow this lifecycle.
    recentRead.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each handler sets its slot's bit (1 << slot) only when fieldId is 0, and returns true to
    // request a rebind. Example: slot 5 sets 0x20.
    switch (localFieldId) {
      case 0 :
        return onChangeTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
      case 1 :
        // Slot 1 holds the LiveData from getSearchQuery(). Its bit 0x2 reruns the statusText
        // update.
        return onChangeAuthor((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 2 :
        // Slot 2 holds the EbookItem LiveData from getDetail(). Its bit 0x4 reruns
        // recentRead.setItem.
        return onChangeProgress((androidx.lifecycle.LiveData<app.model.EbookItem>) object, fieldId);
      case 3 :
        // Slot 3 holds the LiveData from getDetailVisible(). Its bit 0x8 reruns the recentRead
        // visibility step.
        return onChangeFavorite((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 4 :
        // A change in the included binding sets 0x10, which no mask in executeBindings contains.
        // Such a pass reaches only executeBindingsOn(recentRead).
        return onChangeRecentRead((app.binding.RecentReadBinding) object, fieldId);
      case 5 :
        // Slot 5 holds loading. Its bit 0x20 lies inside 0xe0, which drives the emptyLayout and
        // listLayout visibility.
        return onChangeLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSearchText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeAuthor(androidx.lifecycle.LiveData<java.lang.String> ViewModelDetailAuthor, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeProgress(androidx.lifecycle.LiveData<app.model.EbookItem> ViewModelDetailProgress, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeFavorite(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelDetailFavorite, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeRecentRead(app.binding.RecentReadBinding RecentRead, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Each case reads viewModel once and does nothing while it is null. A sourceId with no case is
    // ignored.
    switch(sourceId) {
      case 4: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        app.viewmodel.ItemListViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




          // Reached from progressText (id 4).
          viewModel.showLoading();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        app.viewmodel.ItemListViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




          // Reached from authorText (id 2).
          viewModel.hideLoading();
        }
        break;
      }
      case 5: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        app.viewmodel.ItemListViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




          // Reached from menuButton (id 5).
          viewModel.resetSearch();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        app.viewmodel.ItemListViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




          // Reached from coverImage (id 3).
          viewModel.loadSession();
        }
        break;
      }
      case 1: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        app.viewmodel.ItemListViewModel viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




          // Reached from titleText (id 1).
          viewModel.refresh();
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock means that bits set by observers while views update
      // stay in mDirtyFlags and cause a later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // viewModel.searchText
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSearchText = null;
    // viewModel.getDetailVisible()
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDetailVisible = null;
    // viewModel.loading.getValue()
    boolean viewModelLoadingGetValue = false;
    // viewModel.getSearchQuery()
    androidx.lifecycle.LiveData<java.lang.String> viewModelSearchQuery = null;
    // viewModel.getSearchQuery().getValue()
    java.lang.String viewModelSearchQueryGetValue = null;
    // viewModel.getDetailVisible().getValue() ? View.VISIBLE : View.GONE
    int viewModelDetailVisibleViewVISIBLEViewGONE = 0;
    // viewModel.searchText.getValue()
    java.lang.String viewModelSearchTextGetValue = null;
    // viewModel.getDetail()
    androidx.lifecycle.LiveData<app.model.EbookItem> viewModelDetail = null;
    // viewModel.getDetail().getValue()
    app.model.EbookItem viewModelDetailGetValue = null;
    // viewModel
    app.viewmodel.ItemListViewModel viewModel = this.viewModel;
    // viewModel.getDetailVisible().getValue()
    boolean viewModelDetailVisibleGetValue = false;
    // viewModel.loading.getValue() ? View.GONE : View.VISIBLE
    int viewModelLoadingGetValueViewGONEViewVISIBLE = 0;
    // viewModel.loading
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLoading = null;
    // viewModel.loading.getValue() ? View.VISIBLE : View.GONE
    int viewModelLoadingGetValueViewVISIBLEViewGONE = 0;

    // 0xef gathers every bit that needs a LiveData read: 0x1 to 0x8, 0x20, 0x40 and 0x80.
    if ((dirtyFlags & 0xefL) != 0) {


      // Each block runs when its value's bit, a model change (0x40) or a full invalidation (0x80)
      // is set. Example: a searchText notification (0x1) makes 0x1 & 0xc1 nonzero here, while 0x1
      // & 0xc2 is zero, so only searchText is re-read.
      if ((dirtyFlags & 0xc1L) != 0) {

          if (viewModel != null) {
            // read viewModel.searchText
            viewModelSearchText = viewModel.searchText;
          }
          // Registering null when there is no model drops the earlier observation held in slot 0.
          updateLiveDataRegistration(0, viewModelSearchText);


          if ((viewModelSearchText) != (null)) {
            // read viewModel.searchText.getValue()
            viewModelSearchTextGetValue = viewModelSearchText.getValue();
          }
      }
      if ((dirtyFlags & 0xc2L) != 0) {

          if (viewModel != null) {
            // read viewModel.getSearchQuery()
            viewModelSearchQuery = viewModel.getSearchQuery();
          }
          // Slot 1 is the slot that onFieldChange routes to onChangeAuthor, so a new query value
          // sets 0x2.
          updateLiveDataRegistration(1, viewModelSearchQuery);


          if ((viewModelSearchQuery) != (null)) {
            // read viewModel.getSearchQuery().getValue()
            viewModelSearchQueryGetValue = viewModelSearchQuery.getValue();
          }
      }
      if ((dirtyFlags & 0xc4L) != 0) {

          if (viewModel != null) {
            // read viewModel.getDetail()
            viewModelDetail = viewModel.getDetail();
          }
          // recentRead.setItem later receives null when the model, the LiveData or its value is
          // missing.
          updateLiveDataRegistration(2, viewModelDetail);


          if ((viewModelDetail) != (null)) {
            // read viewModel.getDetail().getValue()
            viewModelDetailGetValue = viewModelDetail.getValue();
          }
      }
      if ((dirtyFlags & 0xc8L) != 0) {

          if (viewModel != null) {
            // read viewModel.getDetailVisible()
            viewModelDetailVisible = viewModel.getDetailVisible();
          }
          // safeUnbox below counts a null Boolean as false, so an unset detail-visible value makes
          // recentRead GONE.
          updateLiveDataRegistration(3, viewModelDetailVisible);


          // read viewModel.getDetailVisible().getValue()
          viewModelDetailVisibleGetValue = safeUnbox(viewModelDetailVisible != null ? viewModelDetailVisible.getValue() : null);
          if (viewModelDetailVisibleGetValue) {
              dirtyFlags |= 0x2000L;
          }
          else {
              dirtyFlags |= 0x1000L;
          }


          // read viewModel.getDetailVisible().getValue() ? View.VISIBLE : View.GONE
          viewModelDetailVisibleViewVISIBLEViewGONE = ((viewModelDetailVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      if ((dirtyFlags & 0xe0L) != 0) {

          if (viewModel != null) {
            // read viewModel.loading
            viewModelLoading = viewModel.loading;
          }
          // Same null-as-false rule. Loading true gives emptyLayout VISIBLE and listLayout GONE;
          // false or null gives the reverse.
          updateLiveDataRegistration(5, viewModelLoading);


          // read viewModel.loading.getValue()
          viewModelLoadingGetValue = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
          if (viewModelLoadingGetValue) {
              dirtyFlags |= 0x200L | 0x800L;
          }
          else {
              dirtyFlags |= 0x100L | 0x400L;
          }


          // read viewModel.loading.getValue() ? View.GONE : View.VISIBLE
          viewModelLoadingGetValueViewGONEViewVISIBLE = ((viewModelLoadingGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
          // read viewModel.loading.getValue() ? View.VISIBLE : View.GONE
          viewModelLoadingGetValueViewVISIBLEViewGONE = ((viewModelLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
    }
    // TextViewBindingAdapter.setText skips identical text, so the write-back from
    // titleTextCallback does not loop.
    if ((dirtyFlags & 0xc1L) != 0) {

        TextViewBindingAdapter.setText(this.searchInput, viewModelSearchTextGetValue);
    }
    // The watcher and click listeners do not depend on the model, so they are attached only on a
    // full invalidation (0x80).
    if ((dirtyFlags & 0x80L) != 0) {

        TextViewBindingAdapter.setTextWatcher(this.searchInput, null, null, null, (androidx.databinding.InverseBindingListener)titleTextCallback);
        this.coverImage.setOnClickListener(mAndroidViewViewOnClickListener3);
        this.menuButton.setOnClickListener(mAndroidViewViewOnClickListener2);
        this.titleText.setOnClickListener(mAndroidViewViewOnClickListener4);
        this.authorText.setOnClickListener(mAndroidViewViewOnClickListener1);
        this.progressText.setOnClickListener(mAndroidViewViewOnClickListener);
    }
    // Both visibilities come from the same loading value, so the two layouts always get opposite
    // states.
    if ((dirtyFlags & 0xe0L) != 0) {

        this.emptyLayout.setVisibility(viewModelLoadingGetValueViewVISIBLEViewGONE);
        this.listLayout.setVisibility(viewModelLoadingGetValueViewGONEViewVISIBLE);
    }
    // Hides or shows the included layout through its root view; the nested binding's own values
    // are left alone.
    if ((dirtyFlags & 0xc8L) != 0) {

      this.recentRead.getRoot().setVisibility(viewModelDetailVisibleViewVISIBLEViewGONE);
    }
    // Hands the current EbookItem, possibly null, to the nested binding before its pending
    // bindings run below.
    if ((dirtyFlags & 0xc4L) != 0) {

      this.recentRead.setItem(viewModelDetailGetValue);
    }
    // statusText receives the getSearchQuery() value, or null when the model, the LiveData or the
    // value is missing.
    if ((dirtyFlags & 0xc2L) != 0) {

        TextViewBindingAdapter.setText(this.statusText, viewModelSearchQueryGetValue);
    }
    // Runs last, after setItem and the visibility change, so the nested binding flushes with the
    // latest item.
    executeBindingsOn(recentRead);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.searchText
      flag 1 (0x2L): viewModel.getSearchQuery()
      flag 2 (0x4L): viewModel.getDetail()
      flag 3 (0x8L): viewModel.getDetailVisible()
      flag 4 (0x10L): recentRead
      flag 5 (0x20L): viewModel.loading
      flag 6 (0x40L): viewModel
      flag 7 (0x80L): null
      flag 8 (0x100L): viewModel.loading.getValue() false
      flag 9 (0x200L): viewModel.loading.getValue() true
      flag 10 (0x400L): viewModel.loading.getValue() false
      flag 11 (0x800L): viewModel.loading.getValue() true
      flag 12 (0x1000L): viewModel.getDetailVisible().getValue() false
      flag 13 (0x2000L): viewModel.getDetailVisible().getValue() true
    flag mapping end*/
}
