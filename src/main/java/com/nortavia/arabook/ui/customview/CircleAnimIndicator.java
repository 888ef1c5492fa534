/*
 * Draws a row of dot images and marks one as current. setup builds one ImageView per item and
 * selects the first. selectItem swaps the images and runs scale animations. Each view keeps a
 * Boolean tag, keyed by its own id, recording whether it is currently enlarged, so only those dots
 * are shrunk back.
 */
package com.nortavia.arabook.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CircleAnimIndicator extends LinearLayout {

    /**
     * Length in milliseconds of each scale animation; a change affects only animations started
     * afterwards.
     */
    private int animDuration = 250;
    private int normalImageRes;
    private int selectedImageRes;
    private Context context;
    private ImageView[] indicators;
    /**
     * Margin put on all four sides of each dot; it is read only in setup, so setItemMargin must be
     * called before setup to take effect.
     */
    private int itemMargin = 10;

    public CircleAnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Removes any previous dots, so calling it again rebuilds the row; with count 0 the array is
     * empty and selectItem(0) does nothing.
     */
    public void setup(int count, int normalImage, int selectedImage) {
        normalImageRes = normalImage;
        selectedImageRes = selectedImage;
        removeAllViews();
        indicators = new ImageView[count];
        for (int index = 0; index < count; index++) {
            this.indicators[index] = new ImageView(this.context);
            LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = itemMargin;
            params.bottomMargin = itemMargin;
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            params.gravity = Gravity.CENTER;
            indicators[index].setLayoutParams(params);
            indicators[index].setImageResource(normalImage);
            // Every dot starts tagged false (not enlarged), which selectItem relies on when it
            // casts the tag to Boolean.
            this.indicators[index].setTag(this.indicators[index].getId(), false);
            this.addView(this.indicators[index]);
        }
        selectItem(0);
    }

    public void animateDeselect(View target, float from, float to) {
        ScaleAnimation set = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the final scale once the animation ends, so a dot stays at 1 after
        // shrinking.
        set.setFillAfter(true);
        set.setDuration(animDuration);
        target.startAnimation(set);
        target.setTag(target.getId(), false);
    }

    /**
     * Needs setup first, since it reads indicators; with 3 dots and index 1, dot 1 grows from 1 to
     * 1.2 and any other dot tagged true shrinks from 1.2 to 1, while an out-of-range index only
     * shrinks the enlarged dots.
     */
    public void selectItem(int index) {
        for (int j = 0; j < indicators.length; j++) {
            if (j == index) {
                indicators[j].setImageResource(selectedImageRes);
                animateSelect(indicators[j], 1f, 1.2f);
            } else if ((Boolean) indicators[j].getTag(indicators[j].getId())) {
                indicators[j].setImageResource(normalImageRes);
                animateDeselect(indicators[j], 1.2f, 1f);
            }
        }
    }

    public void animateSelect(View target, float from, float to) {
        ScaleAnimation set = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.setFillAfter(true);
        set.setDuration(animDuration);
        target.startAnimation(set);
        // Marks the view enlarged so the next selectItem knows to shrink it.
        target.setTag(target.getId(), true);
    }

    public void setAnimDuration(int milis) {
        this.animDuration = milis;
    }

    public void setItemMargin(int dp) {
        this.itemMargin = dp;
    }
}
