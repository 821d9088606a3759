package com.melreto.social.customview.viewpager.infiniteviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for InfiniteViewPager: with more than one item it repeats the items many times
 * over, so the pager can be swiped (and auto-scrolled) round and round. Subclasses give the
 * real item count and a view per real position; page views are reused.
 */
public abstract class InfinitePagerAdapter extends PagerAdapter {

    // How often the items are repeated for a pager with more than one item.
    static final int ROUNDS = 1000;

    private final List<View> mRecycledViews = new ArrayList<>();

    /**
     * Number of real items.
     */
    public abstract int getItemCount();

    /**
     * The view of a real position; convertView is an earlier page view to reuse, or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * The real position of a pager position.
     */
    private int getRealPosition(int position) {
        int count = getItemCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    public int getCount() {
        int count = getItemCount();
        return count > 1 ? count * ROUNDS : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(mRecycledViews.size() - 1);
        View view = getView(getRealPosition(position), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on every data change.
        return POSITION_NONE;
    }
}
