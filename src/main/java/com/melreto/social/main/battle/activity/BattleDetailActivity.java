/*
 * Shows the detail screen for one battle, with a header of the two competing entries above a
 * three-column ranked grid of entries. The battle id comes from a deep link or an intent extra,
 * and the presenter is then given that id and a page size. The presenter loads pages into the
 * shared list that the adapter shows, and it also fetches the battle detail. When the detail
 * arrives it fills the header, sets the visible tabs from the battle state and blurs the cover
 * into the background on a single worker thread. From here the user can switch ranking tabs, share
 * the battle or their own entries, or join: joining downloads the accompaniment and then opens the
 * recording screen that matches the media type.
 */
package com.melreto.social.main.battle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.battle.adapter.BattleMediaRankAdapter;
import com.melreto.social.main.battle.beans.BattleDetailInfo;
import com.melreto.social.main.battle.beans.BattleListInfo;
import com.melreto.social.main.battle.beans.BattleMediaInfo;
import com.melreto.social.main.battle.beans.BattleMusicInfo;
import com.melreto.social.main.battle.presenter.BattleDetailPresenter;
import com.melreto.social.main.battle.utils.MusicShareUtils;
import com.melreto.social.main.battle.views.IBattleDetailView;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.manager.AccompanimentDownloadTask;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.tidalpat.view.TidalShareHelper;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

public class BattleDetailActivity extends BaseListActivity implements IBattleDetailView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, BattleMediaRankAdapter.BattleMusicItemClickListener {

    /**
     * Battle state copied from the detail: 1 is in progress, 2 is not started, 3 is ended.
     * initMediaList and the header layout both read it.
     */
    private int timeOut;
    /**
     * Stays 0 when no usable id reaches getIntentData.
     */
    private int battleId;
    /**
     * Media type from the detail: 1 opens the tidal screens and 2 opens the music screens. Any
     * other value makes the type-based branches below do nothing.
     */
    private int battleMediaType;
    /**
     * Set once a detail request has been made while logged in, so onResume stops re-fetching after
     * that.
     */
    private boolean hasLoginInit;
    private LinearLayout linPotentail;
    private RadioButton rbtnPotential;
    private RadioButton rbtnAll;
    private View lineAll;
    private View linePotential;
    private View layoutTab;
    private RecyclerAdapterWithHF withHF;
    private BattleMediaRankAdapter adapter;
    private BattleDetailPresenter mPresenter;
    /**
     * The current accompaniment download. It is kept so a new join tap can pause the old task
     * first.
     */
    private AccompanimentDownloadTask downloadTask;

    /**
     * Null until the presenter's first detail callback, so handlers that run before that must
     * guard against null.
     */
    private BattleDetailInfo battleDetailInfo;

    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mPullFrameLayout;

    @InjectView(id = R.id.recycle_view)
    private RecyclerView mRecyclerView;

    @InjectView(id = R.id.title_right_home)
    private ImageView imgShare;

    @InjectView(id = R.id.tv_status)
    private TextView tvStatus;

    private ImageView imgCoverLeft;
    private ImageView imgCoverRight;
    private ImageView imgLevelLeft;
    private ImageView imgLevelRight;

    @InjectView(id = R.id.img_background)
    private ImageView imgBackGround;

    private View viewCdLeft;
    private View viewCdRight;

    private ImageView imgHeadLeft;
    private ImageView imgHeadRight;
    private TextView tvNickleft;
    private TextView tvNickRight;
    private TextView tvPraiseNumLeft;
    private TextView tvPraiseNumRight;
    private TextView tvBattleNow;
    private TextView tvBattleTitle;
    private TextView tvBattleTime;
    private TextView tvBattleDesc;
    private TextView tvBattlePrize;
    private TextView tvBattleRule;
    private LinearLayout linMyMediaList;

    private int pageSize = 24;
    /**
     * Ranking tab, passed to both the adapter and the presenter so the shown list and the requests
     * match.
     */
    private int type = 1;// 1:潜力榜, 2:全部
    private static final String BATTLE_RULE_URL = Constant.BASE_H5_HOST + "battle-rule.html?id=";
    /**
     * 分享地址
     */
    public static final String SHARE_URL = Constant.BASE_H5_HOST + "battle-show.html?id=";
    /**
     * Single-thread executor, so blurs run one at a time off the UI thread.
     */
    private ExecutorService mBlurService;
    /**
     * Cleared after the first blurred background is applied, so later detail reloads from onResume
     * keep that background and skip the blur.
     */
    private boolean shouldBlur = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_battle_detail);
        // Must run before initView, which passes battleId to the presenter.
        getIntentData();
        initView();
    }

    /**
     * 获取intent传过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A deep link carries the id as the "id" query parameter. Integer.parseInt throws
        // NumberFormatException for a missing (null) or non-numeric value, so either case falls
        // back to 0. With no data Uri at all, battleId keeps its default of 0.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {// 是否从h5页面跳转过来
            Uri data = intent.getData();
            if (data != null) {
                try {
                    battleId = Integer.parseInt(data.getQueryParameter("id"));
                } catch (NumberFormatException e) {
                    battleId = 0;
                }
            }
        } else {
            // An in-app launch, for example via startBattleDetail, uses the "battleId" extra, with
            // 0 as the default.
            battleId = intent.getIntExtra("battleId", 0);
        }
    }

    /**
     * 跳转到歌曲对战详情页面Acitivy
     */
    public static void startBattleDetail(Context context, int battleId) {
        // Uses the extra name that getIntentData reads on the non-deep-link path.
        Intent intent = new Intent(context, BattleDetailActivity.class);
        intent.putExtra("battleId", battleId);
        context.startActivity(intent);
    }

    private void initView() {
        setBack();
        setRightIv(R.mipmap.home_default_share);

        // Only the list scrolls; the pull frame is locked so the page has no pull-to-refresh
        // gesture.
        mPullFrameLayout.setCanScroll(false);
        mPullFrameLayout.disableWhenHorizontalMove(true);

        GridLayoutManager grid = new GridLayoutManager(mContext, 3);
        // Spans are looked up through withHF, which is assigned below before the adapter is
        // attached, so the lookup never sees it null during layout.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 列表项占一列
                int headCount = withHF.getHeadSize();
                int totalCount = withHF.getItemCount();
                // With one header and 26 items in total, position 0 gets 3 columns, positions 1 to
                // 24 get 1 column each, and position 25, the last one, gets all 3 columns.
                if (position >= headCount && position < totalCount - 1) {
                    return 1;
                } else {
                    // 头部和最后一项占三列
                    return 3;
                }
            }
        });

        mRecyclerView.setLayoutManager(grid);

        // 设置适配器
        adapter = new BattleMediaRankAdapter(mContext, mPresenter.getData(), R.layout.item_battle_rank_list);
        withHF = new RecyclerAdapterWithHF(adapter);
        adapter.setBattleMusicItemClickListener(this);
        // The header has to be added to withHF before it is set on the RecyclerView, and the
        // header views must exist before initHeadData can fill them.
        initHeaderAdapter();
        mRecyclerView.setAdapter(withHF);

        mPresenter.setExtraParameter(battleId);
        initRefreshableView(false);

        imgShare.setOnClickListener(this);

        // The limit is set before the first page request so that request already uses 24 items.
        mPresenter.setLimit(pageSize);
        mPresenter.loadFirstPageData();

        // Created after the first page request, but the blur needs it only when the detail
        // callback arrives.
        mBlurService = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While logged out, every resume fetches the detail again. After a login, for example from
        // the join button, the next resume reloads the user's own entries; from then on no more
        // fetches are made.
        if (!hasLoginInit) {
            mPresenter.getBattleDetail(battleId);
            if (BaseMainApp.getInstance().isLogin) {
                hasLoginInit = true;
            }
        }
    }

    private void initHeaderAdapter() {
        // The RecyclerView is passed as parent with attachToRoot false, so the header gets its
        // layout params without being attached twice.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_battle_detail_head, mRecyclerView, false);
        initHeadView(headerView);
        withHF.addHeader(headerView);

    }

    /**
     * 初始化头部控件
     */
    private void initHeadView(View headerView) {
        imgCoverLeft = (ImageView) headerView.findViewById(R.id.img_cover_left);
        imgCoverRight = (ImageView) headerView.findViewById(R.id.img_cover_right);
        imgLevelLeft = (ImageView) headerView.findViewById(R.id.img_level_left);
        imgLevelRight = (ImageView) headerView.findViewById(R.id.img_level_right);
        imgHeadLeft = (ImageView) headerView.findViewById(R.id.img_head_left);
        imgHeadRight = (ImageView) headerView.findViewById(R.id.img_head_right);
        tvNickleft = (TextView) headerView.findViewById(R.id.tv_nick_left);
        tvNickRight = (TextView) headerView.findViewById(R.id.tv_nick_right);
        tvPraiseNumLeft = (TextView) headerView.findViewById(R.id.tv_praise_num_left);
        tvPraiseNumRight = (TextView) headerView.findViewById(R.id.tv_praise_num_right);
        tvBattleNow = (TextView) headerView.findViewById(R.id.tv_battle_now);
        tvBattleTitle = (TextView) headerView.findViewById(R.id.tv_battle_title);
        tvBattleTime = (TextView) headerView.findViewById(R.id.tv_battle_time);
        tvBattleDesc = (TextView) headerView.findViewById(R.id.tv_battle_desc);
        tvBattlePrize = (TextView) headerView.findViewById(R.id.tv_battle_prize);
        tvBattleRule = (TextView) headerView.findViewById(R.id.tv_battle_rule);
        // The underline marks the rule text as a link that opens the rules web page.
        tvBattleRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        linMyMediaList = (LinearLayout) headerView.findViewById(R.id.lin_my_media);

        rbtnPotential = (RadioButton) headerView.findViewById(R.id.rbtn_potential_list);
        rbtnAll = (RadioButton) headerView.findViewById(R.id.rbtn_all_list);
        layoutTab = headerView.findViewById(R.id.layout_tab);
        linPotentail = (LinearLayout) headerView.findViewById(R.id.lin_potential);
        viewCdLeft = headerView.findViewById(R.id.img_circle_left);
        viewCdRight = headerView.findViewById(R.id.img_circle_right);

        linePotential = headerView.findViewById(R.id.line_view_potential);
        lineAll = headerView.findViewById(R.id.line_view_all);

    }

    private void initHeadData() {
        battleMediaType = battleDetailInfo.getType();
        // Only type 2 switches the adapter to its music layout.
        adapter.setIsMusic(battleMediaType == 2);

        // Type 1 and type 2 use different cover heights, and only type 2 shows the disc views over
        // the covers. Other types leave both unchanged.
        if (battleMediaType == 1) {/// tidal
            ComParamsSet.setBattleDetailCoverTidalImgHeight(mContext, imgCoverLeft);
            ComParamsSet.setBattleDetailCoverTidalImgHeight(mContext, imgCoverRight);
            viewCdLeft.setVisibility(View.INVISIBLE);
            viewCdRight.setVisibility(View.INVISIBLE);
        } else if (battleMediaType == 2) {// music
            ComParamsSet.setBattleDetailCoverMusicImgHeight(mContext, imgCoverLeft);
            ComParamsSet.setBattleDetailCoverMusicImgHeight(mContext, imgCoverRight);
            viewCdLeft.setVisibility(View.VISIBLE);
            viewCdRight.setVisibility(View.VISIBLE);
        }

        BattleMediaInfo hostMediaInfo = battleDetailInfo.getHostMediaInfo();
        BattleMediaInfo attendMediaInfo = battleDetailInfo.getAttendMediaInfo();

        // The host entry is shown on the left and the challenger on the right. Either one can be
        // null, and then its side keeps its empty state.
        if (hostMediaInfo != null) {
            imgLevelLeft.setVisibility(hostMediaInfo.isAuth() ? View.VISIBLE : View.GONE);
            GlideImgManager.loadImage(mContext, hostMediaInfo.getCover(), imgCoverLeft, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            GlideImgManager.loadImage(mContext, hostMediaInfo.getAvatar(), imgHeadLeft, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            tvNickleft.setText(hostMediaInfo.getNickname());
            // A like count of 0 shows as blank text instead of "0".
            tvPraiseNumLeft.setText(hostMediaInfo.getLikeNum() == 0 ? "" : hostMediaInfo.getLikeNum() + "");
        }

        if (attendMediaInfo != null) {
            imgLevelRight.setVisibility(attendMediaInfo.isAuth() ? View.VISIBLE : View.GONE);
            GlideImgManager.loadImage(mContext, attendMediaInfo.getCover(), imgCoverRight, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            GlideImgManager.loadImage(mContext, attendMediaInfo.getAvatar(), imgHeadRight, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            tvNickRight.setText(attendMediaInfo.getNickname());
            tvPraiseNumRight.setText(attendMediaInfo.getLikeNum() == 0 ? "" : attendMediaInfo.getLikeNum() + "");
        }

        tvBattleTitle.setText(battleDetailInfo.getName());
        tvBattleTime.setText(battleDetailInfo.getDescription());
        // Assigned before initMediaList, which reads timeOut to decide whether the join button is
        // shown.
        timeOut = battleDetailInfo.getTimeOut();
        setHeadTitle(battleDetailInfo.getName());
        initMediaList();
        // Listeners are attached before the state block below. In the ended state,
        // rbtnAll.setChecked(true) therefore fires onCheckedChanged, which switches the list to
        // "all" and reloads the first page.
        initHeadListener();

        // 1-进行中2-未开始3-已结束
        if (timeOut == 1) {
            tvStatus.setVisibility(View.GONE);
            layoutTab.setVisibility(View.VISIBLE);
            linPotentail.setVisibility(View.VISIBLE);
        } else if (timeOut == 2) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(R.string.battle_hasnot_start);
            layoutTab.setVisibility(View.GONE);
            linPotentail.setVisibility(View.VISIBLE);
        } else if (timeOut == 3) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(R.string.battle_is_over);
            layoutTab.setVisibility(View.VISIBLE);
            rbtnAll.setChecked(true);
            linPotentail.setVisibility(View.GONE);
        }

        blur(battleDetailInfo.getCover(), imgBackGround);
    }

    private void blur(String url, final ImageView ivCover) {
        if (!shouldBlur) {
            return;
        }
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBlurService.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Blurs with radius 30 on the worker thread. The result is handed
                                // to a posted runnable, which sets it on the view and clears
                                // shouldBlur.
                                final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 30, false);
                                PersonalSheetHelper.newInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivCover.setImageBitmap(newBitmap);
                                        shouldBlur = false;
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * 我的大赛打歌 位置和分享
     */
    private void initMediaList() {
        // With no entries of the user's own, the join button is shown only while the battle is in
        // progress.
        if (battleDetailInfo.getMediaList() == null || battleDetailInfo.getMediaList().size() == 0) {
            tvBattleNow.setVisibility(timeOut == 1 ? View.VISIBLE : View.GONE);
            linMyMediaList.setVisibility(View.GONE);
            return;
        }
        tvBattleNow.setVisibility(View.GONE);
        linMyMediaList.setVisibility(View.VISIBLE);
        // Old rows are removed so that repeated calls, after each detail load or delete, don't
        // stack duplicate rows.
        linMyMediaList.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        for (final BattleMediaInfo battleMediaInfo : battleDetailInfo.getMediaList()) {
            // Each row is inflated with a null parent and then added to linMyMediaList.
            View view = inflater.inflate(R.layout.item_battle_my_media, null);
            TextView tvMyRankInfo = (TextView) view.findViewById(R.id.tv_my_rank_info);
            ImageView imgMyMediaCover = (ImageView) view.findViewById(R.id.img_my_media_cover);
            TextView tvShare = (TextView) view.findViewById(R.id.tv_my_media_share);
            GlideImgManager.loadImage(mContext, battleMediaInfo.getCover(), imgMyMediaCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            // The format string takes the rank, then the like count.
            tvMyRankInfo.setText(String.format(getString(R.string.battle_rank_info_text), battleMediaInfo.getRank(), battleMediaInfo.getLikeNum()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDetail(battleMediaInfo.getMediaId());
                }
            });
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareMedia(battleMediaInfo);
                }
            });
            linMyMediaList.addView(view);
            // The entry's nickname is replaced with the logged-in user's nickname, which share and
            // toBattleMusicInfo later read from this object.
            if (BaseMainApp.getInstance().isLogin) {
                battleMediaInfo.setNickname(BaseMainApp.getInstance().userInfo.getNickname());
            }
        }
    }

    /**
     * 分享我的大赛作品
     */
    private void shareMedia(final BattleMediaInfo battleMediaInfo) {
        EventReport.reportEvent("battle.share", String.valueOf(battleMediaInfo.getMediaId()));
        // The share route follows the media type: type 1 uses the tidal share helper and type 2
        // uses the music share flow. Other types only report the event.
        if (battleMediaType == 1) {
            TidalShareHelper.share(BattleDetailActivity.this, battleMediaInfo, new TidalShareHelper.TidalShareActionCallback() {
                @Override
                public void onNoLogin() {

                }

                @Override
                public void onDeleteSucceed(TidalPatHomeBean tidalPatHomeBean) {
                    // The deleted entry is removed from the detail's list, and the rows are
                    // rebuilt from it.
                    battleDetailInfo.getMediaList().remove(battleMediaInfo);
                    initMediaList();
                }

                @Override
                public void onDeleteFailed() {

                }

                @Override
                public void onReportSucceed() {

                }

                @Override
                public void onCollectSucceed(TidalPatHomeBean tidalPatHomeBean) {
                    // The favourite flag is toggled locally, because this callback gives no new
                    // value.
                    battleMediaInfo.setFav(!battleMediaInfo.isFav());
                }

                @Override
                public void onCollectFailed(String msg) {

                }

                @Override
                public void onReportFailed() {

                }
            });
        } else if (battleMediaType == 2) {
            // The music share flow needs a BattleMusicInfo, so the entry is converted first.
            new MusicShareUtils(this, toBattleMusicInfo(battleMediaInfo), new MusicShareUtils.ShareMusicListener() {
                @Override
                public void deleteSuccess() {
                    battleDetailInfo.getMediaList().remove(battleMediaInfo);
                    initMediaList();
                }

                @Override
                public void collectSuccess(boolean isFav) {
                    // Here the callback supplies the new favourite value, so it is set directly
                    // and not toggled.
                    battleMediaInfo.setFav(isFav);
                }
            }).shareMusic();
        }
    }

    /**
     * 类型转换
     */
    private BattleMusicInfo toBattleMusicInfo(BattleMediaInfo battleMediaInfo) {
        // Copies only the six fields the music share flow is given; nothing else carries over.
        BattleMusicInfo bean = new BattleMusicInfo();
        bean.setMediaId(battleMediaInfo.getMediaId());
        bean.setIsFav(battleMediaInfo.isFav());
        bean.setName(battleMediaInfo.getName());
        bean.setCover(battleMediaInfo.getCover());
        bean.setUid(battleMediaInfo.getUid());
        bean.setNickname(battleMediaInfo.getNickname());
        return bean;
    }

    /**
     * 跳转到作品详情
     */
    private void jumpToDetail(int mediaId) {
        EventReport.reportEvent("battle.join", String.valueOf(mediaId));
        // Type 2 opens the music player for one entry, type 1 opens the tidal detail, and any
        // other type does nothing.
        if (battleMediaType == 2) {
            ActivityUtils.startBattleMusicPlay(mContext, mediaId);
        } else if (battleMediaType == 1) {
            ActivityUtils.startTidalpatDetailActivity(mContext, mediaId);
        }
    }

    /**
     * 下载大赛的伴奏并跳转到录制页面
     */
    private void onDownAndJump() {
        // Pauses the previous download so that repeated join taps don't run two tasks.
        if (downloadTask != null) {
            downloadTask.pauseTask();
        }
        downloadTask = new AccompanimentDownloadTask(mContext, true, battleDetailInfo, "",
                new AccompanimentDownloadTask.OnDownMusicListener() {
                    @Override
                    public void onDownSuccess() {
                        // The local path must be stored before toLocalPath runs, because
                        // toLocalPath reads it from battleDetailInfo.
                        battleDetailInfo.setLocalPath(downloadTask.getLocalPath());

                        if (battleMediaType == 2) {
                            ActivityUtils.startRecordingStudioActivity(mContext, toBattleListBean(), toLocalPath());
                        } else if (battleMediaType == 1) {
                            ActivityUtils.startTidalPatRecordActivity(mContext, toBattleListBean(), toLocalPath());
                        }
                    }

                    @Override
                    public void onDownFailed() {
                        ToastTool.showShort(mContext, R.string.download_fail);
                    }

                    @Override
                    public void onFileExists() {
                        // 伴奏文件已存在，直接跳转到录制页面
                        battleDetailInfo.setLocalPath(downloadTask.getLocalPath());

                        if (battleMediaType == 2) {
                            ActivityUtils.startRecordingStudioActivity(mContext, toBattleListBean(), toLocalPath());
                        } else if (battleMediaType == 1) {
                            ActivityUtils.startTidalPatRecordActivity(mContext, toBattleListBean(), toLocalPath());
                        }
                    }
                }, null);
        // The task starts only after the downloadTask field is assigned, which the callbacks read
        // to get the local path.
        downloadTask.startTask();
    }

    /**
     * Carries the battle id, name and description to the recording screen.
     */
    private BattleListInfo toBattleListBean() {
        BattleListInfo bean = new BattleListInfo();
        bean.setId(battleDetailInfo.getId());
        bean.setName(battleDetailInfo.getName());
        bean.setDescription(battleDetailInfo.getDescription());
        return bean;
    }

    /**
     * Puts the downloaded accompaniment's local path into the url field, together with the
     * battle's music id, name and cover.
     */
    private SearchMusicResultBean toLocalPath() {
        SearchMusicResultBean bean = new SearchMusicResultBean();
        bean.setMusicId(battleDetailInfo.getMusicId());
        bean.setName(battleDetailInfo.getMusicName());
        bean.setCover(battleDetailInfo.getMusicCover());
        bean.setUrl(battleDetailInfo.getLocalPath());
        return bean;
    }

    private void initHeadListener() {
        imgCoverLeft.setOnClickListener(this);
        imgCoverRight.setOnClickListener(this);
        tvBattleNow.setOnClickListener(this);
        tvBattleRule.setOnClickListener(this);
        // The tab buttons are enabled only once the detail has arrived.
        rbtnPotential.setEnabled(true);
        rbtnAll.setEnabled(true);
        rbtnPotential.setOnCheckedChangeListener(this);
        rbtnAll.setOnCheckedChangeListener(this);
        tvBattleRule.setOnClickListener(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once on first call and reused after that.
        if (mPresenter == null) {
            mPresenter = new BattleDetailPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mPullFrameLayout;
    }

    @Override
    public View getEmptyDataView() {
        // Returns null, so no separate empty-state view is given.
        return null;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        return adapter;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Returns null because the list is a RecyclerView.
        return null;
    }

    @Override
    public void onLoadDataFailed(int code, String msg) {
        // Error code 1001 shows a fixed string resource; any other code shows the message from the
        // server.
        if (code == 1001) {
            ToastTool.showShort(mContext, R.string.tidal_not_exist);
            return;
        }
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onGetBattleDetailSuccess(BattleDetailInfo bean) {
        // Kept for later clicks and shares, then the whole header is rebuilt from it.
        battleDetailInfo = bean;
        initHeadData();
    }

    @Override
    public void onGetBattleDetailFailed(int code, String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cover_left:
                // The cover opens a detail page only when that side has an entry with a non-zero
                // media id.
                if (battleDetailInfo.getHostMediaInfo() != null && battleDetailInfo.getHostMediaInfo().getMediaId() != 0) {
                    EventReport.reportEvent("battle.owner", String.valueOf(battleDetailInfo.getHostMediaInfo().getMediaId()));
                    jumpToDetail(battleDetailInfo.getHostMediaInfo().getMediaId());
                }
                break;
            case R.id.img_cover_right:
                if (battleDetailInfo.getAttendMediaInfo() != null && battleDetailInfo.getAttendMediaInfo().getMediaId() != 0) {
                    EventReport.reportEvent("battle.chanllenger", String.valueOf(battleDetailInfo.getAttendMediaInfo().getMediaId()));
                    jumpToDetail(battleDetailInfo.getAttendMediaInfo().getMediaId());
                }
                break;
            case R.id.tv_battle_now:// 立即参战
                // The report is guarded against a null detail, but the checks below read
                // battleDetailInfo without that guard.
                if (battleDetailInfo != null) {
                    EventReport.reportEvent("battle.join", String.valueOf(battleDetailInfo.getId()));
                }
                // A logged-out user stops here. The later onResume then re-fetches the detail
                // while logged in.
                if (!ActivityUtils.checkLoginActivity(mContext)) {
                    return;
                }
                if (battleDetailInfo.getTimeOut() != 1) {// 进行中才能参战
                    ToastTool.showShort(mContext, R.string.battle_cant_join);
                    return;
                } else {
                    // The user's uid is compared as a string with the host's numeric uid, so the
                    // creator of a battle can't join their own battle.
                    if (battleDetailInfo.getHostMediaInfo() != null && BaseMainApp.getInstance().uid.equals("" + battleDetailInfo.getHostMediaInfo().getUid())) {// 自己创建的大赛不能去参战
                        ToastTool.showShort(mContext, R.string.battle_cant_join_self);
                        return;
                    }
                }

                onDownAndJump();

                break;
            case R.id.tv_battle_rule:
                // The rules page is addressed by the battle id from the intent, not by the id from
                // the detail.
                BaseH5Activity.startWeb(mContext, BATTLE_RULE_URL + battleId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        onShareClick();
    }

    /**
     * 顶部分享
     */
    private void onShareClick() {
        // Does nothing until the detail has loaded, because the title and image come from it.
        if (battleDetailInfo == null) {
            return;
        }

        TidalPatActionDialog.build(mContext,
                TidalPatActionDialog.CommonShareInfo.create().title(
                        String.format(getString(R.string.tidal_topic_share_title),
                                battleDetailInfo.getName())).
                        content(getString(R.string.tidal_pat_music_share_flag)).
                        imgUrl(battleDetailInfo.getMusicCover()).
                        targetUrl(SHARE_URL + battleId),
                new TidalPatActionDialog.MoreAction() {
                    @Override
                    public boolean showCopyLink() {
                        return true;
                    }

                    @Override
                    public void copyLink() {
                        copy(SHARE_URL + battleId);
                    }
                })
                .show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking one button unchecks the other, which fires this callback again with false; that
        // call is ignored here.
        if (!isChecked) {
            return;
        }
        if (compoundButton.getId() == R.id.rbtn_potential_list) {
            rbtnAll.setChecked(false);
            lineAll.setVisibility(View.GONE);
            linePotential.setVisibility(View.VISIBLE);
            type = 1;
            EventReport.reportEvent("battle.potential", String.valueOf(battleId));
        } else if (compoundButton.getId() == R.id.rbtn_all_list) {
            rbtnPotential.setChecked(false);
            linePotential.setVisibility(View.GONE);
            lineAll.setVisibility(View.VISIBLE);
            EventReport.reportEvent("battle.total", String.valueOf(battleId));
            type = 2;
        }
        // Adapter and presenter get the same type before the reload, so items render to match the
        // list requested.
        adapter.setType(type);
        mPresenter.setType(type);
        mPresenter.loadFirstPageData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share library, so share flows started from this screen
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBattleMusicItemClick(int position) {
        EventReport.reportEvent("battle.click",String.valueOf(battleId));
        if (battleMediaType == 2) {
            // The music player gets every loaded media id plus the tapped position, along with the
            // battle id and current tab, so playback can move through the ranking.
            ActivityUtils.startBattleMusicPlay(mContext, getIds(), position, 1, battleId, type);
        } else if (battleMediaType == 1) {
            // The tidal detail gets the loaded list itself and the tapped position.
            ActivityUtils.startTidalpatDetailActivity(mContext, 8, battleId, type, mPresenter.getData(), position, null);
        }
    }

    private List<Integer> getIds() {
        List<Integer> ids = new ArrayList<>();
        // Returns an empty list when the presenter has no data, so callers always get a non-null
        // list.
        if (mPresenter.getData() == null) {
            return ids;
        }
        for (BattleMediaInfo info : mPresenter.getData()) {
            ids.add(info.getMediaId());
        }
        return ids;
    }

}
