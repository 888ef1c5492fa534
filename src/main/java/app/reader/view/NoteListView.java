/*
 * Lists BookEntry notes in a RecyclerView, or shows an empty placeholder when the list has no
 * items. NoteAdapter binds each entry's image file, hash and order into a row, and reports row
 * taps and delete taps to a NoteListener as edit and delete events. The outer view keeps that
 * listener and hands it to the adapter whenever either one is set, and it forwards close taps to
 * the listener given to setOnClickListener. Every adapter shares one static Picasso instance and
 * memory cache, which clearCache empties.
 */
package app.reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.LruCache;

import res.ViewIds;
import com.nortavia.arabook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.BookEntry;

public class NoteListView extends LinearLayout implements View.OnClickListener {
    private List<BookEntry> notes;
    private NoteAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout emptyContainer;
    private View.OnClickListener clickListener;
    private NoteListener listener;
    public interface NoteListener {
        void onNoteEdit(BookEntry n);
        void onNoteDelete(BookEntry n);
    }

    public NoteListView(Context context, List<BookEntry> items) {
        super(context);
        this.notes = new ArrayList();
        // The caller's list is kept as given, and initView reads its size, so items must be
        // non-null.
        this.notes = items;
        this.initView();
    }

    public void clearCache() {
        if (adapter != null) {
            adapter.clearImageCache();
        }
    }

    private void initView() {
        View view = LayoutInflater.from(this.getContext())
                .inflate(R.layout.note_list, this, false);

        // Close taps go through onClick to the listener given to setOnClickListener.
        view.findViewById(ViewIds.noteListClose).setOnClickListener(this);
        this.emptyContainer = (FrameLayout) view.findViewById(ViewIds.noNoteLayout);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.noteRecycler);

        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setHasFixedSize(true);
        // The adapter exists only if the list was non-empty at construction. While it is null,
        // clearCache does nothing; setNotes creates it when items arrive.
        if (this.notes.size() == 0) {
            this.emptyContainer.setVisibility(VISIBLE);
            this.recyclerView.setVisibility(GONE);
        } else {
            this.adapter = new NoteAdapter(this.getContext(), this.notes);
            this.recyclerView.setAdapter(this.adapter);
            // The listener field is still null during construction; setNoteItemClickListener
            // passes the real one to the adapter later.
            this.adapter.setListener(this.listener);
        }

        this.addView(view);
    }

    public void setNotes(List<BookEntry> items) {
        // Creates the adapter on first use for a view built with an empty list; afterwards the
        // same adapter receives new data through replaceNotes.
        if (this.adapter == null) {
            this.adapter = new NoteAdapter(this.getContext(), items);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setListener(this.listener);
        }
        this.notes = items;
        this.adapter.replaceNotes(items);
        // Visibility follows whether items is empty.
        if (this.notes.size() == 0) {
            this.emptyContainer.setVisibility(VISIBLE);
            this.recyclerView.setVisibility(GONE);
        } else {
            this.emptyContainer.setVisibility(GONE);
            this.recyclerView.setVisibility(VISIBLE);
        }

    }

    /**
     * Returns the placeholder shown when there are no notes.
     */
    public FrameLayout getmLONoNote() {
        return this.emptyContainer;
    }

    @Override
    public void onClick(View v) {
        // No null check is made here, so setOnClickListener must be called before the close button
        // can be tapped.
        this.clickListener.onClick(v);
    }

    public void setNoteItemClickListener(NoteListener l) {
        this.listener = l;
        // Only rows whose holders are created after this call get click handlers, because
        // onCreateViewHolder wires clicks only when a listener is already present.
        if (this.adapter != null) {
            this.adapter.setListener(l);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Caches the row's child views once, so binding a row does not repeat findViewById.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        private final TextView pageText;
        private final ImageView coverImage;
        private final TextView titleText;
        private final ImageButton deleteButton;
        public NoteViewHolder(View itemView) {
            super(itemView);
            this.pageText = (TextView) itemView.findViewById(ViewIds.notePage);
            this.coverImage = (ImageView) itemView.findViewById(ViewIds.noteImage);
            this.titleText = (TextView) itemView.findViewById(ViewIds.noteTitle);
            this.deleteButton = (ImageButton) itemView.findViewById(ViewIds.noteDelete);
        }
    }

    public static class NoteAdapter extends RecyclerView.Adapter {
        private List<BookEntry> notes;
        private Picasso picasso;
        /**
         * Despite its name, this holds the shared LruCache memory cache.
         */
        private LruCache downloader;
        private NoteListener listener;
        private static Picasso sharedPicasso;
        private static LruCache sharedCache;

        public NoteAdapter(Context context, List<BookEntry> items) {
            this.notes = items;
            // The cache and Picasso are built once per process from the application context; every
            // later adapter reuses both.
            if (sharedPicasso == null) {
                sharedCache = new LruCache(context.getApplicationContext());
                sharedPicasso = new Picasso.Builder(context.getApplicationContext())
                        .memoryCache(sharedCache).build();
            }
            this.downloader = sharedCache;
            this.picasso = sharedPicasso;
        }

        private void onEditClicked(NoteViewHolder holder, View v) {
            // NO_POSITION means the row has no current position in the adapter, so such taps are
            // dropped rather than indexing the list.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                this.listener.onNoteEdit(this.notes.get(holder.getAdapterPosition()));
        }

        private void onDeleteClicked(NoteViewHolder holder, View v) {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                this.listener.onNoteDelete(this.notes.get(holder.getAdapterPosition()));
        }

        /**
         * The cache is static and shared, so this clears cached images for every adapter, not just
         * this one.
         */
        public void clearImageCache() {
            this.downloader.clear();
        }

        public void bindNote(NoteViewHolder holder, int pos) {
            BookEntry note = this.notes.get(pos);
            // Picasso loads the image from the entry's local file path into the row's ImageView.
            this.picasso.load(new File(note.entryPath)).into(holder.coverImage);
            holder.titleText.setText(note.entryHash);
            // The order is joined to the literal with no space, so an entryOrder of 12 shows as
            // 12page.
            holder.pageText.setText(note.entryOrder + "page");
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.note_item, parent, false);
            NoteViewHolder holder = new NoteViewHolder(view);
            // With no listener at creation time, this holder never gets click handlers, even after
            // a listener is set later.
            if (this.listener != null) {
                holder.itemView.setOnClickListener((v) -> this.onEditClicked(holder, v));
                holder.deleteButton.setOnClickListener((v) -> this.onDeleteClicked(holder, v));
            }

            return holder;
        }

        @Override
        public int getItemCount() {
            return this.notes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int pos) {
            this.bindNote((NoteViewHolder)rawHolder, pos);
        }

        public void replaceNotes(List<BookEntry> items) {
            this.notes = items;
            // Every row is rebound; the new list is used as given, not copied.
            this.notifyDataSetChanged();
        }

        public void setListener(NoteListener l) {
            this.listener = l;
        }
    }
}
