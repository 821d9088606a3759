/*
 * Shows a user's audio or video works as a grid inside a pull-to-refresh layout, and leaves
 * loading and the data list to AVProductPresenter. The caller must set the product type before the
 * fragment is created, because both the presenter, built lazily in getPresenter, and the grid
 * shape depend on it: two columns for video, three otherwise. Tapping an item opens the music
 * player, the video details screen or, for draft entries, the draft list. An
 * UploadVideoDeleteEvent on the default EventBus triggers a refresh, and a retrieved draft is
 * pushed onto the front of the presenter's list.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.IndividualMediaInfo;
import com.melreto.social.bean.IndividualMediaInfoAdapter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.user.event.UploadVideoDeleteEvent;
import com.melreto.social.main.user.presenter.AVProductPresenter;
import com.melreto.social.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe Fragment结构继承结构,当前Fragment只是一个View
 * 数据请求等于业务交给AVProductPresenter维护
 */
public class AVProductFragment extends BaseListFragment implements IAVProductFragmentView {
    /**
     * 歌曲类型
     */
    public static final int PRODUCT_TYPE_AUDIO = 1;
    /**
     * 视频类型
     */
    public static final int PRODUCT_TYPE_VIDEO = 2;

    @InjectView(id = R.id.recycle_view)
    private RecyclerView mRecyclerView;

    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mRefreshView;

    @InjectView(id = R.id.no_data_view)
    private View no_data_view;

    private UserProductAdapter mAdapter;
    //业务线交给Presenter维护
    private AVProductPresenter mPresenter;

    //数据类型
    private int mProductType;

    /**
     * Kept as a field so the span lookup can read its span count.
     */
    GridLayoutManager layoutManager = null;

    //Item 点击事件
    UserProductAdapter.OnItemClickListener mClickListener = new UserProductAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(IndividualMediaInfo videoInfo) {
            // Entries of type IndividualMediaInfoAdapter open the draft list whatever the product
            // type, and the type checks below are skipped.
            if (videoInfo instanceof IndividualMediaInfoAdapter) {
                ActivityUtils.startDraftList(mContext);
                return;
            }

            // A product type other than audio or video makes the click do nothing.
            if (mProductType == PRODUCT_TYPE_AUDIO) {
                ActivityUtils.startRapMusicPlay(getActivity(), videoInfo.getMediaId(), "", "", "");
            } else if (mProductType == PRODUCT_TYPE_VIDEO) {
                ActivityUtils.startVideoDetailsActivity(mContext, videoInfo.getMediaId());
            }
        }
    };

    //设置数据类型
    public void setProductType(int productType) {
        // Must be called before getPresenter and onActivityCreated; left at the default 0, the
        // presenter is built with 0 and the grid takes the three-column branch.
        mProductType = productType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onVideoDeleteEvent is delivered for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_product, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化Adapter 和 ReCycle
        if (mProductType == PRODUCT_TYPE_VIDEO) {
            mAdapter = new UserProductAdapter(getContext(), mPresenter.getData(), R.layout.user_product_layout_item, mClickListener);
            layoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 3);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new UserProductAdapter(getContext(), mPresenter.getData(), R.layout.user_product_layout_audio_item, mClickListener);
        }
        // The span lookup asks the wrapper rather than mAdapter, because the wrapper's positions
        // include its head rows.
        final RecyclerAdapterWithHF wrapperAdapter = new RecyclerAdapterWithHF(mAdapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headSize = wrapperAdapter.getHeadSize();
                int itemCount = wrapperAdapter.getItemCount();
                // Head positions and the last position fill the whole row, and all others take one
                // cell; e.g. span 2, headSize 1 and itemCount 8 give full rows at 0 and 7 and
                // single cells at 1 to 6.
                return position >= headSize && position < (itemCount - 1) ? 1 : layoutManager.getSpanCount();
            }
        });

        mRecyclerView.setAdapter(wrapperAdapter);
        initRefreshableView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDeleteEvent(UploadVideoDeleteEvent event) {
        // Delivered on the main thread, as the subscription asks, and starts a refresh through the
        // pull layout.
        mRefreshView.autoRefresh();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused; it takes the product type set at its first call, so later
        // setProductType calls do not reach it.
        if (mPresenter == null) {
            mPresenter = new AVProductPresenter(mProductType);
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshView;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return mAdapter;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Null because this list is a RecyclerView, whose adapter comes from
        // getRecycleViewAdapter.
        return null;
    }

    @Override
    public View getEmptyDataView() {
        return no_data_view;
    }

    @Override
    public void onLoadDataFailed(int code, String message) {
    }

    /**
     * 将草稿数据插入列表并刷新
     *
     * @param videoInfo 需要更新的草稿数据
     */
    @Override
    public void onRetrieveDrafSucced(IndividualMediaInfo videoInfo) {
        // Null results are ignored; otherwise the draft goes to index 0 of the presenter's list,
        // which the adapter was built from, and the whole adapter is redrawn.
        if (videoInfo != null) {
            mPresenter.getData().add(0, videoInfo);
            mAdapter.notifyDataSetChanged();
        }
    }
}
