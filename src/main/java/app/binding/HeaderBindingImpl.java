/*
 * Binds the header layout to a SignInViewModel by pairing two LiveData sources with a bitmask of
 * pending work. Setting the view model or a LiveData change ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears the mask under the lock, and
 * re-registers and reads only the sources whose bits are set. It pushes the results into
 * contentLayout's visibility and titleText's text. invalidateAll, called from the constructor,
 * forces a first full pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.nortavia.arabook.R;
import app.reader.viewmodel.SignInViewModel;

public class HeaderBindingImpl extends HeaderBinding {
	// IncludedLayouts
	private static final IncludedLayouts sIncludes = null;
	/**
	 * Maps layout ids to slots in the bindings array that mapBindings fills. The private
	 * constructor casts those slots to the view references.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put( R.id.icon_view, 3 );
		sViewsWithIds.put( R.id.image_view, 4 );
		sViewsWithIds.put( R.id.footer_layout, 5 );
		sViewsWithIds.put( R.id.subtitle_text, 6 );
		sViewsWithIds.put( R.id.back_button, 7 );
		sViewsWithIds.put( R.id.menu_button, 8 );
		sViewsWithIds.put( R.id.sync_button, 9 );
	}
	// Views
	@NonNull
	private final RelativeLayout headerLayout;

	// Property
	private long mDirtyFlags = -1L;

	public HeaderBindingImpl( @Nullable DataBindingComponent component, @NonNull View root ) {
		// 10 is the length of the bindings array; every index the private constructor reads must
		// stay below it.
		this( component, root, mapBindings( component, root, 10, sIncludes, sViewsWithIds ) );
	}

	// LiveData 0: SignInViewModel.error

	private boolean onChangeData0( LiveData data, int index ) {
		// Only sub-index 0 counts as a change; any other returns false, telling the base class no
		// rebind is needed.
		if( index == 0 ) {
			synchronized( this ) {
				// Bit 0x1 marks the source read through getSuccess as stale; executeBindings tests
				// it through the 0xd mask.
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	// LiveData 1: SignInViewModel.messageCount

	private boolean onChangeData1( LiveData data, int index ) {
		if( index == 0 ) {
			synchronized( this ) {
				// Bit 0x2 marks the getCount source as stale; it falls inside the 0xe mask that
				// refreshes titleText.
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange( int index, Object obj, int subindex ) {
		// The index is the slot passed to updateLiveDataRegistration: 0 for the getSuccess source,
		// 1 for the getCount source. Any other slot returns false.
		switch( index ) {
			case 0: return onChangeData0( (LiveData)obj, subindex );
			case 1: return onChangeData1( (LiveData)obj, subindex );
		}
		return false;
	}

	@Override
	public boolean setVariable( int variableId, @Nullable Object variable ) {
		// Id 4 is the one setViewModel also announces through notifyPropertyChanged. Any other id
		// returns false and binds nothing.
		if( variableId == 4 ) {
			setViewModel( ( SignInViewModel ) variable );
			return true;
		}
		return false;
	}

	@Override
	public void setViewModel( @Nullable SignInViewModel newViewModel ) {
		super.viewModel = newViewModel;
		synchronized( this ) {
			// Bit 0x4 is in both the 0xd and 0xe masks, so a new view model re-reads and
			// re-registers both sources on the next pass.
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged( 4 );
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		// get dirty flags and reset to 0
		long dirtyFlags = 0;
		// Reading and clearing the mask in one locked step keeps a bit set after this point for
		// the next pass instead of losing it.
		synchronized( this ) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		SignInViewModel viewModel = super.viewModel;
		Integer messageCount1 = null;
		String messageCount = null;
		Boolean error = null;
		boolean errorBool = false;

		if( ( dirtyFlags & 0xfL ) != 0 ) {
			// 0xd = 0x1 | 0x4 | 0x8: the first source changed, the view model was replaced, or
			// everything was invalidated.
			if( ( dirtyFlags & 0xdL ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getSuccess() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 0, data );
				// get data from livedata
				error = ( data != null ) ? ( Boolean ) data.getValue() : null;
				// safeUnbox turns a null Boolean (no view model, no LiveData or no value yet) into
				// false, so contentLayout is hidden with GONE.
				errorBool = ViewDataBinding.safeUnbox( error );

				if( ( dirtyFlags & 0xdL ) != 0 ) {
					if( errorBool ) {
						dirtyFlags |= 0x20L;
					}else {
						dirtyFlags |= 0x10L;
					}
				}

				contentLayout.setVisibility( errorBool ? View.VISIBLE : View.GONE );
			}

			// 0xe = 0x2 | 0x4 | 0x8, the same pattern for the count source.
			if( ( dirtyFlags & 0xeL ) != 0 ) {
				// get livedata from view model
				LiveData data = ( viewModel != null ) ? viewModel.getCount() : null;
				// register the livedata for change notifications
				updateLiveDataRegistration( 1, data );
				// get data from livedata
				messageCount1 = ( data != null ) ? ( Integer ) data.getValue() : null;
				// A null count unboxes to 0, so titleText shows "0"; a value of 3 becomes "3".
				messageCount = String.valueOf( ViewDataBinding.safeUnbox( messageCount1 ) );
			}
		}

		// Same mask as the block above, so titleText is set only on passes where messageCount was
		// computed.
		if( ( dirtyFlags & 0xeL ) != 0 ) {
			TextViewBindingAdapter.setText( titleText, messageCount );
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized( this ) {
			// Any set bit counts as pending, including the all-ones starting value.
			return ( mDirtyFlags != 0 );
		}
	}

	@Override
	public void invalidateAll() {
		synchronized( this ) {
			// Assigning rather than ORing is enough, because 0x8 alone satisfies every mask in
			// executeBindings.
			mDirtyFlags = 0x8L;
		}
		requestRebind();
	}

	private HeaderBindingImpl( DataBindingComponent component, View root, Object[] bindings ) {
		// The third argument, 2, is the LiveData slot count, matching slots 0 and 1 used by
		// updateLiveDataRegistration.
		super( component, root, 2, ( AppCompatImageView ) bindings[ 6 ],
			( ImageView ) bindings[ 3 ], ( LinearLayout ) bindings[ 1 ],
			( RelativeLayout ) bindings[ 5 ], ( TextView ) bindings[ 2 ],
			( TextView ) bindings[ 4 ], ( View ) bindings[ 7 ],
			( View ) bindings[ 8 ], ( View ) bindings[ 9 ] );
		// Binding tags are cleared once the views are captured. setRootTag then ties the root view
		// to this binding.
		this.contentLayout.setTag( null );
		this.headerLayout = ( RelativeLayout ) bindings[ 0 ];
		this.headerLayout.setTag( null );
		this.titleText.setTag( null );
		setRootTag( root );
		// Runs last, after every view reference is assigned, so the first executeBindings pass
		// finds them all set.
		invalidateAll();
	}
}
