/*
 * Holders for locally stored books in a grid or a list layout, sharing a base that keeps the
 * context and the showSeries switch. When showSeries is false, a series entry stands for the whole
 * series: it shows the series name and icon. Its progress is then the share of the series'
 * downloaded books that are marked read, fetched from the database during bind. Each holder looks
 * up its views once, and bindBook fills them from an EbookItem, including the selection checkbox.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.nortavia.arabook.R;
import app.model.EbookItem;
import app.model.LocalBook;
import app.session.BookDatabase;
import app.util.LogUtils;

import java.io.File;
import java.util.List;

public abstract class LocalBookViewHolder extends ClickableViewHolder {
    protected Context context;
    protected boolean showSeries;

    public LocalBookViewHolder(View view, boolean showSeries) {
        super(view);
        this.showSeries = showSeries;
        this.context = view.getContext();
    }

    /**
     * Queries the database on every call, so a grid bind that needs both the text and the bar runs
     * the query twice. The result is the percent of downloads with readDone 1: 2 read out of 5
     * gives 40.0. No downloads, or none read, gives 0.
     */
    protected float getSeriesProgress(int seriesNo) {
        float percent = 0;

        List downloads = (new BookDatabase(this.context)).findDownloadingBySeries(seriesNo);
        int foundDone = 0;

        for (Object o : downloads) {
            LocalBook download = (LocalBook) o;
            if(download.getReadDone() == 1) {
                ++foundDone;
            }
        }

        if(downloads.size() > 0 && foundDone > 0) {
            percent = (float)foundDone / (float)downloads.size() * 100F;
        }

        return percent;
    }

    /**
     * Called on every bind. When selectable is true the checkbox is shown, and its checked state
     * comes from the item's hidden flag.
     */
    public abstract void bindBook(EbookItem book, boolean selectable);

    public static class GridBookViewHolder extends LocalBookViewHolder {
        CheckBox selectBox;
        ImageView coverImage;
        ProgressBar readProgress;
        TextView titleText;
        TextView subtitleText;
        TextView detailsText;
        ViewGroup container;
        TextView percentText;
        ImageView badgeIcon;
        ImageView seriesIcon;

        public GridBookViewHolder(View view, boolean showSeries) {
            super(view, showSeries);

            // Views missing from the layout stay null. bindBook null-checks only detailsText and
            // container, so the other views must exist.
            this.selectBox = (CheckBox)this.findViewSafely(R.id.localBookSelect);
            this.coverImage = (ImageView)this.findViewSafely(R.id.bookCoverImage);
            this.readProgress = (ProgressBar)this.findViewSafely(R.id.bookProgress);
            this.titleText = (TextView)this.findViewSafely(R.id.bookTitle);
            this.subtitleText = (TextView)this.findViewSafely(R.id.bookAuthor);
            this.detailsText = (TextView)this.findViewSafely(R.id.bookPublisher);
            this.container = (ViewGroup)this.findViewSafely(R.id.stateDone);
            this.percentText = (TextView)this.findViewSafely(R.id.bookPercent);
            this.badgeIcon = (ImageView)this.findViewSafely(R.id.bookmarkIcon);
            this.seriesIcon = (ImageView)this.findViewSafely(R.id.seriesIcon);
        }

        public void bindBook(EbookItem book, boolean selectable) {
            // A series collapsed into one row is titled with the series name rather than the book
            // name.
            if(book.seriesFlag == 1 && !this.showSeries) {
                this.titleText.setText(book.seriesName);
            } else {
                this.titleText.setText(book.bookName);
            }

            this.subtitleText.setText(this.context.getString(R.string.author_placeholder, new Object[]{book.authorName}));
            // Everything after the author line is bound only when the layout has a publisher view.
            // Without one, progress, cover, checkbox and badge keep their earlier values.
            if(this.detailsText != null) {
                this.detailsText.setText(this.context.getString(R.string.publisher_placeholder, new Object[]{book.publisherName}));
                if(!this.showSeries) {
                    if(book.seriesFlag == 1) {
                        this.seriesIcon.setVisibility(View.VISIBLE);
                    } else {
                        this.seriesIcon.setVisibility(View.GONE);
                    }
                    LogUtils.log(String.format("Book [%d] hide series icon", new Object[]{Long.valueOf(book.bookNo)}));
                }

                if(this.container != null) {
                    this.container.setVisibility(View.VISIBLE);
                }

                // Negative positions are clamped to zero. A position of 0.25 shows "25%" and sets
                // the bar to 25.
                double position = (double)book.position;
                if(position < 0.0D) {
                    position = 0.0D;
                }

                if(book.seriesFlag == 1 && !this.showSeries) {
                    // For a collapsed series, both the text and the bar show the read share from
                    // getSeriesProgress, such as 40 for 2 of 5.
                    this.percentText.setText(String.format("%.0f%%", new Object[]{Float.valueOf(this.getSeriesProgress(book.seriesNo))}));
                } else {
                    this.percentText.setText(String.format("%.0f%%", new Object[]{Float.valueOf((float)(position * 100D))}));
                }

                if(book.seriesFlag == 1 && !this.showSeries) {
                    this.readProgress.setProgress((int)this.getSeriesProgress(book.seriesNo));
                } else {
                    this.readProgress.setProgress((int)(position * 100D));
                }

                // A cover loads only from an existing local file. Otherwise the placeholder is set
                // directly and center-cropped.
                if(!TextUtils.isEmpty(book.coverPath) && (new File(book.coverPath)).exists()) {
                    File imageFile = new File(book.coverPath);
                    Picasso.with(this.context).load(imageFile).fit().into(this.coverImage);
                } else {
                    this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.coverImage.setImageResource(R.drawable.ic_placeholder_cover);
                }

                this.selectBox.setVisibility(selectable?View.VISIBLE:View.GONE);
                // The hidden flag doubles as the selection mark, and SelectableAdapter sets it
                // when an item is selected.
                this.selectBox.setChecked(book.isHidden());
                // The badge is hidden when fileStorage is 0 and shown otherwise.
                if(book.fileStorage == 0) {
                    this.badgeIcon.setVisibility(View.GONE);
                } else {
                    this.badgeIcon.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Unlike the grid, the list row shows no author or percent. Its title view appears only when
     * there is no cover file, so the text stands in for the cover.
     */
    public static class ListBookViewHolder extends LocalBookViewHolder {
        CheckBox selectBox;
        ImageView coverImage;
        TextView titleText;
        ProgressBar readProgress;
        ImageView badgeIcon;
        ImageView seriesIcon;

        public ListBookViewHolder(View view, boolean showSeries) {
            super(view, showSeries);
            this.selectBox = (CheckBox)this.findViewSafely(R.id.localBookSelect);
            this.coverImage = (ImageView)this.findViewSafely(R.id.bookCoverImage);
            this.titleText = (TextView)this.findViewSafely(R.id.bookSubtitle);
            this.readProgress = (ProgressBar)this.findViewSafely(R.id.bookProgress);
            this.badgeIcon = (ImageView)this.findViewSafely(R.id.bookmarkIcon);
            this.seriesIcon = (ImageView)this.findViewSafely(R.id.seriesIcon);
        }

        public void bindBook(EbookItem book, boolean selectable) {
            if(!this.showSeries) {
                if(book.seriesFlag == 1) {
                    this.seriesIcon.setVisibility(View.VISIBLE);
                } else {
                    this.seriesIcon.setVisibility(View.GONE);
                }
                LogUtils.log(String.format("Book [%d] hide series icon", new Object[]{Long.valueOf(book.bookNo)}));
            }

            double position = (double)book.position;
            if(position < 0.0D) {
                position = 0.0D;
            }

            if(book.seriesFlag == 1 && !this.showSeries) {
                this.readProgress.setProgress((int)this.getSeriesProgress(book.seriesNo));
            } else {
                this.readProgress.setProgress((int)(position * 100D));
            }

            if(!TextUtils.isEmpty(book.coverPath) && (new File(book.coverPath)).exists()) {
                File imageFile = new File(book.coverPath);
                Picasso.with(this.context).load(imageFile).fit().into(this.coverImage);
                this.titleText.setVisibility(View.GONE);
            } else {
                // Items with seriesFlag 0 use the book name. Any other flag uses the series name,
                // whatever showSeries is set to.
                if(book.seriesFlag == 0) {
                    this.titleText.setText(book.bookName);
                } else {
                    this.titleText.setText(book.seriesName);
                }

                this.titleText.setVisibility(View.VISIBLE);
                this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.coverImage.setImageResource(R.drawable.ic_placeholder_cover);
            }

            this.selectBox.setVisibility(selectable?View.VISIBLE:View.GONE);
            this.selectBox.setChecked(book.isHidden());
            if(book.fileStorage == 0) {
                this.badgeIcon.setVisibility(View.GONE);
            } else {
                this.badgeIcon.setVisibility(View.VISIBLE);
            }

        }
    }
}
