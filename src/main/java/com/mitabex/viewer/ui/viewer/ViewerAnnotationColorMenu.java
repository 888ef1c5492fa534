/*
 * Shows five colour buttons for one Highlight. Tapping a button writes that button's fixed colour
 * value onto the stored Highlight and then passes the same object to the registered listener. The
 * Highlight is held in a field that setEpubAnnotation fills and clearEpubAnnotation empties. The
 * listener is optional and is skipped when null.
 */
package com.mitabex.viewer.ui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.mitabex.epub.model.Highlight;

import res.ViewIds;
import com.nortavia.arabook.R;

import widget.BaseMenuView;

public class ViewerAnnotationColorMenu extends BaseMenuView {
    /**
     * Called after the colour has been written, so the Highlight passed in already carries the
     * chosen value.
     */
    public interface ColorSelectedListener {
        void onColorSelected(Highlight annotation);

    }
    /**
     * Null until setEpubAnnotation is called, and again after clearEpubAnnotation.
     */
    private Highlight epubAnnotation;
    private Button firstColorButton;
    private Button secondColorButton;
    private Button thirdColorButton;
    private Button fourthColorButton;
    private Button fifthColorButton;
    private ColorSelectedListener listener;

    public ViewerAnnotationColorMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Buttons and their click handlers are wired in the constructor, so the menu needs no
        // separate setup call.
        initViews();
    }

    // Each button stores its ARGB highlight colour on the annotation, then notifies the listener.
    private void initViews() {
        inflateLayout(R.layout.viewer_annotation_color_menu);
        firstColorButton = (Button) findView(ViewIds.firstColorButton);
        firstColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // applyColor runs before the listener, so the listener sees the new colour. It
                // dereferences epubAnnotation, so a tap while the field is null fails before the
                // listener is reached.
                applyColor(0x66E7D87D);
                if (listener != null) {
                    listener.onColorSelected(epubAnnotation);
                }
            }
        });
        secondColorButton = (Button) findView(ViewIds.secondColorButton);
        secondColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                applyColor(0x66BAD063);
                if (listener != null) {
                    listener.onColorSelected(epubAnnotation);
                }
            }
        });

        thirdColorButton = (Button) findView(ViewIds.thirdColorButton);
        thirdColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                applyColor(0x667FB7C6);
                if (listener != null) {
                    listener.onColorSelected(epubAnnotation);
                }
            }
        });
        fourthColorButton = (Button) findView(ViewIds.fourthColorButton);
        fourthColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                applyColor(0x66C192C9);
                if (listener != null) {
                    listener.onColorSelected(epubAnnotation);
                }
            }
        });
        fifthColorButton = (Button) findView(ViewIds.fifthColorButton);
        fifthColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                applyColor(0x66DD95A0);
                if (listener != null) {
                    listener.onColorSelected(epubAnnotation);
                }
            }
        });
    }

    /**
     * Changes the Highlight in place; only its reference is stored, so whoever supplied it sees
     * the new colour too.
     */
    private void applyColor(int newColor) {
        epubAnnotation.setColor(newColor);
    }

    /**
     * Drops the reference only; the Highlight itself keeps its colour.
     */
    public void clearEpubAnnotation() {
        epubAnnotation = null;
    }

    public Highlight getEpubAnnotation() {
        return epubAnnotation;
    }

    public void setEpubAnnotation(Highlight annotation) {
        epubAnnotation = annotation;
    }

    public void setListener(ColorSelectedListener listener) {
        this.listener = listener;
    }
}
