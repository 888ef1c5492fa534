/*
 * Shows the recently read books in a grid fed by RecentReadViewModel's LiveData, and asks the view
 * model to refresh on every resume. Results coming back to this screen drive a review flow. When
 * the book viewer exits with a reading position of at least 0.7 for a book not yet marked done,
 * ReviewActivity is started. When ReviewActivity exits, the matching book's readDone flag is set
 * and prefs.deleteByIdAndNo is called for it.
 */
package com.nortavia.arabook.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecentBooksAdapter;
import app.ui.BaseActivity;
import com.nortavia.arabook.R;
import ids.ViewIds;
import app.model.EbookItem;
import viewmodel.RecentReadViewModel;

import com.nortavia.arabook.ui.review.ReviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentReadBookActivity extends BaseActivity {
    private final String simpleName = getClass().getSimpleName().trim();

    /**
     * Maps a ViewModel class to its ViewModelProvider.Factory; it has to hold an entry for
     * RecentReadViewModel before onCreate, which casts and uses that entry.
     */
    public Map viewModelFactories;
    private ImageButton closeButton;
    private RecyclerView bookList;
    private RecentReadViewModel viewModel;
    private RecentBooksAdapter adapter;
    /**
     * List handed to the adapter in onCreate; onActivityResult looks up EbookItem entries in it by
     * index and changes their readDone flag.
     */
    private ArrayList books = new ArrayList();

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Clears the adapter before appending, so each emission is shown in place of the previous one.
     */
    private void showBooks(List items) {
        adapter.clearBooks();
        adapter.appendBooks(items);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);

        // Only successful results that carry an intent are handled; cancellations and null intents
        // return early.
        if (j != Activity.RESULT_OK || intent == null) return;

        // Two kinds of result arrive here: one from the book viewer tagged exit_viewer, and one
        // from ReviewActivity tagged exit_review.
        if (intent.getStringExtra("viewer_key") != null && intent.getStringExtra("viewer_key").equals("exit_viewer")) {
            boolean exit = false;
            float position = intent.getFloatExtra("ebook_reading_position", 0.0f);
            String ebookId = intent.getStringExtra("ebook_id");
            long ebookNo = intent.getLongExtra("ebook_no", 0L);
            // exit ends up holding the matching book's readDone flag, or stays false when no item
            // has that ebookNo.
            for (int idx = 0; idx < adapter.getItemCount(); idx++) {
                if (ebookNo == ((EbookItem) books.get(idx)).ebookNo) {
                    exit = ((EbookItem) books.get(idx)).readDone;
                    break;
                }
            }

            // Offers a review once the reader is at least 70% through an unfinished book. Position
            // 0.75 with readDone false starts ReviewActivity, while 0.5, or 0.9 on a finished
            // book, does nothing; the review's result returns here under request code 66001.
            if(position >= 0.7f && !exit){
                Intent reviewIntent = new Intent(this, ReviewActivity.class);
                reviewIntent.putExtra("ebook_id", ebookId);
                reviewIntent.putExtra("ebook_no", ebookNo);
                startActivityForResult(reviewIntent, 66001);
            }
        } else if (intent.getStringExtra("review_key") != null && intent.getStringExtra("review_key").equals("exit_review")) {
            intent.getStringExtra("ebook_id");
            long ebookNo = intent.getLongExtra("ebook_no", 0L);
            for (int idx = 0; idx < adapter.getItemCount(); idx++) {
                if (ebookNo == ((EbookItem) books.get(idx)).ebookNo) {
                    ((EbookItem) books.get(idx)).readDone = true;
                    prefs.deleteByIdAndNo(ebookNo, 1);
                    break;
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_read_book);
        viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) viewModelFactories.get(RecentReadViewModel.class)).get(RecentReadViewModel.class);

        // initialize views
        closeButton = (ImageButton) findViewSafe(ViewIds.btn_back);
        closeButton.setOnClickListener(v -> onBackClick(v));
        // recycler view
        bookList = (RecyclerView) findViewSafe(ViewIds.recycler_recent_books);
        GridLayoutManager manager = new GridLayoutManager(this, getResources().getInteger(R.integer.recent_book_span_count));
        bookList.setLayoutManager(manager);
        books = new ArrayList();
        adapter = new RecentBooksAdapter(this, books);
        bookList.setAdapter(adapter);

        // bind view model
        viewModel.getBooks().observe(this, liveData -> showBooks((List) liveData));
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refresh recent read books
        viewModel.refresh();
    }
}
