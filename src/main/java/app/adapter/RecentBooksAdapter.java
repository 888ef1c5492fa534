/*
 * Shows recently read books: each row has a cover, reading progress, author and publisher lines,
 * the time of last reading, and a tap that reopens the book. The books live in the caller's list,
 * which appendBooks extends and clearBooks empties, each sending the matching notification. The
 * event logger comes from the application object at construction, so the application must be a
 * BaseApplication. Taps cast the context to BaseActivity to start the viewer for a result.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.ui.ViewerActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import analytics.AnalyticsLogger;
import com.nortavia.arabook.R;
import app.model.EbookItem;
import app.ui.BaseActivity;
import org.ocpsoft.prettytime.PrettyTime;

public class RecentBooksAdapter extends RecyclerView.Adapter {
    private Context context;
    private List books;
    private AnalyticsLogger settings;

    public RecentBooksAdapter(Context context, List books) {
        this.context = context;
        this.books = books;
        this.settings = ((BaseApplication)context.getApplicationContext()).getDataManager();
    }

    /**
     * New rows are inserted at the old size and announced as a range starting there. With 10
     * existing books and 5 new ones, positions 10 to 14 are notified.
     */
    public void appendBooks(List books) {
        int itemCount = this.books.size();
        this.books.addAll(itemCount, books);
        this.notifyItemRangeInserted(itemCount, books.size());
    }

    public void clearBooks() {
        this.books.clear();
        this.notifyDataSetChanged();
    }

    public void bindRecentBook(RowViewHolder holder, int position) {
        final EbookItem item = (EbookItem) this.books.get(position);
        if(!TextUtils.isEmpty(item.coverPath) && (new File(item.coverPath)).exists()) {
            File imageFile = new File(item.coverPath);
            Picasso.with(this.context).load(imageFile).into(holder.icon);
        } else {
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.icon.setImageResource(R.drawable.ic_placeholder_cover);
        }

        // A finished book shows 100% on both the bar and the text. Otherwise position is a
        // fraction, so 0.25 shows "25%".
        if(item.readDone) {
            holder.progressBar.setProgress(100);
        } else {
            holder.progressBar.setProgress((int)(item.position * 100f));
        }

        if(item.readDone) {
            holder.footerText.setText("100%");
        } else {
            holder.footerText.setText(String.format("%.0f%%", new Object[] {item.position * 100f}));
        }
        Resources resources = this.context.getResources();
        holder.titleText.setText(item.bookName);
        holder.subtitleText.setText(resources.getString(R.string.author_placeholder, new Object[] {item.authorName}));
        holder.dateText.setText(resources.getString(R.string.publisher_placeholder, new Object[] {item.publisherName}));
        // Hides the badge for storage 0 and shows it otherwise.
        if(item.fileStorage == 0) {
            holder.badgeIcon.setVisibility(View.GONE);
        } else {
            holder.badgeIcon.setVisibility(View.VISIBLE);
        }

        // readDate is parsed as "yyyy-MM-dd HH:mm:ss" and shown as relative time from PrettyTime,
        // such as "3 days ago". If parsing throws, including on a null date, the raw string is
        // shown instead.
        PrettyTime dateFormatter = new PrettyTime();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            holder.countText.setText(dateFormatter.format(formatter.parse(item.readDate)));
        } catch (Exception e) {
            holder.countText.setText(item.readDate);
        }

        // Each bind sets a new listener that replaces the previous book's. The book opens only
        // when its file exists: the open is logged, and the viewer starts with the item's ebook id
        // under request code 30001. Otherwise an error toast is shown.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null && !TextUtils.isEmpty(item.filePath) && (new File(item.filePath)).exists()) {
                    RecentBooksAdapter.this.settings.openBook("recend_read_book_list", item.bookNo);
                    Intent viewIntent = new Intent(RecentBooksAdapter.this.context, ViewerActivity.class);
                    viewIntent.putExtra("ebook_id", item.ebookId);
                    ((BaseActivity) context).startActivityForResult(viewIntent, 30001);
                } else {
                    Toast.makeText(RecentBooksAdapter.this.context, R.string.err_noriginalbook, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_book, parent, false);
        return new RowViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.books == null ? 0 : this.books.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindRecentBook((RowViewHolder) viewHolder, position);
    }


}
