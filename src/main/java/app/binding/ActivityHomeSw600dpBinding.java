package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * activity_home in layout-sw600dp/: the same views as the phone layout.
 */
public class ActivityHomeSw600dpBinding extends ActivityHomeBinding2 {

  public ActivityHomeSw600dpBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
