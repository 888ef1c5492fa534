/*
 * Holds the views of one book row so the book list adapter can bind data and wire buttons without
 * repeated lookups. Every view is found once in the constructor. An id missing from the inflated
 * layout leaves its field null, which is why callers check several of these fields before use. The
 * download bar is the only view with its own setter, which serves progress-only updates.
 */
package app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.arabook.R;

public class BookViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public TextView subtitleText;
    public ProgressBar readProgress;
    public TextView titleText;
    public LinearLayout idleLayout;
    public LinearLayout downloadLayout;
    public LinearLayout pauseLayout;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public Button fourthButton;
    public ProgressBar downloadProgress;
    public ImageView bookmarkIcon;
    public TextView authorText; //bookAuthor
    public TextView publisherText; //bookPublisher
    public FrameLayout doneLayout;
    public TextView percentText;

    /**
     * Runs once for each inflated item view. The same holder is then rebound to different books,
     * so these references must stay valid across binds.
     */
    public BookViewHolder(View view) {
        super(view);
        coverImage = view.findViewById(R.id.bookCoverImage);
        subtitleText = view.findViewById(R.id.bookSubtitle);
        readProgress = view.findViewById(R.id.bookProgress);
        titleText = view.findViewById(R.id.bookTitle);
        idleLayout = view.findViewById(R.id.stateIdle);
        downloadLayout = view.findViewById(R.id.stateDownload);
        pauseLayout = view.findViewById(R.id.statePause);
        firstButton = view.findViewById(R.id.review);
        secondButton = view.findViewById(R.id.remove);
        thirdButton = view.findViewById(R.id.read);
        fourthButton = view.findViewById(R.id.addToLibrary);
        downloadProgress = view.findViewById(R.id.downloadProgress);
        bookmarkIcon = view.findViewById(R.id.bookmarkIcon);
        authorText = view.findViewById(R.id.bookAuthor);
        publisherText = view.findViewById(R.id.bookPublisher);
        doneLayout = view.findViewById(R.id.stateDone);
        percentText = view.findViewById(R.id.bookPercent);
    }


    /**
     * Changes only the download bar and leaves every other view as it was last bound. The value
     * goes straight to the bar, so a payload of 45 sets it to 45.
     */
    public void setProgress(int progress) {
        downloadProgress.setProgress(progress);
    }

}
