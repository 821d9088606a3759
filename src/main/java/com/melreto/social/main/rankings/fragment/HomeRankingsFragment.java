/*
 * Shows the rankings home page: six entry tiles that open ranking screens, plus three titles from
 * one list and three formatted entries from another, all filled from one request. initView runs
 * from onActivityCreated and wires up the tiles and a pull-to-refresh frame whose refresh calls
 * the presenter's getRankHomeData. autoRefresh starts the first load. The presenter answers
 * through the HomeRankingsView callbacks, and both the success and the error callback end the
 * refresh animation. getPresenter creates the presenter lazily, and the refresh handler uses the
 * same instance.
 */
package com.melreto.social.main.rankings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.rankings.bean.HomeRankBean;
import com.melreto.social.main.rankings.presenter.HomeRankingsPresenter;
import com.melreto.social.main.rankings.view.HomeRankingsView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ToastTool;

public class HomeRankingsFragment extends BaseFragmentEx implements View.OnClickListener, HomeRankingsView {
    private PtrFrameLayout mPtrFrameLayout;
    private TextView mNewMusicTxt1, mNewMusicTxt2, mNewMusicTxt3, mHotMusicTxt1, mHotMusicTxt2, mHotMusicTxt3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_rankings, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here because initView looks up children of getView(), which exists only after
        // onCreateView has returned.
        initView(getView());
    }

    private void initView(View view) {
        view.findViewById(R.id.rankings_new_music_layout).setOnClickListener(this);
        view.findViewById(R.id.rankings_original_layout).setOnClickListener(this);
        view.findViewById(R.id.rankings_beat_layout).setOnClickListener(this);
        view.findViewById(R.id.rankings_high_quality_production_layout).setOnClickListener(this);
        view.findViewById(R.id.rankings_musician_layout).setOnClickListener(this);
        view.findViewById(R.id.rankings_hot_dj_layout).setOnClickListener(this);
        mNewMusicTxt1 = (TextView) view.findViewById(R.id.rankings_new_music_txt_1);
        mNewMusicTxt2 = (TextView) view.findViewById(R.id.rankings_new_music_txt_2);
        mNewMusicTxt3 = (TextView) view.findViewById(R.id.rankings_new_music_txt_3);
        mHotMusicTxt1 = (TextView) view.findViewById(R.id.rankings_hot_music_txt_1);
        mHotMusicTxt2 = (TextView) view.findViewById(R.id.rankings_hot_music_txt_2);
        mHotMusicTxt3 = (TextView) view.findViewById(R.id.rankings_hot_music_txt_3);
        mPtrFrameLayout = (PtrFrameLayout) (getView().findViewById(R.id.rap_specialist_home_pull_view));
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.getRankHomeData();
            }
        });
        // Only pull-down refresh is used; load-more is turned off.
        mPtrFrameLayout.setLoadMoreEnable(false);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Triggers onRefreshBegin once, so the first data load happens without the user pulling.
        mPtrFrameLayout.autoRefresh();
    }

    /**
     * Set on the first getPresenter call; the refresh handler reads this field directly.
     */
    private HomeRankingsPresenter mPresenter;

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new HomeRankingsPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onClick(View v) {
        // Each tile reports its own click event id and then opens its screen. Views with ids not
        // listed here do nothing.
        switch (v.getId()) {
            case R.id.rankings_new_music_layout:
                PageEventReport.reportClickEvent(800000122);
                ActivityUtils.startHighQualityProductionActivity(getActivity());
                break;
            case R.id.rankings_original_layout:
                PageEventReport.reportClickEvent(800000113);
                ActivityUtils.startOriginalActivity(getActivity());
                break;
            case R.id.rankings_beat_layout:
                PageEventReport.reportClickEvent(800000109);
                ActivityUtils.startHotRankingsActivity(getActivity());
                break;
            case R.id.rankings_high_quality_production_layout:
                PageEventReport.reportClickEvent(800000105);
                ActivityUtils.startNewRankingsActivity(getActivity());
                break;
            case R.id.rankings_musician_layout:
                PageEventReport.reportClickEvent(800000131);
                ActivityUtils.startMusicianActivity(getActivity());
                break;
            case R.id.rankings_hot_dj_layout:
                PageEventReport.reportClickEvent(800000135);
                ActivityUtils.startBeatActivity(getActivity());
                break;
        }
    }

    @Override
    public void getRankHomeDataFinish(HomeRankBean homeRankBean) {
        // Stops the pull animation before the texts are filled.
        mPtrFrameLayout.refreshComplete();
        // Each of the three new-music slots takes the name at the same index. A slot is cleared
        // when the list is null or too short, so a two-item list leaves slot three empty.
        mNewMusicTxt1.setText(homeRankBean.getGoodRap() != null && homeRankBean.getGoodRap().size() > 0 ? homeRankBean.getGoodRap().get(0).getName() : "");
        mNewMusicTxt2.setText(homeRankBean.getGoodRap() != null && homeRankBean.getGoodRap().size() > 1 ? homeRankBean.getGoodRap().get(1).getName() : "");
        mNewMusicTxt3.setText(homeRankBean.getGoodRap() != null && homeRankBean.getGoodRap().size() > 2 ? homeRankBean.getGoodRap().get(2).getName() : "");
        // The hot slots go through setTextData, with null for a missing entry. Unlike the
        // new-music slots, a missing entry leaves the previous text in place.
        setTextData(mHotMusicTxt1, homeRankBean.getHotRap() != null && homeRankBean.getHotRap().size() > 0 ? homeRankBean.getHotRap().get(0) : null);
        setTextData(mHotMusicTxt2, homeRankBean.getHotRap() != null && homeRankBean.getHotRap().size() > 1 ? homeRankBean.getHotRap().get(1) : null);
        setTextData(mHotMusicTxt3, homeRankBean.getHotRap() != null && homeRankBean.getHotRap().size() > 2 ? homeRankBean.getHotRap().get(2) : null);
    }

    /**
     * Formats the entry as rank, dot, name, dash, author, so rank 2, name "Flow" and author "MC"
     * give "2.Flow-MC". A null bean or view changes nothing.
     */
    public void setTextData(TextView textView, HomeRankBean.RapBean rapBean) {
        if (rapBean == null || textView == null) {
            return;
        }
        textView.setText(rapBean.getRank() + "." + rapBean.getName() + "-" + rapBean.getAuthor());
    }

    @Override
    public void getRankHomeDataError(String msg) {
        // The error path also ends the refresh, then shows the message as a short toast.
        mPtrFrameLayout.refreshComplete();
        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
    }
}
