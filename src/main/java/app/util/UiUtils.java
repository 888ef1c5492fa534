/*
 * View helpers that set a progress bar from a fraction and show a local image file or a
 * placeholder.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.io.File;

import com.nortavia.arabook.R;

public abstract class UiUtils {
	public static void setProgressFraction(ProgressBar progressBar, double progress) {
		// The fraction is clamped to 0..1 and scaled by the bar's max, then truncated: 0.555 with
		// max 100 gives 55.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > 1) {
			progress = 1;
		}
		int progressUnit = (int) (progressBar.getMax() * progress);
		progressBar.setProgress(progressUnit);
	}

	public static void loadImageOrPlaceholder(ImageView iv, String fileName, Drawable placeholder) {
		// Without a placeholder the app's default image is used, both while Picasso loads and when
		// the name is null or the file is missing.
		if (placeholder == null) {
			placeholder = ContextCompat.getDrawable(iv.getContext(), R.drawable.default_image);
		}
		if (fileName == null) {
			iv.setImageDrawable(placeholder);
		} else {
			File imgFile = new File(fileName);
			if (imgFile.exists()) {
				Picasso.with(iv.getContext()).load(imgFile)
					.placeholder(placeholder).into(iv);
			} else {
				iv.setImageDrawable(placeholder);
			}
		}
	}
}
