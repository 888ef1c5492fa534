/*
 * Shows the action bar for one Highlight and reports each tap to a single listener as a MenuAction
 * plus the current Highlight. setEpubAnnotation stores the Highlight, tints the colour button to
 * match its colour, and switches between the delete and highlight buttons depending on whether the
 * Highlight has an id. Click handlers read the field at tap time, so later set or clear calls
 * change what the listener receives.
 */
package com.mitabex.viewer.ui.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mitabex.epub.model.Highlight;

import com.nortavia.arabook.R;
import res.ViewIds;

import widget.BaseMenuView;

public class ViewerSelectionMenu extends BaseMenuView {
    public static enum MenuAction 
    {
        ANNOTATION_COLOR, ANNOTATION_DELETE, HIGHLIGHT, MEMO, SEARCH, SHARE
    }
    
    public interface SelectionListener {
        /**
         * annotation is the field's value at the moment of the tap and may be null after
         * clearEpubAnnotation.
         */
        void onAction(MenuAction action, Highlight annotation);
    }
    
    private Highlight epubAnnotation;
    private ImageView iconView;
    private Button annotationColorButton;
    private Button highlightButton;
    private Button memoButton;
    private Button searchButton;
    private ImageButton deleteButton;
    private SelectionListener listener;

    public ViewerSelectionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    /**
     * Every handler follows the same pattern: it does nothing without a listener, and otherwise
     * forwards its fixed action. iconView only gets a reference here; setEpubAnnotation sets its
     * visibility.
     */
    private void initViews() {
        inflateLayout(R.layout.viewer_selection_menu);
        annotationColorButton = (Button) findView(ViewIds.annotationColorButton);
        annotationColorButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(MenuAction.ANNOTATION_COLOR, epubAnnotation);
                }
            }
          }
        );
        deleteButton = (ImageButton) findView(ViewIds.deleteButton);
        deleteButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAction(MenuAction.ANNOTATION_DELETE, epubAnnotation);
                    }
                }
            }
        );
        highlightButton = (Button) findView(ViewIds.highlightButton);
        highlightButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(MenuAction.HIGHLIGHT, epubAnnotation);
                }
            }
        });
        memoButton = (Button) findView(ViewIds.memoButton);
        memoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(MenuAction.MEMO, epubAnnotation);
                }
            }
        });
        searchButton = (Button) findView(ViewIds.selectionSearchButton);
        searchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(MenuAction.SEARCH, epubAnnotation);
                }
            }
        });
        iconView = (ImageView) findView(ViewIds.iconView);
    }
    
    // Maps the ARGB colour stored on an annotation to the colour resource of its swatch.
    private int colorFor(int annotationColor) {
        // Exact int comparison, so all four bytes must match. For example, 0x66BAD063, which the
        // colour menu's second button writes, maps to secondAnnotationColor. The first button's
        // 0x66E7D87D has no branch and falls through to defaultAnnotationColor.
        if (annotationColor == 0x66BAD063) {
             return ContextCompat.getColor(getContext(), R.color.secondAnnotationColor);
         } else if (annotationColor == 0x66C192C9) {
             return ContextCompat.getColor(getContext(), R.color.fourthAnnotationColor);
         } else if (annotationColor == 0x667FB7C6) {
             return ContextCompat.getColor(getContext(), R.color.thirdAnnotationColor);
         } else if (annotationColor == 0x66DD95A0) {
             return ContextCompat.getColor(getContext(), R.color.fifthAnnotationColor);
         } else {
             return ContextCompat.getColor(getContext(), R.color.defaultAnnotationColor);
         }
    }

    /**
     * Leaves button colours and visibility as they were.
     */
    public void clearEpubAnnotation() {
        epubAnnotation = null;
    }

    /**
     * The argument must be non-null, because getColor and getId are called on it without a check.
     */
    public void setEpubAnnotation(Highlight epubAnnotation) {
        this.epubAnnotation = epubAnnotation;
        // The swatch takes the resolved resource colour, not the raw stored value.
        annotationColorButton.setBackgroundColor(colorFor(this.epubAnnotation.getColor()));
        // A Highlight with an id shows delete and hides highlight; one without an id does the
        // reverse. iconView and searchButton become visible either way, and memoButton is left
        // untouched.
        if (epubAnnotation.getId() != null) {
            deleteButton.setVisibility(View.VISIBLE);
            highlightButton.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            highlightButton.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
