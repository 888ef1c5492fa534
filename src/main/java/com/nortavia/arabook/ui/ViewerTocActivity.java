/*
 * Shows a book's table of contents and returns the chosen entry to the caller. onCreate reads the
 * title, author, cover path, current page and two maps keyed by page number from the launching
 * intent. It sorts the titles by page into TocEntry items and hands that list to a RecyclerView
 * through TocAdapter. Tapping a row makes EntryClickListener look up the entry by adapter
 * position, put its page number and URL into the result intent and finish. Once laid out, the list
 * is scrolled to the current entry, and the stored viewer brightness is applied to the window.
 */
package com.nortavia.arabook.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import entity.TocEntry;
import app.util.BitmapUtils;

import com.nortavia.arabook.R;
import res.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ViewerTocActivity extends BaseActivity {
    private TextView titleView;
    private TextView authorView;
    private ImageView coverView;
    private RecyclerView tocListView;
    /**
     * Ordered by ascending page number and shared by the adapter and the click listener, so a
     * row's adapter position indexes the same TocEntry in both.
     */
    ArrayList entries;
    /**
     * Maps page number to URL, from the toc_url_array extra; a page absent from it gives its entry
     * a null URL.
     */
    private Map urlMap;

    class EntryClickListener implements View.OnClickListener {
        EntryClickListener() {
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The clicked view is a row's root view, because onCreateViewHolder attaches this
            // listener there, so getChildAdapterPosition gives its index into entries. The caller
            // reads the page number and URL from these two extras.
            intent.putExtra("selected_page_no", ((TocEntry) ViewerTocActivity.this.entries.get(ViewerTocActivity.this.tocListView.getChildAdapterPosition(v))).getPageNo());
            intent.putExtra("selected_page_url", ((TocEntry) ViewerTocActivity.this.entries.get(ViewerTocActivity.this.tocListView.getChildAdapterPosition(v))).getUrl());
            ViewerTocActivity.this.setResult(0, intent);
            ViewerTocActivity.this.finish();
        }
    }

    public static class TocViewHolder extends RecyclerView.ViewHolder {
        public TextView pageNumberView;
        public TextView titleView;
        public ViewGroup itemContainer;

        public TocViewHolder(View view) {
            super(view);
            this.pageNumberView = (TextView) view.findViewById(ViewIds.tocPageNumber);
            this.titleView = (TextView) view.findViewById(ViewIds.tocItemTitle);
            this.itemContainer = (ViewGroup) view.findViewById(ViewIds.tocItemContainer);
        }
    }

    public static class TocAdapter extends RecyclerView.Adapter {
        /**
         * bindItem sets this to the index of the last bound current entry; it stays 1 until such a
         * row is bound.
         */
        public int selectedPosition = 1;
        private View.OnClickListener clickListener;
        private ArrayList items;

        public TocAdapter(ArrayList arrayList) {
            this.items = arrayList;
        }

        public void bindItem(TocViewHolder tocViewHolder, int i) {
            TocEntry tocEntry = (TocEntry) this.items.get(i);
            // A page number of 0 hides the number with INVISIBLE rather than GONE, so the view
            // keeps its space and titles stay aligned with numbered rows.
            if (tocEntry.getPageNo().intValue() != 0) {
                tocViewHolder.pageNumberView.setVisibility(View.VISIBLE);
                tocViewHolder.pageNumberView.setText(String.valueOf(tocEntry.getPageNo()));
            } else {
                tocViewHolder.pageNumberView.setVisibility(View.INVISIBLE);
            }
            tocViewHolder.titleView.setText(tocEntry.getTitle());
            // Every non-current row gets the default background again, which matters because a
            // recycled holder may have shown the current entry before.
            if (tocEntry.isCurrent()) {
                this.selectedPosition = i;
                tocViewHolder.itemContainer.setBackgroundResource(R.color.selectedItemBackground);
            } else {
                tocViewHolder.itemContainer.setBackgroundResource(R.drawable.item_background);
            }
        }

        @Override
        public TocViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.toc_item_layout, viewGroup, false);
            View.OnClickListener onClickListener = this.clickListener;
            // The listener is only attached to rows created after setOnItemClickListener, which is
            // why onCreate sets it before attaching the adapter.
            if (onClickListener != null) {
                inflate.setOnClickListener(onClickListener);
            }
            return new TocViewHolder(inflate);
        }

        public void setOnItemClickListener(View.OnClickListener onClickListener) {
            this.clickListener = onClickListener;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((TocViewHolder) viewHolder, i);
        }
    }

    private void bindViews(Bundle bundle) {
        findViewSafe(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ViewerTocActivity.this.onCloseClick(view);
            }
        });
        this.titleView = (TextView) findViewSafe(ViewIds.tocTitle);
        this.authorView = (TextView) findViewSafe(ViewIds.tocAuthor);
        this.coverView = (ImageView) findViewSafe(ViewIds.tocCover);
        this.tocListView = (RecyclerView) findViewSafe(ViewIds.tocList);
    }

    private void onCloseClick(View view) {
        finish();
    }

    // Scrolls so that the current entry sits in the middle of the list.
    private void scrollToCurrentEntry(LinearLayoutManager layoutManager) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (((TocEntry) this.entries.get(i)).isCurrent()) {
                // The offset is half the list's height in pixels: for a 1200-pixel list, the
                // current row's top lands 600 pixels down.
                layoutManager.scrollToPositionWithOffset(i, this.tocListView.getHeight() / 2);
                return;
            }
        }
    }

    private void applyScreenBrightness() {
        int screenBrightness = this.session.getViewerSettingBrightness();
        // -1 leaves the window's own brightness. Other values are on a 0–255 scale and map to the
        // window's 0–1 range with a floor of 0.1: 128 gives about 0.50, while 10 gives 0.039 and
        // is raised to 0.1.
        if (screenBrightness != -1) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.screenBrightness = Math.max(screenBrightness / 255.0f, 0.1f);
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toc_activity_layout);
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so the launching intent must carry extras, including
        // both maps; a missing curr_toc_page_no reads as 0.
        Integer valueOf = extras.getInt("curr_toc_page_no");
        String string = extras.getString("toc_book_title");
        String string2 = extras.getString("toc_book_author");
        String string3 = extras.getString("toc_book_cover_url");
        Map map = (Map) extras.getSerializable("toc_array");
        this.urlMap = (Map) extras.getSerializable("toc_url_array");
        this.entries = new ArrayList();
        // The TreeMap copy orders the page-number keys ascending, so rows follow page order
        // whatever order the passed map uses. The current page number goes into every entry.
        for (Iterator iterator = new TreeMap(map).entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            this.entries.add(new TocEntry((Integer) entry.getKey(), valueOf, (String) entry.getValue(), (String) this.urlMap.get(entry.getKey())));
        }
        bindViews(savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), 1, false);
        this.tocListView.setLayoutManager(linearLayoutManager);
        this.tocListView.setHasFixedSize(true);
        TocAdapter tocAdapter = new TocAdapter(this.entries);
        tocAdapter.setOnItemClickListener(new EntryClickListener());
        this.tocListView.setAdapter(tocAdapter);
        // Deferred with post so the list has been laid out before scrolling; before layout,
        // getHeight returns 0 and the centring offset would be lost.
        this.tocListView.post(() -> scrollToCurrentEntry(linearLayoutManager));
        this.titleView.setText(string);
        this.authorView.setText(string2);
        // A cover is decoded only from an existing local file, scaled to the configured cover
        // size. An empty path or a missing file falls back to the placeholder drawable, cropped to
        // fill.
        if (!TextUtils.isEmpty(string3) && new File(string3).exists()) {
            this.coverView.setImageBitmap(BitmapUtils.decodeScaled(string3, getResources().getInteger(R.integer.coverWidth), getResources().getInteger(R.integer.coverHeight)));
            this.coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            this.coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.coverView.setImageResource(R.drawable.ic_placeholder_cover);
        }
        applyScreenBrightness();
    }
}
