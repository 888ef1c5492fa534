package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.databinding.ViewDataBinding;

import app.viewmodel3.MainViewModel;

/**
 * Holds the toggle list's view references: ten rows, three toggles, four labels and three footers,
 * each fixed by the constructor. Only setViewModel is declared here; subclasses own the dirty
 * flags and decide which views the MainViewModel drives.
 */
public abstract class ToggleListBinding extends ViewDataBinding {
	/**
	 * Set the viewModel.
	 *
	 * @param newViewModel The ViewModel used for data binding.
	 */
	public abstract void setViewModel( MainViewModel newViewModel );

	public final ImageView iconView;
	public final LinearLayout rowOne;
	public final LinearLayout rowTwo;
	public final LinearLayout rowThree;
	public final LinearLayout rowFour;
	public final LinearLayout rowFive;
	public final LinearLayout rowSix;
	public final LinearLayout rowSeven;
	public final LinearLayout rowEight;
	public final LinearLayout rowNine;
	public final LinearLayout rowTen;
	public final ToggleButton toggleOne;
	public final ToggleButton toggleTwo;
	public final ToggleButton toggleThree;
	public final TextView labelOne;
	public final TextView labelTwo;
	public final TextView labelThree;
	public final TextView labelFour;
	public final LinearLayout footerOne;
	public final LinearLayout footerTwo;
	public final LinearLayout footerThree;

	protected MainViewModel viewModel;

	protected ToggleListBinding( Object component,
								 View view,
								 int unused,
								 ImageView icon_view,
								 LinearLayout row_one,
								 LinearLayout row_two,
								 LinearLayout row_three,
								 LinearLayout row_four,
								 LinearLayout row_five,
								 LinearLayout row_six,
								 LinearLayout row_seven,
								 LinearLayout row_eight,
								 LinearLayout row_nine,
								 LinearLayout row_ten,
								 ToggleButton toggle_one,
								 ToggleButton toggle_two,
								 ToggleButton toggle_three,
								 TextView label_one,
								 TextView label_two,
								 TextView label_three,
								 TextView label_four,
								 LinearLayout footer_one,
								 LinearLayout footer_two,
								 LinearLayout footer_three ) {
		// "unused" is handed to ViewDataBinding as its count of observed fields. Parameters are
		// positional, so their order must match what every subclass passes.
		super( component, view, unused );

		this.iconView = icon_view;
		this.rowOne = row_one;
		this.rowTwo = row_two;
		this.rowThree = row_three;
		this.rowFour = row_four;
		this.rowFive = row_five;
		this.rowSix = row_six;
		this.rowSeven = row_seven;
		this.rowEight = row_eight;
		this.rowNine = row_nine;
		this.rowTen = row_ten;
		this.toggleOne = toggle_one;
		this.toggleTwo = toggle_two;
		this.toggleThree = toggle_three;
		this.labelOne = label_one;
		this.labelTwo = label_two;
		this.labelThree = label_three;
		this.labelFour = label_four;
		this.footerOne = footer_one;
		this.footerTwo = footer_two;
		this.footerThree = footer_three;
	}
}
