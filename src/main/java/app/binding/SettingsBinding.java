/*
 * Declares the settings screen binding. It holds final references to the save and close buttons,
 * four layouts, five SwitchMaterial toggles and a version label, plus a protected
 * SettingsViewModel slot. The constructor fixes every reference once. SettingsBindingImpl fills
 * the slot through setViewModel, routes clicks on rows and switches to the view model, and sets
 * switch states and labels from its LiveData.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.settings.SettingsViewModel;

public abstract class SettingsBinding extends ViewDataBinding {
	/**
	 * Set the viewModel.
	 *
	 * @param newViewModel The ViewModel used for data binding.
	 */
	public abstract void setViewModel( SettingsViewModel newViewModel );

	public final Button saveButton;
	public final AppCompatImageButton closeButton;
	public final LinearLayout rootLayout;
	public final RelativeLayout headerLayout;
	public final LinearLayout optionsLayout;
	public final LinearLayout extrasLayout;
	/**
	 * Each switch gets its checked state from a view model option and a click listener in the
	 * subclass. The subclass's executeBindings decides which option drives which switch, so the
	 * field name alone does not say.
	 */
	public final SwitchMaterial alertsSwitch;
	public final SwitchMaterial soundsSwitch;
	public final SwitchMaterial vibrateSwitch;
	public final SwitchMaterial darkModeSwitch;
	public final SwitchMaterial syncSwitch;
	public final TextView versionText;

	/**
	 * Null until setViewModel runs. The subclass's click handler reads it on each click and does
	 * nothing while it is null.
	 */
	protected SettingsViewModel viewModel;

	protected SettingsBinding( Object component,
							   View view,
							   int unused,
							   Button save_button,
							   AppCompatImageButton close_button,
							   LinearLayout root_layout,
							   RelativeLayout header_layout,
							   LinearLayout options_layout,
							   LinearLayout extras_layout,
							   SwitchMaterial alerts_switch,
							   SwitchMaterial sounds_switch,
							   SwitchMaterial vibrate_switch,
							   SwitchMaterial darkmode_switch,
							   SwitchMaterial sync_switch,
							   TextView version_text ) {
		// The base class receives the component, root view and third argument unchanged, before
		// the references are stored.
		super( component, view, unused );

		this.saveButton = save_button;
		this.closeButton = close_button;
		this.rootLayout = root_layout;
		this.headerLayout = header_layout;
		this.optionsLayout = options_layout;
		this.extrasLayout = extras_layout;
		this.alertsSwitch = alerts_switch;
		this.soundsSwitch = sounds_switch;
		this.vibrateSwitch = vibrate_switch;
		this.darkModeSwitch = darkmode_switch;
		this.syncSwitch = sync_switch;
		this.versionText = version_text;
	}
}
