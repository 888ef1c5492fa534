/*
 * Lists the bookmarks stored for one ebook, identified by the library_ebook_no extra, and lets the
 * user jump to one or delete it. onCreate loads the bookmarks from prefs into a vertical
 * RecyclerView, or shows the empty layout when there are none. BookmarkAdapter binds the rows and
 * routes both row taps and delete-button taps to onItemAction. A row tap returns the bookmark's
 * page in the result intent and closes the screen. A delete tap asks for confirmation, after which
 * deleteBookmark removes the bookmark from prefs, reloads the list, and either deletes it remotely
 * or records a DeletedObject. The viewer's saved brightness is also applied to this window.
 */
package com.nortavia.arabook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.dialog.MessageDialog2;
import com.nortavia.arabook.R;
import ids.ViewIds;
import app.model.Bookmark;
import app.model.DeletedObject;
import app.util.AppUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;

public class ViewerBookmarkActivity extends BaseActivity implements View.OnClickListener, BaseDialogFragment.DialogCloseListener{
    private FrameLayout emptyContainer;
    private RecyclerView bookmarkList;
    private long ebookNo;
    /**
     * Current bookmarks for ebookNo; replaced as a whole after each delete and indexed by adapter
     * position when a row is tapped.
     */
    private ArrayList bookmarks = new ArrayList();
	
	
    private void initViews(Bundle bundle) {
        findViewSafe(ViewIds.btn_back).setOnClickListener(this);
        bookmarkList = (RecyclerView) findViewSafe(ViewIds.recycler_bookmarks);
        emptyContainer = (FrameLayout) findViewSafe(ViewIds.layout_empty);
    }
    
    /**
     * Used as the confirmation dialog's close listener. view is the delete button, whose tag bind
     * set to that row's Bookmark; the dialog and arg parameters are not read.
     */
    private void deleteBookmark(View view, BookmarkAdapter adapter, BaseDialogFragment dialog, String arg) {
        // Remote deletion happens only with a network and auto-sync on. Otherwise the deletion is
        // recorded locally as a DeletedObject.
        boolean onlineMode = NetworkUtils.isNetworkAvailable(this) && session.isReadingProgressAutoSync();
        Bookmark bookmark = (Bookmark) view.getTag();
        // Remote deletion or recording only follows a successful local delete; on failure a toast
        // is shown and nothing else changes.
        if (prefs.deleteChapter(bookmark.getRowId())) {
            // The list is reloaded from storage and passed to the adapter, so the adapter and the
            // bookmarks field refer to the same new list.
            bookmarks = prefs.findChaptersByBook(ebookNo);
            adapter.setBookmarks(bookmarks);
            if (bookmarks.size() == 0) {
                emptyContainer.setVisibility(View.VISIBLE);
            }
            if (onlineMode) {
                mDelegate.deleteBookmark(ebookNo, bookmark.getId());
            } else {
                DeletedObject object = new DeletedObject();
                object.setEbookNo(ebookNo);
                object.setObjectType("bookmark");
                object.setObjectId(bookmark.getId());
                prefs.insertBookmark(object);
            }
        } else {
            Toast.makeText(getApplicationContext(), appInfo.getString(R.string.bookmark_delete_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void onItemAction(BookmarkAdapter adapter, View view) {
        // The row view and its delete button share one listener, so the clicked view's id tells
        // them apart.
        if (view.getId() == ViewIds.btn_bookmark_delete) {
            // Skips opening a second confirmation while one with the same tag is already showing,
            // for example after a quick double tap.
            if (findDialogByTag(MessageDialog2.TAG) == null) {
                MessageDialog2 dialog = MessageDialog2.newInstance(MessageDialog2.TAG);
                dialog.setTitle(appInfo.getString(R.string.bookmark_delete_title));
                dialog.setMessage(appInfo.getString(R.string.bookmark_delete_message));
                dialog.setNegativeLabel(appInfo.getString(R.string.dialog_negative));
                dialog.setPositiveLabel(appInfo.getString(R.string.dialog_positive));
                // The lambda captures the clicked button so deleteBookmark can read the Bookmark
                // from its tag.
                dialog.setCloseListener((fragment, arg) -> deleteBookmark(view, adapter, fragment, arg));
                showDialog(dialog);
            }
        } else {
            Intent intent = new Intent();
            // The value from bookmarkList.getChildAdapterPosition(view) is used directly as an index into bookmarks.
            intent.putExtra("selected_page_no", ((Bookmark) bookmarks.get(bookmarkList
                    .getChildAdapterPosition(view))).getPage());
            // The selected page number is sent with RESULT_CANCELED, not RESULT_OK.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * A stored value of -1 leaves the system brightness alone. Other values on the 0 to 255 scale
     * become a window brightness fraction floored at 0.1, so 128 gives about 0.50 and 20 gives 0.1
     * rather than about 0.08.
     */
    private void applyScreenBrightness() {
        // screen brightness
        int brightness = session.getViewerSettingBrightness();
        if (brightness != -1) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.screenBrightness = Math.max((float) brightness / 255, 0.1f);
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onDialogClose(BaseDialogFragment fragment, String arg) {
    }
    @Override
    public void onClick(View v) {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewer_bookmark);
        initViews(savedInstanceState);

        // -1 is the default for a missing extra and marks an invalid call. finish does not return,
        // so applyScreenBrightness below still runs before the activity closes.
        this.ebookNo = getIntent().getLongExtra("library_ebook_no", -1);
        if (-1 == ebookNo) {
            Toast.makeText(getApplicationContext(), appInfo.getString(R.string.invalid_ebook), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL,
                    false);
            bookmarkList.setLayoutManager(manager);
            bookmarkList.setHasFixedSize(true);
            bookmarks = prefs.findChaptersByBook(ebookNo);
            // With no bookmarks the list is hidden and no adapter is created.
            if (bookmarks.size() == 0) {
                emptyContainer.setVisibility(View.VISIBLE);
                bookmarkList.setVisibility(View.GONE);
            } else {
                BookmarkAdapter adapter = new BookmarkAdapter(this, bookmarks);
                // The listener is set before setAdapter so that onCreateViewHolder attaches it to
                // every row it inflates.
                adapter.setOnItemClickListener(v -> onItemAction(adapter, v));
                bookmarkList.setAdapter(adapter);
            }
        }

        // apply screen brightness
        applyScreenBrightness();
    }

    /**
     * Holds one row's views; noteView shows the bookmark's date.
     */
    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView titleView;
        public TextView pageView;
        public TextView noteView;
        public ImageButton actionButton;

        public BookmarkViewHolder(View view) {
            super(view);

            container = view.findViewById(ViewIds.layout_bookmark_item);
            titleView = view.findViewById(ViewIds.text_bookmark_chapter);
            pageView = view.findViewById(ViewIds.text_bookmark_page);
            noteView = view.findViewById(ViewIds.text_bookmark_date);
            actionButton = view.findViewById(ViewIds.btn_bookmark_delete);
        }
    }

    /**
     * Binds Bookmark rows. The click listener goes on the whole row when the row is inflated and
     * on the delete button at each bind, so one listener serves both actions.
     */
    public static class BookmarkAdapter extends RecyclerView.Adapter {
        private android.view.View.OnClickListener itemClickListener;
        private Context context;
        private ArrayList bookmarks;

        public BookmarkAdapter(Context context, ArrayList bookmarks) {
            this.context = context;
            this.bookmarks = bookmarks;
        }

        /**
         * The delete button's tag is reset on every bind because recycled holders move between
         * bookmarks, and deleteBookmark relies on that tag. The page line is the page string
         * resource, a space, # and the number, so page 12 shows that word followed by #12.
         */
        public void bind(BookmarkViewHolder viewHolder, int position) {
            Bookmark bookmark = (Bookmark) bookmarks.get(position);
            viewHolder.titleView.setText(bookmark.getChapter());
            viewHolder.pageView.setText(String.format("%s #%d", context.getResources().getString(R.string.page), bookmark.getPage()));
            viewHolder.noteView.setText(bookmark.getDate());
            viewHolder.actionButton.setTag(bookmark);
            viewHolder.actionButton.setOnClickListener(itemClickListener);
        }

        @Override
        public BookmarkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            View view = layoutInflater.inflate(R.layout.item_viewer_bookmark, viewGroup, false);
            // Rows inflated before a listener is set get no row click; only the delete button
            // picks up a later listener, through bind.
            if (itemClickListener != null)
                view.setOnClickListener(itemClickListener);
            return new BookmarkViewHolder(view);
        }

        /**
         * Swaps in a new list and redraws all rows; used after a delete reloads the bookmarks from
         * storage.
         */
        public void setBookmarks(ArrayList bookmarks) {
            this.bookmarks = bookmarks;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(android.view.View.OnClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((BookmarkViewHolder) holder, position);
        }
    }
}
