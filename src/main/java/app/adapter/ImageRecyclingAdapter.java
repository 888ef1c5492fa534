/*
 * Base adapter over a book list that frees image bitmaps when RecyclerView recycles a row. Every
 * returned holder is cast to ClickableViewHolder, so subclasses must create holders of that type.
 * The ImageViews each holder registered in getImages go to BitmapUtils.recycleImage before the
 * base recycle runs.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BitmapUtils;

import java.util.List;

public abstract class ImageRecyclingAdapter extends RecyclerView.Adapter {
    protected AdapterEventListener listener;
    protected List books;
    protected Context context;

    public ImageRecyclingAdapter(List books, Context context) {
        this.books = books;
        this.context = context;
    }

    public void recycleImages(ClickableViewHolder holder) {
        for (Object o : holder.getImages()) {
            ImageView image = (ImageView) o;
            BitmapUtils.recycleImage(image);
        }

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because a null list throws here.
        return this.books.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        this.recycleImages((ClickableViewHolder)viewHolder);
    }

    public interface AdapterEventListener {
        void onItemAction(int position, Object item);

        boolean onItemLongAction(int position, Object item);
    }
}
