/*
 * Dialog for the series list's sort order (ascending or descending) and filter mode (unfiltered or
 * filtered). Option clicks go to SeriesFilterViewModel, whose Point2 state marks the selected
 * options; Apply calls apply, notifies the close listener with getDialogTag() and dismisses, while
 * Cancel only dismisses. Injection in onAttach must precede onCreate, which looks up the
 * view-model factory map, and the view model must exist before onActivityCreated observes it.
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
import com.nortavia.arabook.R;
import app.res.ViewIds;
import app.seriesfilter.SeriesFilterViewModel;
import app.ui.BaseDialogFragment;

import java.util.Map;

import model.Point2;

public class SeriesFilterFragment extends BaseDialogFragment implements View.OnClickListener, HasAndroidInjector {
    /**
     * Private simple class name, given to newArgs as the dialog tag.
     */
    private final static String TAG = SeriesFilterFragment.class.getSimpleName().trim();

    public DispatchingAndroidInjector<Object> injector;

    public Map viewModelProviders;

    private SeriesFilterViewModel viewModel;

    private LinearLayout ascendingButton;
    private LinearLayout descendingButton;
    private LinearLayout unfilteredButton;
    private LinearLayout filteredButton;

    /**
     * The listener is called only after apply returns; with no listener the dialog just closes.
     */
    private void onApplyClicked(View view) {
        viewModel.apply();
        if (closeListener != null) {
            closeListener.onDialogClose(this, getDialogTag());
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public static SeriesFilterFragment newInstance() {
        final SeriesFilterFragment dialog = new SeriesFilterFragment();
        dialog.newArgs(TAG);
        return dialog;
    }

    /**
     * x is the sort order, 0 ascending and 1 descending; y is the filter mode, 0 unfiltered and 1
     * filtered. Example: (1, 0) selects descending and unfiltered; other values leave their pair
     * unselected.
     */
    private void updateButtons(Point2 mode) {
        descendingButton.setSelected(mode.x == 1);
        ascendingButton.setSelected(mode.x == 0);
        unfilteredButton.setSelected(mode.y == 0);
        filteredButton.setSelected(mode.y == 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tied to the view lifecycle so no update reaches the buttons of a destroyed view.
        viewModel.observeState().observe(getViewLifecycleOwner(), state -> {
            updateButtons((Point2) state);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.series_filter_dialog;
    }

    @Override
    public void onAttach(Context context) {
        // Runs first so viewModelProviders is filled before onCreate reads it.
        AndroidSupportInjection.inject(this);

        super.onAttach(context);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Ascending and descending are found by the gridOption and listOption ids, and onClick
        // matches those same ids.
        ascendingButton = (LinearLayout) findViewSafe(ViewIds.gridOption);
        descendingButton = (LinearLayout) findViewSafe(ViewIds.listOption);
        unfilteredButton = (LinearLayout) findViewSafe(ViewIds.unfilteredOption);
        filteredButton = (LinearLayout) findViewSafe(ViewIds.filteredOption);

        ascendingButton.setOnClickListener(this);
        descendingButton.setOnClickListener(this);
        unfilteredButton.setOnClickListener(this);
        filteredButton.setOnClickListener(this);

        findViewSafe(ViewIds.applyButton).setOnClickListener(view -> this.onApplyClicked(view));
        findViewSafe(ViewIds.cancelButton).setOnClickListener(view -> this.onCancelClicked(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory for SeriesFilterViewModel comes from the injected map; scoping to this
        // fragment keeps the view model across configuration changes.
        viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) this.viewModelProviders.get(SeriesFilterViewModel.class)).get(SeriesFilterViewModel.class);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }

    /**
     * Width is set to WRAP_CONTENT after super.onResume(), so it overrides the width in place before.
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

        // Each matching id sets one value and returns; other ids are ignored.
        if(id == ViewIds.gridOption) {
            viewModel.setSortOrder(0);
            return;
        }

        if(id == ViewIds.listOption) {
            viewModel.setSortOrder(1);
            return;
        }

        if(id == ViewIds.unfilteredOption) {
            viewModel.setFilterMode(0);
            return;
        }

        if(id == ViewIds.filteredOption) {
            viewModel.setFilterMode(1);
            return;
        }
    }
}
