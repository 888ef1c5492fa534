/*
 * Shows or hides this frame layout, either at once or with a fade of DURATION_MS, and keeps an
 * expanded flag that callers read through isExpanded.
 */
package com.mitabex.viewer.ui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that the viewer shows (expand) and hides (collapse), fading when animated.
 */
public class ExpandLayout extends FrameLayout {
    private static final long DURATION_MS = 200;
    /**
     * Starts true, so a panel that has never been collapsed reports expanded.
     */
    private boolean expanded = true;

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand(boolean animate) {
        expanded = true;
        // Stops a running collapse fade before fading back in.
        animate().cancel();
        setVisibility(View.VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(DURATION_MS).withEndAction(null);
        } else {
            setAlpha(1f);
        }
    }

    public void collapse(boolean animate) {
        expanded = false;
        animate().cancel();
        if (animate) {
            animate().alpha(0f).setDuration(DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Hides only if no expand came after this collapse started.
                    if (!expanded) setVisibility(View.GONE);
                }
            });
        } else {
            setVisibility(View.GONE);
        }
    }
}
