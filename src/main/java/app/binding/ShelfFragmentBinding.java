/*
 * Declares the views and the bindable ItemListViewModel of the layout R.layout.fragment_series,
 * and leaves setViewModel and the binding logic to a subclass. The constructor receives every
 * child view already resolved and stores it in a final field, so callers can reach views without
 * lookups. One of these is the RecentReadBinding of an included layout. The static inflate methods
 * go through ViewDataBinding.inflateInternal, which inflates that layout and returns its binding
 * typed as this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.ItemListViewModel;

@SuppressWarnings("all")
public abstract class ShelfFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final RelativeLayout emptyLayout;

  /**
   * Binding of an included layout rather than a plain view. Its root view and its own variables
   * are reached through it.
   */
  @NonNull
  public final RecentReadBinding recentRead;

  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ToggleButton favoriteToggle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView authorText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final AppCompatTextView headerText;

  /**
   * The model that the subclass reads in its binding pass; it is null until setViewModel runs.
   */
  @Bindable
  protected ItemListViewModel viewModel;

  /**
   * Parameter order must match the casts a subclass makes from its bindings array. A mismatch
   * fails with a ClassCastException or binds the wrong view.
   */
  protected ShelfFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton backButton, EditText searchInput, ImageView coverImage,
      ImageView menuButton, RelativeLayout emptyLayout, RecentReadBinding recentRead,
      RelativeLayout listLayout, RecyclerView list, ToggleButton favoriteToggle, TextView titleText,
      TextView authorText, TextView statusText, TextView progressText,
      AppCompatTextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.searchInput = searchInput;
    this.coverImage = coverImage;
    this.menuButton = menuButton;
    this.emptyLayout = emptyLayout;
    this.recentRead = recentRead;
    this.listLayout = listLayout;
    this.list = list;
    this.favoriteToggle = favoriteToggle;
    this.titleText = titleText;
    this.authorText = authorText;
    this.statusText = statusText;
    this.progressText = progressText;
    this.headerText = headerText;
  }

  /**
   * Uses the DataBindingComponent set as default, which is null when none has been registered.
   */
  @NonNull
  public static ShelfFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShelfFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout parameters, following LayoutInflater.
    return ViewDataBinding.<ShelfFragmentBinding>inflateInternal(inflater, com.nortavia.arabook.R.layout.fragment_series, root, attachToRoot, component);
  }

  public abstract void setViewModel(@Nullable ItemListViewModel viewModel);
}
