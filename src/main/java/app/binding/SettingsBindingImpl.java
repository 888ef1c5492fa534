/*
 * Binds the settings screen to a SettingsViewModel. Six LiveData sources each own one bit of
 * mDirtyFlags (0x1 to 0x20), the view model owns 0x40 and a full refresh owns 0x80. onFieldChange
 * and setViewModel set bits and request a rebind; executeBindings takes and clears the mask,
 * re-reads only the affected sources and writes them into two labels and four switches. Ten
 * ClickDispatcher listeners, each built with a source id, call back into _internalCallbackOnClick,
 * which maps the id to a save call on the view model. Listeners are attached only in passes that
 * carry 0x80.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.switchmaterial.SwitchMaterial;

import com.nortavia.arabook.R;
import app.click.ClickDispatcher;
import app.settings.SettingsViewModel;

public class SettingsBindingImpl extends SettingsBinding implements ClickDispatcher.Listener {
	// IncludedLayouts
	private static final IncludedLayouts sIncludes = null;
	/**
	 * Entries map layout ids to slots 13 to 18 of the bindings array. mapBindings builds 19
	 * entries, so every slot the constructor reads must stay below 19.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put( R.id.close_button, 13 );
		sViewsWithIds.put( R.id.header_layout, 14 );
		sViewsWithIds.put( R.id.options_layout, 15 );
		sViewsWithIds.put( R.id.alerts_row, 16 );
		sViewsWithIds.put( R.id.extras_layout, 17 );
		sViewsWithIds.put( R.id.root_layout, 18 );
	}
	// Views
	@NonNull
	private final LinearLayout rootLayout2;
	@NonNull
	private final RelativeLayout headerLayout2;
	/**
	 * The four rows get a click listener in the first pass but no bound data.
	 */
	@NonNull
	private final RelativeLayout alertsRow;
	@NonNull
	private final RelativeLayout soundsRow;
	@NonNull
	private final RelativeLayout vibrateRow;
	@NonNull
	private final RelativeLayout darkModeRow;
	/**
	 * Shows the storage label, separate from the inherited versionText, which shows the app label.
	 */
	private final TextView versionText2;

	// Property
	private long mDirtyFlags = -1L;

	public SettingsBindingImpl( @Nullable DataBindingComponent component, @NonNull View root ) {
		// 19 is the bindings array length; the private constructor reads indices 0 through 18.
		this( component, root, mapBindings( component, root, 19, sIncludes, sViewsWithIds ) );
	}

	// LiveData 0: SettingsViewModel.storageLabel

	private boolean onChangeData0( LiveData data, int index ) {
		// Sub-index 0 is the only change reported; other values return false and leave the mask
		// untouched.
		if( index == 0 ) {
			synchronized( this ) {
				// 0x1: storage label source, tested by the 0xc1 masks.
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	// LiveData 1: SettingsViewModel.secondOption

	private boolean onChangeData1( LiveData data, int index ) {
		if( index == 0 ) {
			synchronized( this ) {
				// 0x2: second option, refreshing alertsSwitch through 0xc2.
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	// LiveData 2: SettingsViewModel.firstOption

	private boolean onChangeData2( LiveData data, int index ) {
		if( index == 0 ) {
			synchronized( this ) {
				// 0x4: first option, refreshing syncSwitch through 0xc4.
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}

	// LiveData 3: SettingsViewModel.thirdOption

	private boolean onChangeData3( LiveData data, int index ) {
		if( index == 0 ) {
			synchronized( this ) {
				// 0x8: third option, refreshing vibrateSwitch through 0xc8.
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}

	// LiveData 4: SettingsViewModel.appLabel

	private boolean onChangeData4( LiveData data, int index ) {
		if( index == 0 ) {
			synchronized( this ) {
				// 0x10: app label, refreshing versionText through 0xd0.
				mDirtyFlags |= 0x10L;
			}
			return true;
		}
		return false;
	}

	// LiveData 5: SettingsViewModel.fourthOption

	private boolean onChangeData5( LiveData data, int index ) {
		if( index == 0 ) {
			synchronized( this ) {
				// 0x20: fourth option, refreshing soundsSwitch through 0xe0.
				mDirtyFlags |= 0x20L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange( int index, Object obj, int subindex ) {
		// The index is the slot passed to updateLiveDataRegistration in executeBindings, so each
		// case and slot must agree; slot 3, for example, is getThirdOption.
		switch( index ) {
			case 0: return onChangeData0( (LiveData)obj, subindex );
			case 1: return onChangeData1( (LiveData)obj, subindex );
			case 2: return onChangeData2( (LiveData)obj, subindex );
			case 3: return onChangeData3( (LiveData)obj, subindex );
			case 4: return onChangeData4( (LiveData)obj, subindex );
			case 5: return onChangeData5( (LiveData)obj, subindex );
		}
		return false;
	}

	@Override
	public boolean setVariable( int variableId, @Nullable Object variable ) {
		// Accepts no variable id, so the view model can only be set by calling setViewModel
		// directly.
		return false;
	}

	@Override
	public void setViewModel( @Nullable SettingsViewModel newViewModel ) {
		super.viewModel = newViewModel;
		synchronized( this ) {
			// 0x40 is in every source mask (0xc1, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0), so a new view
			// model re-reads and re-registers all six sources.
			mDirtyFlags |= 0x40L;
		}
		notifyPropertyChanged( 4 );
		// Leaves 0x80 alone, so the listeners attached in the first pass are not reattached.
		super.requestRebind();
	}
	/**
	 * A ClickDispatcher calls this with the id it was built with. Each pair of ids calls one save
	 * method: 1 and 2 the fourth option, 3 and 4 the third, 5 and 6 the first, 7 and 8 night mode,
	 * 9 and 10 the second. The view model is read once into a local and the call is skipped while
	 * it is null. Any other id does nothing.
	 */
	@Override
	public final void _internalCallbackOnClick( int sourceId, View callbackArg_0 ) {
		boolean viewModelNotNull;

		// sourceId is the id given to the ClickDispatcher of the clicked view
		switch( sourceId ) {
		// Id 1 comes from headerLayout2 and id 2 from soundsSwitch, as paired in executeBindings.
		case 1: {
			SettingsViewModel viewModel1 = viewModel;
			viewModelNotNull = ( viewModel1 != null );
			if( viewModelNotNull ) {
				viewModel1.saveFourthOption();
			}
			break;
		}
		case 2: {
			SettingsViewModel viewModel2 = viewModel;
			viewModelNotNull = ( viewModel2 != null );
			if( viewModelNotNull ) {
				viewModel2.saveFourthOption();
			}
			break;
		}
		// Ids 3 and 4 come from alertsRow and vibrateSwitch.
		case 3: {
			SettingsViewModel viewModel3 = viewModel;
			viewModelNotNull = ( viewModel3 != null );
			if( viewModelNotNull ) {
				viewModel3.saveThirdOption();
			}
			break;
		}
		case 4: {
			SettingsViewModel viewModel4 = viewModel;
			viewModelNotNull = ( viewModel4 != null );
			if( viewModelNotNull ) {
				viewModel4.saveThirdOption();
			}
			break;
		}
		// Ids 5 and 6 come from soundsRow and syncSwitch.
		case 5: {
			SettingsViewModel viewModel5 = viewModel;
			viewModelNotNull = ( viewModel5 != null );
			if( viewModelNotNull ) {
				viewModel5.saveFirstOption();
			}
			break;
		}
		case 6: {
			SettingsViewModel viewModel6 = viewModel;
			viewModelNotNull = ( viewModel6 != null );
			if( viewModelNotNull ) {
				viewModel6.saveFirstOption();
			}
			break;
		}
		// Ids 7 and 8 come from vibrateRow and darkModeSwitch.
		case 7: {
			SettingsViewModel viewModel7 = viewModel;
			viewModelNotNull = ( viewModel7 != null );
			if( viewModelNotNull ) {
				viewModel7.saveNightMode();
			}
			break;
		}
		case 8: {
			SettingsViewModel viewModel8 = viewModel;
			viewModelNotNull = ( viewModel8 != null );
			if( viewModelNotNull ) {
				viewModel8.saveNightMode();
			}
			break;
		}
		// Ids 9 and 10 come from darkModeRow and alertsSwitch.
		case 9: {
			SettingsViewModel viewModel9 = viewModel;
			viewModelNotNull = ( viewModel9 != null );
			if( viewModelNotNull ) {
				viewModel9.saveSecondOption();
			}
			break;
		}
		case 10: {
			SettingsViewModel viewModel10 = viewModel;
			viewModelNotNull = ( viewModel10 != null );
			if( viewModelNotNull ) {
				viewModel10.saveSecondOption();
			}
			break;
		}
		}
	}

	@Override
	protected void executeBindings() {
		// get dirty flags and reset to 0
		long dirtyFlags = 0;
		// Swapping under the lock keeps any bit set during this pass for the next one.
		synchronized( this ) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		SettingsViewModel viewModel = super.viewModel;
		String version = null;
		Boolean alerts = null;
		boolean alertsBool = false;
		Boolean darkMode = null;
		boolean darkModeBool = false;
		Boolean sync = null;
		boolean syncBool = false;
		String appVersion = null;
		Boolean sounds = null;
		boolean soundsBool = false;

		// 0xff covers every source bit plus 0x40 and 0x80; if none is set, no LiveData is read.
		if( ( dirtyFlags & 0xffL ) != 0 ) {
			// 0xc1 = 0x80 | 0x40 | 0x1: full refresh, new view model or storage label change. The
			// five blocks below follow the same pattern with their own source bit.
			if( ( dirtyFlags & 0xc1L ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getStorageLabel() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 0, data );
				// get data from livedata
				version = ( data != null ) ? ( String ) data.getValue() : null;
			}

			if( ( dirtyFlags & 0xc2L ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getSecondOption() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 1, data );
				// get data from livedata
				alerts = ( data != null ) ? ( Boolean ) data.getValue() : null;
				// A null Boolean from a missing view model, LiveData or value becomes false, so
				// the switch shows unchecked.
				alertsBool = ViewDataBinding.safeUnbox( alerts );
			}

			if( ( dirtyFlags & 0xc4L ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getFirstOption() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 2, data );
				// get data from livedata
				darkMode = ( data != null ) ? ( Boolean ) data.getValue() : null;
				darkModeBool = ViewDataBinding.safeUnbox( darkMode );
			}

			if( ( dirtyFlags & 0xc8L ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getThirdOption() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 3, data );
				// get data from livedata
				sync = ( data != null ) ? ( Boolean ) data.getValue() : null;
				syncBool = ViewDataBinding.safeUnbox( sync );
			}

			// Labels stay as String, so with no view model or value the null is handed to setText
			// unchanged.
			if( ( dirtyFlags & 0xd0L ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getAppLabel() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 4, data );
				// get data from livedata
				appVersion = ( data != null ) ? ( String ) data.getValue() : null;
			}

			if( ( dirtyFlags & 0xe0L ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getFourthOption() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 5, data );
				// get data from livedata
				sounds = ( data != null ) ? ( Boolean ) data.getValue() : null;
				soundsBool = ViewDataBinding.safeUnbox( sounds );
			}
		}

		// Only a full refresh attaches listeners. invalidateAll sets exactly 0x80, so this happens
		// on the first pass after construction and after any later invalidateAll.
		if( ( dirtyFlags & 0x80L ) != 0 ) {
			headerLayout2.setOnClickListener( clickListener1 );
			alertsRow.setOnClickListener( clickListener3 );
			soundsRow.setOnClickListener( clickListener5 );
			vibrateRow.setOnClickListener( clickListener7 );
			darkModeRow.setOnClickListener( clickListener9 );
			// Each listener's id decides the save call in _internalCallbackOnClick, so changing a
			// pairing here changes which option a click saves.
			alertsSwitch.setOnClickListener( clickListener10 );
			soundsSwitch.setOnClickListener( clickListener2 );
			vibrateSwitch.setOnClickListener( clickListener4 );
			darkModeSwitch.setOnClickListener( clickListener8 );
			syncSwitch.setOnClickListener( clickListener6 );
		}

		// Each view update reuses its source's mask, so a view is written only in passes where its
		// local value was read above. Otherwise the locals still hold their defaults.
		if( ( dirtyFlags & 0xc1L ) != 0 ) {
			TextViewBindingAdapter.setText( versionText2, version );
		}

		if( ( dirtyFlags & 0xc2L ) != 0 ) {
			CompoundButtonBindingAdapter.setChecked( alertsSwitch, alertsBool );
		}

		if( ( dirtyFlags & 0xe0L ) != 0 ) {
			CompoundButtonBindingAdapter.setChecked( soundsSwitch, soundsBool );
		}

		if( ( dirtyFlags & 0xc8L ) != 0 ) {
			// vibrateSwitch follows the third option (syncBool), and syncSwitch below follows the
			// first (darkModeBool). darkModeSwitch gets no checked state in this method.
			CompoundButtonBindingAdapter.setChecked( vibrateSwitch, syncBool );
		}

		if( ( dirtyFlags & 0xc4L ) != 0 ) {
			CompoundButtonBindingAdapter.setChecked( syncSwitch, darkModeBool );
		}

		// versionText shows the app label, while versionText2 above shows the storage label.
		if( ( dirtyFlags & 0xd0L ) != 0 ) {
			TextViewBindingAdapter.setText( versionText, appVersion );
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized( this ) {
			// Before invalidateAll runs, the field holds -1, all bits set, which also counts as
			// pending.
			return ( mDirtyFlags != 0 );
		}
	}

	@Override
	public void invalidateAll() {
		synchronized( this ) {
			// Assigning 0x80 replaces any pending bits. That is enough because 0x80 is in every
			// mask in executeBindings.
			mDirtyFlags = 0x80L;
		}
		requestRebind();
	}

	private SettingsBindingImpl( DataBindingComponent component, View root, Object[] bindings ) {
		// 6 is the LiveData slot count, matching slots 0 to 5 used by updateLiveDataRegistration.
		// Slot order follows the SettingsBinding constructor parameters: save button 17, close
		// button 13, root layout 18 and so on.
		super( component, root, 6, ( Button ) bindings[ 17 ], ( AppCompatImageButton ) bindings[ 13 ],
			( LinearLayout ) bindings[ 18 ], ( RelativeLayout ) bindings[ 16 ],
			( LinearLayout ) bindings[ 15 ], ( LinearLayout ) bindings[ 14 ],
			( SwitchMaterial ) bindings[ 10 ], ( SwitchMaterial ) bindings[ 2 ],
			( SwitchMaterial ) bindings[ 4 ], ( SwitchMaterial ) bindings[ 8 ],
			( SwitchMaterial ) bindings[ 6 ], ( TextView ) bindings[ 12 ] );
		// Private views come from the remaining slots 0, 1, 3, 5, 7, 9 and 11, and their binding
		// tags are cleared.
		this.rootLayout2 = ( LinearLayout ) bindings[ 0 ];
		this.rootLayout2.setTag( null );
		this.headerLayout2 = ( RelativeLayout ) bindings[ 1 ];
		this.headerLayout2.setTag( null );
		this.versionText2 = ( TextView ) bindings[ 11 ];
		this.versionText2.setTag( null );
		this.alertsRow = ( RelativeLayout ) bindings[ 3 ];
		this.alertsRow.setTag( null );
		this.soundsRow = ( RelativeLayout ) bindings[ 5 ];
		this.soundsRow.setTag( null );
		this.vibrateRow = ( RelativeLayout ) bindings[ 7 ];
		this.vibrateRow.setTag( null );
		this.darkModeRow = ( RelativeLayout ) bindings[ 9 ];
		this.darkModeRow.setTag( null );
		this.alertsSwitch.setTag( null );
		this.soundsSwitch.setTag( null );
		this.vibrateSwitch.setTag( null );
		this.darkModeSwitch.setTag( null );
		this.syncSwitch.setTag( null );
		this.versionText.setTag( null );
		// Links the root view to this binding before the listeners are built and the first rebind
		// is requested.
		setRootTag( root );
		// listeners
		clickListener10 = new ClickDispatcher( this, 10 );
		// Each ClickDispatcher carries this binding and its id; the id, not the field name, picks
		// the branch in _internalCallbackOnClick.
		clickListener8 = new ClickDispatcher( this, 8 );
		clickListener6 = new ClickDispatcher( this, 6 );
		clickListener3 = new ClickDispatcher( this, 3 );
		clickListener1 = new ClickDispatcher( this, 1 );
		clickListener9 = new ClickDispatcher( this, 9 );
		clickListener7 = new ClickDispatcher( this, 7 );
		clickListener5 = new ClickDispatcher( this, 5 );
		clickListener4 = new ClickDispatcher( this, 4 );
		clickListener2 = new ClickDispatcher( this, 2 );
		// Runs last, once all ten listeners exist, so the first pass has every listener to attach.
		invalidateAll();
	}
	/**
	 * Assigned once in the constructor; the number in each name equals its ClickDispatcher id.
	 */
	@Nullable
	private final View.OnClickListener clickListener10;
	@Nullable
	private final View.OnClickListener clickListener8;
	@Nullable
	private final View.OnClickListener clickListener6;
	@Nullable
	private final View.OnClickListener clickListener3;
	@Nullable
	private final View.OnClickListener clickListener1;
	@Nullable
	private final View.OnClickListener clickListener9;
	@Nullable
	private final View.OnClickListener clickListener7;
	@Nullable
	private final View.OnClickListener clickListener5;
	@Nullable
	private final View.OnClickListener clickListener4;
	@Nullable
	private final View.OnClickListener clickListener2;
}
