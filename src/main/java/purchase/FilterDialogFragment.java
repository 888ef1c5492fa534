/*
 * Shows a small filter dialog with two groups of options and keeps their highlight in step with a
 * ReaderViewModel. A tap on an option sends a code to the view model: setPage with 0 or 1 for the
 * first group, and setFontSize with 4, 2 or 3 for the second. Each Range the view model's live
 * data emits is drawn back onto the options, using start for the first group and end for the
 * second. Apply saves the view model, tells the close listener and dismisses the dialog. Cancel
 * only dismisses it. Injection in onAttach must fill injectorMap before onCreate reads the view
 * model factory from it.
 */
package purchase;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

import app.viewmodel5.ReaderViewModel;
import com.nortavia.arabook.R;
import app.ui.BaseDialogFragment;

import model.Range;

import java.util.Map;

public class FilterDialogFragment extends BaseDialogFragment
        implements
        View.OnClickListener,
        HasAndroidInjector {

    /**
     * The host's onDialogClose compares the tag it receives with this value, and only a match
     * makes it apply the filter.
     */
    public static final String TAG_NAME = FilterDialogFragment.class.getSimpleName().trim();

    /**
     * Set from outside by FilterDialogInjector and handed back by androidInjector().
     */
    public DispatchingAndroidInjector androidInjector;

    /**
     * Holds view model factories keyed by class; onCreate casts the ReaderViewModel.class entry to
     * a ViewModelProvider.Factory, so that entry must be present before onCreate runs.
     */
    public Map injectorMap;

    private ReaderViewModel filterViewModel;
    private LinearLayout allBooksOption, purchasedOption, newestOption, popularOption, priceOption;

    /**
     * Runs for every Range the observer receives, including the current value delivered when
     * observation starts.
     */
    private void onFilterChanged(Range range) {
        updateOptionStates(range);
    }

    /**
     * save runs before the listener is told, so whatever the listener does on close comes after
     * the view model has stored the choice.
     */
    private void onApplyClick(View v) {
        filterViewModel.save();
        // Copied into a local so the null check and the call use the same reference; with no
        // listener set, the dialog only saves and dismisses.
        BaseDialogFragment.DialogCloseListener closeListener = this.closeListener;
        if (closeListener != null) {
            closeListener.onDialogClose(this, tag);
        }
        dismiss();
    }

    /**
     * Dismisses without calling save, so the choices made in the dialog are not saved by this
     * path.
     */
    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * newArgs records TAG_NAME as the dialog's tag, which onApplyClick later passes to the close
     * listener.
     */
    public static FilterDialogFragment newInstance() {
        FilterDialogFragment dialog = new FilterDialogFragment();
        dialog.newArgs(TAG_NAME);
        return dialog;
    }

    /**
     * Marks the options that match the current state as selected.
     */
    private void updateOptionStates(Range range) {
        // Uses the same codes onClick sends: start 0 is all books and 1 is purchased; end 4 is
        // newest, 2 is popular and 3 is price. For example, start 1 and end 2 highlight purchased
        // and popular. A value outside these codes leaves every option in its group unselected.
        purchasedOption.setSelected(
                range.start == 1);
        allBooksOption.setSelected(
                range.start == 0);
        newestOption.setSelected(
                range.end == 4);
        popularOption.setSelected(
                range.end == 2);
        priceOption.setSelected(
                range.end == 3);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tied to the view lifecycle, so updates stop when the view is destroyed. The option views
        // from initViews must already be assigned when the first value arrives.
        filterViewModel.getLiveData().observe(getViewLifecycleOwner(), range -> onFilterChanged((Range) range));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_point;
    }

    @Override
    public void onAttach(Context context) {
        // Injects before super.onAttach, so injectorMap and androidInjector are already set when
        // onCreate runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void initViews(Bundle state) {
        // Options
        allBooksOption = (LinearLayout) findViewSafe(R.id.option_all_books);
        purchasedOption = (LinearLayout) findViewSafe(R.id.option_purchased);
        newestOption = (LinearLayout) findViewSafe(R.id.option_newest);
        popularOption = (LinearLayout) findViewSafe(R.id.option_popular);
        priceOption = (LinearLayout) findViewSafe(R.id.option_price);
        // Click handlers
        allBooksOption.setOnClickListener(this);
        purchasedOption.setOnClickListener(this);
        newestOption.setOnClickListener(this);
        popularOption.setOnClickListener(this);
        priceOption.setOnClickListener(this);

        findViewSafe(R.id.apply).setOnClickListener(v -> FilterDialogFragment.this.onApplyClick(v));
        findViewSafe(R.id.cancel).setOnClickListener(v -> FilterDialogFragment.this.onCancelClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model lives as long as the dialog and not the host.
        filterViewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) injectorMap
                .get(ReaderViewModel.class)).get(ReaderViewModel.class);
    }

    @Override
    public AndroidInjector androidInjector() {
        return androidInjector;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the window to wrap its content on every resume, so the dialog sizes itself to the
        // option layout.
        requireDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // The five options share this handler and are told apart by view id. An unknown id changes
        // nothing.
        int id = v.getId();
        if (id == R.id.option_all_books) {
            filterViewModel.setPage(0);
        } else if (id == R.id.option_purchased) {
            filterViewModel.setPage(1);
        } else if (id == R.id.option_newest) {
            filterViewModel.setFontSize(4);
        } else if (id == R.id.option_popular) {
            filterViewModel.setFontSize(2);
        } else if (id == R.id.option_price) {
            filterViewModel.setFontSize(3);
        }
    }
}
