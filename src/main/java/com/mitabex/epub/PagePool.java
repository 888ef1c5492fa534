/*
 * Maps pager positions to page views: acquire when a position is created, get to look one up,
 * release to recycle it, and releaseAll to tear all of them down.
 */
package com.mitabex.epub;

public interface PagePool {

    EpubContentView acquire(int position);

    void release(int position);

    void releaseAll();

    EpubContentView get(int position);
}
