/*
 * Holds references for the main screen: two nested bindings for included layouts, plus the frame
 * and drawer layout views. The constructor fixes each of them once, and no view model is declared
 * here.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

public abstract class MainBinding extends ViewDataBinding {
	public final ToolbarBinding toolbar;
	/**
	 * A ToggleListBinding, which carries its own MainViewModel slot and leaves refreshing to its
	 * subclass.
	 */
	public final ToggleListBinding content;
	public final FrameLayout contentFrame;
	public final DrawerLayout drawerLayout;

	protected MainBinding( Object component,
						   View view,
						   int unused,
						   ToolbarBinding toolbar_binding,
						   ToggleListBinding content_binding,
						   FrameLayout content_frame,
						   DrawerLayout drawer_layout ) {
		super( component, view, unused );

		this.toolbar = toolbar_binding;
		this.content = content_binding;
		this.contentFrame = content_frame;
		this.drawerLayout = drawer_layout;
	}
}
