/*
 * Hosts the main screen: tabs, a side drawer and one fragment container whose content is chosen by
 * the integer fragmentMode. Tab clicks, the launching or new intent and saved state set
 * fragmentMode, and showFragment turns it into a tab highlight and, when needed, a fragment
 * replacement. MainViewModel's LiveData fills the drawer's shelf and category lists. A receiver
 * held between onResume and onPause reloads that data on book insert, delete and shelf-change
 * broadcasts. Drawer rows filter a library fragment in place or start activities, and drawer
 * toggles write settings to the session.
 */
package com.nortavia.arabook.ui.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.ui.BaseFragment;
import app.binding.MainBinding;
import app.dialog.MessageDialog2;
import app.model.Note;
import app.library.LibraryFragment;
import app.library.LibraryListFragment;
import app.ui.popup.NoticePopup;
import app.util.AppUtils;
import app.util.Availability;
import app.util.LogUtils;
import app.util.Navigator;
import app.util.NetworkUtils;
import app.util.ServerUrls;
import app.viewmodel3.MainViewModel;
import app.webview.WebViewFragment;

import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;
import com.nortavia.arabook.ui.ViewerSettingActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.setting.AppSettingActivity;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.BookSummary;
import model.ReadingRecord;
import model.ShelfType;

import purchase.PurchaseBooksFragment;

public class ContentActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseFragment.Listener {
    private final String tag = getClass().getSimpleName().trim();
    private MainBinding binding;
    /**
     * 10001 is the library, 10002 purchases, 10003 and 10004 web lists, and 10005 a series list;
     * showFragment treats any other value as the library. It is kept across recreation under the
     * "fragment" key.
     */
    private int fragmentMode;
    private MainViewModel viewModel;
    /**
     * Looked up by MainViewModel.class in onCreate, so it must be filled before onCreate runs.
     */
    public Map viewModelFactories;
    private BroadcastReceiver bookChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three actions registered in onResume triggers a full reload; the
            // intent's action is not checked.
            viewModel.loadInitialData();
        }
    };

    private void observeViewModel() {
        this.viewModel.getShelfItems().observe(this, obj -> updateShelf((List) obj));
        this.viewModel.getCategoryItems().observe(this, obj -> updateCategories((List) obj));
        // Any message emission sends the user to the home screen; the Void payload is ignored.
        this.viewModel.getMessages().observe(this, obj -> onMessageReceived((Void) obj));
    }

    private void bindListeners() {
        this.binding.toolbar.libraryTab.setOnClickListener(view -> onLibraryTabClick(view));
        this.binding.toolbar.purchaseTab.setOnClickListener(view -> onPurchaseTabClick(view));
        this.binding.toolbar.authTab.setOnClickListener(view -> onAuthTabClick(view));
        this.binding.toolbar.webTab.setOnClickListener(view -> onWebTabClick(view));
        this.binding.content.clearAllButton.setOnClickListener(this);
        this.binding.content.homeItem.setOnClickListener(this);
        this.binding.content.appSettingItem.setOnClickListener(this);
        this.binding.content.viewerSettingItem.setOnClickListener(this);
        this.binding.content.shelfButton.setOnCheckedChangeListener(this);
        this.binding.content.bookmarkButton.setOnCheckedChangeListener(this);
        this.binding.content.noteButton.setOnCheckedChangeListener(this);
        this.binding.content.wifiOnlyToggle.setOnClickListener(this);
        this.binding.content.notifyToggle.setOnClickListener(this);
        this.binding.content.syncToggle.setOnClickListener(this);
        this.binding.content.footerButton.setOnClickListener(this);
        this.binding.content.readPlusOneButton.setOnClickListener(view -> onReadLevelOneClick(view));
        this.binding.content.readZeroButton.setOnClickListener(view -> onReadLevelZeroClick(view));
        this.binding.content.readMinusOneButton.setOnClickListener(view -> onReadLevelMinusOneClick(view));
    }

    private void clearTabSelection() {
        this.binding.toolbar.libraryTab.setSelected(false);
        this.binding.toolbar.purchaseTab.setSelected(false);
        this.binding.toolbar.webTab.setSelected(false);
    }

    private boolean isFragmentOfType(Class<?> cls) {
        Fragment fragmentFindFragmentById = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragmentFindFragmentById == null || !fragmentFindFragmentById.isAdded()) {
            return false;
        }
        // isAssignableFrom makes subclasses count, so a fragment extending the given class also
        // matches; a fragment that is not yet added gives false.
        return cls.isAssignableFrom(fragmentFindFragmentById.getClass());
    }

    private void onClearConfirmed(BaseDialogFragment baseDialogFragment, String str) {
        this.viewModel.refresh();
        this.session.setLoggedIn(false);
        this.session.setPlMobileToken("");
        this.config.logout();
    }

    private void updateCategories(List list) {
        // The container is emptied first because each emission carries the whole list; without
        // this, rows would pile up on every reload. Each row shows the record's note and minutes,
        // and a click filters by CATEGORY with the record's id and its note as title.
        this.binding.content.categoryContainer.removeAllViews();
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(this);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            final ReadingRecord readingRecord = (ReadingRecord) it.next();
            // Inflating with the container as parent but attachToRoot false gives the row the
            // container's layout params; addView attaches it once it is filled.
            View viewInflate = layoutInflaterFrom.inflate(R.layout.list_row_layout, this.binding.content.categoryContainer, false);
            ((TextView) viewInflate.findViewById(ViewIds.titleView)).setText(readingRecord.note);
            ((TextView) viewInflate.findViewById(ViewIds.countView)).setText(String.valueOf(readingRecord.minutes));
            ((LinearLayout) viewInflate.findViewById(ViewIds.itemLayout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentActivity.this.onCategoryClicked(readingRecord, view);
                }
            });
            this.binding.content.categoryContainer.addView(viewInflate);
        }
    }

    private void onMessageReceived(Void event) {
        Navigator.openHome(this);
    }

    private void onShelfBookClicked(BookSummary bookSummary, View view) {
        navigateTo(ShelfType.SHELF, bookSummary.id);
    }

    private void updateShelf(List list) {
        // Uses the same rebuild-from-scratch pattern as updateCategories. A null title shows the
        // untitled string, the count is the book's page count, and a click filters by SHELF with
        // the book's id.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        this.binding.content.shelfContainer.removeAllViews();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            final BookSummary bookSummary = (BookSummary) it.next();
            View viewInflate = layoutInflater.inflate(R.layout.list_row_layout, this.binding.content.shelfContainer, false);
            TextView textView = (TextView) viewInflate.findViewById(ViewIds.titleView);
            String str = bookSummary.title;
            if (str != null) {
                textView.setText(str);
            } else {
                textView.setText(StringIds.untitled);
            }
            ((TextView) viewInflate.findViewById(ViewIds.countView)).setText(String.valueOf(bookSummary.pageCount));
            ((LinearLayout) viewInflate.findViewById(ViewIds.itemLayout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContentActivity.this.onShelfBookClicked(bookSummary, view);
                }
            });
            this.binding.content.shelfContainer.addView(viewInflate);
        }
    }

    private void onCategoryClicked(ReadingRecord readingRecord, View view) {
        navigateTo(ShelfType.CATEGORY, readingRecord.id, readingRecord.note);
    }

    private void onLibraryTabClick(View view) {
        this.fragmentMode = 10001;
        showFragment();
    }

    private void onPurchaseTabClick(View view) {
        this.fragmentMode = 10002;
        showFragment();
    }

    private void onAuthTabClick(View view) {
        // The token is requested inside the click handler and used at once. Success needs a
        // response, its data and a retCode of 0; the template then receives 1, the one-time token
        // and the user number, and the result is opened as a URI. A null response returns
        // silently, other failures are logged, and no network shows a toast.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiResponseAuthMobileOneTimeTokenModel oneTimeToken = this.mDelegate.requestOneTimeToken();
            if (oneTimeToken == null || oneTimeToken.getData() == null || oneTimeToken.getRetCode() != 0) {
                if (oneTimeToken != null) {
                    LogUtils.log(String.format("getMobileOneTimeTokenSync failed : [%d]%s", Integer.valueOf(oneTimeToken.getRetCode()), oneTimeToken.getRetMsg()));
                }
                return;
            } else {
                Navigator.openUri(this, Uri.parse(String.format(ServerUrls.appAuthUrlTemplate, 1, oneTimeToken.getData().getOneTimeToken(), Long.valueOf(oneTimeToken.getData().getUserNo()))));
                return;
            }
        }
        Toast.makeText(this, StringIds.noNetworkMessage, Toast.LENGTH_SHORT).show();
    }

    private void onWebTabClick(View view) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Unlike the library and purchase tabs, a repeat click while the web list is showing
            // does nothing, so the page is not reloaded.
            if (this.fragmentMode != 10003) {
                this.fragmentMode = 10003;
                showFragment();
                return;
            }
            return;
        }
        Toast.makeText(this, StringIds.noNetworkMessage, Toast.LENGTH_SHORT).show();
    }

    private void onReadLevelOneClick(View view) {
        // The three read buttons pass levels 1, 0 and -1 as the id of a READ filter, with no
        // title.
        navigateTo(ShelfType.READ, 1);
    }

    private void onReadLevelZeroClick(View view) {
        navigateTo(ShelfType.READ, 0);
    }

    private void onReadLevelMinusOneClick(View view) {
        navigateTo(ShelfType.READ, -1);
    }

    private void navigateTo(ShelfType shelfType, int i, String str) {
        // With a library fragment on screen, the filter is applied in place. Otherwise the shelf
        // type, index and title are stored in the session before ContentActivity is started again.
        if (isFragmentOfType(LibraryFragment.class)) {
            Note note = new Note();
            note.setType(shelfType.getCode());
            note.setId(i);
            note.setTitle(str);
            ((LibraryFragment) getCurrentFragment()).applyFilter(note);
        } else {
            this.session.setToolbarItemType(shelfType.getCode());
            this.session.setToolbarCategoryCode(i);
            this.session.setToolbarTitle(str);
            startActivity(new Intent(this, (Class<?>) ContentActivity.class));
        }
        this.binding.drawerLayout.closeDrawers();
    }

    public void showClearAllDialog() {
        // The positive button reuses the title text as its label.
        BaseDialogFragment dialogListener = MessageDialog2.newInstance(MessageDialog2.TAG).setTitle(this.appInfo.getString(StringIds.clearAllTitle)).setMessage(this.appInfo.getString(StringIds.clearAllMessage)).setPositiveLabel(this.appInfo.getString(StringIds.clearAllTitle)).setNegativeLabel(this.appInfo.getString(StringIds.cancelLabel));
        dialogListener.setCloseListener(new BaseDialogFragment.DialogCloseListener() {
            @Override
            public void onDialogClose(BaseDialogFragment baseDialogFragment, String str) {
                ContentActivity.this.onClearConfirmed(baseDialogFragment, str);
            }
        });
        showDialog(dialogListener);
    }

    @Override
    public void onAlarmShow(View view) {
        // The popup fills the drawer's width and its height minus popupVerticalOffset, and gravity
        // 80 (Gravity.BOTTOM) with zero offsets pins it to the bottom edge. The transparent
        // ColorDrawable background lets the outside-touchable setting dismiss it on outside
        // touches.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.popupVerticalOffset);
        NoticePopup noticePopup = new NoticePopup(this, this.app, this.session, null);
        noticePopup.setWidth(this.binding.drawerLayout.getWidth());
        noticePopup.setHeight(this.binding.drawerLayout.getHeight() - dimensionPixelSize);
        noticePopup.setTouchable(true);
        noticePopup.setFocusable(true);
        noticePopup.setOutsideTouchable(true);
        noticePopup.setBackgroundDrawable(new ColorDrawable(0));
        noticePopup.showAtLocation(this.binding.drawerLayout, 80, 0, 0);
        // Reset the launcher badge count.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A count of 0 clears the badge. The extras name this package and its ui.splash.SplashActivity
        // class as the badge owner.
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", getPackageName() + ".ui.splash.SplashActivity");
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        Fragment fragmentFindFragmentById = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        // Back is swallowed while the container fragment implements Availability and reports true;
        // otherwise the default handling runs.
        if ((fragmentFindFragmentById instanceof Availability) && ((Availability) fragmentFindFragmentById).isAvailable()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Only the three section headers are handled; the drawer toggles report through onClick.
        int id = compoundButton.getId();
        if (id == ViewIds.shelfSectionHeader) {
            if (z) {
                AppUtils.show(this.binding.content.shelfContainer);
                return;
            } else {
                AppUtils.hide(this.binding.content.shelfContainer);
                return;
            }
        }
        if (id == ViewIds.categorySectionHeader) {
            if (z) {
                AppUtils.show(this.binding.content.categoryContainer);
                return;
            } else {
                AppUtils.hide(this.binding.content.categoryContainer);
                return;
            }
        }
        if (id == ViewIds.sectionHeader) {
            if (z) {
                AppUtils.show(this.binding.content.sectionContainer);
            } else {
                AppUtils.hide(this.binding.content.sectionContainer);
            }
        }
    }

    @Override
    public void onClick(View view) {
        LogUtils.log("onClick in BaseAppCompatWithDrawerActivity");
        int id = view.getId();
        // The clear-all, home and two settings items close the drawer before acting. The home and
        // settings starts use flag 67108864, FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of
        // that activity is brought forward and the activities above it are finished.
        if (id == ViewIds.clearAllItem) {
            this.binding.drawerLayout.closeDrawers();
            showClearAllDialog();
            return;
        }
        if (id == ViewIds.homeItem) {
            this.binding.drawerLayout.closeDrawers();
            Intent intent = new Intent(this, (Class<?>) HomeActivity.class);
            intent.setFlags(67108864);
            startActivity(intent);
            return;
        }
        if (id == ViewIds.appSettingItem) {
            this.binding.drawerLayout.closeDrawers();
            Intent intent2 = new Intent(this, (Class<?>) AppSettingActivity.class);
            intent2.setFlags(67108864);
            startActivity(intent2);
            return;
        }
        if (id == ViewIds.viewerSettingItem) {
            this.binding.drawerLayout.closeDrawers();
            Intent intent3 = new Intent(this, (Class<?>) ViewerSettingActivity.class);
            intent3.setFlags(67108864);
            startActivity(intent3);
            return;
        }
        if (id == ViewIds.wifiOnlyToggle) {
            // The click has already flipped the toggle; its new state is stored, so the session
            // matches what the button shows.
            this.session.setSettingUseNetwork(!this.binding.content.wifiOnlyToggle.isChecked());
            return;
        }
        // The notify and sync toggles store their checked state directly, matching how onResume
        // restores them.
        if (id == ViewIds.notifyToggle) {
            this.session.setPushRecv(this.binding.content.notifyToggle.isChecked());
            return;
        }
        if (id == ViewIds.syncToggle) {
            this.session.setReadingProgressAutoSync(this.binding.content.syncToggle.isChecked());
        } else if (id == ViewIds.menuButton) {
            // Gravity 3 (LEFT) opens the drawer attached to the left edge.
            this.binding.drawerLayout.openDrawer(3);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = (MainBinding) DataBindingUtil.setContentView(this, R.layout.activity_content);
        this.binding.setLifecycleOwner(this);
        // The factory map must already hold an entry for MainViewModel.class. The provider keys
        // the instance to this activity, so it survives recreation.
        this.viewModel = (MainViewModel) new ViewModelProvider(this, (ViewModelProvider.Factory) this.viewModelFactories.get(MainViewModel.class)).get(MainViewModel.class);
        this.binding.content.setViewModel(this.viewModel);
        bindListeners();
        observeViewModel();
        // On a fresh start, the mode comes from the intent's "fragment" extra and the fragment is
        // created. On recreation, the fragment manager restores the container itself, so only the
        // saved mode and the tab highlight are restored.
        if (bundle == null) {
            this.fragmentMode = getIntent().getIntExtra("fragment", 10001);
            showFragment();
        } else {
            this.fragmentMode = bundle.getInt("fragment", 10001);
            updateTabSelection();
        }
        AppUtils.hideKeyboard(this);
    }

    @Override
    public void onDrawerOpen(View view) {
        // Reloads the drawer lists before opening, so they reflect the current data.
        this.viewModel.loadInitialData();
        this.binding.drawerLayout.openDrawer(3);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the series number and name read for mode
        // 10005, see this intent rather than the first one.
        setIntent(intent);
        this.fragmentMode = intent.getIntExtra("fragment", 10001);
        showFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration at the end of onResume. The two must stay balanced, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(this.bookChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the library mode is reachable while signed out. finish does not stop this method,
        // so the reload, toggle refresh and receiver registration below still run, keeping the
        // registration balanced with onPause.
        if (!this.session.isLoggedIn() && this.fragmentMode != 10001) {
            Navigator.openLogin(this);
            finish();
        }
        this.viewModel.loadInitialData();
        // The drawer's toggles show the stored values that their clicks write.
        this.binding.content.wifiOnlyToggle.setChecked(!this.session.isSettingUseNetwork());
        this.binding.content.notifyToggle.setChecked(this.session.isPushRecv());
        this.binding.content.syncToggle.setChecked(this.session.isReadingProgressAutoSync());
        IntentFilter intentFilter = new IntentFilter();
        // Both branches register the same three actions; from API 26 the overload that takes flags
        // is used, with RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= 26) {
            intentFilter.addAction("com.nortavia.arabook.insertBook");
            intentFilter.addAction("com.nortavia.arabook.deleteBook");
            intentFilter.addAction("com.nortavia.arabook.changeBookshelf");
            registerReceiver(this.bookChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        intentFilter.addAction("com.nortavia.arabook.insertBook");
        intentFilter.addAction("com.nortavia.arabook.deleteBook");
        intentFilter.addAction("com.nortavia.arabook.changeBookshelf");
        registerReceiver(this.bookChangeReceiver, intentFilter);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in onCreate when the activity is recreated.
        bundle.putInt("fragment", this.fragmentMode);
    }

    private void updateTabSelection() {
        clearTabSelection();
        int i = this.fragmentMode;
        if (i == 10001) {
            this.binding.toolbar.libraryTab.setSelected(true);
        } else if (i == 10002) {
            this.binding.toolbar.purchaseTab.setSelected(true);
        } else {
            // Modes 10004 and 10005 leave every tab unselected after clearTabSelection.
            if (i != 10003) {
                return;
            }
            this.binding.toolbar.webTab.setSelected(true);
        }
    }

    private void showFragment() {
        BaseFragment baseFragmentNewInstance;
        // Tabs are highlighted first, so the toolbar matches fragmentMode even when no transaction
        // follows.
        updateTabSelection();
        Fragment fragmentFindFragmentById = getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        int i = this.fragmentMode;
        if (i == 10001) {
            baseFragmentNewInstance = new LibraryFragment();
        } else if (i == 10002) {
            baseFragmentNewInstance = new PurchaseBooksFragment();
        } else if (i == 10003) {
            // An added WebViewFragment is reused by loading the list URL into it instead of being
            // replaced; modes 10003 and 10004 differ only in the URL.
            if ((fragmentFindFragmentById instanceof WebViewFragment) && fragmentFindFragmentById.isAdded()) {
                ((WebViewFragment) fragmentFindFragmentById).loadUrl(ServerUrls.webviewListUrlType1);
                return;
            }
            baseFragmentNewInstance = WebViewFragment.newInstance(ServerUrls.webviewListUrlType1);
        } else if (i != 10004) {
            // Mode 10005 builds a series list from the intent's library_series_no (default 0) and
            // library_series_name; any unknown mode falls back to the library.
            baseFragmentNewInstance = i != 10005 ? new LibraryFragment() : LibraryListFragment.newInstance(getIntent().getIntExtra("library_series_no", 0), getIntent().getStringExtra("library_series_name"));
        } else {
            if ((fragmentFindFragmentById instanceof WebViewFragment) && fragmentFindFragmentById.isAdded()) {
                ((WebViewFragment) fragmentFindFragmentById).loadUrl(ServerUrls.webviewListUrlType4);
                return;
            }
            baseFragmentNewInstance = WebViewFragment.newInstance(ServerUrls.webviewListUrlType4);
        }
        // Keep the current fragment if it is already of the requested kind. A series list is
        // always replaced so that the requested series is shown.
        if (i != 10005 && fragmentFindFragmentById != null && fragmentFindFragmentById.getClass().equals(baseFragmentNewInstance.getClass())) {
            return;
        }
        AppUtils.hideKeyboard(this);
        // Example: tapping the purchase tab while a PurchaseBooksFragment is shown returns above
        // without a transaction. Tapping it while the library is shown replaces the library here,
        // with the enter and exit animations.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit).replace(ViewIds.fragmentContainer, baseFragmentNewInstance).commit();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
    }

    private void navigateTo(ShelfType shelfType, int i) {
        // Works like the three-argument form but without a title; the READ level buttons use it.
        if (isFragmentOfType(LibraryFragment.class)) {
            Note note = new Note();
            note.setType(shelfType.getCode());
            note.setId(i);
            ((LibraryFragment) getCurrentFragment()).applyFilter(note);
        } else {
            this.session.setToolbarItemType(shelfType.getCode());
            this.session.setToolbarCategoryCode(i);
            startActivity(new Intent(this, (Class<?>) ContentActivity.class));
        }
        this.binding.drawerLayout.closeDrawers();
    }
}
