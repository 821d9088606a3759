package com.melreto.social.main.user.messagebox;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.messagebox.bean.LikeMessageInfo;
import com.melreto.social.main.user.messagebox.presenter.MessageLikePresenter;
import com.melreto.social.main.user.messagebox.view.ILikeMessageView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes my works got, a page at a time (pull to refresh, load more). A tap on the liker opens
 * their page, a tap on the cover the work.
 */
public class LikeMessageListActivity extends BaseActivityEx implements ILikeMessageView {

    private List<LikeMessageInfo> list = new ArrayList<>();
    private PtrClassicFrameLayout mFrameLayout;
    private View layoutEmpty;
    private MessageLikePresenter mPresenter;
    private RecyclerAdapterWithHF mWithHF;
    // Page size; load more asks from the number of likes shown
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_at_me_message_list);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.home_list_new_praise);
        layoutEmpty = findViewById(R.id.layout_empty);
        mFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_container);
        mFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.getLikeList(0, limit);
            }
        });
        mFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.getLikeList(list.size(), limit);
            }
        });
        RecyclerView recyclerMessage = (RecyclerView) findViewById(R.id.recycler_message);
        recyclerMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mWithHF = new RecyclerAdapterWithHF(new LikeMessageAdapter(mContext, list, R.layout.item_at_me_message));
        recyclerMessage.setAdapter(mWithHF);
        mFrameLayout.autoRefresh();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MessageLikePresenter();
        }
        return mPresenter;
    }

    @Override
    public void onLikeSuccess(List<LikeMessageInfo> infos) {
        list.clear();
        if (infos != null) {
            list.addAll(infos);
        }
        layoutEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        mWithHF.notifyDataSetChanged();
        mFrameLayout.refreshComplete();
        mFrameLayout.setLoadMoreEnable(true);
    }

    @Override
    public void onLikeMoreSuccess(List<LikeMessageInfo> infos) {
        boolean hasMore = infos != null && infos.size() > 0;
        if (hasMore) {
            list.addAll(infos);
        }
        mWithHF.notifyDataSetChanged();
        // An empty page is the end of the likes
        mFrameLayout.setLoadMoreEnable(hasMore);
        mFrameLayout.loadMoreComplete(hasMore);
    }

    @Override
    public void onLikeFail(int code, String msg) {
        mFrameLayout.refreshComplete();
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onLikeMoreFail(int code, String msg) {
        ToastTool.showShort(mContext, msg);
        mFrameLayout.loadMoreComplete(true);
    }

    private class LikeMessageAdapter extends CommRecyclerViewAdapter<LikeMessageInfo> {

        public LikeMessageAdapter(Context context, List<LikeMessageInfo> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final LikeMessageInfo likeMessageInfo) {
            holder.setText(R.id.tv_content, likeMessageInfo.getNickname());
            holder.setText(R.id.tv_time, likeMessageInfo.getAddTime());
            ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
            GlideImgManager.loadImage(mContext, likeMessageInfo.getCover(), imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
            GlideImgManager.loadImage(mContext, likeMessageInfo.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder.getView(R.id.img_level).setVisibility(likeMessageInfo.isAuth() ? View.VISIBLE : View.GONE);
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPersonalSheet(mContext, likeMessageInfo.getUid() + "");
                }
            });
            imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startTidalpatDetailActivity(mContext, likeMessageInfo.getMediaId());
                }
            });
        }
    }
}
