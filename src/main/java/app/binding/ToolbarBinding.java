/*
 * Data-binding holder for a toolbar layout that exposes four tab views as final, non-null fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("all")
public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final View libraryTab;

  @NonNull
  public final View purchaseTab;

  @NonNull
  public final View authTab;

  @NonNull
  public final View webTab;

  /**
   * Assigns the tab views after the ViewDataBinding base has taken the binding component, root and
   * local field count; the views never change afterwards.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View libraryTab, View purchaseTab, View authTab, View webTab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.libraryTab = libraryTab;
    this.purchaseTab = purchaseTab;
    this.authTab = authTab;
    this.webTab = webTab;
  }
}
