/*
 * Declares the library settings screen's views, a back button, an add-library button and a list,
 * for a subclass to fill from the inflated layout; it declares no variables.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("all")
public abstract class ActivityLibrarySettingBinding extends ViewDataBinding {
  @NonNull
  public final View backButton;

  @NonNull
  public final View addLibraryButton;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which observes that many local fields.
   */
  protected ActivityLibrarySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backButton, View addLibraryButton, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.addLibraryButton = addLibraryButton;
    this.recyclerView = recyclerView;
  }
}
