/*
 * Computes the total page count of a publication by measuring spine items in a small pool of
 * off-screen page views, and maps reading positions and table-of-contents entries to absolute page
 * numbers. updateLayout is the entry point: it builds a CacheKey for the current layout, loads
 * stored page counts and nav-item weights, and either finishes at once or posts beginCalculation.
 * beginCalculation fixes the counts that need no measuring, then createPageViews and
 * calculateNextPage hand uncalculated items to free views. Each PageListener callback stores a
 * result, persists progress and asks for the next item. onCalculationEnd turns the counts into
 * per-item offsets and a sorted TOC list, which the lookup methods search.
 */
package com.mitabex.epub;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.mitabex.epub.model.Navigation;
import com.mitabex.epub.model.Publication;
import app.reader.model.LayoutType;
import util.DebugLog;
import util.EpubUtils;
import v4.MetadataIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PageCalculator {

    /**
     * Page-count marker for a spine item that still has to be measured; also used as the weight of
     * a nav item whose page is unknown.
     */
    static int noPage = -1;
    /**
     * Marker set on an item while a page view is measuring it; updateLayout turns a stored pending
     * value back into noPage, so an item from a run cut short is measured again.
     */
    static int pendingPage = -2;
    /**
     * Page count given to non-linear spine items, so they add nothing to the total or to later
     * offsets.
     */
    static int defaultPage = 0;
    private static String logTag = "y";
    /**
     * Number of page views measuring in parallel; pageViews has this length, and createPageViews
     * calls calculateNextPage this many times to fill every slot.
     */
    private static int slotCount = 2;
    private List pageList;
    private PageView[] pageViews;
    private EpubManager reader;
    private int pageCount;
    /**
     * Set by updateLayout and again once every count is known, cleared by beginCalculation; while
     * it is set, calculateNextPage does nothing and listener callbacks are ignored.
     */
    private boolean calculating = false;
    private PageListener listener;
    private CacheKey cacheKey;
    private boolean released;
    /**
     * Set when beginCalculation starts a run and cleared by updateLayout and onCalculationEnd, so
     * beginCalculation cannot start a second run before one of those resets it.
     */
    private boolean finished = false;
    private EpubManager.PageParams pageSettings = new EpubManager.PageParams();
    private long calcStartTime;
    /**
     * All direct nav items of each navigation section, keyed by section type, in section order;
     * stored weights are written and read back by this order.
     */
    private MetadataIndex linkMap = new MetadataIndex();
    /**
     * Per section type, the nav items that have an href, grouped by their position, which the rest
     * of the code uses as a spine index.
     */
    private Map linkGroups = new HashMap();
    /**
     * TOC items with a known page, rebuilt and sorted by onCalculationEnd and searched by
     * findTocEntry.
     */
    private List tocEntries = new ArrayList();
    private boolean needsCalculation;
    /**
     * Spine index where calculateNextPage starts scanning; it only moves forward past items whose
     * count, and every earlier item's count, is known.
     */
    private int calcCursor;

    PageCalculator(EpubManager reader) {
        this.reader = reader;
        this.pageViews = new PageView[slotCount];

        Publication epubModel = reader.getEpubModel();
        // Without a publication there is nothing to paginate and pageList stays null, which
        // updateLayout checks.
        if (epubModel == null) {
            return;
        }

        this.pageList = epubModel.getSpine().getItems();

        if (epubModel.getNavigation() != null && epubModel.getNavigation().getSections() != null) {
            // Every direct child from getChildren goes into linkMap; only children with an href
            // also go into the section's linkIndex, keyed by their position.
            for (String type : (Set<String>) epubModel.getNavigation().getSections().keySet()) {
                Navigation.NavPoint navPoint = (Navigation.NavPoint) epubModel.getNavigation().getSections().get(type);
                MetadataIndex linkIndex = new MetadataIndex();
                Iterator navItemIterator = navPoint.getChildren().iterator();
                while (true) {
                    if (navItemIterator.hasNext()) {
                        Navigation.NavPoint.NavItem navItem = (Navigation.NavPoint.NavItem) navItemIterator.next();
                        this.linkMap.add(type, navItem);
                        if (!EpubUtils.isEmpty(navItem.getHref())) {
                            linkIndex.add(navItem.getPosition(), navItem);
                        }
                    } else {
                        this.linkGroups.put(type, linkIndex);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Notifies the reader that measuring begins and records the start time that onCalculationEnd
     * reports as elapsed milliseconds.
     */
    private void startCalculation() {
        this.reader.onPageCalculationStart2();
        this.calcStartTime = System.currentTimeMillis();
        DebugLog.debug(logTag, "calculation start");
    }

    // Advances over spine items with a known page count and hands the next
    // uncalculated item to a free page view; finishes once every count is known.
    private synchronized void calculateNextPage() {
        // An item with a pending count marks the run incomplete without stopping the scan; only
        // the first item still at noPage stops it. For counts [3, 5, -2, -1, 4] and calcCursor 0,
        // the cursor moves to 1 and item 3 is bound. If the end is reached with only pending items
        // left, nothing happens until a listener reports a result.
        if (!this.released && !this.calculating) {
            int index = this.calcCursor;
            boolean pageCountReadyAll = true;
            int size = this.pageList.size();
            Publication.Spine.SpineItem item = null;
            int i = index;
            while (true) {
                if (i >= size) {
                    item = null;
                    break;
                }
                item = (Publication.Spine.SpineItem) this.pageList.get(i);
                if (item.getPageCount() < 0) {
                    pageCountReadyAll = false;
                }
                if (pageCountReadyAll && i > this.calcCursor) {
                    this.calcCursor = i;
                }
                if (item.getPageCount() == noPage) {
                    break;
                }
                i++;
            }
            // Reached only when the loop ran to the end with every count at zero or above; setting
            // calculating first makes late callbacks from the removed views do nothing.
            if (pageCountReadyAll) {
                this.calculating = true;
                removePageViews();
                onCalculationEnd(false);
                return;
            } else if (item != null) {
                PageView pageView = null;
                int i2 = 0;
                while (true) {
                    if (i2 >= slotCount) {
                        break;
                    }
                    if (!this.pageViews[i2].isBusy()) {
                        pageView = this.pageViews[i2];
                        break;
                    }
                    i2++;
                }
                // Marking the item pending before binding keeps the next scan from handing it to
                // the other view.
                item.setPageCount(pendingPage);
                pageView.bind(item, this.pageSettings);
            }
        }
    }

    private void beginCalculation() {
        if (!this.finished) {
            this.finished = true;
            this.calculating = false;
            startCalculation();
            for (Publication.Spine.SpineItem spineItem : (List<Publication.Spine.SpineItem>) this.pageList) {
                // Non-linear items get defaultPage and pre-paginated items without a count get one
                // page, so neither needs a page view; nav items pointing into a pre-paginated item
                // are placed on its first page (weight 1).
                if (!spineItem.isLinear()) {
                    spineItem.setPageCount(defaultPage);
                } else if (spineItem.getLayoutType() == LayoutType.PRE_PAGINATED && spineItem.getPageCount() == noPage) {
                    spineItem.setPageCount(1);
                    for (String type : (Set<String>) this.linkGroups.keySet()) {
                        for (Navigation.NavPoint.NavItem navItem : (ArrayList<Navigation.NavPoint.NavItem>) ((MetadataIndex) this.linkGroups.get(type)).get(spineItem.getIndex())) {
                            navItem.setWeight(1);
                        }
                    }
                    DebugLog.debug(logTag, "[" + spineItem.getIndex() + "] pre_paginated");
                }
            }
            // Saving before the views exist persists these fixed counts and reports the starting
            // progress.
            saveCalculatedPages();
            createPageViews();
        }
    }

    private void createPageViews() {
        if (!this.released) {
            this.calcCursor = 0;
            for (int i = 0; i < slotCount; i++) {
                PageView pageView = new PageView(this.reader, this.listener);
                pageView.setListener(this.listener);
                // Adding at index 0 puts each view before the container's existing children in
                // drawing order.
                this.reader.getViewContainer().addView(pageView, 0);
                this.pageViews[i] = pageView;
            }
            // One call per slot, so each view starts measuring a different item.
            for (int i2 = 0; i2 < slotCount; i2++) {
                calculateNextPage();
            }
        }
    }

    private void removePageViews() {
        if (!this.released && this.pageViews != null) {
            for (int i = 0; i < slotCount; i++) {
                PageView pageView = this.pageViews[i];
                if (pageView != null) {
                    this.reader.getViewContainer().removeView(pageView);
                    pageView.release();
                    this.pageViews[i] = null;
                }
            }
        }
    }

    /**
     * Position reached by stepping side pages from the page nearest positionRatio, as a fraction
     * of parent pages: ratio 0.5, parent 10 and side 1 give (5 + 1) / 10 = 0.6.
     */
    public static float computeOffsetRatio(float positionRatio, int parent, int side) {
        return ((float) (toPageCount(positionRatio, parent) + side)) / ((float) parent);
    }

    /**
     * With odd set, lowers a positive value to the nearest odd number not above it: 4 gives 3 and
     * 5 stays 5; integer division makes 0 give 1.
     */
    public static int roundToOdd(int value, boolean odd) {
        if (odd) {
            return (((value - 1) / 2) * 2) + 1;
        }
        return value;
    }

    /**
     * Converts a 0..1 ratio into a 1-based page within pageCount pages, clamping both ends: with
     * 10 pages, 0.34 gives round(3.4) = 3, while 0.04 rounds to 0 and is raised to 1.
     */
    public static int toPageCount(float positionRatio, int pageCount) {
        if (positionRatio <= 0.0f) {
            return 1;
        }
        if (positionRatio >= 1.0f) {
            return pageCount;
        }
        int count = Math.round(((float) pageCount) * positionRatio);
        return count != 0 ? count : 1;
    }

    private void onCalculationEnd(final boolean cacheHit) {
        // The old total is kept so the reader can be told whether the total changed.
        int oldPageCount = this.pageCount;
        this.pageCount = 0;
        this.tocEntries.clear();
        // Offsets are running sums in spine order: counts [3, 0, 5] give offsets 0, 3 and 3 and a
        // total of 8.
        for (Publication.Spine.SpineItem spine : (List<Publication.Spine.SpineItem>) this.pageList) {
            spine.setOffset(this.pageCount);
            this.pageCount += spine.getPageCount();
        }
        // Only items with a known weight and a non-negative position enter the TOC list; their
        // play order becomes their absolute page, the item offset plus the weight.
        for (Navigation.NavPoint.NavItem navItem : (ArrayList<Navigation.NavPoint.NavItem>) this.linkMap.get("toc")) {
            if (navItem.getWeight() != noPage && navItem.getPosition() >= 0) {
                navItem.setPlayOrder(getTocEntryPosition(navItem));
                this.tocEntries.add(navItem);
            }
        }
        Collections.sort(this.tocEntries);
        this.finished = false;
        this.reader.onPageCalculationEnd2(cacheHit, oldPageCount != this.pageCount);
        StringBuilder sb = new StringBuilder();
        sb.append("onPageCalculationEnd : ");
        sb.append(cacheHit ? "already calculated." : (System.currentTimeMillis() - this.calcStartTime) + "ms");
        DebugLog.debug(logTag, sb.toString());
    }

    /**
     * Snapshots every spine count, indexed by the item's own index, and every nav item's weight
     * per section in linkMap order, then stores both under the current cacheKey. Items being
     * measured are stored as pendingPage.
     */
    private void saveCalculatedPages() {
        if (!this.released) {
            int[] pageCounts = new int[this.pageList.size()];
            int sum = 0;
            for (Publication.Spine.SpineItem spine : (List<Publication.Spine.SpineItem>) this.pageList) {
                pageCounts[spine.getIndex()] = spine.getPageCount();
                // sum counts the items whose pages are known; onPageScrolled receives it with the
                // spine size as progress.
                if (spine.getPageCount() >= 0) {
                    sum++;
                }
            }
            this.reader.getStorage().updatePageCounts(this.cacheKey, pageCounts);
            JSONObject json = new JSONObject();
            for (String type : (Set<String>) this.linkMap.keys()) {
                JSONArray weightArray = new JSONArray();
                for (Navigation.NavPoint.NavItem item : (ArrayList<Navigation.NavPoint.NavItem>) this.linkMap.get(type)) {
                    weightArray.put(item.getWeight());
                }
                try {
                    json.put(type, weightArray);
                } catch (JSONException e) {
                }
            }
            this.reader.getStorage().updateNavItemPages(this.cacheKey, json);
            this.reader.onPageScrolled(sum, this.pageList.size());
        }
    }

    /**
     * removePageViews runs before released is set and reader is cleared, because it skips its work
     * once the flag is on and it needs the reader's view container.
     */
    void release() {
        removePageViews();
        this.reader = null;
        this.released = true;
    }

    /**
     * Returns the last linear item whose offset is below position. The scan stops at the first
     * linear item at or past position or with a negative offset: with offsets 0, 3 and 8 and
     * position 5 it returns the item at offset 3. It returns null if the first linear item already
     * stops the scan.
     */
    Publication.Spine.SpineItem findLastPageBefore(int position) {
        Publication.Spine.SpineItem result = null;
        for (Publication.Spine.SpineItem item : (List<Publication.Spine.SpineItem>) this.pageList) {
            if (item.isLinear()) {
                if (item.getOffset() < 0 || item.getOffset() >= position) {
                    break;
                }
                result = item;
            }
        }
        return result;
    }

    /**
     * Absolute 1-based page for a ratio inside one spine item: offset 3, 5 pages and ratio 0.5
     * give 3 + round(2.5) = 6. An index outside the spine gives 0.
     */
    int getPositionInPage(int spinePosition, float positionRatio) {
        if (spinePosition < 0 || spinePosition >= this.pageList.size()) {
            return 0;
        }
        Publication.Spine.SpineItem item = (Publication.Spine.SpineItem) this.pageList.get(spinePosition);
        return item.getOffset() + toPageCount(positionRatio, item.getPageCount());
    }

    int getPositionAtOffset(int spinePosition, int pageOffset) {
        if (spinePosition < 0 || spinePosition >= this.pageList.size()) {
            return 0;
        }
        return ((Publication.Spine.SpineItem) this.pageList.get(spinePosition)).getOffset() + pageOffset;
    }

    /**
     * Absolute page of a nav item: the offset of the spine item at its position plus its weight,
     * its page within that item. The position is used as a spine index with no range check;
     * onCalculationEnd calls this only for positions of zero or more.
     */
    int getTocEntryPosition(Navigation.NavPoint.NavItem navItem) {
        return ((Publication.Spine.SpineItem) this.pageList.get(navItem.getPosition())).getOffset() + navItem.getWeight();
    }

    /**
     * Walks tocEntries in their sorted order and returns the last entry whose play order is not
     * above position, stopping at the first one past it; null when the list is empty or the first
     * entry is already past position.
     */
    Navigation.NavPoint.NavItem findTocEntry(int position) {
        if (this.tocEntries.size() <= 0) {
            return null;
        }
        Navigation.NavPoint.NavItem result = null;
        Iterator it = this.tocEntries.iterator();
        while (it.hasNext()) {
            Navigation.NavPoint.NavItem item = (Navigation.NavPoint.NavItem) it.next();
            if (item.getPlayOrder() > position) {
                break;
            }
            result = item;
        }
        return result;
    }

    int getPageCount() {
        return this.pageCount;
    }

    boolean isCalculating() {
        return this.calculating;
    }

    /**
     * Returns false when there is nothing to lay out or the layout key is unchanged, so the
     * existing counts stay in use. Otherwise it resets state, loads stored results for the new key
     * and returns true.
     */
    boolean updateLayout(EpubManager.PageParams params) {
        if (this.released || this.reader.getEpubModel() == null) {
            return false;
        }
        List list = this.pageList;
        if (list == null) {
            return false;
        }
        this.pageSettings.copyFrom(params);
        this.calcCursor = 0;
        // The key combines the publication revision, view size, orientation, text style, margins
        // and frame paddings; a change to any of them selects a different stored row.
        CacheKey newKey = new CacheKey(this.reader.getEpubModel().getRevision(), params, this.reader.getSettings2());
        CacheKey cacheKey2 = this.cacheKey;
        if (cacheKey2 != null && cacheKey2.equals(newKey)) {
            return false;
        }
        // calculating stays set until beginCalculation runs, so calculateNextPage and listener
        // callbacks do nothing in between.
        this.calculating = true;
        // Old views keep the previous listener, so their late callbacks fail the identity check
        // against this new one.
        this.listener = new PageListener();
        removePageViews();
        this.finished = false;
        this.cacheKey = newKey;
        SqliteEpubRepository storage = this.reader.getStorage();
        // Makes sure a stored row exists for the key before it is read or later updated.
        if (!storage.hasPage(this.cacheKey)) {
            storage.insertPage(this.cacheKey);
        }
        int[] pageCounts = storage.getPageCounts(this.cacheKey);
        JSONObject itemPages = storage.getNavItemPages(this.cacheKey);
        if (pageCounts != null) {
            this.needsCalculation = false;
            int count = this.pageList.size();
            for (int i = 0; i < count; i++) {
                int pageCount = pageCounts[i];
                // A stored pending count means measuring was cut short for this key; resetting it
                // to noPage makes the item count as unmeasured.
                if (pageCount == pendingPage) {
                    pageCount = noPage;
                }
                if (!this.needsCalculation && pageCount == noPage) {
                    this.needsCalculation = true;
                }
                ((Publication.Spine.SpineItem) this.pageList.get(i)).setPageCount(pageCount);
            }
        } else {
            this.needsCalculation = true;
            int count2 = this.pageList.size();
            for (int i2 = 0; i2 < count2; i2++) {
                ((Publication.Spine.SpineItem) this.pageList.get(i2)).setPageCount(noPage);
            }
        }
        DebugLog.debug(logTag, "need to calculate : " + this.needsCalculation);
        // Weights are restored by index in each section's list, and optInt yields 0 for an index
        // past the stored array. Without stored weights every nav item is marked unknown.
        for (String type : (Set<String>) this.linkMap.keys()) {
            if (itemPages != null) {
                JSONArray weightArray = itemPages.optJSONArray(type);
                int count3 = this.linkMap.get(type).size();
                for (int j = 0; j < count3; j++) {
                    ((Navigation.NavPoint.NavItem) this.linkMap.get(type).get(j)).setWeight(weightArray.optInt(j));
                }
            } else {
                int count4 = this.linkMap.get(type).size();
                for (int j2 = 0; j2 < count4; j2++) {
                    ((Navigation.NavPoint.NavItem) this.linkMap.get(type).get(j2)).setWeight(noPage);
                }
            }
        }
        if (this.needsCalculation) {
            // Posting defers the run to the view container's message queue; released is checked
            // again because release may happen before it runs.
            this.reader.getViewContainer().post(new Runnable() {
                @Override
                public void run() {
                    if (!PageCalculator.this.released) {
                        PageCalculator.this.beginCalculation();
                    }
                }
            });
        } else {
            // Every count came from storage, so offsets and the total are built at once and
            // reported as a cache hit.
            onCalculationEnd(true);
        }
        return true;
    }

    // Identifies a layout configuration under which page counts are stored.
    class CacheKey {
        /**
         * updateLayout passes the publication revision here.
         */
        private long layoutId;
        private String key;

        public CacheKey(long layoutId2, EpubManager.PageParams params, ReaderOptions settings) {
            this.layoutId = layoutId2;
            // Paddings of the frame drawables for the full, left and right page sides become part
            // of the key; a missing drawable adds an empty Rect.
            Rect pageMargins = new Rect();
            Drawable d = params.scrollMode.getFrameDrawable(ReaderOptions.PageSide.FULL);
            if (d != null) {
                d.getPadding(pageMargins);
            }
            Rect padding1 = new Rect();
            Drawable d2 = params.scrollMode.getFrameDrawable(ReaderOptions.PageSide.LEFT);
            if (d2 != null) {
                d2.getPadding(padding1);
            }
            Rect padding2 = new Rect();
            Drawable d3 = params.scrollMode.getFrameDrawable(ReaderOptions.PageSide.RIGHT);
            if (d3 != null) {
                d3.getPadding(padding2);
            }
            // Fields are joined with separators in a fixed order, so equal layouts give equal
            // strings and equals can compare the strings directly.
            StringBuilder sb = new StringBuilder();
            sb.append("1");
            sb.append("|");
            sb.append(layoutId2);
            sb.append("|");
            sb.append(params.viewWidth);
            sb.append(",");
            sb.append(params.viewHeight);
            sb.append("|");
            sb.append(settings.initialOrientation.getValue());
            sb.append(",");
            sb.append(settings.orientation.getValue());
            sb.append("|");
            sb.append(formatSize(params.layoutSettings));
            sb.append("|");
            sb.append(formatMargins(settings.margins));
            sb.append("|");
            sb.append(formatRect(pageMargins));
            sb.append(formatRect(padding1));
            sb.append(formatRect(padding2));
            this.key = sb.toString();
        }

        private String formatMargins(ReaderOptions.Margins margins) {
            return margins.getTopMargin() + "," + margins.getBottomMargin() + "," + margins.getStartMargin() + "," + margins.getEndMargin();
        }

        private String formatRect(Rect rect) {
            return "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "]";
        }

        private String formatSize(ReaderOptions.TextStyle style) {
            return style.fontFamily + "," + style.fontSize + "," + style.lineHeight;
        }

        public long getLayoutId() {
            return this.layoutId;
        }

        @Override
        public boolean equals(Object obj) {
            // Two keys are equal when their strings match; layoutId is not compared on its own,
            // though it is part of the string.
            return obj != null && (obj instanceof CacheKey) && toString() != null && toString().equals(obj.toString());
        }

        @Override
        public String toString() {
            return this.key;
        }
    }

    private class PageListener implements PageView.PageCountListener, PageView.PageStateListener {
        private PageListener() {
        }

        @Override
        public void onPageCountReady(PageView pageView, int pageCount) {
            // A result counts only if it comes from the current listener while measuring is
            // active. Nav items without a fragment go on page 1 of the item. If any item has a
            // fragment, the view is asked to restore state and onPageStateLoaded finishes the item
            // instead.
            if (!PageCalculator.this.released && this == PageCalculator.this.listener && !PageCalculator.this.calculating) {
                Publication.Spine.SpineItem spineItem = pageView.getSpineItem();
                spineItem.setPageCount(pageCount);
                JSONObject stateJson = new JSONObject();
                boolean requiresStateRestoration = false;
                for (String type : (Set<String>) PageCalculator.this.linkGroups.keySet()) {
                    JSONArray linkFragments = new JSONArray();
                    int count = ((MetadataIndex) PageCalculator.this.linkGroups.get(type)).get(spineItem.getIndex()).size();
                    for (int i = 0; i < count; i++) {
                        Navigation.NavPoint.NavItem navItem = (Navigation.NavPoint.NavItem) ((MetadataIndex) PageCalculator.this.linkGroups.get(type)).get(spineItem.getIndex()).get(i);
                        try {
                            // Slot i is filled even for a null fragment, so indices match the nav
                            // items and isNull below detects the items without one.
                            linkFragments.put(i, navItem.getFragment());
                        } catch (JSONException e) {
                        }
                        String optString = linkFragments.isNull(i) ? null : linkFragments.optString(i);
                        if (optString == null) {
                            navItem.setWeight(1);
                        } else {
                            requiresStateRestoration = true;
                        }
                    }
                    try {
                        stateJson.put(type, linkFragments);
                    } catch (JSONException e2) {
                    }
                }
                // Pages of fragment targets are known only after the view restores the state, so
                // the item stays busy until onPageStateLoaded.
                if (requiresStateRestoration) {
                    pageView.restoreState(stateJson);
                    return;
                }
                DebugLog.info(PageCalculator.logTag, "[" + spineItem.getIndex() + "] reflowable : pageCount = " + pageCount);
                // Saving before the view is freed and the next item requested makes stored
                // progress include this item.
                PageCalculator.this.saveCalculatedPages();
                pageView.markReady();
                PageCalculator.this.calculateNextPage();
            }
        }

        @Override
        public void onPageDetached(PageView pageView) {
        }

        @Override
        public void onPageStateLoaded(PageView pageView, JSONObject stateJson) {
            // Same guards as onPageCountReady; the page count was already set there, so only the
            // nav item weights are filled in here.
            if (!PageCalculator.this.released && this == PageCalculator.this.listener && !PageCalculator.this.calculating) {
                Publication.Spine.SpineItem spineItem = pageView.getSpineItem();
                for (String type : (Set<String>) PageCalculator.this.linkGroups.keySet()) {
                    int count = ((MetadataIndex) PageCalculator.this.linkGroups.get(type)).get(spineItem.getIndex()).size();
                    for (int i = 0; i < count; i++) {
                        Navigation.NavPoint.NavItem navItem = (Navigation.NavPoint.NavItem) ((MetadataIndex) PageCalculator.this.linkGroups.get(type)).get(spineItem.getIndex()).get(i);
                        try {
                            // Reads each nav item's page from pages[type][i] in the returned
                            // state; a missing or malformed entry leaves that weight unchanged.
                            navItem.setWeight(stateJson.getJSONObject("pages").getJSONArray(type).getInt(i));
                        } catch (JSONException e) {
                        }
                    }
                }
                DebugLog.info(PageCalculator.logTag, "[" + spineItem.getIndex() + "] reflowable : pageCount = " + spineItem.getPageCount());
                PageCalculator.this.saveCalculatedPages();
                pageView.markReady();
                PageCalculator.this.calculateNextPage();
            }
        }
    }
}
