/*
 * Dialog where the user picks a library view mode (grid or list), a read state (read or unread)
 * and a sort key (title, author or date). Each option click goes to LibraryFilterViewModel, and
 * the view model's state, a Progress, decides which options show as selected. Apply calls the view
 * model's apply, tells the close listener and dismisses, while Cancel only dismisses. Injection in
 * onAttach fills the view-model factory map that onCreate reads, and onActivityCreated needs the
 * view model that onCreate creates.
 */
package app.library;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;
import app.libraryfilter.LibraryFilterViewModel;
import com.nortavia.arabook.R;
import app.res.ViewIds;
import app.ui.BaseDialogFragment;

import java.util.Map;

import model.Progress;

public class LibraryFilterFragment extends BaseDialogFragment implements View.OnClickListener, HasAndroidInjector {
   /**
    * Simple class name, passed to newArgs as the dialog's tag.
    */
   public final static String TAG = LibraryFilterFragment.class.getSimpleName().trim();

   public DispatchingAndroidInjector<Object> injector;

   /**
    * Set by LibraryFilterInjector; keyed by view-model class, its values are cast to
    * ViewModelProvider.Factory in onCreate.
    */
   public Map viewModelProviders;

    private LibraryFilterViewModel viewModel;

    private LinearLayout gridButton;
    private LinearLayout listButton;
    private LinearLayout readButton;
    private LinearLayout unreadButton;
    private LinearLayout sortByTitleButton;
    private LinearLayout sortByAuthorButton;
    private LinearLayout sortByDateButton;

    /**
     * The close listener is called only after apply returns; with no listener set the dialog just
     * closes.
     */
    private void onApplyClicked(View view) {
        viewModel.apply();
        if (closeListener != null) {
            closeListener.onDialogClose(this, tag);
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public static LibraryFilterFragment newInstance() {
        final LibraryFilterFragment dialog = new LibraryFilterFragment();
        dialog.newArgs(TAG);
        return dialog;
    }

    /**
     * Maps state to selections: current 0 is grid and 1 is list, finished true is read, total 0, 1
     * and 2 are title, author and date. For example current 1, finished false, total 2 selects
     * list, unread and date; a value outside these leaves its group unselected.
     */
    private void updateButtons(Progress progress) {
        listButton.setSelected(progress.current == 1);
        gridButton.setSelected(progress.current == 0);
        unreadButton.setSelected(!progress.finished);
        readButton.setSelected(progress.finished);
        sortByTitleButton.setSelected(progress.total == 0);
        sortByAuthorButton.setSelected(progress.total == 1);
        sortByDateButton.setSelected(progress.total == 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observed with the view's lifecycle owner so updates stop once the dialog's view is
        // destroyed.
        viewModel.observeState().observe(getViewLifecycleOwner(), value -> {
            updateButtons((Progress) value);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.library_filter_dialog;
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes first so injector and viewModelProviders are set before onCreate reads
        // the map.
        AndroidSupportInjection.inject(this);

        super.onAttach(context);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        gridButton = (LinearLayout) findViewSafe(ViewIds.gridOption);
        listButton = (LinearLayout) findViewSafe(ViewIds.listOption);
        unreadButton = (LinearLayout) findViewSafe(ViewIds.unreadOption);
        readButton = (LinearLayout) findViewSafe(ViewIds.readOption);
        sortByTitleButton = (LinearLayout) findViewSafe(ViewIds.sortTitleOption);
        sortByAuthorButton = (LinearLayout) findViewSafe(ViewIds.sortAuthorOption);
        sortByDateButton = (LinearLayout) findViewSafe(ViewIds.sortDateOption);

        // All seven options share this fragment as listener; onClick tells them apart by view id.
        gridButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        unreadButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        sortByTitleButton.setOnClickListener(this);
        sortByAuthorButton.setOnClickListener(this);
        sortByDateButton.setOnClickListener(this);

        findViewSafe(ViewIds.applyButton).setOnClickListener(view -> this.onApplyClicked(view));
        findViewSafe(ViewIds.cancelButton).setOnClickListener(view -> this.onCancelClicked(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to this fragment keeps the same view model across configuration changes of the
        // dialog.
        viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) this.viewModelProviders.get(LibraryFilterViewModel.class)).get(LibraryFilterViewModel.class);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }

    /**
     * Width is set to WRAP_CONTENT after super.onResume(), so it overrides whatever width was in place
     * before.
     */
    @Override
    public void onResume() {
        super.onResume();

        final WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        requireDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Each id sets one value and returns; clicks on any other view do nothing.
        if(id == ViewIds.gridOption) {
            viewModel.setViewMode(0);
            return;
        }

        if(id == ViewIds.listOption) {
            viewModel.setViewMode(1);
            return;
        }

        if(id == ViewIds.unreadOption) {
            viewModel.setFinished(false);
            return;
        }

        if(id == ViewIds.readOption) {
            viewModel.setFinished(true);
            return;
        }

        if(id == ViewIds.sortTitleOption) {
            viewModel.setSortBy(0);
            return;
        }

        if(id == ViewIds.sortAuthorOption) {
            viewModel.setSortBy(1);
            return;
        }

        if(id == ViewIds.sortDateOption) {
            viewModel.setSortBy(2);
            return;
        }
    }
}
