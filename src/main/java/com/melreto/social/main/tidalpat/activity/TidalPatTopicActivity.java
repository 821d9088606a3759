/*
 * Shows one topic: a header with cover, description and count, above a three-column grid of the
 * topic's videos, plus a bottom action to record in the topic. onCreate reads the topic id, gives
 * the grid adapter the presenter's data list, hands the id to the presenter, sets up refreshing,
 * and only then asks for the description. The presenter answers through the ITidalPatTopicView
 * callbacks. A successful description fills the header and stores mTopicName, which the record
 * action passes on. Failures of either request only show a toast.
 */
package com.melreto.social.main.tidalpat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.adapter.TidalPatTopicAdapter;
import com.melreto.social.main.tidalpat.bean.TidalPatTopicDescBean;
import com.melreto.social.main.tidalpat.presenter.TidalPatTopicPersenter;
import com.melreto.social.main.tidalpat.view.BottomActionView;
import com.melreto.social.main.tidalpat.view.ITidalPatTopicView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

/**
 * 潮拍话题: a topic's description and its videos, most popular first, and the entry to record a
 * video in this topic. Extra "topicId".
 */
public class TidalPatTopicActivity extends BaseListActivity implements ITidalPatTopicView {

    /**
     * The same key is written by startTopicDetail and read in onCreate.
     */
    private static final String TOPIC_ID_KEY = "topicId";
    private static final int SPAN_COUNT = 3;

    private int mTopicId;
    /**
     * Set only in onGetTopicDescSuccess. Until the description arrives, or if it fails or is null,
     * this stays null and the record action passes null.
     */
    private String mTopicName;
    private TidalPatTopicPersenter mPresenter;
    private TidalPatTopicAdapter mAdapter;
    private PtrClassicFrameLayout mRefreshLayout;
    private View mNoDataView;
    private ImageView mCoverImg;
    private TextView mDescTxt;
    private TextView mCountTxt;

    /**
     * No new-task flag is added, so the context should be an Activity. Android refuses
     * startActivity from other contexts without that flag.
     */
    public static void startTopicDetail(Context context, int topicId) {
        Intent intent = new Intent(context, TidalPatTopicActivity.class);
        intent.putExtra(TOPIC_ID_KEY, topicId);
        context.startActivity(intent);
    }

    /**
     * Created lazily, so every call returns the same presenter instance.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new TidalPatTopicPersenter();
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tidal_pat_topic);
        // A missing extra gives 0, and the screen then asks for topic 0.
        mTopicId = getIntent().getIntExtra(TOPIC_ID_KEY, 0);
        setBack();

        mRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        mNoDataView = findViewById(R.id.no_data_view);
        mCoverImg = (ImageView) findViewById(R.id.img_topic_cover);
        mDescTxt = (TextView) findViewById(R.id.tv_topic_desc);
        mCountTxt = (TextView) findViewById(R.id.tv_topic_count);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_topic);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // The adapter is built on mPresenter's data list, so it must run after the presenter
        // exists.
        mAdapter = new TidalPatTopicAdapter(this, mPresenter.getData(), R.layout.item_tidal_pat_topic);
        recyclerView.setAdapter(mAdapter);

        // Records a new video in this topic: the music picker carries the topic on to the recorder
        ((BottomActionView) findViewById(R.id.action_view)).setAction(new BottomActionView.Action() {
            @Override
            public void task() {
                // Passes the topic as it stands at tap time, so the name may still be null.
                ActivityUtils.startTidalPatSearchMusicActivity(mContext, false, mTopicId, mTopicName);
            }
        });

        // The topic id reaches the presenter before the list is set up and before the description
        // request.
        mPresenter.setExtraParameter(mTopicId);
        initRefreshableView();
        mPresenter.getTopicDesc(mTopicId);
    }

    @Override
    public void onGetTopicDescSuccess(TidalPatTopicDescBean topicDesc) {
        // A null description leaves the header empty and mTopicName unchanged.
        if (topicDesc == null) {
            return;
        }
        mTopicName = topicDesc.getName();
        setHeadTitle(mTopicName);
        mDescTxt.setText(topicDesc.getDescribe());
        // The count passes through StringUtil.numberChangeToW before filling the format string.
        mCountTxt.setText(String.format(getString(R.string.tidal_pat_challenge_count_format),
                StringUtil.numberChangeToW(topicDesc.getShowNum())));
        GlideImgManager.loadImage(this, topicDesc.getCover(), mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
    }

    @Override
    public void onGetTipicDescFailed(int code, String msg) {
        // Only a toast appears; the header stays empty and the record action keeps a null name.
        ToastTool.showShort(this, msg);
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshLayout;
    }

    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Returns null because the list here is a RecyclerView, which getRecycleViewAdapter
        // supplies.
        return null;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return mAdapter;
    }

    /**
     * A list load failure only shows the server's message and leaves the grid as it was.
     */
    @Override
    public void onLoadDataFailed(int code, String msg) {
        ToastTool.showShort(this, msg);
    }
}
