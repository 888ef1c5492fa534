/*
 * Keeps active page views in a map by position and spare views in a FIFO queue. acquire reuses a
 * queued view before constructing a new one. Every method is synchronized on the pool, so pager
 * callbacks and lookups do not interleave.
 */
package com.mitabex.epub;

import java.util.HashMap;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

class PagePoolImpl implements PagePool {

    private Map activePages = new HashMap<Integer, EpubContentView>();
    private Queue recycled = new ArrayDeque<EpubContentView>();
    private EpubManager reader;

    public PagePoolImpl(EpubManager reader) {
        this.reader = reader;
    }

    @Override
    synchronized public EpubContentView acquire(int position) {
        // poll returns null when the queue is empty, and that is what triggers creating a new
        // view.
        EpubContentView page = (EpubContentView) recycled.poll();
        if (page == null) {
            page = new EpubContentView(reader);
        }
        // Acquiring a position that is already active replaces its map entry, and the earlier view
        // is no longer tracked.
        activePages.put(position, page);
        return page;
    }

    @Override
    synchronized public void release(int position) {
        // ArrayDeque rejects null, so releasing a position that was never acquired throws a
        // NullPointerException.
        recycled.add(activePages.remove(position));
    }

    @Override
    synchronized public void releaseAll() {
        // Calls release on every view, active and queued, but leaves the map and the queue holding
        // them.
        Iterator it = activePages.values().iterator();
        while (it.hasNext()) {
            ((EpubContentView) it.next()).release();
        }
        it = recycled.iterator();
        while (it.hasNext()) {
            ((EpubContentView) it.next()).release();
        }
    }

    @Override
    synchronized public EpubContentView get(int position) {
        return (EpubContentView) activePages.get(position);
    }
}
