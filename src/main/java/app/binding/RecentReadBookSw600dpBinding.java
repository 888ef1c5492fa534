package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding of the sw600dp variant of recent_read_book, which has the same views.
 */
public class RecentReadBookSw600dpBinding extends RecentReadBookBinding {

  public RecentReadBookSw600dpBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
