/*
 * Data-binding lookup that turns an inflated layout into its generated binding object. A static
 * table maps each layout resource id to a local code from 1 to 15; getDataBinder reads that code,
 * then the root view's tag, whose exact string selects both the layout and its screen-size
 * variant. Unknown layouts yield null, while a known layout with a missing or unrecognised tag
 * throws. collectDependencies returns the library's base-adapters mapper as the one dependency.
 */
package com.nortavia.arabook;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ActivityContentBinding;
import app.binding.ActivityContentLandBinding;
import app.binding.ActivityHomeBinding2;
import app.binding.ActivityHomeSw600dpBinding;
import app.binding.ActivityLibrarySettingBinding2;
import app.binding.ActivityLoginBinding2;
import app.binding.ActivityReviewBinding;
import app.binding.BottomTabBinding;
import app.binding.FragmentMyLibraryBinding;
import app.binding.HeaderBindingImpl;
import app.binding.HeaderMainBinding;
import app.binding.LayoutDrawerBinding;
import app.binding.RecentReadBookBinding;
import app.binding.RecentReadBookSw600dpBinding;
import app.binding.SearchFragmentBindingImpl;
import app.binding.SettingsBindingImpl;
import app.binding.ShelfFragmentBindingImpl;
import app.binding.WebPageBindingImpl;


import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

	/**
	 * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
	 * getDataBinder treats 0 as an unknown layout.
	 */
	private static final int LAYOUT_ACTIVITYAPPSETTING = 1;
	private static final int LAYOUT_ACTIVITYCONTENT = 2;
	private static final int LAYOUT_ACTIVITYHOME = 3;
	private static final int LAYOUT_ACTIVITYLIBRARYSETTING = 4;
	private static final int LAYOUT_ACTIVITYLOGIN = 5;
	private static final int LAYOUT_ACTIVITYREVIEW = 6;
	private static final int LAYOUT_BOTTOMTAB = 7;
	private static final int LAYOUT_FRAGMENTMYLIBRARY = 8;
	private static final int LAYOUT_FRAGMENTPURCHASEBOOKS = 9;
	private static final int LAYOUT_FRAGMENTSERIES = 10;
	private static final int LAYOUT_FRAGMENTWEBVIEW = 11;
	private static final int LAYOUT_HEADERMAIN = 12;
	private static final int LAYOUT_HEADERMENU = 13;
	private static final int LAYOUT_LAYOUTDRAWER = 14;
	private static final int LAYOUT_RECENTREADBOOK = 15;

	/**
	 * Initial capacity equals the 15 entries put below; adding a layout means a new code, a new
	 * put and a new switch case.
	 */
	private static final SparseIntArray layoutIds = new SparseIntArray(15);

	static {
		// Filled once at class load; the keys are resource ids, so the table must list every
		// layout this mapper is expected to bind.
		layoutIds.put(R.layout.activity_app_setting, LAYOUT_ACTIVITYAPPSETTING);
		layoutIds.put(R.layout.activity_content, LAYOUT_ACTIVITYCONTENT);
		layoutIds.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
		layoutIds.put(R.layout.activity_library_setting, LAYOUT_ACTIVITYLIBRARYSETTING);
		layoutIds.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
		layoutIds.put(R.layout.activity_review, LAYOUT_ACTIVITYREVIEW);
		layoutIds.put(R.layout.bottom_tab, LAYOUT_BOTTOMTAB);
		layoutIds.put(R.layout.fragment_my_library, LAYOUT_FRAGMENTMYLIBRARY);
		layoutIds.put(R.layout.fragment_purchase_books, LAYOUT_FRAGMENTPURCHASEBOOKS);
		layoutIds.put(R.layout.fragment_series, LAYOUT_FRAGMENTSERIES);
		layoutIds.put(R.layout.fragment_web_view, LAYOUT_FRAGMENTWEBVIEW);
		layoutIds.put(R.layout.header_main, LAYOUT_HEADERMAIN);
		layoutIds.put(R.layout.header_menu, LAYOUT_HEADERMENU);
		layoutIds.put(R.layout.layout_drawer, LAYOUT_LAYOUTDRAWER);
		layoutIds.put(R.layout.recent_read_book, LAYOUT_RECENTREADBOOK);
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// Capacity 1 for the single dependency added.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		result.add(new androidx.databinding.library.baseAdapters.
				DataBinderMapperImpl());
		return result;
	}

	/**
	 * Single-root lookup; the view must be the layout's root, since only its tag is read.
	 */
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
		// Example: a layout id absent from the table gives 0, the test fails, and the method
		// returns null instead of throwing.
		int localizedLayoutId = layoutIds.get(layoutId);
		if (localizedLayoutId > 0) {
			final Object tag = view.getTag();
			// The tag names the layout file and folder; without it no variant can be chosen, so
			// this is an error rather than a null result.
			if (tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			switch (localizedLayoutId) {
				case LAYOUT_ACTIVITYAPPSETTING: {
					if ("layout/activity_app_setting_0".equals(tag)) {
						return new SettingsBindingImpl(mapper, view);
					}
					throw new IllegalArgumentException("The tag for activity_app_setting is invalid. Received: " + tag);
				}
				// Two variants share this layout id and are told apart only by the tag:
				// "layout/activity_content_0" gives the default binding,
				// "layout-sw600dp-land/activity_content_0" the large-screen landscape one; any
				// other tag throws.
				case LAYOUT_ACTIVITYCONTENT: {
					if ("layout/activity_content_0".equals(tag)) {
						return new ActivityContentBinding(mapper, view);
					}
					if ("layout-sw600dp-land/activity_content_0".equals(tag)) {
						return new ActivityContentLandBinding(mapper, view);
					}
					throw new IllegalArgumentException("The tag for activity_content is invalid. Received: " + tag);
				}
				// Each test is an exact string match, so their order does not matter; the sw600dp
				// tag selects the large-screen binding.
				case LAYOUT_ACTIVITYHOME: {
					if ("layout-sw600dp/activity_home_0".equals(tag)) {
						return new ActivityHomeSw600dpBinding(mapper, view);
					}
					if ("layout/activity_home_0".equals(tag)) {
						return new ActivityHomeBinding2(mapper, view);
					}
					throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
				}
				case LAYOUT_ACTIVITYLIBRARYSETTING: {
					if ("layout/activity_library_setting_0".equals(tag)) {
						return new ActivityLibrarySettingBinding2(mapper, view);
					}
					throw new IllegalArgumentException("The tag for activity_library_setting is invalid. Received: " + tag);
				}
				case LAYOUT_ACTIVITYLOGIN: {
					if ("layout/activity_login_0".equals(tag)) {
						return new ActivityLoginBinding2(mapper, view);
					}
					throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
				}
				case LAYOUT_ACTIVITYREVIEW: {
					if ("layout/activity_review_0".equals(tag)) {
						return new ActivityReviewBinding(mapper, view);
					}
					throw new IllegalArgumentException("The tag for activity_review is invalid. Received: " + tag);
				}
				case LAYOUT_BOTTOMTAB: {
					if ("layout/bottom_tab_0".equals(tag)) {
						return new BottomTabBinding(mapper, view);
					}
					throw new IllegalArgumentException("The tag for bottom_tab is invalid. Received: " + tag);
				}
				case LAYOUT_FRAGMENTMYLIBRARY: {
					if ("layout/fragment_my_library_0".equals(tag)) {
						return new FragmentMyLibraryBinding(mapper, view);
					}
					throw new IllegalArgumentException("The tag for fragment_my_library is invalid. Received: " + tag);
				}
				// The binding class is chosen by this case, not derived from the layout name:
				// fragment_purchase_books yields SearchFragmentBindingImpl.
				case LAYOUT_FRAGMENTPURCHASEBOOKS: {
					if ("layout/fragment_purchase_books_0".equals(tag)) {
						return new SearchFragmentBindingImpl(mapper, view);
					}
					throw new IllegalArgumentException("The tag for fragment_purchase_books is invalid. Received: " + tag);
				}
				case LAYOUT_FRAGMENTSERIES: {
					if ("layout/fragment_series_0".equals(tag)) {
						return new ShelfFragmentBindingImpl(mapper, view);
					}
					throw new IllegalArgumentException("The tag for fragment_series is invalid. Received: " + tag);
				}
				case LAYOUT_FRAGMENTWEBVIEW: {
					if ("layout/fragment_web_view_0".equals(tag)) {
						return new WebPageBindingImpl(mapper, view);
					}
					throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
				}
				case LAYOUT_HEADERMAIN: {
					if ("layout/header_main_0".equals(tag)) {
						return new HeaderMainBinding(mapper, view);
					}
					throw new IllegalArgumentException("The tag for header_main is invalid. Received: " + tag);
				}
				case LAYOUT_HEADERMENU: {
					if ("layout/header_menu_0".equals(tag)) {
						return new HeaderBindingImpl(mapper, view);
					}
					throw new IllegalArgumentException("The tag for header_menu is invalid. Received: " + tag);
				}
				case LAYOUT_LAYOUTDRAWER: {
					if ("layout/layout_drawer_0".equals(tag)) {
						return new LayoutDrawerBinding(mapper, view);
					}
					throw new IllegalArgumentException("The tag for layout_drawer is invalid. Received: " + tag);
				}
				// Same large-screen/default split as activity_home; a tag from any other folder
				// throws.
				case LAYOUT_RECENTREADBOOK: {
					if ("layout-sw600dp/recent_read_book_0".equals(tag)) {
						return new RecentReadBookSw600dpBinding(mapper, view);
					}
					if ("layout/recent_read_book_0".equals(tag)) {
						return new RecentReadBookBinding(mapper, view);
					}
					throw new IllegalArgumentException("The tag for recent_read_book is invalid. Received: " + tag);
				}
			}
		}
		// Reached only when the layout is not in the table; every known code either returns a
		// binding or throws inside the switch.
		return null;
	}

	/**
	 * Checks only that the first root view of a known layout has a tag, then returns null in every
	 * case; a null or empty array returns null at once.
	 */
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
		if (views == null || views.length == 0) {
			return null;
		}
		int localizedLayoutId = layoutIds.get(layoutId);
		if (localizedLayoutId > 0) {
			final Object tag = views[0].getTag();
			if (tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	/**
	 * Tags and BR ids are not looked up by name here: the bindings are found by layout id above.
	 */
	@Override
	public int getLayoutId(String tag) {
		// Returns 0 for every tag, so name-based lookup never finds a layout through this mapper.
		return 0;
	}

	@Override
	public String convertBrIdToString(int localId) {
		// Returns null for every id; no BR names are exposed by this mapper.
		return null;
	}
}
