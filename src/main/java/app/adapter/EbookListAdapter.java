/*
 * Binds a list of remote book models to rows and merges each with its local download record from
 * the database, so rows show download, reading and storage state. The display mode doubles as the
 * view type and picks between two layouts. Each holder's buttons are wired once, at creation, to
 * BookActionListener callbacks. Progress arrives through updateDownloadState: paused updates store
 * the fraction and rebind the row, while live updates send an integer payload that only moves the
 * download bar.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.arabook.R;
import app.model.LocalBook;
import app.session.BookDatabase;
import app.util.AppUtils;
import app.util.LogUtils;

import com.nortavia.arabook.network.model.EBookModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class EbookListAdapter extends RecyclerView.Adapter {

    private final String tag = this.getClass().getSimpleName().trim();
    private Context context;
    private List books;
    private BookDatabase database;
    private int displayMode;
    private BookActionListener listener2;

    public EbookListAdapter(Context context, BookDatabase database, List books) {
        this.context = context;
        this.books = books;
        this.database = database;
    }

    /**
     * Attached only when the local copy is complete and its file exists. The position is the one
     * captured at bind time.
     */
    private void onCoverClicked(final LocalBook localBook, final int position, View v) {
        listener2.onDownloadRequested(localBook, position);
    }

    /**
     * Each button handler reads the holder's position at click time. It skips the callback when
     * there is no listener or the holder is unbound.
     */
    private void onDetailsClicked(final BookViewHolder holder, View v) {
        if (listener2 != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener2.onDetailsRequested((EBookModel) books.get(holder.getAdapterPosition()));
    }

    private void onDeleteClicked(BookViewHolder holder, View v) {
        if (listener2 != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener2.onDeleteRequested((EBookModel) books.get(holder.getAdapterPosition()));
    }

    private void onReadClicked(BookViewHolder holder, View v) {
        if (listener2 != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener2.onReadRequested((EBookModel) books.get(holder.getAdapterPosition()));
    }

    /**
     * The row switches to the idle views before the listener runs, whether or not a listener is
     * set.
     */
    private void onSelectionClicked(BookViewHolder holder, View v) {
        updateStateViews(0, holder);
        if (listener2 != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener2.onSelectionChanged((EBookModel) books.get(holder.getAdapterPosition()));
    }

    public List getBooks() {
        return books;
    }

    /**
     * Hides all four state layouts, then shows the one for state 0 idle, 1 downloading, 2 paused
     * or 3 done, and sets which progress bar is visible. Any other value leaves every layout
     * hidden and both bars as they were. The layouts are null-checked because a layout may lack
     * them.
     */
    public void updateStateViews(int state, BookViewHolder holder) {
        if (holder.doneLayout != null) holder.doneLayout.setVisibility(View.GONE);
        if (holder.idleLayout != null) holder.idleLayout.setVisibility(View.GONE);
        if (holder.downloadLayout != null) holder.downloadLayout.setVisibility(View.GONE);
        if (holder.pauseLayout != null) holder.pauseLayout.setVisibility(View.GONE);

        switch (state) {
            case 0: // idle
                if (holder.idleLayout != null) holder.idleLayout.setVisibility(View.VISIBLE);
                holder.readProgress.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                break;

            case 2: // paused
                if (holder.pauseLayout != null) holder.pauseLayout.setVisibility(View.VISIBLE);
                holder.readProgress.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                break;

            case 1: // downloading
                if (holder.downloadLayout != null) holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.readProgress.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                break;

            case 3: // done
                if (holder.doneLayout != null) holder.doneLayout.setVisibility(View.VISIBLE);
                holder.readProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
                break;
        }
    }


    public void setListener(BookActionListener listener) {
        this.listener2 = listener;
    }

    /**
     * Empties and refills the list held since construction rather than swapping the reference. It
     * sends no notification, so the caller must refresh the view.
     */
    public void replaceBooks(List books) {
        this.books.clear();
        this.books.addAll(books);
    }

    /**
     * Every item reports this mode as its view type, so the full refresh makes RecyclerView
     * inflate holders with the new layout.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        notifyDataSetChanged();
    }

    public void updateGlobalPosition(long id, float position) {
        for (EBookModel book : ((List<EBookModel>) books)) {

            if (book.getEBookNo() == id) {
                book.setGlobalPosition(position);
            }
        }
    }

    /**
     * Every book with a matching number is updated. A paused update stores the progress as a
     * fraction, so 45 becomes 0.45f, and triggers a full rebind. A live update passes 45 as a
     * payload, and the payload bind turns it into a bar change without touching the model.
     */
    public void updateDownloadState(long id, int progress, boolean paused) {
        for (int i = 0; i < books.size(); i++) {
            if (((EBookModel) books.get(i)).getEBookNo() == id) {
                if (paused) {
                    ((EBookModel) books.get(i)).setDownloadedProgress(progress / 100f);
                    notifyItemChanged(i);
                } else {
                    notifyItemChanged(i, progress);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EBookModel book = (EBookModel) books.get(position);
        // A null record is handled below as no download: status, progress and size reset to zero
        // and the row shows idle.
        final LocalBook localBook = database.findSeriesById(book.getEBookNo());

        BookViewHolder holder = (BookViewHolder) viewHolder;

        // Only a fully downloaded book whose file is still on disk gets a click handler. Otherwise
        // the item is made non-clickable, so a recycled holder keeps no handler from an earlier
        // book.
        if (localBook != null && localBook.getDownloadedProgress() == 1f
                && !TextUtils.isEmpty(localBook.getFilePath())
                && (new File(localBook.getFilePath())).exists()) {

            holder.itemView.setOnClickListener((v) -> onCoverClicked(localBook, position, v));
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }

        // Copies the download fields from the local record onto the model, so on every bind the
        // model follows the database.
        if (localBook != null) {
            LogUtils.log("onBindViewHolder localBook is not null(" + book.getEBookNo() + ":" + position + ")");
            book.setDownloadStatus(localBook.getDownloadStatus());
            book.setDownloadedProgress(localBook.getDownloadedProgress());
            book.setDownloadedSize(localBook.getDownloadedSize());
        } else {
            LogUtils.log("onBindViewHolder localBook is null(" + book.getEBookNo() + ":" + position + ")");
            book.setDownloadStatus(0);
            book.setDownloadedProgress(0f);
            book.setDownloadedSize(0L);
        }

        holder.titleText.setText(book.getEBookName());
        if (holder.authorText != null)
            holder.authorText.setText(context.getString(R.string.author_placeholder, book.getAuthorName()));
        if (holder.publisherText != null)
            holder.publisherText.setText(context.getString(R.string.publisher_placeholder, book.getGenreName()));


        if (localBook == null) {
            updateStateViews(0, holder);

            holder.bookmarkIcon.setVisibility(View.GONE);
            holder.downloadProgress.setProgress(0);
        } else {
            double position1 = localBook.getPosition();

            // Negative stored positions count as zero for the percent text. For example, position
            // 0.375 shows "38%" because %.0f rounds, while the bar below truncates (int)37.5 to
            // 37.
            if(position1 < 0) position1 = 0;

            if (holder.percentText != null) {
                // A finished book reads 100% whatever its position. An unopened book at position
                // zero reads 0%.
                if (localBook.getReadDone() == 1) {
                    holder.percentText.setText("100%");
                } else if(localBook.isOpened() || position1 > 0) {
                    holder.percentText.setText(String.format(Locale.getDefault(), "%.0f%%", position1 * 100));
                } else {
                    holder.percentText.setText("0%");
                }
            }

            if (holder.readProgress != null) {
                if (localBook.getReadDone() == 1) {
                    holder.readProgress.setProgress(100);
                } else if(localBook.isOpened() || localBook.getPosition() > 0)  {
                    holder.readProgress.setProgress((int) (localBook.getPosition() * 100));
                } else {
                    holder.readProgress.setProgress(0);
                }
            }
            if(holder.downloadProgress != null) {
                holder.downloadProgress.setProgress((int) (book.getDownloadedProgress()*100));
                // The download bar hides only at a fraction of exactly 1. updateStateViews runs
                // next and can change that visibility again for the given state.
                if(book.getDownloadedProgress() == 1) {
                    holder.downloadProgress.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                }
            }
            updateStateViews(book.getDownloadStatus(), holder);

            if (localBook.getFileStorage() == 0) {
                holder.bookmarkIcon.setVisibility(View.GONE);
            } else {
                holder.bookmarkIcon.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(book.getThumbnailURL())) {
            // In mode 0 the title text is hidden when a cover will load and shown with the default
            // cover, so the title stands in for a missing cover.
            if (displayMode == 0) {
                holder.titleText.setVisibility(View.GONE);
            }

            String imageURL = book.getThumbnailURL();

            // A URL that does not start with "http" gets "http:" added in front, which turns a
            // scheme-relative form such as "//host/cover.jpg" into a full URL.
            if (!book.getThumbnailURL().startsWith("http")) {
                imageURL = "http:" + book.getThumbnailURL();
            }

            Picasso.with(context).load(AppUtils.toUri(imageURL)).placeholder(R.drawable.ic_placeholder_cover).fit().into(holder.coverImage);
        } else {
            if (displayMode == 0) {
                holder.titleText.setVisibility(View.VISIBLE);
            }

            Picasso.with(context).load(R.mipmap.ic_default_cover).fit().into(holder.coverImage);
        }



    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is used,
        // parsed as the integer progress that updateDownloadState sent.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((BookViewHolder) holder).setProgress(Integer.parseInt(payloads.get(0).toString()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // View type 1 inflates the search row layout and every other type inflates the thumbnail
        // layout. Button listeners are set once per holder and read the position at click time, so
        // rebinding never has to reset them.
        View itemView = (type == 1) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ebook_search, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ebook_thumbnail_search, parent, false);
        final BookViewHolder holder = new BookViewHolder(itemView);
        if (holder.firstButton != null) holder.firstButton.setOnClickListener((v) -> onDetailsClicked(holder, v));
        if (holder.secondButton != null) holder.secondButton.setOnClickListener((v) -> onDeleteClicked(holder, v));
        if (holder.thirdButton != null) holder.thirdButton.setOnClickListener((v) -> onReadClicked(holder, v));
        if (holder.fourthButton != null) holder.fourthButton.setOnClickListener((v) -> onSelectionClicked(holder, v));
        return holder;
    }


    public interface BookActionListener {
        void onReadRequested(EBookModel book);

        void onDeleteRequested(EBookModel book);

        void onDownloadRequested(LocalBook book, int position);

        void onDetailsRequested(EBookModel book);

        void onSelectionChanged(EBookModel book);
    }
}
