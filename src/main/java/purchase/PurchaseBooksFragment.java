/*
 * Lists purchased books in a searchable RecyclerView, switchable between grid and list, and drives
 * their downloads. Asking for details passes network checks, finds or creates a LocalBook, then
 * openBook either cancels a pending download or asks the ArabookApi for download info. onResult
 * turns a successful reply into a DownloadManager download, and onProgress, onComplete and
 * onFailed feed progress back to the adapter. SearchViewModel live data drives the list, loading
 * state and layout, and a SignInViewModel session event sends the user to login. Returning from
 * the viewer past a reading threshold can open the review screen, whose result disables further
 * review prompts for that book.
 */
package purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.DownloadInfoModel;
import com.nortavia.arabook.network.model.EBookModel;
import com.nortavia.arabook.ui.review.ReviewActivity;

import app.adapter.EbookListAdapter;
import app.binding.SearchFragmentBinding;
import app.dialog.MessageDialog2;
import app.dialog.ProgressDialog;
import app.dialog.SingleButtonProgressDialog;
import app.download.DownloadManager;
import app.events.ArabookApi;
import app.events.ArabookApiImpl;
import app.model.LocalBook;
import com.nortavia.arabook.R;
import app.search.SearchViewModel;
import app.reader.viewmodel.SignInViewModel;
import app.ui.BaseDialogFragment;
import app.ui.BaseFragment;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.FileUtils;
import app.util.Navigator;

import model.Range;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PurchaseBooksFragment extends BaseFragment
        implements
        EbookListAdapter.BookActionListener,
        DownloadManager.DownloadListener,
        BaseDialogFragment.DialogCloseListener,
        ArabookApiImpl.ApiCallback {

    private String tag = this.getClass().getSimpleName().trim();

    /**
     * Set by PurchaseBooksInjector; this fragment registers as its listener in onViewCreated and
     * unregisters in onDestroyView.
     */
    public DownloadManager downloadManager;

    private SearchFragmentBinding binding;
    private EbookListAdapter adapter;
    private SearchViewModel viewModel;
    private SignInViewModel listViewModel; // Header menu model (shown on list screen)
    private GridLayoutManager layoutManager;
    /**
     * The default 3 is replaced in onViewCreated by screen width divided by 1.2 thumbnail widths;
     * applyLayoutOptions reuses it for grid mode.
     */
    private int spanCount = 3;
    /**
     * Created in onAttach with this fragment as callback, so its replies arrive in onResult.
     */
    private ArabookApi    downloader;


    /**
     * This method will be called when the download of a book has completed.
     *
     * @param   book Downloaded book
     */
    @Override
    public void onComplete(LocalBook book) {
        // Shows 100 percent. The true flag is passed as in the other non-progress updates; only
        // onProgress passes false.
        adapter.updateDownloadState(book.getEbookNo(), 100, true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here, after onViewCreated has built the adapter and layout manager that
        // showBooks and applyLayoutOptions use, and bound to the view lifecycle so they stop with
        // the view.
        viewModel.getBooks().observe(getViewLifecycleOwner(), list -> showBooks((List) list));
        viewModel.getShowLoading().observe(getViewLifecycleOwner(), v -> showLoading((Void) v));
        viewModel.getHideLoading().observe(getViewLifecycleOwner(), v -> hideLoading((Void) v));
        viewModel.getStopRefreshing().observe(getViewLifecycleOwner(), v -> stopRefreshing((Void) v));
        viewModel.getShowMessage().observe(getViewLifecycleOwner(), v -> showMessage((Void) v));
        viewModel.getLayoutOptions().observe(getViewLifecycleOwner(), range -> applyLayoutOptions((Range) range));
        // A session event from the header model leads to closeIfAlive, which opens login and
        // finishes the activity.
        listViewModel.getSession().observe(getViewLifecycleOwner(), v -> closeIfAlive((Void) v));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for 30002 are accepted and ignored.
        if (requestCode == 30002) {
            // Nothing to do for this request
        } else if (requestCode == 30001) {
            // First pass over a viewer result: it moves the matching list item to the returned
            // reading position and redraws the list.
            if (resultCode == Activity.RESULT_OK) {
                // Both extras default to -1 when the viewer did not set them.
                long    ebookNo = data.getLongExtra("ebook_no", -1);
                float ebookReadingPosition = data.getFloatExtra("ebook_reading_position", -1);

                new StringBuilder().append("onActivityResult returned ebook_no = ").append(ebookNo);
                new StringBuilder().append("onActivityResult returned ebook_reading_postion = ").append(ebookReadingPosition);

                ((EbookListAdapter) binding.resultList.getAdapter()).updateGlobalPosition(ebookNo, ebookReadingPosition);
                // Redraws every item, because the changed row's position is not known here.
                binding.resultList.getAdapter().notifyDataSetChanged();
            }

            // Second pass over the same OK result decides whether to offer a review.
            if (resultCode == Activity.RESULT_OK) {

                long ebookNo = data.getLongExtra("ebook_no", -1);
                LocalBook book = prefs.findSeriesById(ebookNo);

                // Null is checked first so equals is never called on a missing extra; only the
                // exit_viewer key leads on.
                if (data.getStringExtra("viewer_key") != null && data.getStringExtra("viewer_key").equals("exit_viewer")) {
                    // Defaults to 0 here, so a missing position can never reach the 0.7 threshold
                    // below.
                    float ebookReadingPosition = data.getFloatExtra("ebook_reading_position", 0);
                    String ebookId = data.getStringExtra("ebook_id");
                    long ebook_no = data.getLongExtra("ebook_no", 0);

                    boolean isReviewPopup = false;

                    // While the list has items and the returned number matches the stored book,
                    // isReviewPopup takes that book's disabled-review flag; otherwise it stays
                    // false.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (ebook_no == book.getEbookNo()) {
                            isReviewPopup = book.isDisabledReview();
                            break;
                        }
                    }
                    // For example, a position of 0.75 on a book without disabled review opens
                    // ReviewActivity, while 0.69 does not.
                    if (ebookReadingPosition >= 0.7f && !isReviewPopup ) {

                        Intent intent = new Intent(requireActivity(), ReviewActivity.class);
                        intent.putExtra("ebook_id", ebookId);
                        intent.putExtra("ebook_no", ebook_no);
                        // The review's result comes back below under 66001.
                        startActivityForResult(intent, 66001);

                    }

                }
            }
        } else if (requestCode == 66001) {
            // On an OK review result with the exit_review key and a matching book, the book is
            // marked as having review disabled and the stored record is passed to deleteByIdAndNo
            // with 1.
            if (resultCode == Activity.RESULT_OK) {
                long ebookNo = data.getLongExtra("ebook_no", -1);
                LocalBook book = prefs.findSeriesById(ebookNo);

                if (data.getStringExtra("review_key") != null && data.getStringExtra("review_key").equals("exit_review")) {
                    data.getStringExtra("ebook_id");
                    long ebook_no = data.getLongExtra("ebook_no", 0);

                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (ebook_no == book.getEbookNo()) {
                            book.setDisabledReview(true);
                            prefs.deleteByIdAndNo(ebook_no, 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built on attach because it needs the application, the session and this fragment as
        // callback before any download is requested.
        downloader = new ArabookApiImpl(application, session, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_purchase_books, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // Both view models are scoped to this fragment and built with factories looked up by class
        // in the extras map.
        viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) extras.get(SearchViewModel.class)).get(SearchViewModel.class);
        binding.setViewModel(viewModel);

        // Bind the header view model
        listViewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) extras.get(SignInViewModel.class)).get(SignInViewModel.class);
        binding.headerMenu.setViewModel(listViewModel);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onViewCreated, so download callbacks stop once the view is
        // gone.
        downloadManager.removeListener(this);
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onReadRequested(EBookModel book) {
        // Goes through openBook, so tapping read on a book whose download is already requested
        // cancels that download.
        LocalBook localBook = prefs.findSeriesById(book.getEBookNo());
        openBook(book, localBook);
    }

    @Override
    public void onDeleteRequested(EBookModel book) {
        // Marks the book paused, cancels its download and keeps the bar at the current whole
        // percent. For example, progress 0.456 becomes 45, because the cast truncates.
        config.changeBookDownloadState("pause", book.getEBookNo());

        LocalBook oldBook = prefs.findSeriesById(book.getEBookNo());
        // Cancel on going thread
        int percent = (int) (oldBook.getDownloadedProgress()*100);
        String.format("download progress [%d] [%f]", percent, oldBook.getDownloadedProgress());
        downloadManager.cancelDownload(oldBook);
        adapter.updateDownloadState(book.getEBookNo(), percent, true);
    }

    @Override
    public void onDownloadRequested(LocalBook book, int position) {

        // The viewer opens only when a local book exists with a non-empty path to a file that is
        // on disk; otherwise an error dialog explains the file could not be opened.
        if (book != null && !TextUtils.isEmpty(book.getFilePath()) && new File(book.getFilePath()).exists()) {

            config.openBook("purchase_books", book.getEbookNo());
            Navigator.openViewerFromFragment(this, book);

        } else {
            // Checks for a dialog with the same tag so repeated taps never stack duplicate error
            // dialogs.
            if (findDialog("file_open_error") == null) {
                ProgressDialog dialog = ProgressDialog.newInstance("file_open_error");
                dialog.setTitle(appInfo.getString(R.string.SCS1101));
                dialog.setMessage(appInfo.getString(R.string.SCS1107));
                dialog.setPositiveLabel(appInfo.getString(R.string.SCC1001));
                showDialog(dialog);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 60001, a grant only shows a toast. A refusal shows a dialog whose close
        // opens this app's page in system settings, where the permission can be granted.
        if (requestCode == 60001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(requireContext(), R.string.SCT9902, Toast.LENGTH_SHORT).show();

            } else {
                String negativeLabel = appInfo.getString(R.string.SCS1003);
                BaseDialogFragment dialog = MessageDialog2.newInstance(MessageDialog2.TAG)
                        .setTitle(appInfo.getString(R.string.SCS1102))
                        .setMessage(appInfo.getString(R.string.SCT9802))
                        .setNegativeLabel(negativeLabel)
                        .setPositiveLabel(appInfo.getString(R.string.SCC1001));

                dialog.setCloseListener((dialogFragment, tag) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + requireContext().getPackageName()));
                    startActivityForResult(intent, 60001);
                });

                showDialog(dialog);
            }
        }
    }

    @Override
    public void onDetailsRequested(EBookModel book) {
        // Network check
        if (! NetworkUtils.isNetworkAvailable(requireContext())) {

            // Guarded by tag so only one no-network dialog is ever shown at a time.
            if (findDialog(SingleButtonProgressDialog.TAG) == null) {
                showDialog(SingleButtonProgressDialog.newInstance(SingleButtonProgressDialog.TAG)
                                .setTitle(appInfo.getString(R.string.SCS1101))
                                .setMessage(appInfo.getString(R.string.SCS1108))
                                .setPositiveLabel(appInfo.getString(R.string.SCC1001)));
            }
            return;
        }

        // Blocks the request when the setting disallows mobile data and the network type name
        // lacks "WIFI". For example, a type name of "MOBILE" is refused.
        if(!session.isSettingUseNetwork() && !AppUtils.getNetworkTypeName(requireContext()).contains("WIFI")){
            // Downloading via mobile network is not allowed
            if (findDialog(SingleButtonProgressDialog.TAG) == null) {
                showDialog(SingleButtonProgressDialog.newInstance(SingleButtonProgressDialog.TAG)
                        .setTitle(appInfo.getString(R.string.SCS1101))
                        .setMessage(appInfo.getString(R.string.SCT9804))
                        .setPositiveLabel(appInfo.getString(R.string.SCC1001)));
            }
            return;
        }

        // A book not yet stored gets a new LocalBook. If the series already has a stored book, the
        // new one takes that book's shelf id, and it is saved before the download starts.
        LocalBook localBook = prefs.findSeriesById(book.getEBookNo());
        if (localBook == null) {
            // If localBook is not exists, create a localbook
            localBook = AppUtils.createLocalBook(book, session);
            LocalBook seriesBook = prefs.findLatestById(book.getSeriesNo());
            if(seriesBook != null) {
                localBook.setBookShelfId(seriesBook.getBookShelfId());  // Relate same serie book
            }
            prefs.updateItem(localBook);
        }
        // Records the start state before openBook, so it is recorded even when openBook ends up
        // cancelling a download that was already requested.
        config.changeBookDownloadState("start", book.getEBookNo());
        openBook(book, localBook);
    }


    /**
     * Cancels the download if it is already requested, otherwise requests it.
     *
     * @param   book                    Book
     * @param   localBook               LocalBook
     */
    private void openBook(EBookModel book, LocalBook localBook) {
        // Works as a toggle: a book already marked requested is cancelled, removed from the
        // request list and reported with a toast. Otherwise only download info is requested here;
        // the file download itself starts in onResult.
        if (downloadManager.isRequested(book.getEBookNo())) {
            downloadManager.cancelDownload(localBook);
            downloadManager.removeFromRequestList(book.getEBookNo());
            Toast.makeText(requireContext(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
            return;
        }
        // Request download
        downloader.requestEbookDownload(book.getEBookNo(), book.getThumbnailURL(), localBook);
    }








    private void showMessage(Void v) {
        Toast.makeText(requireContext(), R.string.SCT9915, Toast.LENGTH_SHORT).show();
    }

    private void applyLayoutOptions(Range range) {
        // start 1 selects list mode, using the list span from resources and display mode 1. Any
        // other value selects grid mode with the computed spanCount and display mode 0.
        if (range.start == 1) {
            layoutManager.setSpanCount(appInfo.getInteger(R.integer.RESULT_MODEL_SPAN_LIST));
            adapter.setDisplayMode(1);
        } else {
            layoutManager.setSpanCount(spanCount);
            adapter.setDisplayMode(0);
        }
    }

    private void closeIfAlive(Void v) {
        // Skipped while the activity is already finishing, so a repeated session event does not
        // open login a second time.
        if (! requireActivity().isFinishing()) {
            Navigator.openLogin(this);
            requireActivity().finish();
        }
    }

    @Override
    public void onDialogClose(BaseDialogFragment dialogFragment, String tag) {
        // Only the filter dialog's tag reruns the filter; other dialogs closing through this
        // listener are ignored.
        if (FilterDialogFragment.TAG_NAME.equals(tag)) {
            viewModel.applyFilter();
        }
    }

    private void showBooks(List list) {
        // Replaces the whole list and redraws everything, since no per-item change information is
        // available.
        adapter.replaceBooks(list);
        adapter.notifyDataSetChanged();
    }

    private void showLoading(Void v) {
        // The empty layout serves as the loading indicator: shown here and hidden by hideLoading.
        binding.emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading(Void v) {
        binding.emptyLayout.setVisibility(View.GONE);
    }

    private void stopRefreshing(Void v) {
        binding.refreshLayout.setRefreshing(false);
    }

    private void onSwipeRefresh() {
        // A pull-to-refresh reruns the current search; stopRefreshing later clears the spinner
        // when the view model signals it.
        viewModel.search();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and removed again in onDestroyView().
        downloadManager.addListener(this);

        // Back button on header
        binding.headerMenu.backButton.setOnClickListener(
                v -> onBackButtonClick(PurchaseBooksFragment.this, v));

        // Starts empty; showBooks fills it from the view model's book list.
        adapter = new EbookListAdapter(requireContext(), prefs, new ArrayList<>());
        layoutManager = new GridLayoutManager(requireContext(), appInfo.getInteger(R.integer.RESULT_MODEL_SPAN_GRID));
        // Integer division gives the column count. For example, a 1080-pixel width and a 300-pixel
        // thumbnail give 1080 / 360 = 3 columns.
        spanCount = getResources().getDisplayMetrics().widthPixels / (int) (appInfo.getDimensionPixelSize(R.dimen.RESULT_MODEL_ITEM_THUMB_W) * 1.2f);
        // The "show_thumbnail" option gives the grid span and display mode 0; any other value
        // gives the list span and display mode 1, matching applyLayoutOptions.
        layoutManager.setSpanCount("show_thumbnail".equals(session.getPurchaseBooksViewOptionType()) ?
                spanCount : appInfo.getInteger(R.integer.RESULT_MODEL_SPAN_LIST));
        adapter.setDisplayMode(!"show_thumbnail".equals(session.getPurchaseBooksViewOptionType()) ? 1 : 0);
        binding.resultList.setHasFixedSize(false);
        binding.resultList.setLayoutManager(layoutManager);
        binding.resultList.setAdapter(adapter);
        ((SimpleItemAnimator) binding.resultList.getItemAnimator())
                .setSupportsChangeAnimations(false);          // Don't animate item change (for avoiding blinking)
        binding.resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) binding.resultList.getLayoutManager();
                int count = manager.getItemCount();
                int lastPosition = manager.findLastVisibleItemPosition();
                // For example, with 20 items and item 17 the last visible one, 20 <= 20 asks for
                // more. A position of -1, meaning nothing is visible, never does.
                if (lastPosition >= 0 && count <= lastPosition + 3) {    // 3 Item from current position
                    viewModel.loadMore();  // Load more item(if exists)
                }
            }
        });
        // Routes the adapter's read, delete, download, details and selection actions to this
        // fragment's handlers.
        adapter.setListener(this);

        // Search input handlers
        binding.searchInput.setOnKeyListener(
                (v, keyCode, event) -> PurchaseBooksFragment.this.onSearchKey(v, keyCode, event));
        binding.clearButton.setOnClickListener(
                v -> PurchaseBooksFragment.this.onSearchBarClick(v));
        // Tapping the empty-state text opens the filter dialog through onSortClick.
        binding.emptyText.setOnClickListener(
                v -> PurchaseBooksFragment.this.onSortClick(v));

        // Sync control handler
        binding.headerMenu.syncButton.setOnClickListener(
                v -> PurchaseBooksFragment.onSettingsClick(PurchaseBooksFragment.this, v));

        // Swipe
        binding.refreshLayout.setColorSchemeColors(Color.BLACK);
        // Pull-to-refresh runs onSwipeRefresh.
        binding.refreshLayout.setOnRefreshListener(
                () -> PurchaseBooksFragment.this.onSwipeRefresh());
    }

    /**
     * Cancels the download of a book and removes its files and its stored record.
     *
     * @param   bookModel               Book(Model)
     */
    @Override
    public void onSelectionChanged(EBookModel bookModel) {

        // Looks up the stored record for the book; the cleanup below runs only when one exists.
        LocalBook localBook = prefs.findSeriesById(bookModel.getEBookNo());

        // Cancel an ongoing download
        downloadManager.cancelDownload(localBook);

        if (localBook != null) {
            // Marks the book cancelled. A partial file is named by swapping the stored extension
            // for ".download", so "a.epub" becomes "a.download". Any exception during deletion is
            // swallowed, so the record is still deleted.
            config.changeBookDownloadState("cancel", localBook.getEbookNo());

            try {
                String filePath = localBook.getFilePath();
                // Clean up
                filePath = filePath.substring(0, filePath.lastIndexOf(".")).concat(".download");
                FileUtils.deleteRecursively(new File(filePath));
                FileUtils.deleteRecursively(new File(localBook.getThumbnailPath()));
            } catch (Exception e) {
                e.getMessage();
            }

            prefs.deleteItem(localBook);
        }
        // Resets the item's progress to 0 whether or not a stored record existed.
        adapter.updateDownloadState(bookModel.getEBookNo(), 0, true);
    }

    /**
     * This method will be called when the download information of a book is received.
     * On success, the download is started.
     *
     * @param   requestCode             Request code
     * @param   code                    Result code
     * @param   key                     Request key
     * @param   response                Response model
     */
    @Override
    public void onResult(int requestCode, int code, String key, ApiResponseBaseModel response) {

        // A 401 result logs out before the request code is even checked, whatever the request was.
        if(401 == code){
            application.logout(requireActivity());
            return;
        }

        // Only request 30703 is handled. A zero code with a DownloadInfoModel starts the download;
        // a non-zero code or any exception shows a failure toast.
        if (requestCode == 30703) {
            try {
                if (code == 0) {
                    if (response instanceof DownloadInfoModel) {
                        DownloadInfoModel downloadInfo = (DownloadInfoModel) response;

                        String ebookDownloadURL = downloadInfo.TokenInfo.getObjData().getEBookDownLoadURI();
                        String downloadToken = downloadInfo.TokenInfo.getObjData().getEBookDownLoadToken();
                        // The download address is the returned URI with the token appended as the
                        // strDownLoadToken query parameter.
                        String downloadURL = String.format("%s?strDownLoadToken=%s", ebookDownloadURL, downloadToken);

                        // Download status 1 is set and stored before the transfer begins, and the
                        // item's bar resets to 0.
                        downloadInfo.LocalBook2Download.setDownloadStatus(1);
                        prefs.updateDownloadStatus(downloadInfo.LocalBook2Download);  // Mark to db

                        adapter.updateDownloadState(downloadInfo.LocalBook2Download.getEbookNo(), 0, true);

                        // Marked requested before starting, so a later openBook for the same book
                        // cancels the download instead of requesting it again.
                        downloadManager.markRequested(downloadInfo.LocalBook2Download.getEbookNo());

                        downloadManager.startDownload(downloadInfo.LocalBook2Download, downloadURL, downloadInfo.ThumbnailImage, session.getPlMobileToken(), true);
                    }
                } else {
                    Toast.makeText(requireContext(), R.string.SCT9907, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(requireContext(), R.string.SCT9907, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method will be called while ebook is downloaded.
     * Stores the progress on the matching list item and updates the adapter.
     *
     * @param   book                    Downloaded book
     */
    @Override
    public void onProgress(LocalBook book, long downloadSize, long totalSize) {
        new StringBuilder().append("in PurchaseBooksActivity[").append(totalSize).append("]==>[").append(downloadSize).append("]");

        // Divided as float and truncated. For example, 512 of 2048 bytes gives 25 percent.
        int percent = (int) ((downloadSize / (float) totalSize) * 100);
        EBookModel bookModel = null;
        // Stores the size and percent on the matching list model; a book no longer in the list
        // ends the method without an adapter update.
        for (EBookModel model : (List<EBookModel>) adapter.getBooks()) {
            if (model.getEBookNo() == book.getEbookNo()) {
                model.setDownloadedSize(downloadSize);
                model.setDownloadedProgress(percent);
                bookModel = model;
                break;
            }
        }
        if (bookModel == null) {
            return;
        }
        // The only update passing false, used while a download is still running.
        adapter.updateDownloadState(book.getEbookNo(), percent, false);
    }




    @Override
    public void onFailed(LocalBook book, int error) {

        // Uses the same partial-file and thumbnail cleanup as onSelectionChanged, then deletes the
        // record and resets the bar. The failure toast is shown even when book is null.
        if (book != null) {
            config.changeBookDownloadState("failed", book.getEbookNo());

            try {
                String filePath = book.getFilePath();
                // Clean up
                filePath = filePath.substring(0, filePath.lastIndexOf(".")).concat(".download");
                FileUtils.deleteRecursively(new File(filePath));
                FileUtils.deleteRecursively(new File(book.getThumbnailPath()));
            } catch (Exception e) {
                e.getMessage();
            }

            prefs.deleteItem(book);
            adapter.updateDownloadState(book.getEbookNo(), 0, true);
        }
        Toast.makeText(requireContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
    }

    // EVENT HANDLERS =====================================================================================
    private static void onBackButtonClick(PurchaseBooksFragment f, View v) {
        f.notifyDrawerOpen(v);
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Only an Enter key press (ACTION_DOWN) runs the search and consumes the event; other keys
        // return false so the view handles them.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            // Hide keyboard
            AppUtils.hideKeyboard(v);
            viewModel.search();
            return true;
        }
        return false;
    }

    private void onSearchBarClick(View v) {
        // Clears the search through the view model, then hides the keyboard from the search field.
        viewModel.clearSearch();
        AppUtils.hideKeyboard(binding.searchInput);
    }

    private void onSortClick(View v) {
        FilterDialogFragment dialog = FilterDialogFragment.newInstance();
        // Shown in this fragment's child manager, the dialog finds this fragment as its close listener.
        showDialog(dialog);
    }

    private static void onSettingsClick(PurchaseBooksFragment f, View v) {
        f.notifyAlarmShow(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
