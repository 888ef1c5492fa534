/*
 * Runs a search as a chain of callbacks over one reused hidden PageView. search collects the
 * renderable spine items and binds the first one. onPageCountReady starts the script's search once
 * that item is laid out, and onPageStateLoaded turns its hits into SearchResults, reports them and
 * binds the next item. The fields next and params are the cursor all these steps share: a null
 * params stops the chain at its next step, and release also removes and destroys the page.
 */
package com.mitabex.epub;

import com.mitabex.epub.model.EpubCFI;
import com.mitabex.epub.model.Publication;
import com.mitabex.epub.model.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's full-text search. It loads the readable spine items one after another in a hidden
 * PageView, runs the page script's search there and hands each item's hits to the manager:
 * onPageSetChanged when a search starts, onPageTextSearched per item, onCleared when it ends.
 */
class HeaderMenuBinding implements PageView.PageCountListener, PageView.PageStateListener {
    private final EpubManager manager;
    private PageView pageView;
    private EpubManager.PageParams params;
    private List<Publication.Spine.SpineItem> items;
    /**
     * next is the index into items of the item being searched; sum counts the hits found so far
     * over all items.
     */
    private int next;
    private int sum;

    HeaderMenuBinding(EpubManager manager) {
        this.manager = manager;
    }

    void search(EpubManager.PageParams p) {
        clearResults();
        params = p;
        items = new ArrayList<>();
        for (Object item : manager.getEpubModel().getSpine().getSpineItems()) {
            if (((Publication.Spine.SpineItem) item).isRenderable()) items.add((Publication.Spine.SpineItem) item);
        }
        // The hidden page is made once and kept for later searches; index 0 puts it below the
        // container's other views.
        if (pageView == null) {
            pageView = new PageView(manager, this);
            pageView.setListener(this);
            manager.getViewContainer().addView(pageView, 0);
        }
        manager.onPageSetChanged();
        searchNext();
    }

    void clearResults() {
        params = null;
        next = 0;
        sum = 0;
    }

    void release() {
        clearResults();
        if (pageView != null) {
            manager.getViewContainer().removeView(pageView);
            pageView.release();
            pageView = null;
        }
    }

    private void searchNext() {
        // A cleared search stops here without a callback; with an empty item list the search ends
        // at once with onCleared.
        if (params == null) return;
        if (next >= items.size()) {
            params = null;
            manager.onCleared();
            return;
        }
        pageView.bind(items.get(next), params);
    }

    @Override
    public void onPageCountReady(PageView view, int pageCount) {
        // A load reported for a page bound earlier is ignored, because the bound item no longer
        // matches items.get(next).
        if (params != null && view.getSpineItem() == items.get(next)) view.search(params.keyword);
    }

    @Override
    public void onPageStateLoaded(PageView view, JSONObject state) {
        if (params == null || view.getSpineItem() != items.get(next)) return;
        Publication.Spine.SpineItem item = items.get(next);
        List<SearchResult> results = new ArrayList<>();
        JSONArray hits = state.optJSONArray("results");
        for (int i = 0; hits != null && i < hits.length(); i++) {
            JSONObject hit = hits.optJSONObject(i);
            try {
                // Builds a range CFI from the item's own path and the start and end that the
                // script reports for the hit.
                EpubCFI cfi = new EpubCFI("epubcfi(" + item.getCfi().getPath() + "," + hit.optString("startCfi") + "," + hit.optString("endCfi") + ")");
                // Page numbers count from the start of the book: an item with offset 10 and a hit
                // on its page 2 gives page 12, and a hit without a page counts as page 1.
                results.add(new SearchResult(cfi, item.getOffset() + hit.optInt("page", 1),
                        hit.optString("prefix"), hit.optString("match"), hit.optString("suffix")));
            } catch (EpubCFI.EpubCFIException e) {
                // a hit whose position can't be read is left out
            }
        }
        // sum is a running total, so items with 3 and then 2 hits report 3 and then 5.
        sum += results.size();
        manager.onPageTextSearched(sum, item.getIndex(), results);
        next++;
        searchNext();
    }

    @Override
    public void onPageDetached(PageView view) {
    }
}
