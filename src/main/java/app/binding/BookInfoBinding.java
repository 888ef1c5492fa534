/*
 * Declares the views and two bindable model slots of a book-info layout, and leaves the binding
 * logic and the two setters to a concrete subclass. The constructor passes the root view and the
 * observed-field count to ViewDataBinding, then keeps the six child views it is given, already
 * resolved, in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.reader.viewmodel.SignInViewModel;
import app.viewmodel4.LibraryViewModel;

@SuppressWarnings("all")
public abstract class BookInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatTextView actionText;

  /**
   * Holds the SignInViewModel passed to setBookDetail, and stays null until that setter runs.
   */
  @Bindable
  protected SignInViewModel bookDetail;

  @Bindable
  protected LibraryViewModel bookInfo;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots a subclass may register for
   * change tracking.
   */
  protected BookInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, LinearLayout infoLayout, RelativeLayout headerLayout,
      RelativeLayout footerLayout, TextView titleText, AppCompatTextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.infoLayout = infoLayout;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.actionText = actionText;
  }

  public abstract void setBookInfo(@Nullable LibraryViewModel bookInfo);

  public abstract void setBookDetail(@Nullable SignInViewModel bookDetail);
}
