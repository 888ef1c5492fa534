package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the home screen (activity_home); the screen binds only the dimming view behind its
 * popup and finds its buttons by id.
 */
public abstract class ActivityHomeBinding extends ViewDataBinding {
	public final View dimView;

	protected ActivityHomeBinding(Object component, View root, int localFieldCount, View dim_view) {
		super(component, root, localFieldCount);
		this.dimView = dim_view;
	}
}
