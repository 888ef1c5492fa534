/*
 * Declares the library fragment's views, including the included header_main and recent_read_book
 * bindings, the search input and its clear button, the select-all switch and the book list. It
 * also holds the LibraryViewModel that the subclass binds to these views.
 */
package app.binding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel4.LibraryViewModel;

@SuppressWarnings("all")
public abstract class FragmentLibraryBinding extends ViewDataBinding {
  @NonNull
  public final HeaderMainBinding toolbar;

  @NonNull
  public final View appBarContent;

  @NonNull
  public final RecentReadBinding header;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final View searchClear;

  @NonNull
  public final View addButton;

  @NonNull
  public final CompoundButton selectAll;

  @NonNull
  public final RecyclerView bookList;

  @NonNull
  public final View popupAnchor;

  /**
   * Set through setViewModel. The subclass reads it in executeBindings, in the search input's
   * inverse listener and in click callbacks, and each of these copes with null.
   */
  @Bindable
  protected LibraryViewModel mViewModel;

  /**
   * The included bindings arrive already built by mapBindings; the subclass registers them as
   * contained so that they rebind along with this one.
   */
  protected FragmentLibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HeaderMainBinding toolbar, View appBarContent, RecentReadBinding header, EditText searchInput,
      View searchClear, View addButton, CompoundButton selectAll, RecyclerView bookList,
      View popupAnchor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.appBarContent = appBarContent;
    this.header = header;
    this.searchInput = searchInput;
    this.searchClear = searchClear;
    this.addButton = addButton;
    this.selectAll = selectAll;
    this.bookList = bookList;
    this.popupAnchor = popupAnchor;
  }

  public abstract void setViewModel(@Nullable LibraryViewModel viewModel);
}
