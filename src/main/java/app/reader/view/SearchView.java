/*
 * Provides the in-book search panel: a query field, clear and back buttons, a hint, a progress bar
 * and a RecyclerView of results. Keyboard search actions and back taps are passed on to listeners
 * set from outside, while choosing a result hands its EpubCFI to a ResultListener. The result
 * adapter is an inner class, so it reads the outer itemListener, resources and context directly.
 * It is created empty in initView and not stored in a field; rows are added through addResults and
 * removed through clearResults.
 */
package app.reader.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.SearchResult;

import com.nortavia.arabook.R;
import res.ViewIds;
import res.StringIds;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    public AppCompatImageButton backButton;
    public EditText searchInput;
    public TextView hintText;
    public ImageView clearButton;
    public RecyclerView resultList;
    public ProgressBar progressBar;
    private OnClickListener clickListener;
    private TextView.OnEditorActionListener editorListener;
    private SearchView.ResultListener itemListener;
    /**
     * Kept for resolving the page format string when a result row is bound.
     */
    private Context context;

    public interface ResultListener {
        void onResultSelected(EpubCFI cfi);
    }

    public SearchView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // Inflated without attaching and added at the end of initView, making it this view's
        // child.
        View view = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.search_view, this, false);

        this.backButton = (AppCompatImageButton) view.findViewById(ViewIds.searchBack);
        this.backButton.setOnClickListener(this);
        this.searchInput = (EditText) view.findViewById(ViewIds.searchInput);
        this.searchInput.setOnEditorActionListener(this);
        this.hintText = (TextView) view.findViewById(ViewIds.searchHint);
        this.clearButton = (ImageView) view.findViewById(ViewIds.searchClear);
        // Clearing empties only the query text; existing results, hint and progress state are left
        // as they are.
        this.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        this.progressBar = (ProgressBar) view.findViewById(ViewIds.searchProgress);
        this.resultList = (RecyclerView) view.findViewById(ViewIds.searchResults);
        // A vertical list, not reversed, so results appear in the order they were added.
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        this.resultList.setLayoutManager(manager);
        this.resultList.setHasFixedSize(true);
        // The adapter starts with no results and is reachable only through resultList.
        SearchView.ResultAdapter adapter = new SearchView.ResultAdapter();
        this.resultList.setAdapter(adapter);
        this.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; the keyboard is hidden before the tap is forwarded to
        // the outside listener.
        if (v.getId() == ViewIds.searchBack) {
            InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (this.clickListener != null) {
                this.clickListener.onClick(v);
            }
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key of the keyboard is handled and forwarded
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (this.editorListener != null) {
                this.editorListener.onEditorAction(v, actionId, event);
            }

            // The search action is consumed even when no listener is set, so the keyboard's own
            // handling of it does not run; other actions return false and keep that handling.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * LinearLayout has no such method, so this is a new setter: the EditText keeps this view as
     * its listener, and the one stored here only receives forwarded search actions.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        this.editorListener = l;
    }

    public void setSearchItemClickListener(SearchView.ResultListener l) {
        this.itemListener = l;
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public TextView titleText;
        public TextView pageText;

        public ResultViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (LinearLayout) itemView.findViewById(ViewIds.searchItemLayout);
            this.titleText = (TextView) itemView.findViewById(ViewIds.searchItemText);
            this.pageText = (TextView) itemView.findViewById(ViewIds.searchItemPage);
        }
    }

    public class ResultAdapter extends RecyclerView.Adapter<SearchView.ResultViewHolder> {
        /**
         * Results are appended as they arrive, and duplicates are kept.
         */
        private List<SearchResult> results = new ArrayList();

        public void addResults(List<SearchResult> items) {
            // New items are appended rather than replacing old ones; two batches of three results
            // give six rows until clearResults runs.
            this.results.addAll(items);
            this.notifyDataSetChanged();
        }

        public void bindResult(SearchView.ResultViewHolder holder, int pos) {
            final SearchResult result = (SearchResult)this.results.get(pos);
            // The row text is the prefix, the match and the suffix joined, and the three spans
            // below follow the same offsets.
            String string = result.getPrefix() + result.getMatch() + result.getSuffix();
            SpannableString spannableString = new SpannableString(string.toString());
            ForegroundColorSpan prefixSpan = new ForegroundColorSpan(SearchView.this.getResources().getColor(R.color.searchText));
            // Offsets follow the joined text: for prefix ab, match cde and suffix f, the prefix
            // covers 0 to 2, the match 2 to 5 and the suffix 5 to 6.
            spannableString.setSpan(prefixSpan, 0, result.getPrefix().length(), 33);
            ForegroundColorSpan matchSpan = new ForegroundColorSpan(SearchView.this.getResources().getColor(R.color.searchHighlight));
            spannableString.setSpan(matchSpan, result.getPrefix().length(), result.getPrefix().length() + result.getMatch().length(), 33);
            ForegroundColorSpan suffixSpan = new ForegroundColorSpan(SearchView.this.getResources().getColor(R.color.searchText));
            spannableString.setSpan(suffixSpan, result.getPrefix().length() + result.getMatch().length(), result.getPrefix().length() + result.getMatch().length() + result.getSuffix().length(), 33);
            holder.titleText.setText(spannableString);
            // The page number is inserted into a localized format string from resources.
            holder.pageText.setText(String.format(SearchView.this.context.getResources().getString(StringIds.searchPageFormat), result.getPage()));
            // This replaces the listener set in onCreateViewHolder, so a tap reports the result
            // captured at this bind rather than reading the current position.
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onResultSelected(result.getCfi());
                    }
                }
            });
        }

        @Override
        public SearchView.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item, parent, false);
            SearchView.ResultViewHolder holder = new SearchView.ResultViewHolder(view);
            // Guarded by NO_POSITION, this listener applies only until bindResult sets its own on
            // the same layout.
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemListener.onResultSelected(((SearchResult)results.get(holder.getAdapterPosition())).getCfi());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(SearchView.ResultViewHolder holder, int pos) {
            this.bindResult(holder, pos);
        }

        @Override
        public int getItemCount() {
            return this.results.size();
        }

        /**
         * Because addResults appends, a fresh result set has to be cleared first; the clear also
         * rebinds every row.
         */
        public void clearResults() {
            this.results.clear();
            this.notifyDataSetChanged();
        }
    }
}
