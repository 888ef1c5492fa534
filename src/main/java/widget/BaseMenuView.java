package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the viewer's floating menus: a FrameLayout that inflates its layout into itself.
 */
public class BaseMenuView extends FrameLayout {
    public BaseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void inflateLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    protected View findView(int id) {
        return findViewById(id);
    }
}
