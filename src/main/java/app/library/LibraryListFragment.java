/*
 * Shows the books of one series as a grid or list in a RecyclerView and opens them in a viewer.
 * The series number and name come from the arguments read in onCreate; onCreateView creates
 * ItemListViewModel, selects that series and binds it, onViewCreated builds the layout manager and
 * adapter, and onActivityCreated then observes the view model's LiveData to show dialogs, switch
 * selection and view modes, replace the list and open books, so that order must hold. A viewer
 * result with a reading position of at least 0.7 on a book not yet read starts the review screen,
 * and a review result marks the book read.
 */
package app.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.TypedListAdapter;
import app.binding.ShelfFragmentBinding;
import app.dialog.MessageDialog2;
import app.dialog.ProgressDialog;
import app.diff.EbookDiffCallback;
import app.model.EbookItem;
import com.nortavia.arabook.R;
import app.res.StringIds;
import app.ui.BaseDialogFragment;
import app.ui.BaseFragment;
import app.util.Availability;
import app.util.ScrollToggleListener;
import app.viewmodel.ItemListViewModel;

import com.nortavia.arabook.ui.RecentReadBookActivity;
import com.nortavia.arabook.ui.ViewerActivity;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.review.ReviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Point2;

public class LibraryListFragment extends BaseFragment implements BaseDialogFragment.DialogCloseListener, Availability {
    
    private ShelfFragmentBinding binding;
    
    private TypedListAdapter adapter;

    /**
     * Starting value only; onViewCreated replaces it with the number of grid columns that fit the
     * screen width.
     */
    private int spanCount = 3;

    private GridLayoutManager layoutManager;

    private int seriesNo;
    private String seriesName;

    private ItemListViewModel viewModel;

    private SeriesFilterFragment filterFragment;

    /**
     * The diff is computed against the adapter's current items, then the new list is installed
     * before the diff is dispatched, so the update callbacks see the new data.
     */
    private void updateBooks(List<EbookItem> books) {
        final List<EbookItem> oldItems = adapter.getItems();
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new EbookDiffCallback(oldItems, books));
        adapter.setItems(books);
        diffResult.dispatchUpdatesTo(adapter);
    }

    /**
     * The Void value carries nothing; the call just shows an alert with one OK button.
     */
    private void showEmptySelectDialog(Void aVoid) {
        final String DIALOG_TAG = "empty_select_book";

        final ProgressDialog dialog = ProgressDialog.newInstance(DIALOG_TAG);
        dialog.setTitle(appInfo.getString(StringIds.alertTitle));
        dialog.setMessage(appInfo.getString(StringIds.emptySelectionMessage));
        dialog.setPositiveLabel(appInfo.getString(StringIds.okLabel));
        showDialog(dialog);
    }

    /**
     * Close callback of the confirm dialog; whatever dialog or tag arrives, it asks the view model
     * to search.
     */
    private void onDialogOk(BaseDialogFragment dialog, String tag) {
        viewModel.requestSearch();
    }

    private void showConfirmDialog(Void aVoid) {
        // Guards by tag so repeated refresh results do not stack confirm dialogs.
        if (findDialog(MessageDialog2.TAG) != null) {
            return;
        }

        final MessageDialog2 dialog = MessageDialog2.newInstance(MessageDialog2.TAG);
        dialog.setTitle(appInfo.getString(StringIds.confirmTitle));
        dialog.setMessage(appInfo.getString(StringIds.confirmMessage));
        dialog.setNegativeLabel(appInfo.getString(StringIds.cancelLabel));
        dialog.setPositiveLabel(appInfo.getString(StringIds.confirmLabel));
        dialog.setCloseListener((dialog1, tag) -> onDialogOk(dialog1, tag));
        showDialog(dialog);
    }

    /**
     * Clearing after the mode switch drops any selection made under the previous mode.
     */
    private void onSelectionChanged(Boolean selectable) {
        adapter.setSelectable(selectable);
        adapter.clearSelection();
    }

    /**
     * mode.x 0 means grid with the width-derived spanCount; any other value switches to view type
     * 1 with the listSpanCount integer resource as span.
     */
    private void onViewModeChanged(Point2 mode) {
        if (mode.x == 0) {
            adapter.setViewType(0);
            layoutManager.setSpanCount(spanCount);
        } else {
            adapter.setViewType(1);
            layoutManager.setSpanCount(appInfo.getInteger(R.integer.listSpanCount));
        }
    }

    private void onContentClicked(View view) {
        final Intent intent = new Intent(requireActivity(), ContentActivity.class);
        intent.putExtra("fragment", 10001);
        startActivity(intent);
    }

    private void onFilterClicked(View view) {
        // A new dialog each time; the field keeps the most recent one.
        filterFragment = SeriesFilterFragment.newInstance();
        showDialog(filterFragment);
    }

    private void onSelectToggled(View view) {
        // Checked toggle selects every item, unchecked clears them; the full notifyDataSetChanged
        // redraws every row so the selection marks update.
        if (binding.favoriteToggle.isChecked()) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }

        adapter.notifyDataSetChanged();
    }

    private void onRecentClicked(View view) {
        final Intent intent = new Intent(requireActivity(), RecentReadBookActivity.class);
        startActivity(intent);
    }

    private void onRefreshClicked(View view) {
        viewModel.applyDetailFilter();
    }

    /**
     * Argument keys must match those read back in onCreate.
     */
    public static LibraryListFragment newInstance(int seriesNo, String seriesName) {
        LibraryListFragment fragment = new LibraryListFragment();
        Bundle args = new Bundle();

        args.putInt("library_series_no", seriesNo);
        args.putString("library_series_name", seriesName);
        fragment.setArguments(args);
        return fragment;
    }

    private void openBook(EbookItem item) {
        // A null item, an empty path or a file absent on disk shows an error alert instead of the
        // viewer; the tag check keeps a second alert from opening while one is shown.
        if (item == null || TextUtils.isEmpty(item.filePath) || !new File(item.filePath).exists()) {
            final String DIALOG_TAG = "file_open_error";

            if (findDialog(DIALOG_TAG) == null) {
                final ProgressDialog dialog = ProgressDialog.newInstance(DIALOG_TAG);
                dialog.setTitle(appInfo.getString(StringIds.alertTitle));
                dialog.setMessage(appInfo.getString(StringIds.fileOpenErrorMessage));
                dialog.setPositiveLabel(appInfo.getString(StringIds.okLabel));
                showDialog(dialog);
            }

            return;
        }

        // Only the ebook id goes to the viewer; its result comes back through onActivityResult.
        final Intent intent = new Intent(requireActivity(), ViewerActivity.class);
        intent.putExtra("ebook_id", item.ebookId);
        // onActivityResult recognises the viewer's result by its viewer_key extra, not by this request code.
        startActivityForResult(intent, 30001);
    }

    /**
     * Each LiveData is observed with getViewLifecycleOwner() as owner. viewModel is assigned in S0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel.getMessage().observe(getViewLifecycleOwner(), value -> {
            showEmptySelectDialog((Void) value);
        });

        viewModel.getRefreshResult().observe(getViewLifecycleOwner(), value -> {
            showConfirmDialog(null);
        });

        viewModel.loading.observe(getViewLifecycleOwner(), value -> {
            onSelectionChanged((Boolean) value);
        });

        viewModel.getLocation().observe(getViewLifecycleOwner(), value -> {
            onViewModeChanged((Point2) value);
        });

        viewModel.getItems().observe(getViewLifecycleOwner(), value -> {
            updateBooks((List<EbookItem>) value);
        });

        viewModel.getSelectedFilter().observe(getViewLifecycleOwner(), value -> {
            openBook((EbookItem) value);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // The null check comes first so equals is never called on a missing extra.
        if (data.getStringExtra("viewer_key") != null && data.getStringExtra("viewer_key").equals("exit_viewer")) {
            // Missing extras default to position 0 and ebook number 0.
            final float position = data.getFloatExtra("ebook_reading_position", 0);
            final String ebookId = data.getStringExtra("ebook_id");
            final long ebookNo = data.getLongExtra("ebook_no", 0);
            boolean reviewed = false;

            // Looks up readDone of the first adapter item with this ebook number; if none matches,
            // the book counts as not yet reviewed.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (ebookNo == ((EbookItem) adapter.getItems().get(i)).ebookNo) {
                    reviewed = ((EbookItem) adapter.getItems().get(i)).readDone;
                    break;
                }
            }

            // Example: position 0.75 on an unread book starts ReviewActivity; 0.5, or any position
            // on a book already marked read, starts nothing.
            if (position >= 0.7f && !reviewed) {
                final Intent intent = new Intent(requireActivity(), ReviewActivity.class);
                intent.putExtra("ebook_id", ebookId);
                intent.putExtra("ebook_no", ebookNo);
                startActivityForResult(intent, 66001);
            }
        } else if (data.getStringExtra("review_key") != null && data.getStringExtra("review_key").equals("exit_review")) {
            data.getStringExtra("ebook_id");
            final long ebookNo = data.getLongExtra("ebook_no", 0);

            // Marks only the first matching item read and calls prefs.deleteByIdAndNo for it; no
            // match changes nothing.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (ebookNo == ((EbookItem) adapter.getItems().get(i)).ebookNo) {
                    ((EbookItem) adapter.getItems().get(i)).readDone = true;
                    prefs.deleteByIdAndNo(ebookNo, 1);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        // Without arguments seriesNo stays 0 and seriesName null.
        if (args != null) {
            seriesNo = args.getInt("library_series_no", 0);
            seriesName = args.getString("library_series_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // extras maps view-model classes to factories; the view model is scoped to this fragment,
        // and the series is selected before the binding receives it.
        viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) extras.get(ItemListViewModel.class)).get(ItemListViewModel.class);
        viewModel.selectItem(seriesNo, seriesName);

        binding = ShelfFragmentBinding.inflate(inflater, container, false);
        // With a lifecycle owner set, LiveData expressions in the layout update on their own.
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the viewer or review screen reloads the state.
        viewModel.loadInitialState();
    }

    @Override
    public void onDialogClose(BaseDialogFragment dialog, String tag) {
        // Each close reported to this listener makes the view model update its configuration,
        // whatever the dialog or tag.
        viewModel.updateConfig();
    }

    @Override
    public boolean isAvailable() {
        final Intent intent = new Intent(requireActivity(), ContentActivity.class);
        intent.putExtra("fragment", 10001);
        startActivity(intent);
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.backButton.setOnClickListener(view1 -> this.onContentClicked(view1));
        ((SimpleItemAnimator) binding.list.getItemAnimator()).setSupportsChangeAnimations(false);
        binding.headerText.setOnClickListener(view12 -> this.onFilterClicked(view12));
        binding.favoriteToggle.setOnClickListener(view13 -> this.onSelectToggled(view13));
        // Columns are screen width divided by gridItemWidth times 1.2, in whole pixels with
        // integer division. Example: 1080 px wide with 200 px items gives 1080 / 240 = 4.
        spanCount = getResources().getDisplayMetrics().widthPixels / (int) (getResources().getDimensionPixelSize(R.dimen.gridItemWidth) * 1.2F);
        layoutManager = new GridLayoutManager(requireContext(), spanCount);
        binding.list.setHasFixedSize(false);
        binding.list.setLayoutManager(layoutManager);
        adapter = new TypedListAdapter(requireContext(), 0, new ArrayList<>(),true, new TypedListAdapter.TypedItemListener() {
            @Override
            public boolean onItemLongAction(int pos, Object item) {
                return handleItemLongAction(pos, (EbookItem) item);
            }

            @Override
            public void onItemAction(int pos, Object item) {
                handleItemAction(pos, (EbookItem) item);
            }

            // In selectable mode a tap toggles that row and keeps the toggle checked only while
            // every item is selected; otherwise the tap opens the book.
            public void handleItemAction(int pos, EbookItem item) {
                if (adapter.isSelectable()) {
                    adapter.toggleSelection(pos);
                    binding.favoriteToggle.setChecked(adapter.isAllSelected());
                } else {
                    openBook(item);
                }
            }

            // Returns false, so long presses are not consumed.
            public boolean handleItemLongAction(int pos, EbookItem item) {
                return false;
            }
        });
        adapter.setSelectionMode(2);
        binding.list.setAdapter(adapter);
        binding.list.addOnScrollListener(new ScrollToggleListener(binding.recentRead.getRoot()));
        binding.recentRead.recentButton.setOnClickListener(view1 -> {
            this.onRecentClicked(view1);
        });
        binding.recentRead.refreshButton.setOnClickListener(view1 -> {
            this.onRefreshClicked(view1);
        });
    }
}
