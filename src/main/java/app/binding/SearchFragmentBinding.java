/*
 * Declares the views and the bindable SearchViewModel of a search screen, and leaves setViewModel
 * and the binding logic to a subclass. The constructor receives every child view already resolved
 * and stores it in a final field. One of these is the HeaderBinding of an included header layout
 * rather than a plain view.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.search.SearchViewModel;

@SuppressWarnings("all")
public abstract class SearchFragmentBinding extends ViewDataBinding {
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView voiceButton;

  @NonNull
  public final ImageView clearButton;

  @Bindable
  protected SearchViewModel viewModel;

  /**
   * This is an included layout's binding, so its views and pending work are reached through it and
   * not through this class.
   */
  @NonNull
  public final HeaderBinding headerMenu;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final RecyclerView resultList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final AppCompatTextView emptyText;

  /**
   * The order of these parameters must match the casts a subclass makes from its bindings array.
   */
  protected SearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchInput, ImageView voiceButton, ImageView clearButton, HeaderBinding headerMenu,
      RelativeLayout emptyLayout, RecyclerView resultList, SwipeRefreshLayout refreshLayout,
      AppCompatTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.voiceButton = voiceButton;
    this.clearButton = clearButton;
    this.headerMenu = headerMenu;
    this.emptyLayout = emptyLayout;
    this.resultList = resultList;
    this.refreshLayout = refreshLayout;
    this.emptyText = emptyText;
  }

  public abstract void setViewModel(@Nullable SearchViewModel viewModel);
}
