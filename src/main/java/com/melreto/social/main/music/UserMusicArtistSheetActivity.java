/*
 * Shows one song menu as a collapsing cover header above a single RecyclerView whose section rows
 * hold the menu's songs and its comments, and lets the user play, collect, download, share and
 * comment. The menu id from the intent drives loadData, which fetches the menu, then the hot
 * comments, and the hot-comment callback starts the first page of the latest comments. Changes to
 * the shared song and comment lists are followed by a REFRESH_CODE message that rebinds the outer
 * adapter, whose nested adapters read those same lists. Playback goes through the MusicPlayManager
 * singleton, and its state callbacks keep the play button, the row icons and the animated status
 * icon in step. The EventBus, keyboard, play-state and download registrations made in initEvents
 * are removed again in onDestroy, and collect, comment, praise and download actions first pass
 * verifyLogin.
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
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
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
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with MusicPlayManager as a play-state listener and with the app bar as its
 * offset listener, both in initEvents.
 */
public class UserMusicArtistSheetActivity extends BaseTempleteActivity implements SongManager.MusicOnlyStateListener,AppBarLayout.OnOffsetChangedListener {

    private FloatingActionButton fabPlay;
    private AppBarLayout appBarLayout;
    private RecyclerView rvContainer;
    private MusicSheetAdapter musicSheetAdapter;
    /**
     * Outer list rows. Each model's content type picks the section layout in initAdapter (1 songs,
     * 2 comments, any other the basic info card) and the section binder in
     * MusicSheetAdapter.convert.
     */
    private CustomGroup<UserMusicSheetModel> sheetModels = new CustomGroup<>();
    private Toolbar mToolbar;
    private ImageView ivMusicBack;
    private ImageView ivArtistCollect;
    private TextView tvMusicNm;
    private ImageView ivCover;
    /**
     * Songs of the loaded menu, refilled from getSongLike in refreshBaSic. The nested songs
     * adapter is built on this same object, so it has to be changed in place with clear and addAll
     * for the list on screen to follow.
     */
    private CustomGroup<MusicSongInfo> musicSongInfos = new CustomGroup<>();
    /**
     * Hot comments, grown page by page with the request offset equal to the current size;
     * wonderfulAdapter is built on this same object.
     */
    private CustomGroup<MusicCommentInfo> musicWonderfulCommments = new CustomGroup<>();
    /**
     * Latest comments, paged like the hot ones; a comment posted from this page is inserted at
     * index 0.
     */
    private CustomGroup<MusicCommentInfo> musicAllComments = new CustomGroup<>();
    private CommRecyclerViewAdapter<MusicCommentInfo> wonderfulAdapter;
    private CommRecyclerViewAdapter<MusicCommentInfo> allCommentsAdapter;
    private LinearLayout llSendMsg;
    private EditText etMsg;
    private TextView tvComment;
    /**
     * Comment count reported by the server with each latest-comments response, raised by one
     * locally after a successful post; shown in the comments section header.
     */
    private int total = 0;
    private MusicSongMenuInfo musicSongMenuInfo;
    /**
     * The one message mHandler acts on: it calls notifyDataSetChanged on the outer adapter, which
     * rebinds every section and, through convert, notifies the nested lists.
     */
    private final int REFRESH_CODE = 1000;
    private WeakHandler mHandler;
    private final int WONDERFUL_COMMENT_LIMIT = 5;//精彩评论分页条数
    private final int ALL_COMMENT_LIMIT = 5;//所有评论
    /**
     * True while the last hot page was full, so the load-more text shows and the next hot page is
     * appended instead of replacing the list. A short or empty page and onNewIntent set it back to
     * false.
     */
    private boolean wonderfulShowLoadMore = false;
    /**
     * Same rule for the latest comments; the outer scroll listener reads it to decide whether
     * reaching the bottom fetches another page.
     */
    private boolean allShowLoadMore = false;
    /**
     * Blocks a second latest-comments request while one is pending; raised only for follow-up
     * pages and lowered by either callback.
     */
    private boolean isLoadingMore = false;
    /**
     * Menu id from the intent extra, -1 when absent. Used for every comment request and post and
     * by isInCurrentMenu.
     */
    private int songMenuId = -1;
    private ImageView ivPlayStatus;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Keeps the status GIF from being reloaded on every PLAYING callback; cleared on PAUSE so the
     * next PLAYING loads it again.
     */
    private boolean showGif = false;
    private boolean fromMusicSearch = false;
    /**
     * Download broadcast receiver, created lazily in registerDown and dropped again in
     * unRegisterDown.
     */
    private BroadcastReceiver mReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_music_artist_sheet;
    }

    @Override
    public void initViews() {
        fabPlay = (FloatingActionButton) getViewById(R.id.fab_play);
        appBarLayout = (AppBarLayout) getViewById(R.id.app_bar);
        rvContainer = (RecyclerView) getViewById(R.id.rv_container);
        mToolbar = (Toolbar) getViewById(R.id.toolbar);
        ivMusicBack = (ImageView) getViewById(R.id.iv_music_back);
        ivArtistCollect = (ImageView) getViewById(R.id.iv_artist_collect_sheet);
        tvMusicNm = (TextView) getViewById(R.id.tv_music_nm);
        ivCover = (ImageView) getViewById(R.id.iv_cover);
        llSendMsg = (LinearLayout) getViewById(R.id.ll_send_msg);
        etMsg = (EditText) getViewById(R.id.et_msg);
        tvComment = (TextView) getViewById(R.id.tv_comment);
        ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
        // Setting the app bar height to the screen width makes the cover area square.
        lp.height = ScreenUtil.getScreenWidth();
        ivPlayStatus = (ImageView) getViewById(R.id.iv_play_status);
        hideTitle();
    }

    @Override
    public void initEvents() {
        ivMusicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserMusicArtistSheetActivity.this.finish();
            }
        });
        ivPlayStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full player and finishes this page, so this page is no longer on the
                // back stack behind the player.
                UserMusicPlayActivity.startMusicPlay(UserMusicArtistSheetActivity.this);
                UserMusicArtistSheetActivity.this.finish();
            }
        });
        // The keyboard helper reports show and hide with the keyboard height; the send bar is
        // shifted up by that height so it stays above the keyboard, and put back to 0 on hide. The
        // returned listener is attached to the content view below and kept so onDestroy can remove
        // it.
        globalLayoutListener = KeyBoardUtil.getInstance()
                                           .register(this, new KeyBoardUtil.OnOperate() {
            @Override
            public void onShow(int keyboardHeight) {
                llSendMsg.setTranslationY(-keyboardHeight);
            }

            @Override
            public void onHide(int keyboardHeight) {
                llSendMsg.setTranslationY(0);
            }
        });
        // From here onlySateChange receives play-state changes until onDestroy removes this
        // listener.
        MusicPlayManager.build().addMusicOnlyStateListener(this);
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        tvComment.setOnClickListener(this);
        fabPlay.setOnClickListener(this);
        ivArtistCollect.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        registerDown();
        // EventBus delivers MusicSongEvent to onMusicSongEvent on the main thread until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicSongEvent(MusicSongEvent songEvent){
        if(musicSongInfos.size() > 0){
            MusicSongInfo songInfo = new MusicSongInfo();
            songInfo.setId(songEvent.getSongId());
            int index = musicSongInfos.indexOf(songInfo);
            if (index > -1){
                musicSongInfos.get(index).updateLike(songEvent.isHasCollect());
                mHandler.sendEmptyMessage(REFRESH_CODE);
            }
        }
    }

    /**注册下载监听*/
    private void registerDown() {
        // The receiver is built once and reused; after unRegisterDown clears it, the next call
        // builds a fresh one.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The type extra carries the task event; only the download-finished event is
                    // acted on, and other types fall through the switch.
                    MusicDownloadTasksManager.MusicDownloadTaskBroadcastType type = (MusicDownloadTasksManager.MusicDownloadTaskBroadcastType) intent.getExtras().get("type");
                    switch (type) {
                        case MusicDownloadTaskBroadcastTypeDownloadFinish:
                            // A missing mediaId yields -1, which matches no song in the menu.
                            int mediaId = intent.getIntExtra("mediaId", -1);
                            //判断是否属于歌单下载完成
                            String songName = isInMenu(mediaId);
                            // isInMenu returns null for songs outside this menu, so only downloads
                            // of this menu's songs are announced, with the song name filled into
                            // the format string.
                            if (!TextUtils.isEmpty(songName)) {
                                Toast.makeText(BaseApplication.m_appContext, String.format(getString(R.string.music_song_down_load_success_format), songName), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            };
        }
        MusicDownloadTasksManager.getInstance().registerReceiver(mReceiver);
    }

    /**取消下载监听*/
    private void unRegisterDown() {
        // Does nothing when no receiver is held; nulling it lets registerDown build a new one
        // later.
        if (mReceiver != null) {
            MusicDownloadTasksManager.getInstance().unRegisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 判断歌片是否在歌单中
     */
    private String isInMenu(int songId) {
        // Same id-only probe as onMusicSongEvent: returns the name of the matching song, or null
        // when the list is empty or holds no match.
        MusicSongInfo songInfo = new MusicSongInfo();
        songInfo.setId(songId);
        if (musicSongInfos.size() > 0) {
            int index = musicSongInfos.indexOf(songInfo);
            if (index > -1) {
                return musicSongInfos.get(index).getName();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus, keyboard layout, play-state and download registrations made in
        // initEvents.
        EventBus.getDefault().unregister(this);
        if (globalLayoutListener != null) {
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        MusicPlayManager.build().removeOnlyStateListener(this);
        unRegisterDown();
    }

    @Override
    public void initDatas() {
        fromMusicSearch = getIntent().getBooleanExtra("musicFromSearch", false);
        songMenuId = getIntent().getIntExtra("musicSongMenuId", -1);
        // Data changes are applied by sending REFRESH_CODE rather than calling
        // notifyDataSetChanged directly; the callback returns true for every message, though only
        // REFRESH_CODE does anything.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_CODE:
                        musicSheetAdapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
        // mHandler and the adapter are set up before loadData because its callbacks send
        // REFRESH_CODE, whose handling calls musicSheetAdapter.
        initAdapter();
        loadData();
        initPlayStatus();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new menu and its comments are loaded in place of the old ones, so what is shown and
        // where comments go follow the new id.
        songMenuId = intent.getIntExtra("musicSongMenuId", -1);
        // sheetModels is cleared because loadData adds the two section rows again. Clearing the
        // comment lists and both paging flags makes the new menu's first pages start at offset 0
        // and replace rather than append; musicSongInfos keeps the old songs until refreshBaSic
        // refills it.
        sheetModels.clear();
        musicWonderfulCommments.clear();
        musicAllComments.clear();
        wonderfulShowLoadMore = false;
        allShowLoadMore = false;
        loadData();
    }

    /**
     * 获取歌单数据
     */
    private void loadData() {
        // Each call appends these two section rows, so a reload has to clear sheetModels first, as
        // onNewIntent does.
        sheetModels.add(UserMusicSheetModel.build(1));
        sheetModels.add(UserMusicSheetModel.build(2));
        MusicAPIManager.getInstance().getSongMenuInfo(songMenuId, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                // Success chains the loads: menu info fills the header and songs, then
                // loadWonderful runs, and its callback starts the latest-comments load.
                musicSongMenuInfo = (MusicSongMenuInfo) obj;
                refreshBaSic();
                loadWonderful();
            }

            @Override
            public void error(int ret, String errorStr) {
                // 2001 is the only code handled: it shows the off-shelf tip and closes the page.
                // Any other error leaves the page with sections that have no data.
                if(ret == 2001){
                    ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.music_song_menu_off_shelf_tip));
                    UserMusicArtistSheetActivity.this.finish();
                }
            }
        });
    }

    /**
     * 精彩评论
     */
    private void loadWonderful() {
        // The offset is the number of hot comments already held, so the first call asks for items
        // 0 to 4 and, after a full page, a load-more click asks for items 5 to 9.
        MusicAPIManager.getInstance().getMusicComment(MusicAPIManager.CommentType.SongMenuHotType, songMenuId, WONDERFUL_COMMENT_LIMIT, musicWonderfulCommments.size(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ArrayList<MusicCommentInfo> wonderfulComments = (ArrayList<MusicCommentInfo>) obj;
                // The flag is still false on the first hot page, so that response starts the first
                // latest-comments page; a load-more click runs with the flag true and fetches hot
                // comments only.
                if (!wonderfulShowLoadMore) {
                    loadAllComment();
                }
                // A null or empty page, which the error path also produces, ends hot paging and
                // rebinds without touching the hot list already held.
                if (wonderfulComments != null && wonderfulComments.size() > 0) {
                    refreshWonderfulComments(wonderfulComments);
                } else {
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
     * 所有评论
     */
    private void loadAllComment() {
        // A list that already holds at least a full page means this is a follow-up request, so the
        // pending guard is raised; the first request leaves it down.
        if (musicAllComments.size() >= ALL_COMMENT_LIMIT) {
            isLoadingMore = true;
        }
        // The offset is the current size of musicAllComments: after two pages of 5 the next
        // request starts at 10. A comment posted here also adds one to the size and so to the
        // offset.
        MusicAPIManager.getInstance().getMusicComment(MusicAPIManager.CommentType.SongMenuCommonType, songMenuId, ALL_COMMENT_LIMIT, musicAllComments.size(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                MusicSheetCommentInfo musicSheetCommentInfo = (MusicSheetCommentInfo) obj;
                if (musicSheetCommentInfo != null) {
                    // total is taken from every non-null response, even when its page has no
                    // comments.
                    total = musicSheetCommentInfo.getTotal();
                    List<MusicCommentInfo> allComments = musicSheetCommentInfo.getSongComment();
                    // An empty page leaves both the list and allShowLoadMore as they were.
                    if (allComments != null && allComments.size() > 0) {
                        refreshAllComments(allComments);
                    }
                }
                isLoadingMore = false;
            }

            @Override
            public void error(int ret, String errorStr) {
                isLoadingMore = false;
            }
        });
    }

    /**
     * 刷新基本信息
     */
    private void refreshBaSic() {
        // A null response leaves the header, songs and collect icon unchanged.
        if (musicSongMenuInfo == null) {
            return;
        }
        GlideImgManager.loadImage(this, musicSongMenuInfo.getBackground(), ivCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        tvMusicNm.setText(musicSongMenuInfo.getSongMenu());
        musicSongInfos.clear();
        // Cleared and refilled in place so the nested songs adapter, which holds this same object,
        // shows the new songs.
        musicSongInfos.addAll(musicSongMenuInfo.getSongLike());
        ivArtistCollect.setImageResource(musicSongMenuInfo.hasLike() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
        refreshFab();
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    private void refreshFab(){
        // Changes the fab only when the current song's menu id equals the loaded menu's id: pause
        // icon while PLAYING, play icon in any other state. Otherwise the icon is left as it is.
        // Callers must have a non-null musicSongMenuInfo, which refreshBaSic checks before
        // calling.
        SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
        MusicPlayConstant.PlayState playState = MusicPlayManager.build().getCurrentState();
        if(songInfo != null && songInfo.getSongMenuId() == musicSongMenuInfo.getId()){
            fabPlay.setImageResource(playState == MusicPlayConstant.PlayState.PLAYING ? R.mipmap.icon_music_pause : R.mipmap.icon_play_music);
        }
    }

    /**
     * 刷新精彩评论
     */
    private void refreshWonderfulComments(ArrayList<MusicCommentInfo> wonderfulComments) {
        // With the flag still false from the previous page this is a first page, so the old list
        // is replaced; otherwise the page is appended.
        if (!wonderfulShowLoadMore) {
            musicWonderfulCommments.clear();
        }
        // A page of exactly 5 shows load more; for example 5 then 3 results leave 8 hot comments
        // and hide it.
        if (wonderfulComments.size() == WONDERFUL_COMMENT_LIMIT) {
            wonderfulShowLoadMore = true;
        } else {
            wonderfulShowLoadMore = false;
        }
        musicWonderfulCommments.addAll(wonderfulComments);
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    /**
     * 刷新所有评论
     */
    private void refreshAllComments(List<MusicCommentInfo> allComments) {
        // Same replace-or-append rule as the hot comments: the flag still reflects the previous
        // page here and is updated from this page's size just below.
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
        // The item type is each model's content type; layouts are 1 songs, 2 comments and any
        // other value the basic info card.
        musicSheetAdapter = new MusicSheetAdapter(this, sheetModels, new MultiItemCommonAdapter.MultiItemTypeSupport<UserMusicSheetModel>() {
            @Override
            public int getLayoutId(int itemType) {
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
        // Uses the exception-tolerant manager defined below; the nested section lists use it as
        // well.
        rvContainer.setLayoutManager(new MyLinearLayoutManager(this));
        // 10 dp is converted to pixels once and applied as top spacing above every section row.
        final int marginTop = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
        rvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = marginTop;
            }
        });
        // Latest-comments paging is driven by the outer list: when it can no longer scroll down,
        // the next page is requested if the last page was full and no request is pending.
        rvContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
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
        // Dispatches by view id to the post-comment, collect-menu and play-menu actions.
        switch (view.getId()) {
            case R.id.tv_comment:
                handleComment();
                break;
            case R.id.iv_artist_collect_sheet:
                collectArtist();
                break;
            case R.id.fab_play:
                playMenu();
                break;
        }
    }

    private void collectArtist() {
        // Needs the menu loaded and a signed-in user; the menu's current like state picks add or
        // delete, and the menu flag makes it a menu collect.
        if (musicSongMenuInfo != null && verifyLogin()) {
            collectSong(musicSongMenuInfo.hasLike(), true, musicSongMenuInfo.getId(), ivArtistCollect);
        }
    }

    /**
     * 播放歌单
     */
    private void playMenu() {
        // Nothing to play until the menu and its songs are loaded.
        if (musicSongMenuInfo == null || musicSongInfos.size() == 0) {
            return;
        }
        // When this menu is the active one (its song is current and the state is not STOP or
        // IDLE): PLAYING pauses, PAUSE resumes and opens the player, and other states such as
        // preparing only rebind. Otherwise the whole menu replaces the player's queue.
        if (isPlayMenu()) {
            if (getPlayState() == MusicPlayConstant.PlayState.PLAYING) {
                MusicPlayManager.build().pause();
            } else if (getPlayState() == MusicPlayConstant.PlayState.PAUSE) {
                MusicPlayManager.build().play();
                toMusicMain();
            }
            mHandler.sendEmptyMessage(REFRESH_CODE);
        } else {
            //重新setDatas
            playMenu(-1);
        }
    }

    /**
     * 播放歌单
     *
     * @param songId 指定歌单中的某一首歌片
     */
    private void playMenu(int songId) {
        // Converts the menu's songs to the player's SongInfo list and replaces the queue. songId
        // above 0 starts at that song; the -1 from the fab uses the overload without a start song.
        // The player screen opens either way.
        if (songId > 0) {
            MusicPlayManager.build().setDatas(MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(musicSongMenuInfo), songId);
        } else {
            MusicPlayManager.build().setDatas(MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(musicSongMenuInfo));
        }
        mHandler.sendEmptyMessage(REFRESH_CODE);
        toMusicMain();
    }

    /**
     * Opens the player screen with the from-menu flag set; called after each start or resume
     * triggered from this page.
     */
    private void toMusicMain(){
        //在主界面播放音乐
        UserMusicPlayActivity.startMusicPlayFromMenu(this,true);
    }

    /**
     * 提交评论
     */
    private void handleComment() {
        // When signed out, verifyLogin opens the login screen and nothing is sent; empty input
        // shows a tip instead of posting.
        if (verifyLogin()) {
            final String content = etMsg.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_content_empty_tip));
            } else {
                commitComment(content);
            }
        }
    }

    private void commitComment(final String content) {
        // Posted under songMenuId with the menu comment type; only the failure toast appears on
        // error.
        MusicAPIManager.getInstance().commitComment(MusicAPIManager.MusicType.SongMenuType, songMenuId, content, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_success_tip));
                // The response object becomes the new comment; its content comes from the typed
                // text and its author fields from the signed-in profile, then it goes to the top
                // of the latest list, the input is cleared and total rises by one.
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
     * 设置用户信息
     */
    private void initComment(MusicCommentInfo musicCommentInfo) {
        // Fields are copied only when signed in and a cached profile exists; a new comment starts
        // un-praised.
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
     * 初始化播放状态
     */
    private void initPlayStatus() {
        // Shows the animated status icon on open whenever something is playing, whichever menu it
        // belongs to.
        MusicPlayConstant.PlayState playState = MusicPlayManager.build().getCurrentState();
        if (playState == MusicPlayConstant.PlayState.PLAYING) {
            showPlayStatus();
        }
    }

    /**
     * 播放状态展示
     */
    private void showPlayStatus() {
        // showGif turns repeated PLAYING callbacks into no-ops until PAUSE clears it.
        if (!showGif) {
            showGif = true;
            ivPlayStatus.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.music_play_status).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPlayStatus);
        }
    }

    @Override
    public void onlySateChange(MusicPlayConstant.PlayState state) {
        // When the current song is not from this menu, the fab shows the play icon and rows rebind
        // so no row keeps a stop icon. Within this menu, PLAYING shows pause and the GIF, PAUSE
        // restores the play icon and a static notes image, BEFORE_PREPAREING only rebinds rows,
        // and other states change nothing.
        if (!isInCurrentMenu()) {
            fabPlay.setImageResource(R.mipmap.icon_play_music);
            mHandler.sendEmptyMessage(REFRESH_CODE);
        } else {
            if (state == MusicPlayConstant.PlayState.PLAYING) {
                fabPlay.setImageResource(R.mipmap.icon_music_pause);
                showPlayStatus();
            } else if (state == MusicPlayConstant.PlayState.PAUSE) {
                fabPlay.setImageResource(R.mipmap.icon_play_music);
                showGif = false;
                ivPlayStatus.setImageResource(R.mipmap.music_notes);
                mHandler.sendEmptyMessage(REFRESH_CODE);
            } else if (state == MusicPlayConstant.PlayState.BEFORE_PREPAREING) {
                mHandler.sendEmptyMessage(REFRESH_CODE);
            }
        }
    }

    /**
     * 判断当前歌片是否在当前专辑中
     */
    private boolean isInCurrentMenu() {
        // Compares with songMenuId from the intent and also needs loaded songs, so before the menu
        // loads it returns false.
        SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
        return songInfo != null && musicSongInfos.size() != 0 && songInfo.getSongMenuId() == songMenuId;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The title shows only when the app bar is fully collapsed: with a range of 600 px, offset
        // -600 shows it and -599 hides it. A range of 0 shows it at offset 0.
        int totalRange = appBarLayout.getTotalScrollRange();
        if (Math.abs(verticalOffset) >= totalRange) {
            tvMusicNm.setVisibility(View.VISIBLE);
        } else {
            tvMusicNm.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the basic info card; fills nothing until musicSongMenuInfo is loaded.
     */
    private void sheetBasic(CommRecyclerViewHolder holder) {
        if (musicSongMenuInfo != null) {
            final ImageView ivSheetCollect = holder.getView(R.id.iv_sheet_collect);
            holder.setText(R.id.tv_sheet_title, musicSongMenuInfo.getSongMenu());
            // addTime is in seconds; the long multiplier keeps the millisecond value from
            // overflowing int, since 1,500,000,000 times 1000 is beyond int range.
            holder.setText(R.id.tv_sheet_time, DateUtil.getFormatStringDate(musicSongMenuInfo.getAddTime() * 1000L, "yyyy.MM.dd"));
            holder.setText(R.id.tv_sheet_abstract, musicSongMenuInfo.getAbstractX());
            holder.setText(R.id.tv_sheet_uploader, musicSongMenuInfo.getAuthor());
            holder.setText(R.id.tv_sheet_desc, musicSongMenuInfo.getDesc());
            // The listener is set on each bind and reads hasLike at click time, so the request
            // matches the like state at that moment.
            ivSheetCollect.setImageResource(musicSongMenuInfo.hasLike() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
            ivSheetCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectSong(musicSongMenuInfo.hasLike(), true, musicSongMenuInfo.getId(), ivSheetCollect);
                }
            });
        }
    }

    /**
     * Binds one song row; listeners are created on each bind and capture that row's song.
     */
    private void sheetSongs(CommRecyclerViewHolder holder, final MusicSongInfo musicSongInfo) {
        RelativeLayout rlContent = holder.getView(R.id.rl_content);
        ImageView ivPlay = holder.getView(R.id.iv_song_play);
        final ImageView ivCollect = holder.getView(R.id.iv_song_collect);
        ImageView ivShare = holder.getView(R.id.iv_song_share);
        ImageView ivDownLoad = holder.getView(R.id.iv_song_down_load);
        holder.setText(R.id.tv_song_nm, musicSongInfo.getName());
        holder.setText(R.id.tv_song_author, musicSongInfo.getAuthor());
        ivCollect.setImageResource(musicSongInfo.hasLike() ? R.mipmap.music_click_collection : R.mipmap.music_default_collection);
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the menu flag false the request is sent as type 2, a single-song collect.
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
        // Shows the stop icon only when this song is the current one and the state is not STOP,
        // IDLE or PAUSE, so a paused current song shows the play icon.
        ivPlay.setImageResource(isPlaySong(musicSongInfo.getId()) && shouldShowPlaying() ? R.mipmap.music_stop : R.mipmap.music_play);
    }

    /**
     * 下载
     */
    private void download(final MusicSongInfo musicSongInfo) {
        // Adds a task with the menu background as artwork. The file-exists and task-exists results
        // show the same already-downloaded tip, a successful add names the song, and any other
        // result shows nothing.
        if (verifyLogin()) {
            MusicDownloadTasksManager.MusicDownloadTaskType taskType = MusicDownloadTasksManager.getInstance().addDownloadTask(musicSongInfo,musicSongMenuInfo.getBackground());
            if (taskType == MusicDownloadTasksManager.MusicDownloadTaskType.TASK_FILE_EXIST) {
                ToastTool.showShort(BaseApplication.m_appContext,getString( R.string.music_song_has_down_tip));
            } else if (MusicDownloadTasksManager.MusicDownloadTaskType.ADD_TASK_SUCCESS == taskType) {
                ToastTool.showShort(BaseApplication.m_appContext, String.format(getString( R.string.music_down_song_format), musicSongInfo.getName()));
            } else if (MusicDownloadTasksManager.MusicDownloadTaskType.TASK_EXIST == taskType) {
                ToastTool.showShort(BaseApplication.m_appContext,getString( R.string.music_song_has_down_tip));
            }
        }
    }

    /**
     * 处理歌曲播放
     */
    private void handlePlaySong(int songId) {
        // Tapping the current song pauses it while PLAYING and otherwise calls play and opens the
        // player. Tapping another song loads the whole menu starting at that song.
        if (isPlaySong(songId)) {
            if (getPlayState() == MusicPlayConstant.PlayState.PLAYING) {
                MusicPlayManager.build().pause();
            } else {
                MusicPlayManager.build().play();
                toMusicMain();
            }
            mHandler.sendEmptyMessage(REFRESH_CODE);
        } else {
            playMenu(songId);
        }
    }


    /**
     * 当前歌片是否在播放
     */
    private boolean isPlaySong(int songId) {
        // Matches on song id only, so the same song played from another menu also counts.
        SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
        return songInfo != null && songInfo.getSongId() == songId;
    }

    /**
     * 是否正在播放当前歌单
     */
    private boolean isPlayMenu() {
        // True only when the menu is loaded, the current song's menu id equals it, and isPlaying
        // holds, which includes PAUSE.
        boolean isPlayMenu = false;
        if (musicSongMenuInfo != null) {
            SongInfo songInfo = MusicPlayManager.build().getCurrentSong();
            if(songInfo != null){
                isPlayMenu = songInfo.getSongMenuId() == musicSongMenuInfo.getId() && isPlaying();
            }
        }
        return isPlayMenu;
    }


    private boolean isPlaying() {
        // Counts every state except STOP and IDLE as active, PAUSE included; shouldShowPlaying
        // also excludes PAUSE.
        return getPlayState() != MusicPlayConstant.PlayState.STOP && getPlayState() != MusicPlayConstant.PlayState.IDLE;
    }

    /**
     * 只用来判断是否应该显示播放状态
     */
    private boolean shouldShowPlaying() {
        return !(getPlayState() == MusicPlayConstant.PlayState.STOP
                || getPlayState() == MusicPlayConstant.PlayState.IDLE
                || getPlayState() == MusicPlayConstant.PlayState.PAUSE);
    }

    private MusicPlayConstant.PlayState getPlayState() {
        return MusicPlayManager.build().getCurrentState();
    }

    /**
     * 分享
     */
    private void share(final MusicSongInfo musicSongInfo) {
        // The share link is built from the song id; the text comes from the song's author and name
        // and the image from the menu background.
        UMengUtils.share(this, musicSongInfo.getAuthor(), musicSongInfo.getName(), H5Util.getInstance().getUrl(26, String.valueOf(musicSongInfo.getId())), musicSongMenuInfo.getBackground(), new UMengShareListener() {
            @Override
            public void onStart(UMengUtils.SHARE_PLATFORM share_platform) {

            }

            @Override
            public void onResult(UMengUtils.SHARE_PLATFORM share_platform) {
                // Toasts go through runOnUiThread so they show on the UI thread whichever thread
                // reports the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_success_tip));
                    }
                });
                // The share is reported to the server, with the song id, only for signed-in users.
                if (BaseMainApp.getInstance().isLogin) {
                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, musicSongInfo.getId(), null);
                }
            }

            @Override
            public void onError(UMengUtils.SHARE_PLATFORM share_platform, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_fail_tip));
                    }
                });
            }

            @Override
            public void onCancel(UMengUtils.SHARE_PLATFORM share_platform) {

            }
        });
    }

    /**
     * 收藏
     *
     * @param hasFav     当前歌片是否收藏
     * @param isSongMenu 是否为专辑收藏
     * @param songId     收藏id(专辑id或歌片id)
     */
    private void collectSong(final boolean hasFav, final boolean isSongMenu, final int songId, final ImageView ivCollect) {
        // hasFav picks the endpoint: already collected sends the delete path, otherwise the add
        // path. Local state changes only on success through handleCollect, and a failure leaves
        // everything as it was.
        if (verifyLogin()) {
            MusicCollectParam param = MusicCollectParam.create(hasFav ? "/app2/song/delete_song_like" : "/app2/song/add_song_like");
            param.songId(songId).type(isSongMenu ? 1 : 2);
            CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
                @Override
                public void onSuccess(Result<String> result) {
                    handleCollect(hasFav, isSongMenu, songId);
                }

                @Override
                public void onFail(int code, String msg) {

                }
            }, param);
        }
    }

    /**
     * hasFav is the state before the request, so it is flipped first. A menu collect sets the menu
     * and every song to the new state. A song collect updates that song; liking marks the menu
     * liked, while unliking marks it unliked only when no song stays liked. With three songs and
     * one liked, unliking that one clears the menu. Does nothing if the menu is not loaded.
     */
    private void handleCollect(boolean hasFav, boolean isSongMenu, int songId) {
        int collectedIcon = R.mipmap.music_click_collection;
        if (musicSongMenuInfo != null) {
            hasFav = !hasFav;
            if (isSongMenu) {
                musicSongMenuInfo.updateLike(hasFav);
                collectAll(hasFav);
                ivArtistCollect.setImageResource(!musicSongMenuInfo.hasLike() ? R.mipmap.music_default_collection : collectedIcon);
            } else {
                collectSingleSong(songId, hasFav);
                if (hasFav) {
                    musicSongMenuInfo.updateLike(hasFav);
                } else {
                    //全部取消收藏了，才是取消收藏
                    if (!hasCollectedSong()) {
                        musicSongMenuInfo.updateLike(hasFav);
                    }
                }
                ivArtistCollect.setImageResource(!musicSongMenuInfo.hasLike() ? R.mipmap.music_default_collection : collectedIcon);
                mHandler.sendEmptyMessage(REFRESH_CODE);
            }
        }
    }

    /**
     * 是否存在被收藏的歌片
     */
    private boolean hasCollectedSong() {
        // Stops at the first liked song; an empty list gives false.
        boolean collected = false;
        if (musicSongInfos.size() > 0) {
            for (MusicSongInfo songInfo : musicSongInfos) {
                if (songInfo.hasLike()) {
                    collected = true;
                    break;
                }
            }
        }
        return collected;
    }

    private void collectSingleSong(int songId, boolean hasFav) {
        MusicSongInfo musicSongInfo = new MusicSongInfo();
        musicSongInfo.setId(songId);
        // Id-only probe again; a song not in the list is skipped without notice.
        int index = musicSongInfos.indexOf(musicSongInfo);
        if (index != -1) {
            MusicSongInfo songInfo = musicSongInfos.get(index);
            songInfo.updateLike(hasFav);
        }
    }

    private void collectAll(boolean hasFav) {
        // Rebinds afterwards even when the list is empty.
        if (musicSongInfos.size() > 0) {
            for (MusicSongInfo songInfo : musicSongInfos) {
                songInfo.updateLike(hasFav);
            }
        }
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    /**
     * Binds one row for either comment list; the count shown is the model's favour value.
     */
    private void sheetComment(CommRecyclerViewHolder holder, final MusicCommentInfo musicCommentInfo) {
        ImageView ivCommentHead = holder.getView(R.id.iv_comment_head);
        ImageView ivLevel = holder.getView(R.id.iv_level);
        final TextView tvPraise = holder.getView(R.id.tv_praise);
        GlideImgManager.loadImage(this, musicCommentInfo.getHead(), ivCommentHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.setText(R.id.tv_comment_nm, musicCommentInfo.getNickname());
        updatePraise(musicCommentInfo.hasFav(), tvPraise);
        holder.setText(R.id.tv_praise, String.valueOf(musicCommentInfo.getFavour()));
        holder.setText(R.id.tv_comment_content, musicCommentInfo.getContent());
        holder.setOnClickListener(R.id.tv_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads hasFav at click time, so the request toggles from the current state.
                praise(musicCommentInfo.hasFav(), musicCommentInfo, tvPraise);
            }
        });
        setLevel(musicCommentInfo, ivLevel);
    }

    /**
     * 点赞
     */
    private void praise(final boolean hasFav, final MusicCommentInfo musicCommentInfo, final TextView tv) {
        if (verifyLogin()) {
            // Sends the opposite of the current state. On success the comment is looked up by id
            // in both lists, since it may sit in either or both, and each copy found gets the new
            // state before a rebind. A failure changes nothing.
            MusicAPIManager.getInstance().commitCommentFavour(!hasFav, musicCommentInfo.getId(), new MusicCallBack() {
                @Override
                public void finish(Object obj) {
                    boolean favStatus = !hasFav;

                    MusicCommentInfo commentInfo = new MusicCommentInfo();
                    commentInfo.setId(musicCommentInfo.getId());
                    int wonderIndex = musicWonderfulCommments.indexOf(commentInfo);
                    int allIndex = musicAllComments.indexOf(commentInfo);
                    if (wonderIndex != -1) {
                        MusicCommentInfo wonderInfo = musicWonderfulCommments.get(wonderIndex);
                        if (wonderInfo != null) {
                            wonderInfo.updateFav(favStatus);
                        }
                    }
                    if (allIndex != -1) {
                        MusicCommentInfo allInfo = musicAllComments.get(allIndex);
                        if (allInfo != null) {
                            allInfo.updateFav(favStatus);
                        }
                    }
                    DebugTool.info("praise......." + musicCommentInfo.getFavour());
                    mHandler.sendEmptyMessage(REFRESH_CODE);
                }

                @Override
                public void error(int ret, String errorStr) {

                }
            });
        }
    }

    /**
     * 点赞图标刷新
     */
    private void updatePraise(boolean hasFav, TextView tvPraise) {
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; without bounds the icon would not be drawn.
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

    /**
     * 设置等级
     */
    private void setLevel(MusicCommentInfo musicCommentInfo, ImageView ivLevel) {
        // A resource id of 0 means no level icon applies, so the view is hidden.
        int rId = LevelResUtils.getLevelIcon(musicCommentInfo.getLevel(), musicCommentInfo.getStarLevel(), musicCommentInfo.getMasterLevel());
        if (rId != 0) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(rId);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否登陆
     */
    private boolean verifyLogin() {
        // Opens the login screen and returns false when signed out; each caller skips its action
        // in that case.
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        return isLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the share library first so share flows that open another activity
        // can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 自定义manager，为了防止notifyDataSetChanged刷新异常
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

        /**
         * Predictive item animations are turned off for every list using this manager.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        /**
         * An exception thrown during a layout pass is printed and swallowed instead of propagating
         * out of the layout.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the outer section rows; each section reads the activity's shared lists and paging
     * flags directly.
     */
    public class MusicSheetAdapter extends MultiItemCommonAdapter<UserMusicSheetModel> {

        public MusicSheetAdapter(Context context, CustomGroup<UserMusicSheetModel> datas, MultiItemTypeSupport<UserMusicSheetModel> multiItemTypeSupport) {
            super(context, datas, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, UserMusicSheetModel userMusicSheetModel) {
            final int contentType = userMusicSheetModel.getContentType();
            switch (contentType) {
                // Content type 0 is the basic info card, 1 the song list and 2 the comments; other
                // types bind nothing.
                case 0:
                    sheetBasic(holder);
                    break;
                case 1:
                    RecyclerView rvSongs = holder.getView(R.id.rv_music_songs);
                    // The nested songs list gets its layout manager and adapter on the first bind
                    // only; later binds, such as each REFRESH_CODE, just notify it. Nested
                    // scrolling is off so scrolling is left to the outer list.
                    if (rvSongs.getAdapter() == null) {
                        rvSongs.setLayoutManager(new MyLinearLayoutManager(UserMusicArtistSheetActivity.this));
                        rvSongs.setNestedScrollingEnabled(false);
                        rvSongs.setAdapter(new CommRecyclerViewAdapter<MusicSongInfo>(UserMusicArtistSheetActivity.this, musicSongInfos, R.layout.item_music_sheet_song) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, MusicSongInfo musicSongInfo) {
                                sheetSongs(holder, musicSongInfo);
                            }
                        });
                    } else {
                        rvSongs.getAdapter().notifyDataSetChanged();
                    }
                    break;
                case 2:
                    RecyclerView rvWonderful = holder.getView(R.id.rv_wonderful_comments);
                    RecyclerView rvAll = holder.getView(R.id.rv_all_comments);
                    TextView tvWonderfulMore = holder.getView(R.id.tv_wonderful_load_more);
                    TextView tvAllCount = holder.getView(R.id.tv_all_comment_count);
                    TextView tvWonderfulTip = holder.getView(R.id.tv_wonderful_comment_tip);
                    TextView tvNoCommentTip = holder.getView(R.id.tv_no_comment_tip);
                    // With hot comments present the hot header and list show and the count header
                    // has no top margin; otherwise both are hidden and the count header gets a 10
                    // dp margin. The no-comment tip shows while the latest list is empty.
                    if (musicWonderfulCommments.size() > 0) {
                        ((ViewGroup.MarginLayoutParams) tvAllCount.getLayoutParams()).topMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 0);
                        tvWonderfulTip.setVisibility(View.VISIBLE);
                        rvWonderful.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewGroup.MarginLayoutParams) tvAllCount.getLayoutParams()).topMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
                        tvWonderfulTip.setVisibility(View.GONE);
                        rvWonderful.setVisibility(View.GONE);
                    }
                    if (musicAllComments.size() > 0) {
                        tvNoCommentTip.setVisibility(View.GONE);
                    } else {
                        tvNoCommentTip.setVisibility(View.VISIBLE);
                    }
                    // wonderfulAdapter and allCommentsAdapter are created once, on the first bind
                    // of this section, over the shared comment lists.
                    if (rvWonderful.getAdapter() == null) {
                        rvWonderful.setLayoutManager(new MyLinearLayoutManager(UserMusicArtistSheetActivity.this));
                        rvWonderful.setNestedScrollingEnabled(false);
                        wonderfulAdapter = new CommRecyclerViewAdapter<MusicCommentInfo>(UserMusicArtistSheetActivity.this, musicWonderfulCommments, R.layout.item_music_comment) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, MusicCommentInfo musicCommentInfo) {
                                sheetComment(holder, musicCommentInfo);
                            }
                        };
                        rvWonderful.setAdapter(wonderfulAdapter);
                    } else {
                        rvWonderful.getAdapter().notifyDataSetChanged();
                    }
                    // The load-more listener is set again on each bind; a click appends the next
                    // hot page through loadWonderful.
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
                    // Shows total: the server count plus any comments posted from this page.
                    tvAllCount.setText(String.format(getString(R.string.music_all_comment_format), total));
                    if (rvAll.getAdapter() == null) {
                        rvAll.setLayoutManager(new MyLinearLayoutManager(UserMusicArtistSheetActivity.this));
                        rvAll.setNestedScrollingEnabled(false);
                        allCommentsAdapter = new CommRecyclerViewAdapter<MusicCommentInfo>(UserMusicArtistSheetActivity.this, musicAllComments, R.layout.item_music_comment) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, MusicCommentInfo musicCommentInfo) {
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

}
