package com.melreto.social.main.rapspecialist.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * RapSpecialistRankingPagerAdapter
 */
public class RapSpecialistRankingPagerAdapter extends PagerAdapter {

    /**
     * The page count follows this list's size.
     */
    public ArrayList<RapSpecialistRankingBean> mRankingBeen = new ArrayList<>();
    /**
     * Nothing is ever removed from this cache, and setData does not clear it.
     */
    private SparseArray<View> mViewSparseArray = new SparseArray<>();

    public void setData(List<RapSpecialistRankingBean> rankingBeen){
        mRankingBeen.clear();
        mRankingBeen.addAll(rankingBeen);
        this.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView;
        // Page views are created once and cached per position
        if (mViewSparseArray.get(position) == null) {
            recyclerView = new RecyclerView(container.getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));
            mViewSparseArray.put(position, recyclerView);
        } else {
            recyclerView = (RecyclerView) mViewSparseArray.get(position);
        }
        // Added on each instantiate because destroyItem removed it, so a cached view is not in the
        // container twice.
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewSparseArray.get(position));
    }

    @Override
    public int getCount() {
        return mRankingBeen.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the page view itself.
        return view == object;
    }
}
