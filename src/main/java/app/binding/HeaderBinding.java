/*
 * Declares the header layout's binding: nine final view references and a protected SignInViewModel
 * slot. The constructor fixes the references once. A subclass fills the slot through setViewModel
 * and decides which views the view model drives and when they refresh.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.reader.viewmodel.SignInViewModel;

public abstract class HeaderBinding extends ViewDataBinding {
	/**
	 * Set the viewModel.
	 *
	 * @param newViewModel The ViewModel used for data binding.
	 */
	public abstract void setViewModel( SignInViewModel newViewModel );

	/**
	 * Each reference is the view taken from the inflated layout. All are final, so none can be
	 * swapped after construction.
	 */
	public final AppCompatImageView iconView;
	public final ImageView imageView;
	public final LinearLayout contentLayout;
	public final RelativeLayout footerLayout;
	public final TextView titleText;
	public final TextView subtitleText;
	public final View backButton;
	public final View menuButton;
	public final View syncButton;

	/**
	 * Null until a subclass's setViewModel stores one. It is read again on every rebind, and while
	 * null the subclass treats every source as having no value.
	 */
	protected SignInViewModel viewModel;

	protected HeaderBinding( Object component,
							 View view,
							 int unused,
							 AppCompatImageView icon_view,
							 ImageView image_view,
							 LinearLayout content_layout,
							 RelativeLayout footer_layout,
							 TextView title_text,
							 TextView subtitle_text,
							 View back_button,
							 View menu_button,
							 View sync_button ) {
		// The base class receives the component, root view and third argument unchanged, before
		// any field below is assigned.
		super( component, view, unused );

		this.iconView = icon_view;
		this.imageView = image_view;
		this.contentLayout = content_layout;
		this.footerLayout = footer_layout;
		this.titleText = title_text;
		this.subtitleText = subtitle_text;
		this.backButton = back_button;
		this.menuButton = menu_button;
		this.syncButton = sync_button;
	}
}
