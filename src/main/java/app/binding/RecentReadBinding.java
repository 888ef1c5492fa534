/*
 * Declares the recent-read bar's recent and refresh buttons and its title text, together with the
 * EbookItem whose book name the subclass shows in the title.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.EbookItem;

@SuppressWarnings("all")
public abstract class RecentReadBinding extends ViewDataBinding {
  @NonNull
  public final View recentButton;

  @NonNull
  public final View refreshButton;

  @NonNull
  public final TextView titleText;

  /**
   * Set through setItem and may be null, which leaves the title empty.
   */
  @Bindable
  protected EbookItem mItem;

  protected RecentReadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View recentButton, View refreshButton, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recentButton = recentButton;
    this.refreshButton = refreshButton;
    this.titleText = titleText;
  }

  public abstract void setItem(@Nullable EbookItem item);
}
