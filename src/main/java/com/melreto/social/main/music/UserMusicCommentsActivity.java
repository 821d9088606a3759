package com.melreto.social.main.music;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.bean.UserMusicSongCommentModel;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.music.event.MusicSongEvent;
import com.melreto.social.main.music.manager.MusicAPIManager;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicCommentInfo;
import com.melreto.social.main.music.model.MusicSheetCommentInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserMusicCommentsActivity extends BaseTempleteActivity {
    private RecyclerView rvSongComments;
    private LinearLayout llSendMsg;
    private EditText etMsg;
    private TextView tvComment;

    //优秀评论
    private CustomGroup<MusicCommentInfo> musicWonderfulCommments = new CustomGroup<>();
    //所有评论
    private CustomGroup<MusicCommentInfo> musicAllComments = new CustomGroup<>();
    private int total = 0;

    private final int REFRESH_CODE = 1000;

    private final int WONDERFUL_COMMENT_LIMIT = 5;//优秀评论显示上限
    private final int ALL_COMMENT_LIMIT = 10;//全部评论显示上限

    private boolean wonderfulShowLoadMore = false;
    private boolean allShowLoadMore = false;
    private boolean isLoadingMore = false;//是否正在加载更多

    private int songId = -1;

    private MusicSongCommentsAdapter commentsAdapter;
    private WeakHandler mHandler;

    private CustomGroup<UserMusicSongCommentModel> musicSongCommentModels = new CustomGroup<>();

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public static final String SONG_ID_KEY = "songIdKey";

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_music_comments;
    }

    @Override
    public void initViews() {
        setBack();
        setHeadTitle(R.string.music_comments_title);

        rvSongComments = getViewById(R.id.rv_song_comments);
        llSendMsg = getViewById(R.id.ll_send_msg);
        etMsg = getViewById(R.id.et_msg);
        tvComment = getViewById(R.id.tv_comment);

    }

    @Override
    public void initEvents() {
        tvComment.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (globalLayoutListener != null) {
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void initDatas() {
        // -1 marks a missing song id, which loadData treats as nothing to load.
        songId = getIntent().getIntExtra(SONG_ID_KEY, -1);
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_CODE:
                        // Data callbacks only post this message. Rebinding the single outer item
                        // re-runs convert, which refreshes both nested lists and the header views.
                        commentsAdapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });
        initAdapter();
        loadData();
    }

    public static void startMusicComments(Context context, int songId) {
        // The intent is built with the application context, and the activity is started from the
        // caller's context.
        Intent intent = new Intent(BaseApplication.m_appContext, UserMusicCommentsActivity.class);
        intent.putExtra(SONG_ID_KEY, songId);
        context.startActivity(intent);
    }

    private void initAdapter() {
        commentsAdapter = new MusicSongCommentsAdapter(this, musicSongCommentModels, new MultiItemCommonAdapter.MultiItemTypeSupport<UserMusicSongCommentModel>() {
            @Override
            public int getLayoutId(int itemType) {
                return R.layout.layout_music_sheet_comments;
            }

            @Override
            public int getItemViewType(int position, UserMusicSongCommentModel userMusicSongCommentModel) {
                return userMusicSongCommentModel.getContentType();
            }
        });

        rvSongComments.setLayoutManager(new MyLinearLayoutManager(this));
        final int marginTop = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
        rvSongComments.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Every item except the first gets a 10dp top gap. An unattached view (position
                // -1) also gets none.
                if (pos > 0) {
                    outRect.top = marginTop;
                }
            }
        });
        rvSongComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The view cannot scroll further down, so the bottom of the outer list has been
                // reached.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    DebugTool.info("onBottom.................");
                    // Loading more needs both a full previous page and no request already running,
                    // so repeated scroll events start only one request.
                    if (allShowLoadMore && !isLoadingMore) {
                        loadAllComment();
                    }
                }
            }
        });
        rvSongComments.setAdapter(commentsAdapter);
    }

    ////////////////////////////////////歌单评论/////////////////////////////////////////
    public class MusicSongCommentsAdapter extends MultiItemCommonAdapter<UserMusicSongCommentModel> {

        public MusicSongCommentsAdapter(Context context, CustomGroup<UserMusicSongCommentModel> datas, MultiItemTypeSupport<UserMusicSongCommentModel> multiItemTypeSupport) {
            super(context, datas, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, UserMusicSongCommentModel userMusicSongCommentModel) {
            int contentType = userMusicSongCommentModel.getContentType();
            // Only content type 0 is bound. Any other type would show the shared layout with no
            // data filled in.
            switch (contentType) {
                case 0:
                    RecyclerView rvWonderful = (RecyclerView) holder.getView(R.id.rv_wonderful_comments);
                    RecyclerView rvAll = (RecyclerView) holder.getView(R.id.rv_all_comments);
                    TextView tvWonderfulMore = (TextView) holder.getView(R.id.tv_wonderful_load_more);
                    TextView tvAllCount = (TextView) holder.getView(R.id.tv_all_comment_count);
                    TextView tvWonderfulTip = (TextView) holder.getView(R.id.tv_wonderful_comment_tip);
                    TextView tvNoCommentTip = (TextView) holder.getView(R.id.tv_no_comment_tip);
                    // Without hot comments, their tip and list are hidden, and the count header
                    // gets a 10dp top margin in place of that section.
                    if (musicWonderfulCommments.size() > 0) {
                        ((ViewGroup.MarginLayoutParams) tvAllCount.getLayoutParams()).topMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 0);
                        tvWonderfulTip.setVisibility(View.VISIBLE);
                        rvWonderful.setVisibility(View.VISIBLE);
                    } else {//无优秀热评
                        ((ViewGroup.MarginLayoutParams) tvAllCount.getLayoutParams()).topMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 10);
                        tvWonderfulTip.setVisibility(View.GONE);
                        rvWonderful.setVisibility(View.GONE);
                    }

                    if (musicAllComments.size() > 0) {
                        tvNoCommentTip.setVisibility(View.GONE);
                    } else {
                        tvNoCommentTip.setVisibility(View.VISIBLE);
                    }

                    // Each nested adapter is created once, on the first bind, over the shared
                    // comment lists. Later binds only notify it, so list changes show without
                    // creating a new adapter.
                    if (rvWonderful.getAdapter() == null) {
                        rvWonderful.setLayoutManager(new MyLinearLayoutManager(UserMusicCommentsActivity.this));
                        // Nested scrolling is off so the outer list alone handles scrolling and
                        // its bottom detection.
                        rvWonderful.setNestedScrollingEnabled(false);
                        wonderfulAdapter = new CommRecyclerViewAdapter<MusicCommentInfo>(UserMusicCommentsActivity.this, musicWonderfulCommments, R.layout.item_music_comment) {
                            @Override
                            public void convert(CommRecyclerViewHolder holder, MusicCommentInfo musicCommentInfo) {
                                sheetComment(holder, musicCommentInfo);
                            }
                        };
                        rvWonderful.setAdapter(wonderfulAdapter);
                    } else {
                        rvWonderful.getAdapter().notifyDataSetChanged();
                    }

                    if (wonderfulShowLoadMore) {
                        tvWonderfulMore.setVisibility(View.VISIBLE);
                        // The listener is set again on every bind while more hot comments may
                        // exist.
                        tvWonderfulMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadWonderful();
                            }
                        });
                    } else {
                        tvWonderfulMore.setVisibility(View.GONE);
                    }

                    tvAllCount.setText(String.format(getString(R.string.music_all_comment_format), total));

                    if (rvAll.getAdapter() == null) {
                        rvAll.setLayoutManager(new MyLinearLayoutManager(UserMusicCommentsActivity.this));
                        rvAll.setNestedScrollingEnabled(false);
                        allCommentsAdapter = new CommRecyclerViewAdapter<MusicCommentInfo>(UserMusicCommentsActivity.this, musicAllComments, R.layout.item_music_comment) {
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


    ////////////////////////////////////评论/////////////////////////////////////////
    private CommRecyclerViewAdapter<MusicCommentInfo> wonderfulAdapter;
    private CommRecyclerViewAdapter<MusicCommentInfo> allCommentsAdapter;

    private void loadData() {
        if (songId >= 0) {
            // The outer list holds one model of content type 0. It hosts both nested comment
            // lists. A missing or negative song id loads nothing.
            musicSongCommentModels.add(UserMusicSongCommentModel.build(0));//歌单评论
            loadWonderful();
        }
    }

    /**
     * 加载优秀热评
     */
    private void loadWonderful() {
        // Pages are requested by offset: the current number of hot comments,
        // WONDERFUL_COMMENT_LIMIT at a time. For example, with 5 already shown the next request
        // starts at offset 5.
        MusicAPIManager.getInstance().getMusicComment(MusicAPIManager.CommentType.SingleSongHotType, songId, WONDERFUL_COMMENT_LIMIT, musicWonderfulCommments.size(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ArrayList<MusicCommentInfo> wonderfulComments = (ArrayList<MusicCommentInfo>) obj;
                // This reads the flag before refreshWonderfulComments updates it. On the first
                // call it is false, so the first page of normal comments is requested together
                // with the hot ones. Later "load more" taps run while it is true and do not reload
                // normal comments.
                if (!wonderfulShowLoadMore) {//优秀评论没有更多时 加载普通评论
                    loadAllComment();
                }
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
     * 加载评论
     */
    private void loadAllComment() {
        // The guard is set only for later pages. The first page needs none, because scroll loading
        // waits for allShowLoadMore, which is set only after a full first page arrives.
        if (musicAllComments.size() >= ALL_COMMENT_LIMIT) {
            isLoadingMore = true;
        }
        // The offset is the current size of the all-comments list, which also includes comments
        // posted here and inserted at the top.
        MusicAPIManager.getInstance().getMusicComment(MusicAPIManager.CommentType.SingleSongCommonType, songId, ALL_COMMENT_LIMIT, musicAllComments.size(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                MusicSheetCommentInfo musicSheetCommentInfo = (MusicSheetCommentInfo) obj;
                if (musicSheetCommentInfo != null) {
                    // The total comes from the server on every page, and a posted comment bumps it
                    // locally.
                    total = musicSheetCommentInfo.getTotal();
                    List<MusicCommentInfo> allComments = musicSheetCommentInfo.getSongComment();
                    if (allComments != null && allComments.size() > 0) {
                        refreshAllComments(allComments);
                    }
                }
                // Cleared on success and on error, so the next scroll to the bottom can request
                // again.
                isLoadingMore = false;
            }

            @Override
            public void error(int ret, String errorStr) {
                isLoadingMore = false;
            }
        });
    }

    /**
     * 刷新普通评论
     *
     * @param allComments
     */
    private void refreshAllComments(List<MusicCommentInfo> allComments) {
        // When no more pages were expected, the result is a fresh first page and replaces the
        // list. Otherwise it is the next page and is appended.
        if (!allShowLoadMore) {//如果是刷新
            musicAllComments.clear();
        }
        // Only a full page means more may follow. For example, 10 returned sets the flag, 7
        // returned clears it. An empty page never reaches this method, so it leaves the flag as it
        // was.
        if (allComments.size() == ALL_COMMENT_LIMIT) {
            allShowLoadMore = true;
        } else {
            allShowLoadMore = false;
        }
        musicAllComments.addAll(allComments);
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }


    /**
     * 刷新优秀热评
     *
     * @param wonderfulComments
     */
    private void refreshWonderfulComments(ArrayList<MusicCommentInfo> wonderfulComments) {
        if (!wonderfulShowLoadMore) {//如果是刷新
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

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comment://提交评论
                handleComment();
                break;
        }
    }

    private void handleComment() {
        if (verifyLogin()) {
            final String content = etMsg.getText().toString();
            // Empty input shows a hint and sends nothing. Whitespace-only text still counts as
            // content.
            if (TextUtils.isEmpty(content)) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_content_empty_tip));
            } else {
                commitComment(content);
            }
        }
    }

    private void commitComment(final String content) {
        MusicAPIManager.getInstance().commitComment(MusicAPIManager.MusicType.SingleSongType, songId, content, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_success_tip));
                MusicCommentInfo musicCommentInfo = (MusicCommentInfo) obj;
                musicCommentInfo.setContent(content);
                initComment(musicCommentInfo);
                // The new comment goes to the top of the all list. Its content comes from the
                // local text and its author fields from the logged-in user, since only the
                // returned object is used.
                musicAllComments.add(0, musicCommentInfo);
                etMsg.setText("");
                total++;
                mHandler.sendEmptyMessage(REFRESH_CODE);
                MusicSongEvent event= MusicSongEvent.createComment(songId);
                EventBus.getDefault().post(event);
            }

            @Override
            public void error(int ret, String errorStr) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.music_comment_fail_tip));
            }
        });
    }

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

    private void sheetComment(CommRecyclerViewHolder holder, final MusicCommentInfo musicCommentInfo) {
        ImageView ivCommentHead = (ImageView) holder.getView(R.id.iv_comment_head);
        final ImageView ivLevel = (ImageView) holder.getView(R.id.iv_level);
        final TextView tvPraise = (TextView) holder.getView(R.id.tv_praise);
        GlideImgManager.loadImage(UserMusicCommentsActivity.this, musicCommentInfo.getHead(), ivCommentHead
                , new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.setText(R.id.tv_comment_nm, musicCommentInfo.getNickname());
        updatePraise(musicCommentInfo.hasFav(), tvPraise);
        holder.setText(R.id.tv_praise, String.valueOf(musicCommentInfo.getFavour()));
        holder.setText(R.id.tv_comment_content, musicCommentInfo.getContent());
        holder.setOnClickListener(R.id.tv_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current favourite state is read at tap time, so the request toggles from
                // whatever state is showing.
                praise(musicCommentInfo.hasFav(), musicCommentInfo, tvPraise);
            }
        });
        setLevel(musicCommentInfo, ivLevel);
    }


    private void praise(final boolean hasFav, final MusicCommentInfo musicCommentInfo, TextView tv) {
        if (verifyLogin()) {
            MusicAPIManager.getInstance().commitCommentFavour(!hasFav, musicCommentInfo.getId(), new MusicCallBack() {
                @Override
                public void finish(Object obj) {
                    // This is the state after the toggle: the reverse of the state captured when
                    // the tap happened.
                    boolean favour = !hasFav ? true : false;
                    // This probe carries only the id, so the indexOf lookups below match only as
                    // far as MusicCommentInfo equality compares ids.
                    MusicCommentInfo commentInfo = new MusicCommentInfo();
                    commentInfo.setId(musicCommentInfo.getId());
                    int wonderIndex = musicWonderfulCommments.indexOf(commentInfo);
                    int allIndex = musicAllComments.indexOf(commentInfo);
                    // The same comment can be in both the hot and the all list, so both copies are
                    // updated to keep the two displays in step.
                    if (wonderIndex != -1) {
                        MusicCommentInfo wonderInfo = musicWonderfulCommments.get(wonderIndex);
                        if (wonderInfo != null) {
                            wonderInfo.updateFav(favour);
                        }
                    }

                    if (allIndex != -1) {
                        MusicCommentInfo allInfo = musicAllComments.get(allIndex);
                        if (allInfo != null) {
                            allInfo.updateFav(favour);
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

    private void setLevel(MusicCommentInfo musicCommentInfo, ImageView ivLevel) {
        int rId = LevelResUtils.getLevelIcon(musicCommentInfo.getLevel(), musicCommentInfo.getStarLevel(), musicCommentInfo.getMasterLevel());
        // A result of 0 means no level icon, so the view is hidden rather than showing an old
        // image.
        if (rId != 0) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(rId);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
    }

    private void updatePraise(boolean hasFav, TextView tvPraise) {
        Resources resources = BaseApplication.m_appContext.getResources();
        Drawable drawable;
        if (hasFav) {
            drawable = resources.getDrawable(R.mipmap.music_thumb_up);
        } else {
            drawable = resources.getDrawable(R.mipmap.music_s_thumb_up);
        }
        // Bounds must be set before setCompoundDrawables, which draws with the drawable's existing
        // bounds. Otherwise the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvPraise.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * When not logged in, this opens the login screen and returns false so the caller does nothing
     * more.
     */
    private boolean verifyLogin() {
        boolean login = BaseMainApp.getInstance().isLogin;
        if (!login) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        return login;
    }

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

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Any exception during layout is printed and dropped, so a bad layout pass does not
            // crash the screen.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
