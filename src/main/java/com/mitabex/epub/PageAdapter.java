/*
 * Supplies a ViewPager with page views taken from a PagePool by position, and returns each view to
 * the pool when it is destroyed. The view created at the centre position is reported to the
 * listener.
 */
package com.mitabex.epub;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

class PageAdapter extends PagerAdapter {

    private PagePool pages;
    private PageListener listener;

    public PageAdapter(PagePool pages, PageListener listener) {
        this.pages = pages;
        this.listener = listener;
    }

    // Large virtual page range; the middle position is the starting page.
    @Override
    public int getCount() {
        return 16000;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EpubContentView page = pages.acquire(position);
        container.addView(page);
        // Only position 8000, the middle of the 16000-page range, is reported, and the listener's
        // boolean result is ignored.
        if (position == 8000) {
            listener.onPageInstantiated(page);
        }
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The view is detached from the container before the pool recycles it.
        pages.release(position);
    }
}
