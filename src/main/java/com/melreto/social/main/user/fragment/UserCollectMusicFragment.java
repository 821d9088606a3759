/*
 * Shows the signed-in user's collected music as a three-column grid with pull-to-refresh, backed
 * by a CollectMusicPresenter whose data list the grid adapter is built on. The presenter is
 * created lazily in getPresenter with the app's uid, and every resume asks it for the first page
 * again. initView wraps the grid adapter in a header/footer adapter and gives header positions and
 * the final position a full row. Each cell loads a cover, shows a shortened like count and opens
 * the player when tapped.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.IndividualCollectInfo;
import com.melreto.social.customview.DefaultNoDataView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.presenter.CollectMusicPresenter;
import com.melreto.social.utils.ActivityUtils;

import java.text.DecimalFormat;
import java.util.List;

public class UserCollectMusicFragment extends BaseListFragment {


    private PtrClassicFrameLayout frameLayout;
    private RecyclerView recyclerView;
    private DefaultNoDataView emptyView;
    private CollectMusicPresenter mPresenter;
    GridLayoutManager layoutManager = null;
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_collect_music, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the list is reloaded whenever the fragment
        // comes back to the foreground.
        mPresenter.loadFirstPageData();
    }

    private void initView(View view) {
        emptyView = (DefaultNoDataView) view.findViewById(R.id.no_data_view);
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        // mPresenter is only assigned in getPresenter, so that must already have run before this
        // line; the adapter is built on the list that the presenter's getData returns.
        adapter = new MyAdapter(mContext,mPresenter.getData(),R.layout.item_collect_music);
        final RecyclerAdapterWithHF withHF = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(withHF);
        // Positions from headCount up to, but not including, the last position take one of the
        // three columns; header positions and the last position span all three. With no header and
        // 10 positions, positions 0 to 8 fill single cells and position 9 fills a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int headCount = withHF.getHeadSize();
                int totalCount = withHF.getItemCount();

                if (position >= headCount && position < totalCount - 1) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        initRefreshableView(false);
    }


    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, with the uid read from the application instance at creation
        // time.
        if (mPresenter == null) {
            mPresenter = new CollectMusicPresenter();
            mPresenter.setExtraParameter(BaseMainApp.getInstance().uid);
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return frameLayout;
    }


    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Returns null because this list is a RecyclerView, whose adapter is reported through
        // getRecycleViewAdapter instead.
        return null;
    }

    @Override
    public View getEmptyDataView() {
        return emptyView;
    }

    @Override
    public void onLoadDataFailed(int errorCode, String msg) {

    }

    private class MyAdapter extends CommRecyclerViewAdapter<IndividualCollectInfo>{

        public MyAdapter(Context context, List<IndividualCollectInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final IndividualCollectInfo individualCollectInfo) {
            ImageView img_cover = (ImageView) holder.getView(R.id.img_cover);
            GlideImgManager.loadImage(mContext,individualCollectInfo.getFirstCover(),img_cover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            // A count of zero or less passes null in place of text, so a reused row does not keep
            // the previous item's number.
            if (individualCollectInfo.getLikeNum() > 0) {
                holder.setText(R.id.tv_like_num, formatLikeNum(individualCollectInfo.getLikeNum()));
            } else {
                holder.setText(R.id.tv_like_num, null);
            }
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover argument is an empty string when the cover list is empty and its
                    // first entry otherwise; the fourth argument is always an empty string.
                    ActivityUtils.startRapMusicPlay(getActivity(), individualCollectInfo.getMediaId(), individualCollectInfo.getName(), "", individualCollectInfo.getCover().isEmpty() ? "" : individualCollectInfo.getCover().get(0));
                }
            });
        }
    }

    /**
     * Counts under 10000 are shown as plain digits; larger counts are divided by 10000 and
     * formatted with the pattern from the format_like_number string. For example, 9999 gives
     * "9999", while 25300 becomes 2.53 before the pattern is applied.
     */
    private String formatLikeNum(int likeNum) {
        if (likeNum < 10000) {
            return String.valueOf(likeNum);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat(mContext.getString(R.string.format_like_number));
            return decimalFormat.format((double) likeNum / (double) 10000);
        }
    }
}
