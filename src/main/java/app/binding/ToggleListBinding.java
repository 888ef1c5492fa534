/*
 * Declares the drawer content binding that MainBinding holds as its content. The constructor
 * copies seventeen view references into final fields in parameter order. The protected
 * MainViewModel slot stays empty until a subclass's setViewModel fills it.
 */
package app.binding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.databinding.ViewDataBinding;

import app.viewmodel3.MainViewModel;

/**
 * Holds the drawer's view references: menu items, section headers, read filters, three toggles and
 * the section containers, each fixed by the constructor. Only setViewModel is declared here; subclasses own the dirty
 * flags and decide which views the MainViewModel drives.
 */
public abstract class ToggleListBinding extends ViewDataBinding {
	/**
	 * Set the viewModel.
	 *
	 * @param newViewModel The ViewModel used for data binding.
	 */
	public abstract void setViewModel( MainViewModel newViewModel );

	public final View clearAllButton;
	public final View homeItem;
	public final View appSettingItem;
	public final View viewerSettingItem;
	/**
	 * Typed as CompoundButton, so callers can read and set a checked state on these three, unlike
	 * the plain View items above.
	 */
	public final CompoundButton shelfButton;
	public final CompoundButton bookmarkButton;
	public final CompoundButton noteButton;
	public final View footerButton;
	/**
	 * Plain View references, so only View methods such as click listeners are available without a
	 * cast.
	 */
	public final View readPlusOneButton;
	public final View readZeroButton;
	public final View readMinusOneButton;
	/**
	 * ToggleButton is a CompoundButton that also shows on and off text for its checked state.
	 */
	public final ToggleButton wifiOnlyToggle;
	public final ToggleButton notifyToggle;
	public final ToggleButton syncToggle;
	public final LinearLayout shelfContainer;
	public final LinearLayout categoryContainer;
	public final View sectionContainer;

	/**
	 * Null until a subclass's setViewModel stores one; subclasses read it when refreshing views.
	 */
	protected MainViewModel viewModel;

	protected ToggleListBinding( Object component,
								 View view,
								 int unused,
								 View clear_all_button,
								 View home_item,
								 View app_setting_item,
								 View viewer_setting_item,
								 CompoundButton shelf_button,
								 CompoundButton bookmark_button,
								 CompoundButton note_button,
								 View footer_button,
								 View read_plus_one_button,
								 View read_zero_button,
								 View read_minus_one_button,
								 ToggleButton wifi_only_toggle,
								 ToggleButton notify_toggle,
								 ToggleButton sync_toggle,
								 LinearLayout shelf_container,
								 LinearLayout category_container,
								 View section_container ) {
		// Every field below is final and set here exactly once, so later code can rely on the
		// references never changing.
		super( component, view, unused );

		this.clearAllButton = clear_all_button;
		this.homeItem = home_item;
		this.appSettingItem = app_setting_item;
		this.viewerSettingItem = viewer_setting_item;
		this.shelfButton = shelf_button;
		this.bookmarkButton = bookmark_button;
		this.noteButton = note_button;
		this.footerButton = footer_button;
		this.readPlusOneButton = read_plus_one_button;
		this.readZeroButton = read_zero_button;
		this.readMinusOneButton = read_minus_one_button;
		this.wifiOnlyToggle = wifi_only_toggle;
		this.notifyToggle = notify_toggle;
		this.syncToggle = sync_toggle;
		this.shelfContainer = shelf_container;
		this.categoryContainer = category_container;
		this.sectionContainer = section_container;
	}
}
