package com.melreto.social.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its LoadingData for the next page when it is scrolled to its end.
 */
public class MyPuLLupRecycleView extends RecyclerView {

    private LoadingData mLoadingData;

    public MyPuLLupRecycleView(Context context) {
        this(context, null);
    }

    public MyPuLLupRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Asked once per scroll that stops at the end of the list.
                if (newState == SCROLL_STATE_IDLE && mLoadingData != null
                        && recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
                    mLoadingData.onLoadMore();
                }
            }
        });
    }

    public void setLoadingData(LoadingData loadingData) {
        mLoadingData = loadingData;
    }

    public interface LoadingData {
        /**
         * The list was scrolled to its last item.
         */
        void onLoadMore();
    }
}
