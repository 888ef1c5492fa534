/*
 * Slides a view out as a RecyclerView scrolls down and back as it scrolls up, moving it by the
 * scroll distance but keeping the offset between zero and the view's height. When scrolling stops,
 * the view is pushed fully out at the list's end and fully back at its top, then animated there
 * over 100 ms.
 */
package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollToggleListener extends RecyclerView.OnScrollListener {
	private int totalDy;
	private int translationY;
	private View targetView;

	public ScrollToggleListener(View targetView) {
		super();
		this.targetView = targetView;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			if (!recyclerView.canScrollVertically(1)) {
				translationY = targetView.getHeight();
			}

			// This check runs after the end-of-list case, so a list that cannot scroll either way
			// leaves the view shown.
			if (!recyclerView.canScrollVertically(-1)) {
				translationY = 0;
			}

			targetView.animate()
				.translationY(translationY)
				.setDuration(100)
				.start();
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		totalDy += dy;
		translationY += dy;
		int maxHeight = targetView.getHeight();
		// Height 120, translation 100 and dy 50 give 150, which is clamped to 120.
		translationY = Math.max(0, Math.min(translationY, maxHeight));
		targetView.setTranslationY(translationY);
	}
}
