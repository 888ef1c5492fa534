package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binding of the sw600dp-land variant of activity_content, which has the same views.
 */
public class ActivityContentLandBinding extends ActivityContentBinding {

  public ActivityContentLandBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
