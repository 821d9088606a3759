/*
 * Shows a ranked list of songs that can be viewed per month, per week or per day. The tabs set
 * mRankType and ask the presenter for that type's list of periods. When that list arrives, the
 * first period is picked, its label is shown and its ranking is requested. The wheel picker lets
 * the user confirm another period, which the code tracks through mCurrentTimeIndex. Tapping a
 * ranked song opens the music player with the whole media list, starting at the tapped song.
 */
package com.melreto.social.main.rapspecialist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.WheelViews.WheelView;
import com.melreto.social.customview.WheelViews.adapter.ArrayWheelAdapter;
import com.melreto.social.main.rapspecialist.adapter.RankingRecyclerViewAdapter;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.rapspecialist.manager.RapSpecialistManager;
import com.melreto.social.main.rapspecialist.presenter.RapSpecialistRankingPresenter;
import com.melreto.social.main.rapspecialist.views.IRapSpecialistRankingView;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

/**
 * @描述 说唱达人----榜单信息
 */
public class RapSpecialistRankingActivity extends BaseActivityEx implements IRapSpecialistRankingView,View.OnClickListener{

    private TextView mTimeTxt;
    private TextView mMonthTxt;
    private TextView mWeekTxt;
    private TextView mDayTxt;
    private View mTimeSelectorLayout;
    private RankingRecyclerViewAdapter mAdapter;
    /**
     * Starts as MONTH. changeRankType compares against it to skip reloads, and its getType value
     * goes with every ranking request.
     */
    private RapSpecialistManager.RankType mRankType=RapSpecialistManager.RankType.MONTH;
    private WheelView mWheelView;

    /**
     * Index into mRapSpecialistRankingTitleBeen of the confirmed period. It is set back to 0
     * whenever a new title list arrives, and it preselects the wheel.
     */
    private int mCurrentTimeIndex;
    private RapSpecialistRankingPresenter mPresenter;
    /**
     * Periods for the current rank type. Each entry's value is the text shown on screen, and its
     * key is what getRankingData receives.
     */
    private ArrayList< RapSpecialistRankingTitleBean> mRapSpecialistRankingTitleBeen;
    private RapSpecialistRankingBean mRankingBeen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rap_specialist_ranking);
        initView();
        // mPresenter is only assigned inside getPresenter, so this call relies on getPresenter
        // having run before this point.
        mPresenter.getRankingTitle(mRankType);
    }

    private void initView() {
        mTimeTxt=(TextView)findViewById(R.id.rap_specialist_ranking_time_txt);
        mMonthTxt=(TextView)findViewById(R.id.rap_specialist_ranking_month_txt);
        mWeekTxt=(TextView)findViewById(R.id.rap_specialist_ranking_week_txt);
        mDayTxt=(TextView)findViewById(R.id.rap_specialist_ranking_day_txt);
        mTimeSelectorLayout=findViewById(R.id.rap_specialist_ranking_time_selector_layout);

        mWheelView=(WheelView)findViewById(R.id.rap_specialist_ranking_time_wheel_view);
        // The wheel shows four rows at a time.
        mWheelView.setVisibleItems(4);

        findViewById(R.id.rap_specialist_ranking_back_img).setOnClickListener(this);
        findViewById(R.id.rap_specialist_ranking_explain_txt).setOnClickListener(this);
        findViewById(R.id.rap_specialist_ranking_time_layout).setOnClickListener(this);
        findViewById(R.id.rap_specialist_ranking_time_cancel_txt).setOnClickListener(this);
        findViewById(R.id.rap_specialist_ranking_time_sure_txt).setOnClickListener(this);
        mMonthTxt.setOnClickListener(this);
        mWeekTxt.setOnClickListener(this);
        mDayTxt.setOnClickListener(this);

        //配置RecyclerView
        RecyclerView mRecyclerView=(RecyclerView) findViewById(R.id.rap_specialist_ranking_recycler);
        LinearLayoutManager mLinearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter=new RankingRecyclerViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRankingItemClickListener(new RankingRecyclerViewAdapter.onRankingItemClickListener() { //Item的点击监听事件
            @Override
            public void onItemClick(RapSpecialistRankingBean rapSpecialistRankingBean ,RapSpecialistRankingBean.MediaInfoBean mediaInfoBean) {
                // Only the tapped song's position is passed, while allSongs carries the whole
                // list, so the player starts at that song and can move through the rest.
                int currentIndex=rapSpecialistRankingBean.getMediaInfo().indexOf(mediaInfoBean);
                ArrayList<MusicPlayBean>allSongs=MusicPlayManager.valueOfBean(rapSpecialistRankingBean.getMediaInfo());
                MusicPlayManager.getInstance().startMusicPlayActivity(RapSpecialistRankingActivity.this,allSongs,currentIndex);
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created once; later calls return the same instance that the rest of the
        // activity uses.
        if (mPresenter==null){
            mPresenter=new RapSpecialistRankingPresenter();
        }
        return mPresenter;
    }

    //按钮监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rap_specialist_ranking_back_img:
                onBackPressed();
                break;
            case R.id.rap_specialist_ranking_time_layout:
                 mTimeSelectorLayout.setVisibility(View.VISIBLE);
                 // The wheel is rebuilt on every open, so it reflects the latest titles and
                 // preselects the confirmed index.
                 initWheelData();
                break;
            case R.id.rap_specialist_ranking_time_cancel_txt:
                // Cancel only hides the picker; the wheel's position is dropped and
                // mCurrentTimeIndex keeps the last confirmed period.
                mTimeSelectorLayout.setVisibility(View.GONE);
                break;
            case R.id.rap_specialist_ranking_time_sure_txt:
                mTimeSelectorLayout.setVisibility(View.GONE);
                // Example: with three titles and the wheel on item 2, the label shows title 2 and
                // its key is requested with the current rank type. The size check skips the update
                // if the index is beyond the list.
                mCurrentTimeIndex=mWheelView.getCurrentItem();
                if(mRapSpecialistRankingTitleBeen!=null&&mRapSpecialistRankingTitleBeen.size()>mCurrentTimeIndex){
                    mTimeTxt.setText(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getValue());
                    mPresenter.getRankingData(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getKey(),mRankType.getType());
                }
                break;
            case R.id.rap_specialist_ranking_month_txt:
                changeRankType(RapSpecialistManager.RankType.MONTH);
                break;
            case R.id.rap_specialist_ranking_week_txt:
                changeRankType(RapSpecialistManager.RankType.WEEK);
                break;
            case R.id.rap_specialist_ranking_day_txt:
                changeRankType(RapSpecialistManager.RankType.DAY);
                break;
            case R.id.rap_specialist_ranking_explain_txt:
                // Opens the ranking rules page from the H5 host in a web activity.
                BaseH5Activity.startWeb(mContext,Constant.BASE_H5_HOST+"billboard-rule.html");
                break;
        }
    }

    /**
     * 模块切换，日榜，月榜，周榜
     */
    public void changeRankType(RapSpecialistManager.RankType rankType){
        // Tapping the tab that is already active sends no request and changes no styling.
        if (rankType==mRankType){
            return;
        }
        mRankType=rankType;
        // The new period list comes back through getRankingDataTitleFinish, which resets the
        // selection and loads the first period's ranking.
        mPresenter.getRankingTitle(mRankType);
        // Exactly one of the three tabs gets the gold background and the others the gray stroke.
        // The text colors below follow the same rule.
        mMonthTxt.setBackgroundResource(mRankType==RapSpecialistManager.RankType.MONTH?R.drawable.bg_round_gold_6:R.drawable.bg_round_gray_stroke_6);
        mWeekTxt.setBackgroundResource(mRankType==RapSpecialistManager.RankType.WEEK?R.drawable.bg_round_gold_6:R.drawable.bg_round_gray_stroke_6);
        mDayTxt.setBackgroundResource(mRankType==RapSpecialistManager.RankType.DAY?R.drawable.bg_round_gold_6:R.drawable.bg_round_gray_stroke_6);

        mMonthTxt.setTextColor(AppUtil.getColor(mRankType==RapSpecialistManager.RankType.MONTH?R.color.color_33:R.color.theme_dim_white));
        mWeekTxt.setTextColor(AppUtil.getColor(mRankType==RapSpecialistManager.RankType.WEEK?R.color.color_33:R.color.theme_dim_white));
        mDayTxt.setTextColor(AppUtil.getColor(mRankType==RapSpecialistManager.RankType.DAY?R.color.color_33:R.color.theme_dim_white));
    }

    public void initWheelData(){
        // With a null or empty title list, the wheel keeps whatever adapter and position it
        // already had.
        if (mRapSpecialistRankingTitleBeen!=null&&mRapSpecialistRankingTitleBeen.size()>0){
                String []titles=new String[mRapSpecialistRankingTitleBeen.size()];
                for (int index=0;index<mRapSpecialistRankingTitleBeen.size();index++){
                    titles[index]=mRapSpecialistRankingTitleBeen.get(index).getValue();
                }
                ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(this, titles);
                mWheelView.setViewAdapter(adapter);
                mWheelView.setCurrentItem(mCurrentTimeIndex);
        }
    }

    @Override
    public void getRankingDataTitleFinish(ArrayList< RapSpecialistRankingTitleBean> beens) {
        this.mRapSpecialistRankingTitleBeen=beens;
        if (mRapSpecialistRankingTitleBeen!=null&&mRapSpecialistRankingTitleBeen.size()>0){
            // The wheel is filled here while mCurrentTimeIndex still holds the previous value.
            // Opening the selector later runs initWheelData again with the reset index of 0.
            initWheelData();
            mCurrentTimeIndex=0;
            // The first period is chosen automatically. For example, switching to WEEK shows the
            // first week's label and requests that week's ranking.
            mTimeTxt.setText(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getValue());
            mPresenter.getRankingData(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getKey(),mRankType.getType());
        }
    }

    @Override
    public void getRankingDataTitleError(String message) {
        // The failure is only shown as a short toast; the existing titles, label and list stay as
        // they were.
        ToastTool.showShort(AppUtil.getApplicationContext(),message);
    }

    @Override
    public void getRankingDataFinish(RapSpecialistRankingBean rapSpecialistRankingBean) {
        // A null result is still stored, but then neither the reward label nor the adapter
        // changes, so the previous list stays on screen.
        this.mRankingBeen=rapSpecialistRankingBean;
        if (mRankingBeen!=null){
            // The money label is visible only when the ranking reports a reward.
            findViewById(R.id.rap_specialist_ranking_money_txt).setVisibility(mRankingBeen.isReward()?View.VISIBLE:View.GONE);
        }
        if (mRankingBeen!=null){
            mAdapter.setData(mRankingBeen);
        }
    }

    @Override
    public void getRankingDataError(String message) {
        // Handled the same way as the title error: a short toast and no change to the shown list.
        ToastTool.showShort(AppUtil.getApplicationContext(),message);
    }

}
