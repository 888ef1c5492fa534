package util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The reader's page scroller: a page turn takes at least DURATION_MS, whatever the pager asks.
 */
public class SlowScroller extends Scroller {
    private static final int DURATION_MS = 400;

    public SlowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, Math.max(duration, DURATION_MS));
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DURATION_MS);
    }
}
