/*
 * Follows the pager's selected position and scroll state. It turns single-step selection changes
 * into next or previous callbacks and looks up pages in the pool by position.
 */
package com.mitabex.epub;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    private boolean scrolling = false;
    private int position;
    private PagePool pool;
    private PageListener listener;

    public PageChangeListener(PageListener listener, PagePool pool) {
        this.listener = listener;
        this.pool = pool;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state; every other state counts as scrolling.
        scrolling = (state != 0);
        if (state == 0) {
            listener.onScrollIdle();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The position starts at 0. A jump of more than one step, for example a first selection of
        // 8000, updates the position without calling either callback.
        final int lastPosition = this.position;
        this.position = position;
        // For example, going from 8000 to 8001 calls onNextPage with the page at 8001, and its
        // boolean result is ignored.
        if (position == lastPosition + 1) {
            listener.onNextPage(getCurrentPage());
        } else if (position == lastPosition - 1) {
            listener.onPreviousPage(getCurrentPage());
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns whatever the pool holds at one position before or after the current one, or nothing
     * if the pool has no view there.
     */
    public EpubContentView getPreviousPage() {
        return pool.get(getPosition() - 1);
    }

    public EpubContentView getNextPage() {
        return pool.get(getPosition() + 1);
    }

    public EpubContentView getCurrentPage() {
        return pool.get(getPosition());
    }

    public boolean isScrolling() {
        return scrolling;
    }
}
