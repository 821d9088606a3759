/*
 * Shows one music leaderboard, chosen by the RankingsType extra; onCreate picks the list adapter,
 * header artwork, title and page-statistics name for that type. The type adapter is wrapped with a
 * banner header, plus a period selector for ORIGINAL and HIGH_QUALITY_PRODUCTION. That wrapper is
 * wrapped again in RecyclerAdapterWithHF, and every data callback notifies that outer adapter.
 * Pull-to-refresh and load-more ask RankingsMusicPresenter for data, and the presenter answers
 * through the RankingsMusicView callbacks, which fill the adapter and end the refresh or load-more
 * state. The two ranked types load by period instead of by offset: the period list comes first,
 * then the chosen period's entries, and the month/week/day buttons and the wheel picker restart
 * that chain. EventBus is registered in onCreate and unregistered in onDestroy so follow-state
 * changes can reach the musician list.
 */
package com.melreto.social.main.rankings.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.WheelViews.WheelView;
import com.melreto.social.customview.WheelViews.adapter.ArrayWheelAdapter;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.home.plaza.adapter.HomePlazaDetailRecyclerHeaderWrapper;
import com.melreto.social.main.rankings.adapter.RankingsBeatAdapter;
import com.melreto.social.main.rankings.adapter.RankingsHotDJAdapter;
import com.melreto.social.main.rankings.adapter.RankingsMusicAdapter;
import com.melreto.social.main.rankings.adapter.RankingsMusicBaseAdapter;
import com.melreto.social.main.rankings.adapter.RankingsMusicianAdapter;
import com.melreto.social.main.rankings.adapter.RankingsRankAdapter;
import com.melreto.social.main.rankings.bean.RankingsBeatBean;
import com.melreto.social.main.rankings.bean.RankingsHotDJBean;
import com.melreto.social.main.rankings.bean.RankingsModuleInfoBean;
import com.melreto.social.main.rankings.bean.RankingsMusicianBean;
import com.melreto.social.main.rankings.manager.RankTimeType;
import com.melreto.social.main.rankings.manager.RankingsType;
import com.melreto.social.main.rankings.presenter.RankingsMusicPresenter;
import com.melreto.social.main.rankings.view.RankingsMusicView;
import com.melreto.social.main.rankings.weight.RankingsHeadView;
import com.melreto.social.main.rapspecialist.bean.FollowUserEvent;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐类排行榜（新歌、热歌、原创、精品、beat、音乐人、热门DJ）
 *
 */
public class RankingsMusicActivity extends BaseActivityEx implements RankingsMusicView,View.OnClickListener {
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * Created on the first getPresenter call and returned unchanged after that; every data request
     * on this screen goes through it.
     */
    private RankingsMusicPresenter mPresenter;
    /**
     * Read once from the intent in onCreate; every later switch and cast on mAdapter depends on it
     * matching the adapter that onCreate chose for the same type.
     */
    private RankingsType mRankingsType;
    private RankingsHeadView mRankingsHeadView;
    /**
     * Outermost adapter, the one actually set on the RecyclerView; callbacks change mAdapter's
     * data and then notify this one.
     */
    private RecyclerAdapterWithHF mWithHF;
    /**
     * Type-specific list adapter; load-more takes its getItemCount as the next offset, so the
     * offset comes from this inner adapter and not from the wrappers that add headers.
     */
    private RankingsMusicBaseAdapter mAdapter;
    /**时间选择器头部*/
    private View mRankTimeSelectorView;
    /**
     * Assigned only in initTimeSelectorView, so they stay null for every type except ORIGINAL and
     * HIGH_QUALITY_PRODUCTION.
     */
    private TextView mTimeTxt, mMonthTxt, mWeekTxt, mDayTxt;
    /**月周日种类*/
    private RankTimeType mRankType=RankTimeType.MONTH;
    /**时间种类数据*/
    private ArrayList<RapSpecialistRankingTitleBean> mRapSpecialistRankingTitleBeen;
    /**时间选择器布局*/
    private View mTimeSelectorLayout;
    /**时间滚轮*/
    private WheelView mWheelView;
    /**当前页面选择时间INDEX*/
    private int mCurrentTimeIndex;
    /**页面统计用的类名*/
    private String mClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankins_music);
        // Registered before any request is made so FollowUserEvent posts reach onFollowUser;
        // onDestroy balances it with unregister.
        EventBus.getDefault().register(this);
        // 数据获取
        mRankingsType = (RankingsType) getIntent().getSerializableExtra("RankingsType");
        // 数据适配器选择
        initHeaderView();
        // initHeaderView has to run before this switch because every branch writes into
        // mRankingsHeadView. A missing extra leaves mRankingsType null, and switching on a null
        // enum throws NullPointerException.
        switch (mRankingsType) {
            case NEW_MUSIC:
                mAdapter = new RankingsMusicAdapter(); // 新歌头部
                mRankingsHeadView.setHeadData(R.mipmap.bj_youzhi2, R.mipmap.icon_huangg,
                        AppUtil.getString(R.string.rankings_new_music_ranking));
                /*页面统计添加新歌router模块，用于区分新歌页面统计*/
                mClassName = getClass().getPackage().getName() + ".RankingNewActivity";
                break;
            case HOT_MUSIC:
                mAdapter = new RankingsMusicAdapter(); // 热歌头部
                mRankingsHeadView.setHeadData(R.mipmap.bj_rege2, R.mipmap.icon_huangg,
                        AppUtil.getString(R.string.rankings_hot_music_ranking));
                ((TextView)findViewById(R.id.rankings_music_title_txt)).setText(R.string.rankings_hot_music_ranking);
                /*页面统计添加热歌router模块，用于区分热歌页面统计*/
                mClassName = getClass().getPackage().getName() + ".RankingHotActivity";
                break;
            case ORIGINAL:
                // ORIGINAL and HIGH_QUALITY_PRODUCTION share RankingsRankAdapter, which is handed
                // the type right after construction.
                mAdapter = new RankingsRankAdapter(); // 排行榜头部
                ((RankingsRankAdapter) mAdapter).setRankingsType(mRankingsType);
                mRankingsHeadView.setHeadData(R.mipmap.bj_yuanc2, R.mipmap.icon_huangg,
                        AppUtil.getString(R.string.rankings_original_boutique_ranking));
                ((TextView)findViewById(R.id.rankings_music_title_txt)).setText(R.string.rankings_original_boutique_ranking);
                // Only the ranked types build the period selector; the call also requests the
                // period list, and that reply starts the first rank-data load.
                initTimeSelectorView();
                /*页面统计添加原创榜router模块，用于区分其余排行榜进入原创页面统计*/
                mClassName = getClass().getPackage().getName() + ".RankingOriginalActivity";
                break;
            case HIGH_QUALITY_PRODUCTION:
                mAdapter = new RankingsRankAdapter(); // 排行榜头部
                ((RankingsRankAdapter) mAdapter).setRankingsType(mRankingsType);
                mRankingsHeadView.setHeadData(R.mipmap.bj_xinge2, R.mipmap.icon_huangg,
                        AppUtil.getString(R.string.rankings_high_quality_production_ranking));
                ((TextView)findViewById(R.id.rankings_music_title_txt)).setText(R.string.rankings_high_quality_production_ranking);
                initTimeSelectorView();
                /*页面统计添加精品榜router模块，用于区分其余排行榜进入精品页面统计*/
                mClassName = getClass().getPackage().getName() + ".RankingProductionActivity";
                break;
            case BEAT:
                // Unlike the other adapters, the beat adapter takes the activity in its
                // constructor, and its status is released on every refresh and in onDestroy.
                mAdapter = new RankingsBeatAdapter(this); // beat头部
                mRankingsHeadView.setHeadData(R.mipmap.bj_beat2, R.mipmap.icon_huangg,
                        AppUtil.getString(R.string.rankings_beat_ranking));
                ((TextView)findViewById(R.id.rankings_music_title_txt)).setText(R.string.rankings_beat_ranking);
                /*页面统计添加beat模块*/
                mClassName = getClass().getPackage().getName() + ".RankingBeatActivity";
                break;
            case MUSICIAN:
                // This is the adapter onFollowUser updates when a follow state changes elsewhere.
                mAdapter = new RankingsMusicianAdapter(); // 音乐人头部
                mRankingsHeadView.setHeadData(R.mipmap.bj_yinyue2, R.mipmap.icon_huangg,
                        AppUtil.getString(R.string.rankings_musician_ranking));
                ((TextView)findViewById(R.id.rankings_music_title_txt)).setText(R.string.rankings_musician_ranking);
                /*页面统计添加音乐人模块，用于判断音乐人*/
                mClassName = getClass().getPackage().getName() + ".RankingMusicianActivity";
                break;
            case HOT_DJ:
                mAdapter = new RankingsHotDJAdapter(); // 热门DJ头部
                // HOT_DJ reuses the beat background image with its own title string.
                mRankingsHeadView.setHeadData(R.mipmap.bj_beat2, R.mipmap.icon_huangg,
                        AppUtil.getString(R.string.rankings_hot_dj_ranking));
                ((TextView)findViewById(R.id.rankings_music_title_txt)).setText(R.string.rankings_hot_dj_ranking);
                /*页面统计添加热门DJ榜模块*/
                mClassName = getClass().getPackage().getName() + ".RankingDjActivity";
                break;
        }
        //初始化
        initView();
        // 关闭
        findViewById(R.id.rankings_music_back_img).setOnClickListener(this);
    }


    @Override
    public String getClassName() {
        // Statistics name: the per-type name set in onCreate, e.g. the package name plus
        // ".RankingBeatActivity" for BEAT, or the runtime class name when none was set.
        if (TextUtils.isEmpty(mClassName)) return getClass().getName();
        return mClassName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The BEAT branch of onCreate always assigns a RankingsBeatAdapter, which is what makes
        // this cast hold; other types have nothing to release.
        if (mRankingsType == RankingsType.BEAT) ((RankingsBeatAdapter) mAdapter).releaseStatus();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关注用户状态变化
     *
     * @param event             回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserEvent event) {
        //判断是否在当前页面
        if (mRankingsType == RankingsType.MUSICIAN) {
            //更新数据
            ((RankingsMusicianAdapter) mAdapter).refreshFollowStatus(event);
            //刷新adapter
            mWithHF.notifyDataSetChanged();
        }
    }

    /**
     * 初始化默认头部信息
     */
    private void initHeaderView(){
        // 头部
        mRankingsHeadView = new RankingsHeadView(this);
        // -1 is MATCH_PARENT for the width. The height is 46.4% of the screen width, e.g. a 1080
        // px wide screen gives (int)(1080 * 0.464) = 501 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1,(int)(ScreenUtils.getScreenWidth()*0.464f));
        mRankingsHeadView.setLayoutParams(params);
    }

    /**
     * 初始化时间选择器
     */
    private void initTimeSelectorView() {
        // 先获取时间数据
        mPresenter.getRankingTitle(mRankType, mRankingsType);
        // Inflated with no parent because it is not part of the activity layout; initView adds it
        // to the list as the second header.
        mRankTimeSelectorView = LayoutInflater.from(this).inflate(R.layout.layout_rankings_time_selector, null);
        mTimeTxt = (TextView) mRankTimeSelectorView.findViewById(R.id.layout_rankings_time_txt);
        mMonthTxt = (TextView) mRankTimeSelectorView.findViewById(R.id.layout_rankings_month_txt);
        mWeekTxt = (TextView) mRankTimeSelectorView.findViewById(R.id.layout_rankings_week_txt);
        mDayTxt = (TextView) mRankTimeSelectorView.findViewById(R.id.layout_rankings_day_txt);
        // 点击
        mRankTimeSelectorView.findViewById(R.id.layout_rankings_time_layout).setOnClickListener(this);
        mMonthTxt.setOnClickListener(this);
        mWeekTxt.setOnClickListener(this);
        mDayTxt.setOnClickListener(this);
        //时间选择器
        mTimeSelectorLayout = findViewById(R.id.rankings_time_selector_layout);
        // The wheel and its overlay belong to the activity layout. They are shown when the period
        // row is tapped and hidden again on cancel or confirm.
        mWheelView = (WheelView) findViewById(R.id.rankings_time_wheel_view);
        // Four wheel rows are visible at once.
        mWheelView.setVisibleItems(4);
        // Clicks on the overlay go to onClick, whose switch has no case for this id, so taps
        // outside the buttons change nothing.
        mTimeSelectorLayout.setOnClickListener(this);
        findViewById(R.id.rankings_time_cancel_txt).setOnClickListener(this);
        findViewById(R.id.rankings_time_sure_txt).setOnClickListener(this);
    }

    /**
     * Wires the adapters, pull-to-refresh, load-more and item clicks, then calls autoRefresh to
     * start the first load. It relies on onCreate having set mAdapter and mRankingsHeadView, and
     * on mRankTimeSelectorView for the ranked types.
     */
    private void initView(){
        // adapterWrapper
        HomePlazaDetailRecyclerHeaderWrapper wrapper = new HomePlazaDetailRecyclerHeaderWrapper(mAdapter);
        // 头部
        wrapper.addHeaderView(mRankingsHeadView);
        // 时间选择器
        if (mRankTimeSelectorView!=null) wrapper.addHeaderView(mRankTimeSelectorView);
        // 列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rankings_music_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL,false));
        // Headers were added to the inner wrapper in order: banner first, then the period selector
        // when present. The list and every later notify use this outer adapter.
        mWithHF = new RecyclerAdapterWithHF(wrapper);
        recyclerView.setAdapter(mWithHF);
        //beat榜需要独立管理播放状态
        if (mRankingsType == RankingsType.BEAT) ((RankingsBeatAdapter) mAdapter).setWithHF(mWithHF);
        /*****************设置标题说明*****************/
        findViewById(R.id.rankings_music_title_explain_txt).setOnClickListener(this);
        /*****************上下拉刷新*****************/
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.rankings_music_pull_view);
        // Each refresh reloads the banner info and the first page at offset 0 with 20 items. For
        // the ranked types it reloads the currently chosen period instead.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新都手动开启加载更多
                if (mRankingsType!=RankingsType.ORIGINAL&&mRankingsType!=RankingsType.HIGH_QUALITY_PRODUCTION) mPtrFrameLayout.setLoadMoreEnable(true);
                // 获取头部信息
                mPresenter.getMouduleInfo(mRankingsType);
                // For ORIGINAL and HIGH_QUALITY_PRODUCTION nothing is requested until the period
                // list exists. On the first autoRefresh that list may not have arrived yet; the
                // title callbacks, or the rank-data reply they trigger, then end the refresh.
                switch (mRankingsType) {
                    case NEW_MUSIC:
                    case HOT_MUSIC: // 获取列表数据
                        mPresenter.getMusicList(mRankingsType,0,20);
                        break;
                    case ORIGINAL:
                    case HIGH_QUALITY_PRODUCTION: // 获取列表数据
                        // Requests only when the period list is loaded and mCurrentTimeIndex falls
                        // inside it.
                        if (mRapSpecialistRankingTitleBeen!=null
                                &&mRapSpecialistRankingTitleBeen.size()>mCurrentTimeIndex)
                            mPresenter.getRankingsRankData(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getKey(),
                                mRankType,mRankingsType);
                        break;
                    // Beat playback state is released before the list is replaced, then page one
                    // is requested.
                    case BEAT: // 释放播放资源
                        ((RankingsBeatAdapter) mAdapter).releaseStatus();
                        mPresenter.getBeatList(0,20); // 获取列表数据
                        break;
                    case MUSICIAN: // 获取列表数据
                        mPresenter.getMusicianList(0,20);
                        break;
                    case HOT_DJ: // 获取列表数据
                        mPresenter.getHotDJList(0,20);
                        break;
                }
            }
        });

        // The offset is the inner adapter's item count: after a first page of 20, the next call
        // asks for offset 20 and count 20. The ranked types have no case here because load-more is
        // turned off for them below.
        mPtrFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                switch (mRankingsType){
                    case NEW_MUSIC:
                    case HOT_MUSIC: // 获取列表数据
                        mPresenter.getMusicList(mRankingsType, mAdapter.getItemCount(), 20);
                        break;
                    case BEAT: // 获取列表数据
                        mPresenter.getBeatList(mAdapter.getItemCount(), 20);
                        break;
                    case MUSICIAN: // 获取列表数据
                        mPresenter.getMusicianList(mAdapter.getItemCount(),20);
                        break;
                    case HOT_DJ: // 获取列表数据
                        mPresenter.getHotDJList(mAdapter.getItemCount(),20);
                        break;
                }
            }
        });
        /*音乐播放点击监听*/
        mAdapter.setItemClickListener(new RankingsMusicBaseAdapter.OnRankingsMusicItemClickListener() {
            @Override
            public void onItemClick(ArrayList<MusicPlayBean> list, int playPosition) {
                // Only NEW_MUSIC and HOT_MUSIC report a click. The player is then opened with the
                // list and index the adapter passed in.
                switch (mRankingsType){
                    case NEW_MUSIC:
                        PageEventReport.reportClickEvent(800000107); // new
                        break;
                    case HOT_MUSIC:
                        PageEventReport.reportClickEvent(800000111); //hot
                        break;
                }
                MusicPlayManager.getInstance().startMusicPlayActivity(RankingsMusicActivity.this,list,
                        playPosition);
            }
        });

        // The ranked types load one list per period with no offset, so load-more stays off and the
        // rule-explanation link is shown instead. Every other type hides that link.
        if (mRankingsType!=RankingsType.ORIGINAL&&mRankingsType!=RankingsType.HIGH_QUALITY_PRODUCTION) {
            mPtrFrameLayout.setLoadMoreEnable(true);
            findViewById(R.id.rankings_music_title_explain_txt).setVisibility(View.GONE);
        } else {
            mPtrFrameLayout.setLoadMoreEnable(false);
            findViewById(R.id.rankings_music_title_explain_txt).setVisibility(View.VISIBLE);
        }
        // Starts onRefreshBegin, which makes the first load for every type.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    public void onBackPressed() {
        // Statistics are reported after super.onBackPressed; the back image in onClick also ends
        // up here. HOT_DJ falls into default and reports nothing.
        super.onBackPressed();
        switch (mRankingsType) {
            case NEW_MUSIC:
                PageEventReport.reportClickEvent(800000108); // new
                break;
            case HOT_MUSIC:
                PageEventReport.reportClickEvent(800000112); //hot
                break;
            case ORIGINAL: // 统计
                PageEventReport.reportClickEvent(800000121);
                break;
            case HIGH_QUALITY_PRODUCTION:
                PageEventReport.reportClickEvent(800000130);
                break;
            case BEAT: // 统计
                PageEventReport.reportClickEvent(800000139);
                break;
            case MUSICIAN: // 统计
                PageEventReport.reportClickEvent(800000134);
                break;
                default:
                    break;
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily created so the same presenter instance is returned on every call.
        if(mPresenter==null) mPresenter = new RankingsMusicPresenter();
        return mPresenter;
    }

    /**
     * 获取头部数据成功
     * @param info
     */
    @Override
    public void getModuleInfoFinish(RankingsModuleInfoBean info) {
        // A null info leaves the banner's rule and update time as they were.
        if (info!=null) {
            mRankingsHeadView.setHeadUpdateData(info.getRule(),info.getUpdateTime());
        }
    }

    /**
     * 获取头部数据失败
     * @param msg  回调描述
     */
    @Override
    public void getModuleInfoError(String msg) {
        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
    }

    /**
     * 获取音乐列表数据(新歌、热歌公用)
     * @param list     回调数据
     */
    @Override
    public void getMusicListFinish(ArrayList<MusicPlayBean> list) {
        // 设置数据
        mAdapter.setData(list);
        // Refresh results go through setData and load-more results through addData; the outer
        // adapter is then notified.
        mWithHF.notifyDataSetChanged();
        // 下拉结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
    }

    /**
     * 获取更多音乐列表数据
     * @param list      回调数据
     */
    @Override
    public void getMusicListMoreFinish(ArrayList<MusicPlayBean> list) {
        // 设置数据
        mAdapter.addData(list);
        // Appends the next page, then ends load-more if it is still running.
        mWithHF.notifyDataSetChanged();
        // 上拉结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isLoadingMore()){
            // The flag is true only when more than 10 items came back. A full page of 20 gives
            // true; 8 items or a null list gives false.
            mPtrFrameLayout.loadMoreComplete(list!=null&&list.size()>10);
        }
    }

    /**
     * Ends whichever of refresh or load-more is running. A failed load-more passes true, unlike a
     * short page, and no toast is shown here.
     */
    @Override
    public void getMusicListError(String msg) {
        // 下拉结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
        // 上拉结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isLoadingMore())
            mPtrFrameLayout.loadMoreComplete(true);
    }

    /**
     * 原创排行榜+精品排行榜 时间数据
     * @param list                  回调数据
     */
    @Override
    public void getRankingDataTitleFinish(ArrayList<RapSpecialistRankingTitleBean> list) {
        // Each new period list, whether from the first load or a month/week/day switch, replaces
        // the old one, selects its first entry and at once requests that period's ranking.
        mRapSpecialistRankingTitleBeen = list;
        // 获取到时间列表数据 默认选中第一个
        if (mRapSpecialistRankingTitleBeen!=null&&mRapSpecialistRankingTitleBeen.size()>0) {
            initWheelData();
            mCurrentTimeIndex = 0;
            mTimeTxt.setText(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getValue());
            // 获取相应时间列表数据
            mPresenter.getRankingsRankData(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getKey(),
                    mRankType,mRankingsType);
        } else if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) {
            // A null or empty list has no period to load, so the pending refresh is ended here
            // instead of by a rank-data reply.
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void getRankingDataTitleError(String msg) {
        // 结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
        // Ends the refresh before showing the message so the spinner does not stay up.
        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
    }

    /**
     * 原创排行榜+精品排行榜 列表数据
     * @param bean               回调数据
     */
    @Override
    public void getRankingDataFinish(RapSpecialistRankingBean bean) {
        // 结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
        // Only the ranked types request rank data, and only they create mRankTimeSelectorView, so
        // the selector view exists whenever this runs.
        if (bean!=null) {
            mRankTimeSelectorView.findViewById(R.id.layout_rankings_money_txt).setVisibility(
                    bean.isReward() ? View.VISIBLE : View.GONE);
            // The reward flag both toggles the label in the selector header and is passed to the
            // rank adapter.
            if (mRankingsType==RankingsType.ORIGINAL||mRankingsType==RankingsType.HIGH_QUALITY_PRODUCTION)
                ((RankingsRankAdapter) mAdapter).setReward(bean.isReward());
        }
        // A null bean keeps the old rows, but the outer adapter is still notified.
        if (bean!=null) mAdapter.setData(bean.getMediaInfo());
        mWithHF.notifyDataSetChanged();
    }

    @Override
    public void getRankingDataError(String msg) {
        // 结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
        // Shows the error message after the refresh indicator has been ended.
        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
    }

    @Override
    public void getRankingsMusicianDataFinish(ArrayList<RankingsMusicianBean> list) {
        // 设置数据
        mAdapter.setData(list);
        // Musician refresh replaces the rows and ends the pull-down state.
        mWithHF.notifyDataSetChanged();
        // 下拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing())
            mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void getRankingsMusicianDataMoreFinish(ArrayList<RankingsMusicianBean> list) {
        // 设置数据
        mAdapter.addData(list);
        // The same more-than-10 rule as the song list decides the load-more flag.
        mWithHF.notifyDataSetChanged();
        // 上拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isLoadingMore())
            mPtrFrameLayout.loadMoreComplete(list!=null&&list.size()>10);
    }

    /**
     * Like the other list errors it ends both loading states, and it also shows the message.
     */
    @Override
    public void getRankingsMusicianDataError(String msg) {
        // 下拉结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
        // 上拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isLoadingMore())
            mPtrFrameLayout.loadMoreComplete(true);
        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
    }

    @Override
    public void getRankingsBeatDataFinish(ArrayList<RankingsBeatBean> list) {
        // 设置数据
        mAdapter.setData(list);
        // Beat refresh replaces the rows, which were released in onRefreshBegin before the
        // request.
        mWithHF.notifyDataSetChanged();
        // 下拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing())
            mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void getRankingsBeatDataMoreFinish(ArrayList<RankingsBeatBean> list) {
        // 设置数据
        mAdapter.addData(list);
        // Appends beat rows; a page of more than 10 items passes true to loadMoreComplete.
        mWithHF.notifyDataSetChanged();
        // 上拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isLoadingMore())
            mPtrFrameLayout.loadMoreComplete(list!=null&&list.size()>10);
    }

    /**
     * Ends both loading states, then toasts the message.
     */
    @Override
    public void getRankingsBeatDataError(String msg) {
        // 下拉结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
        // 上拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isLoadingMore())
            mPtrFrameLayout.loadMoreComplete(true);
        ToastTool.showShort(AppUtil.getApplicationContext(), msg);
    }

    @Override
    public void getRankingsHotDJDataFinish(ArrayList<RankingsHotDJBean> list) {
        // 设置数据
        mAdapter.setData(list);
        // Hot DJ refresh replaces the rows and ends the pull-down state.
        mWithHF.notifyDataSetChanged();
        // 下拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing())
            mPtrFrameLayout.refreshComplete();
    }

    @Override
    public void getRankingsHotDJDataMoreFinish(ArrayList<RankingsHotDJBean> list) {
        // 设置数据
        mAdapter.addData(list);
        // Appends DJ rows with the same more-than-10 rule.
        mWithHF.notifyDataSetChanged();
        // 上拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isLoadingMore())
            mPtrFrameLayout.loadMoreComplete(list!=null&&list.size()>10);
    }

    /**
     * Hot DJ errors end the loading states without a toast.
     */
    @Override
    public void getRankingsHotDJDataError(String msg) {
        // 下拉结束
        if (mPtrFrameLayout!=null&&mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
        // 上拉结束
        if (mPtrFrameLayout != null && mPtrFrameLayout.isLoadingMore())
            mPtrFrameLayout.loadMoreComplete(true);
    }

    /**
     * 初始化时间滚轮数据
     */
    public void initWheelData() {
        // Builds the wheel labels from each period's value in list order, so wheel position i maps
        // to list index i, which the confirm button relies on.
        if (mRapSpecialistRankingTitleBeen!=null&&mRapSpecialistRankingTitleBeen.size()>0) {
            String[] dayStr = new String[mRapSpecialistRankingTitleBeen.size()];
            for (int i = 0; i < mRapSpecialistRankingTitleBeen.size(); i++) {
                dayStr[i] = mRapSpecialistRankingTitleBeen.get(i).getValue();
            }
            ArrayWheelAdapter<String> strArr = new ArrayWheelAdapter<String>(this, dayStr);
            mWheelView.setViewAdapter(strArr);
            // Places the wheel on the last confirmed period, so reopening the picker starts there.
            mWheelView.setCurrentItem(mCurrentTimeIndex);
        }
    }
    /**
     * 切换 月周日
     *
     * @param type   月榜、周榜或日榜
     */
    public void changeRankType(RankTimeType type) {
        // Tapping the type that is already selected does nothing, so no duplicate request is sent.
        if (type == mRankType) return;
        mRankType = type;
        // The reply arrives in getRankingDataTitleFinish, which selects the first period of the
        // new list and loads its rankings.
        mPresenter.getRankingTitle(mRankType, mRankingsType); // 获取当前时间
        // The selected button gets the gold background and color_33 text; the other two get the
        // gray outline and dim white text.
        mMonthTxt.setBackgroundResource(mRankType == RankTimeType.MONTH ?
                R.drawable.bg_round_gold_6 : R.drawable.bg_round_gray_stroke_6);
        mWeekTxt.setBackgroundResource(mRankType == RankTimeType.WEEK ?
                R.drawable.bg_round_gold_6 : R.drawable.bg_round_gray_stroke_6);
        mDayTxt.setBackgroundResource(mRankType == RankTimeType.DAY ?
                R.drawable.bg_round_gold_6 : R.drawable.bg_round_gray_stroke_6);
        mMonthTxt.setTextColor(AppUtil.getColor(mRankType == RankTimeType.MONTH ?
                R.color.color_33 : R.color.theme_dim_white));
        mWeekTxt.setTextColor(AppUtil.getColor(mRankType == RankTimeType.WEEK ?
                R.color.color_33 : R.color.theme_dim_white));
        // Written with != and the branches swapped, it gives the same mapping as the two lines
        // above.
        mDayTxt.setTextColor(AppUtil.getColor(mRankType != RankTimeType.DAY ?
                R.color.theme_dim_white : R.color.color_33));

    }

    @Override
    public void onClick(View view) {
        // A single listener serves the back button, the rule link, the period row, the three type
        // buttons and the picker's cancel and confirm buttons.
        switch (view.getId()){
            case R.id.rankings_music_back_img:
                onBackPressed();
                break;
            // Reports one id for ORIGINAL and another for the other ranked type, then opens the
            // rule page on the H5 host. The link is visible only on the ranked types.
            case R.id.rankings_music_title_explain_txt: // 标题说明详情
                // 统计
                PageEventReport.reportClickEvent(mRankingsType==RankingsType.ORIGINAL?800000114:800000123);
                BaseH5Activity.startWeb(mContext, Constant.BASE_H5_HOST + "billboard-rule.html");
                break;
            // Shows the picker and rebuilds its labels, so a period list that arrived after a type
            // switch is reflected.
            case R.id.layout_rankings_time_layout: // 时间选择
                PageEventReport.reportClickEvent(mRankingsType==RankingsType.ORIGINAL?800000116:800000125);
                // 设置滚轮
                mTimeSelectorLayout.setVisibility(View.VISIBLE);
                initWheelData(); // 赋值
                break;
            case R.id.layout_rankings_month_txt: // 月榜
                // Each type button reports an id that depends on whether this is ORIGINAL, then
                // switches the type; changeRankType ignores a repeat of the current one.
                PageEventReport.reportClickEvent(mRankingsType==RankingsType.ORIGINAL?800000115:800000124);
                changeRankType(RankTimeType.MONTH);
                break;
            case R.id.layout_rankings_week_txt: // 周榜
                PageEventReport.reportClickEvent(mRankingsType==RankingsType.ORIGINAL?800000117:800000126);
                changeRankType(RankTimeType.WEEK);
                break;
            case R.id.layout_rankings_day_txt: // 日榜
                PageEventReport.reportClickEvent(mRankingsType==RankingsType.ORIGINAL?800000119:800000128);
                changeRankType(RankTimeType.DAY);
                break;
            // Cancel only hides the picker; mCurrentTimeIndex and the shown period label stay
            // unchanged.
            case R.id.rankings_time_cancel_txt: // 时间取消
                // 设置滚轮
                mTimeSelectorLayout.setVisibility(View.GONE);
                break;
            case R.id.rankings_time_sure_txt: // 时间确定
                // 重新获取列表数据
                mTimeSelectorLayout.setVisibility(View.GONE);
                // The wheel position becomes the new index. The size check skips the label update
                // and the request when the list is missing or too short for that index.
                mCurrentTimeIndex = mWheelView.getCurrentItem();
                if (mRapSpecialistRankingTitleBeen!=null&&
                        mRapSpecialistRankingTitleBeen.size()>mCurrentTimeIndex) {
                    mTimeTxt.setText(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getValue());
                    // 获取相应时间列表数据
                    mPresenter.getRankingsRankData(mRapSpecialistRankingTitleBeen.get(mCurrentTimeIndex).getKey(),
                        mRankType,mRankingsType);
                }
                break;
        }
    }
}
