/*
 * Shows the user's book library as a grid or list, with search, a shelf filter popup, a
 * multi-select mode and several dialogs, all driven by LiveData from a LibraryViewModel and a
 * SignInViewModel. onCreateView builds the binding and view models, onViewCreated wires clicks and
 * the RecyclerView, and onActivityCreated subscribes to the view-model streams, so the adapter and
 * layout manager already exist when an observer first fires. Item taps go through
 * BookItemListener, which either toggles selection or opens the viewer or the series screen. A
 * viewer result can launch a review screen, and the review result marks that book as read. While
 * resumed, a receiver for a book-inserted broadcast reloads the list, and a book number left
 * pending in the session is opened once.
 */
package app.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.nortavia.arabook.ui.BookDetailActivity;
import com.nortavia.arabook.ui.RecentReadBookActivity;
import com.nortavia.arabook.ui.ViewerActivity;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.review.ReviewActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.adapter.TypedListAdapter;
import app.binding.FragmentLibraryBinding;
import app.dialog.ListPickerDialog;
import app.dialog.MessageDialog2;
import app.dialog.ProgressDialog;
import app.diff.EbookDiffCallback;
import app.model.EbookItem;
import app.model.LocalBook;
import app.model.Note;
import app.reader.viewmodel.SignInViewModel;
import app.ui.BaseDialogFragment;
import app.ui.BaseFragment;
import app.ui.popup.ChapterListPopup;
import app.util.AppUtils;
import app.util.Navigator;
import app.util.ScrollToggleListener;
import app.viewmodel4.LibraryViewModel;

import com.nortavia.arabook.R;
import app.res.StringIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Progress;

/**
 * Acts as the shelf popup's selection listener and as a dialog close listener, so both popup
 * choices and dialog dismissals are routed back to the view model.
 */
public class LibraryFragment
        extends BaseFragment
        implements ChapterListPopup.OnItemSelectedListener, BaseDialogFragment.DialogCloseListener
{
    private LibraryViewModel viewModel;
    /**
     * Created once per view creation and reused for every add-button click.
     */
    private LibraryFilterFragment addBookPanel;       // 도서 추가 패널
    private FragmentLibraryBinding binding;
    private TypedListAdapter bookAdapter;             // 도서 어댑터
    private GridLayoutManager layoutManager;          // 도서 목록 레이아웃 매니저
    private ScrollToggleListener itemDecoration;
    /**
     * The default of 3 is replaced in onViewCreated by a value derived from the screen width, and
     * is reused whenever grid mode is restored.
     */
    private int spanCount = 3;                        // 도서 목록 Span Count
    /**
     * Stays null when the host does not implement Listener, and the notify methods then do
     * nothing.
     */
    protected Listener listener3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Listener) {
            listener3 = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to an activity it has left.
        listener3 = null;
    }

    @Override
    protected void notifyAlarmShow(View v) {
        if (listener3 != null) {
            listener3.onAlarmShow(v);
        }
    }

    @Override
    protected void notifyDrawerOpen(View v) {
        if (listener3 != null) {
            listener3.onDrawerOpen(v);
        }
    }

    private SignInViewModel syncViewModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_library, container, false);

        // Ties the layout's LiveData bindings to the view lifecycle, so they stop updating once
        // the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Each factory is looked up in extras by the view model's class. Both models are scoped to
        // this fragment, so they outlive a view recreation.
        viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) extras.get(LibraryViewModel.class)).get(LibraryViewModel.class);
        syncViewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) extras.get(SignInViewModel.class)).get(SignInViewModel.class);

        binding.setViewModel(viewModel);
        binding.toolbar.setSignInViewModel(syncViewModel);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 메뉴 버튼 이벤트
        binding.toolbar.menuButton.setOnClickListener(this::notifyDrawerOpen);
        // Only the IME search action is handled. Returning false for any other action leaves it to
        // the default editor handling.
        binding.searchInput.setOnEditorActionListener(
                (v, actionId, event) ->
                {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        viewModel.reloadBooks();
                        AppUtils.hideKeyboard(binding.searchInput);
                        return true;
                    }
                    return false;
                }
        );
        binding.searchClear.setOnClickListener(
                v ->
                {
                    viewModel.clearSearch(); // 검색바 초기화
                    AppUtils.hideKeyboard(binding.searchInput);
                }
        );

        // 도서 추가 패널 처리
        addBookPanel = LibraryFilterFragment.newInstance();
        binding.addButton.setOnClickListener(v -> onAddClick(v)); // 도서 추가 선택

        // 전체 선택(해제) filter
        binding.selectAll.setOnClickListener(view14 -> {
            // The checkbox state has already flipped when the click arrives, so checked means
            // select everything. The full rebind is needed because selection lives in the adapter.
            if (binding.selectAll.isChecked()) {
                bookAdapter.selectAll();
            } else {
                bookAdapter.clearSelection();
            }
            bookAdapter.notifyDataSetChanged();
        });

        // Columns are the screen width divided by 1.2 cover widths, truncated. For example, 1080
        // px wide with a 200 px cover gives 1080 / 240 = 4 columns.
        spanCount = getResources().getDisplayMetrics().widthPixels / (int) (appInfo.getDimensionPixelSize(R.dimen.book_cover_width) * 1.2f);
        layoutManager = new GridLayoutManager(requireContext(), spanCount);
        binding.bookList.setLayoutManager(layoutManager);

        BookItemListener itemListener = new BookItemListener();
        // The adapter and the listener refer to each other, so the adapter is handed to the
        // listener right after construction. This happens before any click can reach
        // handleBookClick.
        bookAdapter = new TypedListAdapter(requireContext(), 0, new ArrayList<>(), false, itemListener);
        bookAdapter.setSelectionMode(2);
        itemListener.setAdapter(bookAdapter);

        itemDecoration = new ScrollToggleListener(binding.header.getRoot());
        binding.bookList.addOnScrollListener(itemDecoration);
        ((SimpleItemAnimator) binding.bookList.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.bookList.setAdapter(bookAdapter);

        binding.toolbar.alarmButton.setOnClickListener(this::notifyAlarmShow);

        // 정렬 버튼 누를 시 BookShelf 표시
        binding.toolbar.sortButton.setOnClickListener(v -> showBookshelfPopup());
        binding.header.recentButton.setOnClickListener
                (view03 -> {
                    Intent intent = new Intent(requireActivity(), RecentReadBookActivity.class);
                    startActivity(intent);
                });
        binding.header.refreshButton.setOnClickListener (view02 -> viewModel.refreshBookDetail());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reports this screen to analytics under the class's simple name, used both as the screen
        // name and as the class override.
        FirebaseAnalytics.getInstance(requireContext()).setCurrentScreen(requireActivity(), this.getClass().getSimpleName(), this.getClass().getSimpleName());

        // A true value puts the adapter into selection mode and pins the app bar. A false value
        // leaves selection mode and restores collapsing.
        viewModel.loadingState.observe(getViewLifecycleOwner(), given -> setAppBarScrollable((Boolean) given));

        // 커버 보기 방식 설정
        viewModel.getSettings().observe(getViewLifecycleOwner(), given -> applyLayoutMode((Progress) given));

        // The raw list goes to updateBookList, which diffs it against what the adapter currently
        // shows.
        viewModel.getShelfItems().observe(getViewLifecycleOwner(), given -> updateBookList((List) given));

        viewModel.getPageDetail().observe(getViewLifecycleOwner(), given -> openViewer((EbookItem) given));
        viewModel.getEmptyState().observe(getViewLifecycleOwner(), given -> showEmptySelectDialog((Void) given));
        viewModel.getHasUnread().observe(getViewLifecycleOwner(), given -> showDeleteConfirm((Boolean) given));
        viewModel.getOpenAction().observe(getViewLifecycleOwner(), given -> showBookshelfPicker((Void) given));

        viewModel.getMessageEvent().observe(getViewLifecycleOwner(), msg -> showToast((String) msg));
        // The refresh event and the session event below both end in the same login redirect.
        viewModel.getRefreshEvent().observe(getViewLifecycleOwner(), given -> onCloseRequest((Void) given));
        syncViewModel.getSession().observe(getViewLifecycleOwner(), v -> onBackRequest((Void) v));
    }

    /**
     * Builds the shelf popup from the view model's current page items, sized to the sort button
     * and shown just below it.
     */
    private void showBookshelfPopup() {
        List<Note> items = (List<Note>) viewModel.getPageItems().getValue();
        ChapterListPopup popup = new ChapterListPopup(
                requireActivity(),
                R.layout.popup_bookshelf, // 팝업 레이아웃
                items,
                application
        );

        // The popup receives the view model's selected-tag LiveData, and choices come back through
        // onItemSelected.
        popup.setSelectedLiveData(viewModel.getSelectedTag());
        popup.setOnItemSelectedListener(this);

        Rect rect = new Rect();
        binding.toolbar.sortButton.getGlobalVisibleRect(rect);
        int maxHeight = getResources().getDimensionPixelOffset(R.dimen.popup_max_height);

        popup.setWidth(rect.width());
        int addMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Height is one button height per item plus a 10 dp margin, capped at popup_max_height.
        // For example, a 48 px button with 4 items at density 2.75 gives 192 + 27 = 219 px.
        popup.setHeight(Math.min(rect.height() * items.size() + addMargin, maxHeight));

        // The rect is in screen coordinates, so the popup opens at the button's bottom-left
        // corner.
        popup.showAtLocation(binding.popupAnchor, Gravity.NO_GRAVITY, rect.left, rect.bottom);
    }

    private void setAppBarScrollable(Boolean scrollable) {
        // Selection is cleared on every mode change, so entering or leaving selection mode always
        // starts with nothing selected.
        bookAdapter.setSelectable(scrollable);
        bookAdapter.clearSelection();

        // FragmentLibraryBinding 사용
        AppBarLayout.LayoutParams layoutParams =
                (AppBarLayout.LayoutParams) binding.appBarContent.getLayoutParams();

        if (scrollable) {
            // 스크롤 플래그 없음: 앱바 고정
            layoutParams.setScrollFlags(0);
        } else {
            // 스크롤 시 앱바 접힘
            layoutParams.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                            AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
                            AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            );
        }
        // The params are set back on the view so the AppBarLayout applies the changed scroll
        // flags.
        binding.appBarContent.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemSelected(Note item) {
        viewModel.selectFilter(item);
    }

    public void applyFilter(Note item) {
        // This is the public route to the same filter change the popup triggers, for callers
        // outside the popup.
        viewModel.selectFilter(item);
    }

    private void applyLayoutMode(Progress given) {
        // A value of 0 selects the cover grid with the width-derived column count. Any other value
        // selects the list view type with its span count from an integer resource.
        if (given.current == 0) {
            // 한줄 보기
            bookAdapter.setViewType(0);
            layoutManager.setSpanCount(spanCount);
        } else {
            // 리스트 보기
            bookAdapter.setViewType(1);
            layoutManager.setSpanCount(appInfo.getInteger(R.integer.list_span_count));
        }
    }

    private void updateBookList(List books) {
        List oldLists = bookAdapter.getItems();
        // The diff has to be computed against the old items before setItems replaces them. It runs
        // synchronously on the main thread.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new EbookDiffCallback(oldLists, books));
        bookAdapter.setItems(books);
        // Dispatching after setItems lets the adapter's position-based notifications match the new
        // list.
        diffResult.dispatchUpdatesTo(bookAdapter);
    }

    private void openViewer(EbookItem item) {
        // A null item, an empty path or a file that no longer exists all show the error dialog
        // instead of opening the viewer.
        if (item == null || TextUtils.isEmpty(item.filePath) || !new File(item.filePath).exists()) {
            // The tag lookup keeps repeated events from stacking several copies of the same error
            // dialog.
            if (findDialog("file_open_error") == null) {
                ProgressDialog ad = ProgressDialog.newInstance("file_open_error");
                ad.setTitle(appInfo.getString(StringIds.alert_title));
                ad.setMessage(appInfo.getString(StringIds.file_open_error_message));
                ad.setPositiveLabel(appInfo.getString(StringIds.ok));
                showDialog(ad);
            }
            return;
        }

        Intent intent = new Intent(requireActivity(), ViewerActivity.class);
        intent.putExtra("ebook_id", item.ebookId);
        // onActivityResult does not check this request code. It branches on the extras the
        // returned Intent carries instead.
        startActivityForResult(intent, 30001);
    }
    private void openDownloadedBook(LocalBook book) {
        // Applies the same file checks as openViewer, but a valid book opens through Navigator
        // rather than through a viewer Intent here.
        if (book == null || TextUtils.isEmpty(book.getFilePath()) || !new File(book.getFilePath()).exists()) {
            if (findDialog("file_open_error") == null) {
                ProgressDialog ad = ProgressDialog.newInstance("file_open_error");
                ad.setTitle(appInfo.getString(StringIds.alert_title));
                ad.setMessage(appInfo.getString(StringIds.file_open_error_message));
                ad.setPositiveLabel(appInfo.getString(StringIds.ok));
                showDialog(ad);
            }
            return;
        }

        Navigator.openViewerFromFragment(this, book);
    }

    private void onAddClick(View v) {
        showDialog(addBookPanel);
    }

    private void onCloseRequest(Void given) {
        // Skipping an activity that is already finishing avoids a second login launch when several
        // events arrive together.
        if (!requireActivity().isFinishing()) {
            Navigator.openLogin(this);
            requireActivity().finish();
        }
    }

    private void onBackRequest(Void given) {
        if (!requireActivity().isFinishing()) {
            Navigator.openLogin(this);
            requireActivity().finish();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showBookshelfPicker(Void given) {
        ListPickerDialog lp = ListPickerDialog.newInstance()
                .setListener((sel) -> onBookshelfSelected(sel));
        showDialog(lp);
    }

    private void onBookshelfSelected(int item) {
        // The picked index is saved first, and then a broadcast tells other components that the
        // bookshelf changed.
        viewModel.saveProgress(item);

        // 책장 변경
        requireActivity().sendBroadcast(new Intent("com.nortavia.arabook.changeBookshelf")); // 책장 변경 broadcast
    }

    private void showDeleteConfirm(Boolean multiple) {
        // Chooses the plural or singular confirmation text depending on whether several books are
        // affected.
        int msg = multiple ? StringIds.confirm_message_multiple : StringIds.confirm_message_single;
        String tag = MessageDialog2.TAG;
        if (findDialog(tag) == null) {
            MessageDialog2 md = MessageDialog2.newInstance(tag);
            md.setTitle(appInfo.getString(StringIds.confirm_title));
            md.setMessage(appInfo.getString(msg));
            md.setNegativeLabel(appInfo.getString(StringIds.cancel));
            md.setPositiveLabel(appInfo.getString(StringIds.confirm));

            // Whatever dialog and tag the close listener passes, onDialogConfirm ignores them and
            // updates the shelves.
            md.setCloseListener((dlg, tg) -> onDialogConfirm(dlg, tg));
            showDialog(md);
        }
    }

    private void onDialogConfirm(BaseDialogFragment dlg, String tg) {
        viewModel.updateShelves();
    }

    private void showEmptySelectDialog(Void given) {
        ProgressDialog ad = ProgressDialog.newInstance("empty_select_book");
        ad.setTitle(appInfo.getString(StringIds.alert_title));
        ad.setMessage(appInfo.getString(StringIds.empty_select_book_message));
        ad.setPositiveLabel(appInfo.getString(StringIds.ok));
        showDialog(ad);
    }

    @Override
    public void onDialogClose(BaseDialogFragment dialog, String tag) {
        // Only the add-book panel's close reloads settings. Every other dialog tag is ignored
        // here.
        if (LibraryFilterFragment.TAG.equals(tag)) {
            viewModel.updateSettings();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped before the extras are read.
        if (resultCode != Activity.RESULT_OK) return;

        if (data != null) {
            if (data.getStringExtra("viewer_key") != null && data.getStringExtra("viewer_key").equals("exit_viewer")) {
                // viewer 종료 시
                float readingPosition = data.getFloatExtra("ebook_reading_position", 0);
                String ebookId = data.getStringExtra("ebook_id");
                long ebookNo = data.getLongExtra("ebook_no", 0);
                boolean reviewCheck = false;
                // Takes readDone from the first list item with the same ebookNo. If no item
                // matches, reviewCheck stays false.
                for (int i = 0; i < bookAdapter.getItems().size(); i++) {
                    if(ebookNo == (((EbookItem) bookAdapter.getItems().get(i)).ebookNo)) {
                        reviewCheck = ((EbookItem) bookAdapter.getItems().get(i)).readDone;
                        break;
                    }
                }
                // Offers a review only after at least 70% was read and the book is not marked
                // done. For example, 0.75 with readDone false launches the review, while 0.69 does
                // nothing.
                if (readingPosition >= 0.7f && !reviewCheck) {
                    Intent intent = new Intent(requireActivity(), ReviewActivity.class);
                    intent.putExtra("ebook_id", ebookId);
                    intent.putExtra("ebook_no", ebookNo);
                    startActivityForResult(intent, 66001);
                }

            } else if (data.getStringExtra("review_key") != null && data.getStringExtra("review_key").equals("exit_review")) {

                // mark readDone true
                data.getStringExtra("ebook_id");
                // A missing ebook_no reads as 0 and only matches an item whose number is 0.
                long ebookNo = data.getLongExtra("ebook_no", 0);
                for (int i = 0; i < bookAdapter.getItems().size(); i++) {
                    // The matching item is updated in place in the adapter's list, and no rebind
                    // is triggered.
                    if(ebookNo == (((EbookItem) bookAdapter.getItems().get(i)).ebookNo)) {
                        ((EbookItem) bookAdapter.getItems().get(i)).readDone = true;
                        prefs.deleteByIdAndNo(ebookNo, 1);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // From API 26 the flags overload is used with RECEIVER_NOT_EXPORTED. Registration here is
        // paired with the unregister in onPause, so the receiver is active only while the fragment
        // is resumed.
        if(Build.VERSION.SDK_INT >= 26)
            requireActivity().registerReceiver(bookReceiver, new IntentFilter("com.nortavia.arabook.insertBook"), Context.RECEIVER_NOT_EXPORTED);
        else
            requireActivity().registerReceiver(bookReceiver, new IntentFilter("com.nortavia.arabook.insertBook"));

        // 책장 로딩
        viewModel.loadShelvesIfEnabled();
        // Initialization runs on every resume, after the shelf load request.
        viewModel.initialize();

        // A pending book number is consumed only while the fragment is visible, and it is cleared
        // before use so it is opened just once.
        if(!isHidden()) {
            if (!TextUtils.isEmpty(session.getPendingIntentCall())) {
                long ebookNo = Integer.parseInt(session.getPendingIntentCall());
                session.setPendingIntentCall("");
                LocalBook downloadedBook = prefs.findSeriesById(ebookNo);
                // A stored book with download status 3 opens directly. Any other status, or a book
                // not found in prefs, opens the detail screen instead.
                if (downloadedBook != null && downloadedBook.getDownloadStatus() == 3) {
                    openDownloadedBook(downloadedBook);
                } else {
                    Intent intent = new Intent(requireActivity(), BookDetailActivity.class);
                    intent.putExtra("library_ebook_no", ebookNo);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(bookReceiver);
    }

    /**
     * Each insert broadcast reloads the book list and the current book.
     */
    private final BroadcastReceiver bookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.reloadBooks();
            viewModel.loadCurrentBook();
        }
    };

    /**
     * An inner class, so it can reach the fragment's binding, config and openViewer.
     */
    class BookItemListener
            implements TypedListAdapter.TypedItemListener
    {
        /**
         * Must be set through setAdapter before the first click, because handleBookClick
         * dereferences it.
         */
        private TypedListAdapter adapter;

        @Override
        public void onItemAction(int position, Object item) {
            handleBookClick(position, (EbookItem) item);
        }

        @Override
        public boolean onItemLongAction(int position, Object item) {
            return handleLongClick(position, (EbookItem) item);
        }

        public void handleBookClick(int position, EbookItem item) {
            // In selection mode a tap only toggles that position, and the select-all checkbox is
            // synced to whether every item is now selected.
            if (adapter.isSelectable()) {
                adapter.toggleSelection(position);
                // 현재 선택 여부에 따라 filter 체크 or filter 체크 해제
                binding.selectAll.setChecked(adapter.isAllSelected());
                return;
            }

            // Series items (seriesFlag 1) open the content screen with the series number and name. All other
            // types log the tap and open the viewer.
            if (item.seriesFlag != 1) {
                config.openBook("library", item.ebookNo);
                openViewer(item);
            } else {
                // 시리즈 시
                Intent intent = new Intent(getContext(), ContentActivity.class);
                intent.putExtra("fragment", 10005);
                intent.putExtra("library_series_no", item.seriesNo);
                intent.putExtra("library_series_name", item.seriesName);
                startActivity(intent);
            }
        }

        public boolean handleLongClick(int position, EbookItem item) {
            // Always false, so a long press is never consumed and nothing else happens.
            return false;
        }

        public void setAdapter(TypedListAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
