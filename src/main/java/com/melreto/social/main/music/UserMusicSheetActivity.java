/*
 * Shows one song menu: a collapsing header with the cover, and a vertical list of three fixed rows
 * for the menu details, its songs and its comments. loadData chains three requests: menu info,
 * then a page of hot comments, then a page of all comments. Each callback fills a shared
 * CustomGroup and posts REFRESH_CODE; the handler rebinds the outer list, and each row's convert
 * creates or notifies its inner list over those same groups. Playback state, download broadcasts
 * and song-like events arrive through listeners registered in initEvents, and onDestroy removes
 * most of them.
 */
package com.melreto.social.main.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MusicCollectParam;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.bean.UserMusicSheetModel;
import com.melreto.social.customview.MusicExpandableTextView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.images.views.ImageRewardDialog;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.music.event.MusicSongEvent;
import com.melreto.social.main.music.manager.MusicAPIManager;
import com.melreto.social.main.music.manager.MusicDownloadTasksManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicCommentInfo;
import com.melreto.social.main.music.model.MusicSheetCommentInfo;
import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.KeyBoardUtil;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the screen itself, it receives playback state changes from the shared player
 * (onlySateChange) and collapse offsets from the app bar (onOffsetChanged).
 */
public class UserMusicSheetActivity extends BaseTempleteActivity implements SongManager.MusicOnlyStateListener,AppBarLayout.OnOffsetChangedListener {

    private FloatingActionButton fabPlay;
    private RecyclerView rvContainer;
    private Toolbar mToolbar;
    private ImageView ivMusicBack;
    private TextView tvMusicNm;
    private ImageView ivPlayStatus;
    private LinearLayout llSendMsg;
    private EditText etMsg;
    private TextView tvComment;
    private TextView tvReward;
    /**
     * Holds exactly three row models, with content types 0, 1 and 2, added by loadData; it is the
     * outer adapter's item list and decides which row layout each position uses.
     */
    private CustomGroup<UserMusicSheetModel> sheetModels = new CustomGroup<>();
    private MusicSheetAdapter musicSheetAdapter;
    private ImageView ivCover;
    private MusicSongMenuInfo musicSongMenuInfo;
    /**
     * The inner song adapter uses this same instance, so refreshBaSic clears and refills it in
     * place rather than replacing it. Lookups build a probe MusicSongInfo that holds only an id
     * and rely on indexOf to match it.
     */
    private CustomGroup<MusicSongInfo> musicSongInfos = new CustomGroup<>();
    /**
     * Hot comments, shared with wonderfulAdapter; the request offset for the next page is its
     * current size.
     */
    private CustomGroup<MusicCommentInfo> musicWonderfulCommments = new CustomGroup<>();
    /**
     * All comments, shared with allCommentsAdapter; a newly posted comment is inserted at index 0,
     * and the next page's offset is its size.
     */
    private CustomGroup<MusicCommentInfo> musicAllComments = new CustomGroup<>();
    private CommRecyclerViewAdapter<MusicCommentInfo> wonderfulAdapter;
    private CommRecyclerViewAdapter<MusicCommentInfo> allCommentsAdapter;
    /**
     * Every screen refresh goes through this handler as a REFRESH_CODE message. It is created in
     * initDatas, so callbacks that post to it need initDatas to have run.
     */
    private WeakHandler mHandler;
    /**
     * Comment total reported by the server. A successful post adds one locally, and the comments
     * row prints it in its header.
     */
    private int total = 0;
    private final int REFRESH_CODE = 1000;
    /**
     * Page size for hot comments. A page of exactly this many items is taken to mean more may
     * follow.
     */
    private final int WONDERFUL_COMMENT_LIMIT = 5;
    /**
     * Page size for all comments, with the same full-page rule used for scroll paging.
     */
    private final int ALL_COMMENT_LIMIT = 5;
    /**
     * True when the last hot-comment page was full. The "load more" text is shown only then, and
     * while it is true the next hot request appends instead of replacing.
     */
    private boolean wonderfulShowLoadMore = false;
    /**
     * True when the last all-comment page was full. Reaching the bottom of the list loads another
     * page only in that case.
     */
    private boolean allShowLoadMore = false;
    /**
     * Set only while a follow-up all-comment page is in flight, so repeated bottom-scroll events
     * start just one request.
     */
    private boolean isLoadingMore = false;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Menu id read from the intent; when it stays at -1, loadData does nothing and every row stays
     * empty.
     */
    private int songMenuId = -1;
    private boolean isWonderfulInit = false;
    private boolean isAllInit = false;
    private AppBarLayout appBarLayout;
    private BroadcastReceiver mReceiver;
    /**
     * Guards showPlayStatus so the playing GIF is loaded once instead of restarting on every
     * PLAYING callback; the PAUSE branch clears it.
     */
    private boolean showGif = false;
    private boolean fromMusicSearch = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_music_sheet;
    }

    @Override
    public void initViews() {
        fabPlay = (FloatingActionButton) getViewById(R.id.fab_play);
        rvContainer = (RecyclerView) getViewById(R.id.rv_container);
        mToolbar = (Toolbar) getViewById(R.id.toolbar);
        ivMusicBack = (ImageView) getViewById(R.id.iv_music_back);
        tvMusicNm = (TextView) getViewById(R.id.tv_music_nm);
        ivPlayStatus = (ImageView) getViewById(R.id.iv_play_status);
        ivCover = (ImageView) getViewById(R.id.iv_cover);
        llSendMsg = (LinearLayout) getViewById(R.id.ll_send_msg);
        etMsg = (EditText) getViewById(R.id.et_msg);
        tvComment = (TextView) getViewById(R.id.tv_comment);
        tvReward = (TextView) getViewById(R.id.tv_reward_tip);
        appBarLayout = (AppBarLayout)getViewById(R.id.app_bar);
        hideTitle();
    }

    @Override
    public void initEvents() {

        // The back arrow only closes this screen.
        ivMusicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMusicSheetActivity.this.finish();
            }
        });

        // Tapping the play-status indicator opens the player screen and closes this one, so the
        // two are not both left on the stack.
        ivPlayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMusicPlayActivity.startMusicPlay(UserMusicSheetActivity.this);
                UserMusicSheetActivity.this.finish();
            }
        });

        // When the keyboard shows, the send bar moves up by the reported diff so it stays above
        // the keyboard; on hide it returns to translation 0.
        globalLayoutListener = KeyBoardUtil.getInstance().register(this, new KeyBoardUtil.OnOperate() {

            @Override
            public void onShow(int diff) {
                llSendMsg.setTranslationY(-diff);
            }

            @Override
            public void onHide(int diff) {
                llSendMsg.setTranslationY(0);
            }
        });
        // Registered here and removed in onDestroy; the callbacks arrive in onlySateChange.
        MusicPlayManager.build().addMusicOnlyStateListener(this);
        // The keyboard listener only fires once it is attached to the content view's tree;
        // onDestroy detaches it.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // The activity itself is the click listener for these three views, and processClick
        // switches on their ids.
        tvComment.setOnClickListener(UserMusicSheetActivity.this);
        fabPlay.setOnClickListener(this);
        tvReward.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(UserMusicSheetActivity.this);
        registerDown();
        // Needed for onMusicSongEvent to be delivered; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicSongEvent(MusicSongEvent songEvent){
        if(musicSongInfos.size() > 0){
            MusicSongInfo songInfo = new MusicSongInfo();
            songInfo.setId(songEvent.getSongId());
            int index = musicSongInfos.indexOf(songInfo);
            if(index > -1){
                musicSongInfos.get(index).updateLike(songEvent.isHasCollect());
                mHandler.sendEmptyMessage(REFRESH_CODE);
            }
        }
    }

    /**
     * Builds the download receiver only once and registers it with the download manager on every
     * call. Only the download-finished broadcast type is handled; others fall through the switch.
     */
    private void registerDown(){
        if(mReceiver == null){
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                   MusicDownloadTasksManager.MusicDownloadTaskBroadcastType type = (MusicDownloadTasksManager.MusicDownloadTaskBroadcastType)intent.getExtras().get("type");
                    switch (type) {
                        case MusicDownloadTaskBroadcastTypeDownloadFinish:
                            // A missing mediaId yields -1, which then matches no song in the menu
                            // unless one has that id.
                            int songId = intent.getIntExtra("mediaId",-1);
                            String songName = isInMenu(songId);
                            // The toast appears only for songs in this menu, with the song name
                            // put into the format string.
                            if(!TextUtils.isEmpty(songName)){
                                Toast.makeText(BaseApplication.m_appContext,String.format(getString(R.string.music_song_down_load_success_format),songName),Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            };
        }
        MusicDownloadTasksManager.getInstance().registerReceiver(mReceiver);
    }

    /**
     * Nulls the receiver after unregistering so a later registerDown builds a fresh one.
     */
    private void unRegisterDown(){
        if(mReceiver != null){
            MusicDownloadTasksManager.getInstance().unRegisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Returns the name of the menu song with this id, or null when the list is empty or has no
     * match. Callers use the null as "not in this menu".
     */
    private String isInMenu(int songId){
        MusicSongInfo songInfo = new MusicSongInfo();
        songInfo.setId(songId);
        if(musicSongInfos.size() > 0){
            int index = musicSongInfos.indexOf(songInfo);
            if(index > -1){
                return  musicSongInfos.get(index).getName();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (globalLayoutListener != null)
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        MusicPlayManager.build().removeOnlyStateListener(this);
        unRegisterDown();
    }

    @Override
    public void initDatas() {
        fromMusicSearch = getIntent().getBooleanExtra("musicFromSearch",false);
        songMenuId = getIntent().getIntExtra("musicSongMenuId", -1);
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The handler rebinds the whole three-row outer list; each row's convert then
                // creates or notifies its own inner list.
                switch (msg.what) {
                    case REFRESH_CODE:
                        musicSheetAdapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
        initAdapter();
        loadData();
        initPlayStatus();
    }

    /**
     * The three row models are added before the request, so the songs and comments rows exist even
     * while their data is empty. A successful response runs refreshBaSic, then loadWonderful,
     * which in turn starts loadAllComment.
     */
    private void loadData() {
        if (songMenuId >= 0) {
            sheetModels.clear();
            sheetModels.add(UserMusicSheetModel.build(0));
            sheetModels.add(UserMusicSheetModel.build(1));
            sheetModels.add(UserMusicSheetModel.build(2));
            MusicAPIManager.getInstance().getSongMenuInfo(songMenuId, new MusicCallBack() {
                @Override
                public void finish(Object obj) {
                    musicSongMenuInfo = (MusicSongMenuInfo) obj;
                    refreshBaSic();
                    loadWonderful();
                }

                @Override
                public void error(int ret, String errorStr) {
                    // Error code 2001 shows the off-shelf tip and closes the screen; any other
                    // error leaves the rows empty with no message.
                    if (ret == 2001) {
                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_song_menu_off_shelf_tip));
                        UserMusicSheetActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * The offset is the current hot-comment count: the first call asks for 5 from offset 0, and
     * after a full first page the "load more" call asks from offset 5.
     */
    private void loadWonderful() {
        MusicAPIManager.getInstance().getMusicComment(MusicAPIManager.CommentType.SongMenuHotType, songMenuId, WONDERFUL_COMMENT_LIMIT, musicWonderfulCommments.size(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ArrayList<MusicCommentInfo> wonderfulComments = (ArrayList<MusicCommentInfo>) obj;
                // The flag is checked before this page updates it. On the first load it is false,
                // so the all-comments page is requested once; on "load more" clicks it is true, so
                // all comments are not reloaded.
                if(!wonderfulShowLoadMore){
                    loadAllComment();
                }
                if (wonderfulComments != null && wonderfulComments.size() > 0) {
                    refreshWonderfulComments(wonderfulComments);
                }else{
                    // An empty or missing page hides "load more" and still posts a refresh.
                    wonderfulShowLoadMore = false;
                    mHandler.sendEmptyMessage(REFRESH_CODE);
                }
            }

            @Override
            public void error(int ret, String errorStr) {
                // No hot comments (ret 4000, no data) is an empty page: the latest comments still load.
                finish(null);
            }
        });
    }

    /**
     * The in-flight flag is set only when at least one full page is already held, which marks a
     * follow-up page started from scrolling; the first load leaves it false.
     */
    private void loadAllComment() {
        if (musicAllComments.size() >= ALL_COMMENT_LIMIT) {
            isLoadingMore = true;
        }
        MusicAPIManager.getInstance().getMusicComment(MusicAPIManager.CommentType.SongMenuCommonType, songMenuId, ALL_COMMENT_LIMIT, musicAllComments.size(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                MusicSheetCommentInfo musicSheetCommentInfo = (MusicSheetCommentInfo) obj;
                if (musicSheetCommentInfo != null) {
                    // The total is taken from every successful response, so it can change between
                    // pages.
                    total = musicSheetCommentInfo.getTotal();
                    List<MusicCommentInfo> allComments = musicSheetCommentInfo.getSongComment();
                    if (allComments != null && allComments.size() > 0) {
                        refreshAllComments(allComments);
                    }
                }
                // Cleared on both success and error, so reaching the bottom again can retry.
                isLoadingMore = false;
            }

            @Override
            public void error(int ret, String errorStr) {
                isLoadingMore = false;
            }
        });
    }

    /**
     * Needs the menu info from loadData. It sets the cover, reward count and collapsed title,
     * refills the song list in place, updates the play button, then rebinds the rows.
     */
    private void refreshBaSic() {
        if (musicSongMenuInfo != null) {
            GlideImgManager.loadImage(this, musicSongMenuInfo.getBackground(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            refreshGold();
            tvMusicNm.setText(musicSongMenuInfo.getSongMenu());
            musicSongInfos.clear();
            musicSongInfos.addAll(musicSongMenuInfo.getSongLike());
            refreshFab();
            mHandler.sendEmptyMessage(REFRESH_CODE);
        }
    }

    /**
     * Only a positive integral replaces the text; a zero leaves whatever the layout already shows.
     */
    private void refreshGold() {
        long integral = musicSongMenuInfo.getIntegral();
        if (integral > 0) {
            tvReward.setText(integral + "");
        }
    }

    /**
     * The pause icon is shown only when the current song belongs to this menu and the state is
     * PLAYING. If nothing is playing, the button keeps its current icon.
     */
    private void refreshFab() {
        SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
        MusicPlayConstant.PlayState playState = MusicPlayManager.build().getCurrentState();
        if (songInfo != null) {
            if (songInfo.getSongMenuId() == musicSongMenuInfo.getId()) {
                fabPlay.setImageResource(playState == MusicPlayConstant.PlayState.PLAYING ? R.mipmap.icon_music_pause : R.mipmap.icon_play_music);
            } else {
                fabPlay.setImageResource(R.mipmap.icon_play_music);
            }
        }
    }

    /**
     * A first page (flag false) replaces the list and a follow-up page (flag true) appends.
     * Example: 5 items set the flag true; a later page of 3 is appended and sets it false, which
     * hides "load more".
     */
    private void refreshWonderfulComments(ArrayList<MusicCommentInfo> wonderfulComments) {
        if (!wonderfulShowLoadMore) {
            musicWonderfulCommments.clear();
        }
        if (wonderfulComments.size() == WONDERFUL_COMMENT_LIMIT) {
            wonderfulShowLoadMore = true;
        } else {
            wonderfulShowLoadMore = false;
        }
        musicWonderfulCommments.addAll(wonderfulComments);
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    /**
     * Same full-page rule as the hot list: 5 items keep scroll paging on, and anything shorter
     * turns it off.
     */
    private void refreshAllComments(List<MusicCommentInfo> allComments) {
        if (!allShowLoadMore) {
            musicAllComments.clear();
        }
        if (allComments.size() == ALL_COMMENT_LIMIT) {
            allShowLoadMore = true;
        } else {
            allShowLoadMore = false;
        }
        musicAllComments.addAll(allComments);
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    private void initAdapter() {
        musicSheetAdapter = new MusicSheetAdapter(this, sheetModels, new MultiItemCommonAdapter.MultiItemTypeSupport<UserMusicSheetModel>() {
            @Override
            public int getLayoutId(int itemType) {
                // Content type 0, and any type not listed, uses the basic-info layout; 1 uses the
                // songs layout and 2 the comments layout.
                int layoutId = R.layout.layout_music_sheet_basic;
                switch (itemType) {
                    case 1:
                        layoutId = R.layout.layout_music_sheet_songs;
                        break;
                    case 2:
                        layoutId = R.layout.layout_music_sheet_comments;
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemViewType(int position, UserMusicSheetModel userMusicSheetModel) {
                return userMusicSheetModel.getContentType();
            }
        });
        rvContainer.setLayoutManager(new MyLinearLayoutManager(this));
        // Adds a 10dp gap above every row except the first, so the basic-info row sits flush under
        // the header.
        final int marginTop = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
        rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos > 0) {
                    outRect.top = marginTop;
                }
            }
        });
        rvContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(…, 1) is false once the list is at its bottom. Because
                // onScrolled fires many times there, the two flags let only one page request
                // start.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    DebugTool.info("onBottom.................");
                    if (allShowLoadMore && !isLoadingMore) {
                        loadAllComment();
                    }
                }
            }
        });
        rvContainer.setAdapter(musicSheetAdapter);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comment:
                handleComment();
                break;
            case R.id.tv_reward_tip:
                // A reward needs loaded menu info and a logged-in user. On success the amount is
                // added to the local integral and redrawn, for example 20 plus a reward of 5 shows
                // 25.
                if(musicSongMenuInfo != null){
                    if (verifyLogin()){
                        ImageRewardDialog.build(UserMusicSheetActivity.this)
                                .workId(musicSongMenuInfo.getId()).targetType(3).callBack(new ImageRewardDialog.RewardTask() {
                            @Override
                            public void rewardSuccess(int rewardType, int count) {
                                musicSongMenuInfo.setIntegral(musicSongMenuInfo.getIntegral()+count);
                                refreshGold();
                            }
                        });
                    }
                }
                break;
            case R.id.fab_play:
                playMenu();
                break;
        }
    }

    /**
     * If this menu is the active one, PLAYING pauses and PAUSE resumes and opens the player; other
     * active states such as preparing only refresh. Otherwise the whole menu starts playing from
     * its default first song.
     */
    private void playMenu() {
        if (musicSongMenuInfo != null && musicSongInfos.size() != 0) {
            if (isPlayMenu()) {
                if (getPlayState() == MusicPlayConstant.PlayState.PLAYING) {
                    MusicPlayManager.build().pause();
                } else if (getPlayState() == MusicPlayConstant.PlayState.PAUSE) {
                    MusicPlayManager.build().play();
                    toMusicMain();
                }
                mHandler.sendEmptyMessage(REFRESH_CODE);
            } else {
                playMenu(-1);
            }
        }
    }

    /**
     * A positive songId starts playback at that song. The -1 passed by playMenu() takes the branch
     * without a start song. Either way the player screen opens.
     */
    private void playMenu(int songId) {
        if (songId > 0) {
            MusicPlayManager.build().setDatas(MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(musicSongMenuInfo), songId);
        } else {
            MusicPlayManager.build().setDatas(MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(musicSongMenuInfo));
        }
        mHandler.sendEmptyMessage(REFRESH_CODE);
        toMusicMain();
    }

    private void toMusicMain() {
        UserMusicPlayActivity.startMusicPlayFromMenu(this,true);
    }

    /**
     * Requires login. An empty input only shows a tip; the text is not trimmed, so input made only
     * of spaces is still sent.
     */
    private void handleComment() {
        if (verifyLogin()) {
            final String content = etMsg.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_content_empty_tip));
            } else {
                commitComment(content);
            }
        }
    }

    /**
     * The response object is completed locally with the sent text and the current user's profile,
     * then shown at the top of all comments. The input is cleared and the total goes up by one
     * without reloading.
     */
    private void commitComment(final String content) {
        MusicAPIManager.getInstance().commitComment(MusicAPIManager.MusicType.SongMenuType, songMenuId, content, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_success_tip));
                MusicCommentInfo musicCommentInfo = (MusicCommentInfo) obj;
                musicCommentInfo.setContent(content);
                initComment(musicCommentInfo);
                musicAllComments.add(0, musicCommentInfo);
                etMsg.setText("");
                total++;
                mHandler.sendEmptyMessage(REFRESH_CODE);
            }

            @Override
            public void error(int ret, String errorStr) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_fail_tip));
            }
        });
    }

    /**
     * Profile fields are copied only when logged in with a user object. The like flag starts
     * false, since the author has not liked their own new comment.
     */
    private void initComment(MusicCommentInfo musicCommentInfo) {
        if (BaseMainApp.getInstance().isLogin) {
            UserInfo userInfo = BaseMainApp.getInstance().userInfo;
            if (userInfo != null) {
                musicCommentInfo.setNickname(userInfo.getNickname());
                musicCommentInfo.setHead(userInfo.getAvatar());
                musicCommentInfo.updateFav(false);
                musicCommentInfo.setVip(userInfo.getVipId());
                musicCommentInfo.setLevel(userInfo.getLevel());
                musicCommentInfo.setStarLevel(userInfo.getStarLevel());
                musicCommentInfo.setMasterLevel(userInfo.getMasterLevel());
            }
        }
    }

    /**
     * Shows the playing indicator only if music is already playing when the screen opens; later
     * changes come through onlySateChange.
     */
    private void initPlayStatus() {
        MusicPlayConstant.PlayState playState = MusicPlayManager.build().getCurrentState();
        if (playState == MusicPlayConstant.PlayState.PLAYING) {
            showPlayStatus();
        }
    }

    /**
     * Loads the GIF once per playing stretch; caching the source on disk avoids decoding it from
     * resources each time.
     */
    private void showPlayStatus() {
        if(!showGif){
            showGif = true;
            ivPlayStatus.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.music_play_status).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPlayStatus);
        }
    }

    @Override
    protected void onHeadRightClick() {
        // Same as tapping the status indicator: open the player and close this screen.
        UserMusicPlayActivity.startMusicPlay(this);
        this.finish();
    }

    @Override
    public void onlySateChange(MusicPlayConstant.PlayState playState) {
        MusicPlayManager.build().getCurrentSong();
        if (!isInCurrentMenu()) {
            fabPlay.setImageResource(R.mipmap.icon_play_music);
            mHandler.sendEmptyMessage(REFRESH_CODE);
        }else if (playState == MusicPlayConstant.PlayState.PLAYING) {
            fabPlay.setImageResource(R.mipmap.icon_music_pause);
            showPlayStatus();
        } else if (playState == MusicPlayConstant.PlayState.PAUSE) {
            fabPlay.setImageResource(R.mipmap.icon_play_music);
            showGif = false;
            ivPlayStatus.setImageResource(R.mipmap.music_notes);
            mHandler.sendEmptyMessage(REFRESH_CODE);
        }else if(playState == MusicPlayConstant.PlayState.BEFORE_PREPAREING){
            refreshFab();
            mHandler.sendEmptyMessage(REFRESH_CODE);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalRange = appBarLayout.getTotalScrollRange();
        if(Math.abs(verticalOffset) >= totalRange){
            tvMusicNm.setVisibility(View.VISIBLE);
        }else{
            tvMusicNm.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class so that convert can reach the activity's shared lists and paging flags
     * directly.
     */
    public class MusicSheetAdapter extends MultiItemCommonAdapter<UserMusicSheetModel> {
        public MusicSheetAdapter(Context context, CustomGroup<UserMusicSheetModel> data, MultiItemCommonAdapter.MultiItemTypeSupport<UserMusicSheetModel> support) {
            super(context, data, support);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, UserMusicSheetModel userMusicSheetModel) {
            int contentType = userMusicSheetModel.getContentType();
            switch (contentType) {
                case 0:
                    sheetBasic(holder);
                    break;
                case 1:
                    RecyclerView rvSongs = (RecyclerView)holder.getView(R.id.rv_music_songs);
                    // The inner adapter is attached once per row view. Nested scrolling is off so
                    // that the outer list does the scrolling and onScrolled can still detect the
                    // bottom.
                    if(rvSongs.getAdapter() == null){
                        rvSongs.setLayoutManager(new MyLinearLayoutManager(UserMusicSheetActivity.this));
                        rvSongs.setNestedScrollingEnabled(false);
                        rvSongs.setAdapter(new CommRecyclerViewAdapter<MusicSongInfo>(UserMusicSheetActivity.this,musicSongInfos,R.layout.item_music_sheet_song) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final MusicSongInfo musicSongInfo) {
                                sheetSongs(holder, musicSongInfo);
                            }
                        });
                    }else{
                        rvSongs.getAdapter().notifyDataSetChanged();
                    }
                    break;
                case 2:
                    final RecyclerView rvWonderful = (RecyclerView) holder.getView(R.id.rv_wonderful_comments);
                    RecyclerView rvAll = (RecyclerView) holder.getView(R.id.rv_all_comments);
                    final TextView tvWonderfulMore = (TextView) holder.getView(R.id.tv_wonderful_load_more);
                    TextView tvAllCount = (TextView) holder.getView(R.id.tv_all_comment_count);
                    TextView tvWonderfulTip = (TextView) holder.getView(R.id.tv_wonderful_comment_tip);
                    TextView tvNoCommentTip = (TextView) holder.getView(R.id.tv_no_comment_tip);


                    // With hot comments present, the all-comments header has no top margin;
                    // without them, it gets 10dp and the hot section is hidden.
                    if (musicWonderfulCommments.size() > 0) {
                        ((ViewGroup.MarginLayoutParams) tvAllCount.getLayoutParams()).topMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 0f);
                        tvWonderfulTip.setVisibility(View.VISIBLE);
                        rvWonderful.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewGroup.MarginLayoutParams) tvAllCount.getLayoutParams()).topMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 10f);
                        tvWonderfulTip.setVisibility(View.GONE);
                        rvWonderful.setVisibility(View.GONE);
                    }

                    // The "no comments" tip follows only the all-comments list, so hot comments
                    // alone still show it.
                    if (musicAllComments.size() > 0) {
                        tvNoCommentTip.setVisibility(View.GONE);
                    } else {
                        tvNoCommentTip.setVisibility(View.VISIBLE);
                    }

                    if (rvWonderful.getAdapter() == null) {
                        rvWonderful.setLayoutManager(new MyLinearLayoutManager(UserMusicSheetActivity.this));
                        rvWonderful.setNestedScrollingEnabled(false);
                        wonderfulAdapter = new CommRecyclerViewAdapter<MusicCommentInfo>(UserMusicSheetActivity.this, musicWonderfulCommments, R.layout.item_music_comment) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final MusicCommentInfo musicCommentInfo) {
                                sheetComment(holder, musicCommentInfo);
                            }
                        };
                        rvWonderful.setAdapter(wonderfulAdapter);
                    } else {
                        rvWonderful.getAdapter().notifyDataSetChanged();
                    }


                    // The click listener is set again on every bind; each tap requests the next
                    // hot page from the current count.
                    if (wonderfulShowLoadMore) {
                        tvWonderfulMore.setVisibility(View.VISIBLE);
                        tvWonderfulMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadWonderful();
                            }
                        });
                    } else {
                        tvWonderfulMore.setVisibility(View.GONE);
                    }

                    // Shows the server total, plus any comments posted in this session.
                    tvAllCount.setText(String.format(getString(R.string.music_all_comment_format), total));

                    if (rvAll.getAdapter() == null) {
                        rvAll.setLayoutManager(new MyLinearLayoutManager(UserMusicSheetActivity.this));
                        rvAll.setNestedScrollingEnabled(false);
                        allCommentsAdapter = new CommRecyclerViewAdapter<MusicCommentInfo>(UserMusicSheetActivity.this, musicAllComments, R.layout.item_music_comment) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, final MusicCommentInfo musicCommentInfo) {
                                sheetComment(holder, musicCommentInfo);
                            }
                        };
                        rvAll.setAdapter(allCommentsAdapter);
                    } else {
                        rvAll.getAdapter().notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Binds nothing until menu info has loaded. addTime is in seconds; multiplying by 1000L keeps
     * the result a long, since 1,600,000,000 × 1000 would overflow an int.
     */
    private void sheetBasic(CommRecyclerViewHolder holder) {
        if (musicSongMenuInfo != null) {
            final ImageView ivSheetCollect = (ImageView) holder.getView(R.id.iv_sheet_collect);
            MusicExpandableTextView tvSheetDesc = (MusicExpandableTextView) holder.getView(R.id.tv_sheet_desc);
            holder.setText(R.id.tv_sheet_title, musicSongMenuInfo.getSongMenu());
            holder.setText(R.id.tv_sheet_time, DateUtil.getFormatStringDate(musicSongMenuInfo.getAddTime() * 1000L, "yyyy.MM.dd"));
            holder.setText(R.id.tv_sheet_abstract, musicSongMenuInfo.getAbstractX());
            holder.setText(R.id.tv_sheet_uploader, musicSongMenuInfo.getAuthor());
            holder.setText(R.id.tv_sheet_desc, musicSongMenuInfo.getDesc());
            DebugTool.info("lineCount:" + tvSheetDesc.getLineCount());

            ivSheetCollect.setImageResource(musicSongMenuInfo.hasLike() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
            ivSheetCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like state is read when tapped, not when bound, so a second tap after a
                    // successful toggle sends the opposite request.
                    collectSong(musicSongMenuInfo.hasLike(), true, musicSongMenuInfo.getId(), ivSheetCollect);
                }
            });
        }
    }

    /**
     * Binds one song row. Tapping the row body plays or toggles the song, and the three icons
     * like, share and download it.
     */
    private void sheetSongs(CommRecyclerViewHolder holder, final MusicSongInfo musicSongInfo) {
        RelativeLayout rlContent = (RelativeLayout) holder.getView(R.id.rl_content);
        final ImageView ivPlay = (ImageView) holder.getView(R.id.iv_song_play);
        ImageView ivDownLoad = (ImageView) holder.getView(R.id.iv_song_down_load);
        final ImageView ivCollect = (ImageView) holder.getView(R.id.iv_song_collect);
        ImageView ivShare = (ImageView) holder.getView(R.id.iv_song_share);
        holder.setText(R.id.tv_song_nm, musicSongInfo.getName());
        holder.setText(R.id.tv_song_author, musicSongInfo.getAuthor());
        ivCollect.setImageResource(musicSongInfo.hasLike() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectSong(musicSongInfo.hasLike(), false, musicSongInfo.getId(), ivCollect);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(musicSongInfo);
            }
        });

        ivDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(musicSongInfo);
            }
        });

        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePlaySong(musicSongInfo.getId());
            }
        });
        DebugTool.info("name:" + musicSongInfo.getName() + ",shouldShow:" + shouldShowPlaying());
        // Shows the stop icon only when this row's song is the current one and the state is not
        // STOP, IDLE or PAUSE.
        ivPlay.setImageResource((isPlaySong(musicSongInfo.getId()) && shouldShowPlaying()) ? R.mipmap.music_stop : R.mipmap.music_play);
    }

    /**
     * Needs login, and passes the menu cover along with the song. Both "file exists" and "task
     * exists" show the same already-downloaded tip; any other result shows no toast.
     */
    private void download(MusicSongInfo musicSongInfo) {
        if(verifyLogin()){
            MusicDownloadTasksManager.MusicDownloadTaskType taskType = MusicDownloadTasksManager.getInstance().addDownloadTask(musicSongInfo,musicSongMenuInfo.getBackground());
            if(taskType == MusicDownloadTasksManager.MusicDownloadTaskType.TASK_FILE_EXIST){
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_song_has_down_tip));
            }else if(MusicDownloadTasksManager.MusicDownloadTaskType.ADD_TASK_SUCCESS == taskType){
                ToastTool.showShort(BaseApplication.m_appContext,String.format(getString(R.string.music_down_song_format),musicSongInfo.getName()));
            }else if(MusicDownloadTasksManager.MusicDownloadTaskType.TASK_EXIST == taskType){
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_song_has_down_tip));
            }
        }
    }

    /**
     * For the current song: ERROR or IDLE restarts the menu at it, PLAYING pauses, and any other
     * state resumes and opens the player. A different song restarts the menu from that song.
     */
    private void handlePlaySong(int songId) {
        if (isPlaySong(songId)) {
            if (getPlayState() == MusicPlayConstant.PlayState.ERROR || getPlayState() == MusicPlayConstant.PlayState.IDLE) {
                playMenu(songId);
            } else {
                if (getPlayState() == MusicPlayConstant.PlayState.PLAYING) {
                    MusicPlayManager.build().pause();
                } else {
                    MusicPlayManager.build().play();
                    toMusicMain();
                }
                mHandler.sendEmptyMessage(REFRESH_CODE);
            }
        } else {
            playMenu(songId);
        }

    }

    /**
     * False while this menu's song list is empty, even if the current song carries this menu's id.
     */
    private boolean isInCurrentMenu() {
        SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
        return (songInfo != null && musicSongInfos.size() != 0 && songInfo.getSongMenuId() == songMenuId);
    }

    /**
     * True when the player's current song has this id, whatever its play state.
     */
    private boolean isPlaySong(int songId) {
        SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
        return songInfo != null && songInfo.getSongId() == songId;
    }

    /**
     * Unlike shouldShowPlaying, this counts PAUSE as active, so the floating button can resume a
     * paused menu instead of restarting it.
     */
    private boolean isPlayMenu() {
        boolean play = false;
        if (musicSongMenuInfo != null && musicSongInfos.size() != 0) {
            SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
            if (songInfo != null) {
                play = (songInfo.getSongMenuId() == musicSongMenuInfo.getId()) && isPlaying();
            }
        }
        return play;
    }

    private boolean isPlaying() {
        return getPlayState() != MusicPlayConstant.PlayState.STOP && getPlayState() != MusicPlayConstant.PlayState.IDLE;
    }

    /**
     * Stricter than isPlaying: it also excludes PAUSE, so row icons show stop only while sound is
     * actually going.
     */
    private boolean shouldShowPlaying() {
        return getPlayState() != MusicPlayConstant.PlayState.STOP && getPlayState() != MusicPlayConstant.PlayState.IDLE && getPlayState() != MusicPlayConstant.PlayState.PAUSE;
    }

    private MusicPlayConstant.PlayState getPlayState() {
        return MusicPlayManager.build().getCurrentState();
    }

    /**
     * Shares the song with its author, name, a generated web link and the menu cover. Result
     * toasts are posted with runOnUiThread so they run on the main thread whatever thread the
     * callback uses; a successful share is also reported as an action when logged in.
     */
    private void share(final MusicSongInfo musicSongInfo) {
        UMengUtils.share(UserMusicSheetActivity.this,musicSongInfo.getAuthor(),musicSongInfo.getName(), H5Util.getInstance().getUrl(26,String.valueOf(musicSongInfo.getId())), musicSongMenuInfo.getBackground(), new UMengShareListener() {
            @Override
            public void onStart(UMengUtils.SHARE_PLATFORM share_platform) {

            }

            @Override
            public void onResult(UMengUtils.SHARE_PLATFORM share_platform) {

                UserMusicSheetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.share_success_tip));
                    }
                });

                if(BaseMainApp.getInstance().isLogin) {
                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, musicSongInfo.getId(), null);
                }


            }

            @Override
            public void onError(UMengUtils.SHARE_PLATFORM share_platform, Throwable throwable) {
                UserMusicSheetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.share_fail_tip));
                    }
                });
            }

            @Override
            public void onCancel(UMengUtils.SHARE_PLATFORM share_platform) {

            }
        });
    }

    /**
     * The endpoint follows the current state: already liked sends a delete, otherwise an add. Type
     * 1 marks the menu and 2 a single song. The icon and local state change only after success; on
     * failure nothing changes.
     */
    private void collectSong(final boolean hasFav, final boolean isSongMenu, final int songId, final ImageView ivCollect) {
        if (verifyLogin()) {
            MusicCollectParam param = MusicCollectParam.create(hasFav ? "/app2/song/delete_song_like" : "/app2/song/add_song_like");
            param.songId(songId).type(isSongMenu ? 1 : 2);
            CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
                @Override
                public void onSuccess(Result<String> stringResult) {
                    ivCollect.setImageResource(!hasFav ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
                    handleCollect(hasFav, isSongMenu, songId);
                }

                @Override
                public void onFail(int i, String s) {
                }
            }, param);

        }
    }

    private void handleCollect(boolean hasFav, boolean isSongMenu, int songId) {
        if (musicSongMenuInfo != null) {
            // result is the new like state. Liking or unliking the menu applies that state to
            // every song. For a single song, liking marks the menu liked. Unliking clears the menu
            // only when no song is left liked: with A and B liked, unliking A keeps the menu
            // liked.
            boolean result = !hasFav;
            if (isSongMenu) {
                musicSongMenuInfo.updateLike(result);
                collectAll(result);

            } else {
                collectSingleSong(songId, result);
                if(result){
                    musicSongMenuInfo.updateLike(result);
                }else{ // 取消
                    if(!hasCollectedSong()){ // 没有收藏单曲
                        musicSongMenuInfo.updateLike(result);
                    }
                }
                mHandler.sendEmptyMessage(REFRESH_CODE);
            }
        }
    }

    /**
     * Returns true on the first liked song found; an empty list gives false.
     */
    private boolean hasCollectedSong(){
        boolean collect = false;
        if (musicSongInfos.size() > 0) {
            for (MusicSongInfo songInfo : musicSongInfos){
                if(songInfo.hasLike()){
                    collect = true;
                    break;
                }
            }
        }
        return collect;
    }

    /**
     * Updates only the matching song; an id not in the menu is ignored.
     */
    private void collectSingleSong(int songId, boolean result) {
        MusicSongInfo musicSongInfo = new MusicSongInfo();
        musicSongInfo.setId(songId);
        int index = musicSongInfos.indexOf(musicSongInfo);
        if (index != -1) {
            MusicSongInfo songInfo = musicSongInfos.get(index);
            songInfo.updateLike(result);
        }
    }

    /**
     * Posts a refresh even when the list is empty, so the menu's own collect icon still rebinds.
     */
    private void collectAll(boolean result) {
        if (musicSongInfos.size() > 0) {
            for (MusicSongInfo songInfo : musicSongInfos) {
                songInfo.updateLike(result);
            }
        }
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    /**
     * Binds one comment row for either list. The praise tap reads hasFav at click time so that it
     * toggles from the latest state.
     */
    private void sheetComment(CommRecyclerViewHolder holder, final MusicCommentInfo musicCommentInfo) {
        ImageView ivCommentHead = (ImageView) holder.getView(R.id.iv_comment_head);
        ImageView ivLevel = (ImageView) holder.getView(R.id.iv_level);
        final TextView tvPraise = (TextView) holder.getView(R.id.tv_praise);
        GlideImgManager.loadImage(this, musicCommentInfo.getHead(), ivCommentHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.setText(R.id.tv_comment_nm, musicCommentInfo.getNickname());
        updatePraise(musicCommentInfo.hasFav(), tvPraise);
        holder.setText(R.id.tv_praise, String.valueOf(musicCommentInfo.getFavour()));
        holder.setText(R.id.tv_comment_content, musicCommentInfo.getContent());
        holder.setOnClickListener(R.id.tv_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(musicCommentInfo.hasFav(), musicCommentInfo, tvPraise);
            }
        });
        setLevel(musicCommentInfo, ivLevel);
    }

    /**
     * The same comment can appear as separate objects in both the hot and all lists, so each list
     * is searched by id and updated. Errors are ignored and leave the state as it was.
     */
    private void praise(final boolean hasFav, final MusicCommentInfo musicCommentInfo, final TextView tvPraise) {
        if (verifyLogin()) {
            MusicAPIManager.getInstance().commitCommentFavour(!hasFav, musicCommentInfo.getId(), new MusicCallBack() {
                @Override
                public void finish(Object obj) {
                    boolean result = !hasFav;
                    MusicCommentInfo commentInfo = new MusicCommentInfo();
                    commentInfo.setId(musicCommentInfo.getId());
                    int wonderIndex = musicWonderfulCommments.indexOf(commentInfo);
                    int allIndex = musicAllComments.indexOf(commentInfo);
                    if (wonderIndex != -1) {
                        MusicCommentInfo wonderInfo = musicWonderfulCommments.get(wonderIndex);
                        if(wonderInfo != null){
                            wonderInfo.updateFav(result);
                        }
                    }
                    if (allIndex != -1) {
                        MusicCommentInfo allInfo = musicAllComments.get(allIndex);
                        if(allInfo != null){
                            allInfo.updateFav(result);
                        }
                    }
                    DebugTool.info("praise......."+musicCommentInfo.getFavour());
                    mHandler.sendEmptyMessage(REFRESH_CODE);
                }

                @Override
                public void error(int ret, String errorStr) {
                }
            });

        }
    }



    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to its
     * minimum size first.
     */
    private void updatePraise(boolean hasFav, TextView tvPraise) {
        Resources resources = BaseApplication.m_appContext.getResources();
        Drawable drawable = null;
        if (hasFav) {
            drawable = resources.getDrawable(R.mipmap.music_thumb_up);
        } else {
            drawable = resources.getDrawable(R.mipmap.music_s_thumb_up);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPraise.setCompoundDrawables(drawable, null, null, null);
    }

    private void setLevel(MusicCommentInfo musicCommentInfo, ImageView ivLevel) {
        // A resource id of 0 means there is no level icon to show, and the view is hidden.
        int rId = LevelResUtils.getLevelIcon(musicCommentInfo.getLevel(), musicCommentInfo.getStarLevel(), musicCommentInfo.getMasterLevel());
        if (rId != 0) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(rId);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
    }

    /**
     * When not logged in, it opens the login screen and returns false; callers then drop the
     * action rather than retry it after login.
     */
    private boolean verifyLogin() {
        boolean login = BaseMainApp.getInstance().isLogin;
        if (!login) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        return login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the share SDK before the base class, so share callbacks from other
        // apps can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used for the outer list and all three inner lists.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        // 布局异常只打印,不让界面崩溃
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
