/*
 * Shows one audio media item with a player, a description, like, collect, comment, share and tip
 * buttons, the owner's profile card and a paged comment list. The media bean is shared state read
 * from HomeAPIManager; when it is absent, the activity registers a receiver, asks the manager to
 * fetch the item by the intent's id, and reruns its init steps once the refresh broadcast arrives.
 * Each button calls HomeAPIManager and, on success, updates both the shared bean and the matching
 * count label. The comment input bar is shown only while the soft keyboard is open, which a global
 * layout listener detects.
 */
package com.melreto.social.main.home.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.model.HomeMediaInfoBean;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.HomeCommentBean;
import com.melreto.social.main.home.model.VideoOwnerBean;
import com.melreto.social.main.home.play.adapter.HomeImagePlayRecyclerAdapter;
import com.melreto.social.main.home.play.weight.AudioPlayView;
import com.melreto.social.main.home.weight.CheckOverSizeTextView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音频播放
 *
 */
public class HomeAudioPlayActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 媒资信息
     */
    private HomeMediaInfoBean mMediaInfoBean;
    /**
     * 音频布局
     */
    private AudioPlayView mAudioPlayView;
    /**
     * 收藏图片
     */
    private ImageView mCollectImg;
    /**
     * 评论图片
     */
    private ImageView mCommentImg;
    /**
     * 分享图片
     */
    private ImageView mShareImg;
    /**
     * 支付图片
     */
    private ImageView mPayImg;
    /**
     * 点赞图片
     */
    private ImageView mLikeImg;

    /**
     * 下拉刷新
     */
    private PtrClassicFrameLayout mPullFrameLayout;
    /**
     * 评论列表
     */
    private RecyclerView mRecyclerView;
    /**
     * 列表对应的适配器
     */
    private HomeImagePlayRecyclerAdapter mRecyclerAdapter;
    /**
     * 评论内容列表
     */
    private CustomGroup<HomeCommentBean> mHomeCommentBeen;
    /**
     * 文字内容控件
     */
    private CheckOverSizeTextView mContentTxt;
    /**
     * 全文按钮控件
     */
    private TextView mContentOpenTxt;
    /**
     * 点赞数量
     */
    private TextView mLikeCountTxt;
    /**
     * 收藏数量
     */
    private TextView mCollectCountTxt;
    /**
     * 评论数量
     */
    private TextView mCommentCountTxt;
    /**
     * 分享数量
     */
    private TextView mShareCountTxt;

    /**
     * 评论布局
     */
    private View mCommentLayout;
    /**
     * 发送评论按钮
     */
    private View mCommentCommitBtn;
    /**
     * 评论内容
     */
    private EditText mCommentEdit;
    /**
     * 上一次的高度
     */
    int previousHeightDiffrence = 0;
    /**
     * 广播接收器
     */
    private HomeMediaInfoRefreshBroadcastReceiver mMediaInfoRefreshBroadcastReceiver;
    /**
     * 进入时是否正在播放音乐，退出时据此恢复播放
     */
    private boolean isMusicPlaying;

    /**
     * mediaId
     */
    private int mMediaId;

    /**
     * The bean must be resolved before the init methods run, because each of them reads
     * mMediaInfoBean and skips its data-dependent part when it is null. loadUserInfo runs in both
     * cases because it only needs mMediaId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_audio_play);
        setBack();
        setHeadTitle(R.string.home_play_audio);

        // Records whether background music was playing on entry, so that onDestroy resumes only
        // music that this screen paused.
        isMusicPlaying = MusicPlayManager.build().getCurrentState() == MusicPlayConstant.PlayState.PLAYING;
        if (isMusicPlaying) {
            MusicPlayManager.build().pause();
        }

        // The current media info is held by the manager and may be null here; the branch below
        // then loads it asynchronously.
        mMediaInfoBean = HomeAPIManager.getInstance().getCurrentMediaInfo();
        // A missing network only raises a toast and does not stop the setup; any later request
        // will simply fail through its callbacks.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastTool.showShort(this, R.string.home_check_net);
        }
        //如果没有媒资信息
        if (mMediaInfoBean == null) {

            // Falls back to the id passed in the intent under the "mMediaId" key, which is 0 when
            // the extra is absent.
            mMediaId = getIntent().getIntExtra("mMediaId", 0);
            //注册广播接收器
            mMediaInfoRefreshBroadcastReceiver = new HomeMediaInfoRefreshBroadcastReceiver();
            // The receiver is registered only on this path, so the re-initialisation in
            // HomeMediaInfoRefreshBroadcastReceiver happens only when the bean was missing at
            // creation.
            HomeAPIManager.getInstance().registerReceiver(mMediaInfoRefreshBroadcastReceiver);
            // The refresh is requested only when online; offline, the page stays without data
            // after the earlier toast.
            if (NetUtil.isNetworkAvailable(this)) {
                //刷新媒资信息
                HomeAPIManager.getInstance().refreshMediaInfoBean(mMediaId);
            }
        }

        // With a bean already present, the play count is raised locally by one (for example 41
        // becomes 42), and a PLAY action is reported to the server only for logged-in users.
        if (mMediaInfoBean != null){
            mMediaId = mMediaInfoBean.getMediaId();
            mMediaInfoBean.setPlayNum(mMediaInfoBean.getPlayNum() + 1);
            if (BaseMainApp.getInstance().isLogin) {
                HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.PLAY, mMediaInfoBean.getMediaId(), null);
            }
        }

        //初始化评论布局
        initCommentLayout();
        //检测键盘高度
        checkKeyboardHeight(findViewById(R.id.home_audio_play_layout));
        //初始化播放器布局
        initPlayView();
        //文字/全文布局
        initContentLayout();
        //列表布局
        if (mMediaInfoBean != null) {
            // The comment list is built only when data exists; otherwise the refresh receiver
            // builds it once the bean arrives.
            initBarrageRecycler();
        }
        //初始化赞/收藏布局
        initGloryLayout();
        //初始化赞/收藏/评论/分享按钮
        initButtonStatus();
        //加载用户信息
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // The owner card is fetched by mMediaId, so it works whether the bean came from the
        // manager or from the intent id.
        final View mUserInfoLayout = findViewById(R.id.home_video_user_info_layout);
        HomeAPIManager.getInstance().getMediaUserInfo(mMediaId, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                final VideoOwnerBean videoOwnerBean = (VideoOwnerBean) obj;
                // Only owners of level 2 or above get the card expanded to wrap_content with a
                // 10dp top margin; for lower levels the layout parameters stay as the layout file
                // defines them.
                if (videoOwnerBean.getLevel() >= 2){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mUserInfoLayout.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtils.dp2px(HomeAudioPlayActivity.this, 10), 0, 0);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mUserInfoLayout.setLayoutParams(layoutParams);

                    ImageView imageView = (ImageView) findViewById(R.id.home_video_user_info_img);
                    GlideImgManager.loadImage(HomeAudioPlayActivity.this, videoOwnerBean.getAvatar(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    TextView nameTxt = (TextView) findViewById(R.id.home_video_user_info_name_txt);
                    TextView countTxt = (TextView) findViewById(R.id.home_video_user_info_count_txt);
                    nameTxt.setText(videoOwnerBean.getNickname());
                    // The follower count is concatenated directly with the localized fans suffix,
                    // for example 120 followed by the suffix text.
                    countTxt.setText(videoOwnerBean.getFollowNum() + HomeAudioPlayActivity.this.getString(R.string.home_play_video_fans));
                    final TextView concernBtn = (TextView) findViewById(R.id.home_video_user_info_concern_btn);
                    // A solid red button with white text marks a user already followed, offering
                    // cancel; an outlined red button with red text offers follow.
                    if (videoOwnerBean.isIsFollow()){
                        concernBtn.setText(R.string.user_my_focus_cancle);
                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                        concernBtn.setTextColor(Color.parseColor("#ffffff"));
                    }else{
                        concernBtn.setText(R.string.user_my_focus_add);
                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                        concernBtn.setTextColor(Color.parseColor("#f33f40"));
                    }
                    // The follow button is hidden when the owner's uid, converted to a string,
                    // equals the logged-in uid.
                    if (videoOwnerBean != null && BaseMainApp.getInstance().uid.equals("" + videoOwnerBean.getUid())){
                        concernBtn.setVisibility(View.GONE);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The avatar opens the owner's home page only for level 2 or 3; owners
                            // of a higher level still get the card, but tapping the avatar does
                            // nothing.
                            if (videoOwnerBean.getLevel() == 2 || videoOwnerBean.getLevel() == 3){
                                UserHomePageActivity.startActiviy(HomeAudioPlayActivity.this, "" + videoOwnerBean.getUid());
                            }
                        }
                    });

                    concernBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the opposite of the current follow state. On success the local
                            // flag flips and the button is restyled, so the next tap sends the
                            // reverse request.
                            HomeAPIManager.getInstance().followUser(!videoOwnerBean.isIsFollow(), videoOwnerBean.getUid(), new HomeCallBack() {
                                @Override
                                public void finish(Object obj) {
                                    videoOwnerBean.setIsFollow(!videoOwnerBean.isIsFollow());
                                    if (videoOwnerBean.isIsFollow()){
                                        concernBtn.setText(R.string.user_my_focus_cancle);
                                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                                        concernBtn.setTextColor(Color.parseColor("#ffffff"));
                                    }else{
                                        concernBtn.setText(R.string.user_my_focus_add);
                                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                                        concernBtn.setTextColor(Color.parseColor("#f33f40"));
                                    }
                                }

                                @Override
                                public void error(String errorStr) {
                                    ToastTool.showShort(HomeAudioPlayActivity.this, errorStr);
                                }
                            });
                        }
                    });
                }
            }

            // A failed owner request is ignored, leaving the card in its layout-defined state.
            @Override
            public void error(String errorStr) {

            }
        });
    }

    /**
     * 初始化评论布局
     */
    private void initCommentLayout() {
        mCommentLayout = findViewById(R.id.home_audio_comment_layout);
        mCommentEdit = (EditText) findViewById(R.id.home_audio_comment_edit);
        mCommentCommitBtn = findViewById(R.id.home_audio_comment_send_btn);
        mCommentCommitBtn.setOnClickListener(this);

        // The length filter caps a comment at 40 characters as it is typed.
        mCommentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        mCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Send action submits the same way as the send button. Returning
                // false leaves the editor's default action handling in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendComment();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化赞/收藏/评论/分享 状态
     */
    private void initButtonStatus() {
        // Every button routes through this activity's onClick. The comment button is the view with
        // the download id, and its count label likewise uses the download count id.
        mLikeImg = (ImageView) findViewById(R.id.home_video_like_btn);
        mLikeImg.setOnClickListener(this);
        mCollectImg = (ImageView) findViewById(R.id.home_video_collect_btn);
        mCollectImg.setOnClickListener(this);
        mPayImg = (ImageView) findViewById(R.id.home_video_pay_btn);
        mPayImg.setOnClickListener(this);
        mCommentImg = (ImageView) findViewById(R.id.home_video_download_btn);
        mCommentImg.setOnClickListener(this);
        mShareImg = (ImageView) findViewById(R.id.home_video_share_btn);
        mShareImg.setOnClickListener(this);

        //收藏状态的切换
        if (mMediaInfoBean != null && mMediaInfoBean.isCollect()) {
            mCollectImg.setImageResource(R.mipmap.home_click_collection);
        }
        //点赞状态的切换
        if (mMediaInfoBean != null && mMediaInfoBean.isLike()) {
            mLikeImg.setImageResource(R.mipmap.home_click_thumb_up);
        }
    }

    /**
     * 初始化赞/收藏/评论/分享 布局
     */
    private void initGloryLayout() {
        // The count labels are looked up only when a bean exists, so these fields stay null until
        // the refresh receiver reruns this method.
        if (mMediaInfoBean != null) {
            mLikeCountTxt = (TextView) findViewById(R.id.home_video_play_like_count);
            mCollectCountTxt = (TextView) findViewById(R.id.home_video_play_collect_count);
            mCommentCountTxt = (TextView) findViewById(R.id.home_video_play_download_count);
            mShareCountTxt = (TextView) findViewById(R.id.home_video_play_share_count);

            mLikeCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getLikeNum()));
            mCollectCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCollectNum()));
            mCommentCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCommentNum()));
            mShareCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getShareNum()));
        }
    }

    /**
     * 初始化音频布局
     */
    private void initPlayView() {
        mAudioPlayView = (AudioPlayView) findViewById(R.id.home_audio_play_view);
        if (mMediaInfoBean != null) {
            // Only the first remote URL is given to the player; the cover is loaded separately
            // from the bean's cover field.
            mAudioPlayView.setAudioPath(mMediaInfoBean.getRemoteUrl().get(0));
            mAudioPlayView.setAudioCover(this, mMediaInfoBean.getCover());
        }
    }

    /**
     * 初始化文字内容布局
     */
    private void initContentLayout() {
        mContentTxt = (CheckOverSizeTextView) findViewById(R.id.home_video_content_txt);
        mContentOpenTxt = (TextView) findViewById(R.id.home_video_content_open_btn);

        if (mMediaInfoBean != null) {
            mContentTxt.setText(mMediaInfoBean.getDescribe());
        }
        //延迟执行后再获取行数
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentTxt.getLineCount() > 2) {
                    mContentTxt.hide(2);
                } else {
                    mContentOpenTxt.setVisibility(View.GONE);
                }
            }
        }, 100);
        // The expand button is wired here, after setup, so onClick can read the collapsed state
        // from mContentTxt.
        findViewById(R.id.home_video_content_open_btn).setOnClickListener(this);

    }

    /**
     * 初始化列表布局
     */
    private void initBarrageRecycler() {
        mRecyclerView = (RecyclerView) findViewById(R.id.home_video_barrage_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mHomeCommentBeen = new CustomGroup<HomeCommentBean>();
        // The list adapter is wrapped by RecyclerAdapterWithHF, and data changes are notified on
        // the wrapper, the adapter actually attached to the RecyclerView.
        mRecyclerAdapter = new HomeImagePlayRecyclerAdapter(HomeAudioPlayActivity.this, mHomeCommentBeen, R.layout.item_home_image_play_comment_recycler);
        final RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(mRecyclerAdapter);
        mPullFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.home_video_barrage_pull);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mMediaInfoBean == null) {
                    mPullFrameLayout.refreshComplete();
                } else {
                    // A pull-to-refresh loads the first page with offset 0 and a size of 20, then
                    // replaces the whole list. Load-more is enabled only after a refresh finishes
                    // successfully, so paging cannot start before the first page exists.
                    HomeAPIManager.getInstance().getCommentList(mMediaInfoBean.getMediaId(), 1, 0, 20, new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            if (obj != null && obj instanceof CustomGroup) {

                                CustomGroup<HomeCommentBean> homeCommentBeen = (CustomGroup<HomeCommentBean>) obj;
                                mHomeCommentBeen.clear();
                                mHomeCommentBeen.addAll(homeCommentBeen);
                                recyclerAdapterWithHF.notifyDataSetChanged();
                            }
                            // refreshComplete is called on both paths of finish, so the pull
                            // header never stays stuck even when the result is not a CustomGroup.
                            mPullFrameLayout.refreshComplete();
                            mPullFrameLayout.setLoadMoreEnable(true);
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(HomeAudioPlayActivity.this, HomeAudioPlayActivity.this.getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                            mPullFrameLayout.refreshComplete();
                        }
                    });
                }
            }
        });

        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The next page starts at the current item count. With 20 comments loaded, this
                // asks for offset 20, size 20, and appends the results.
                HomeAPIManager.getInstance().getCommentList(mMediaInfoBean.getMediaId(), 1, mHomeCommentBeen.size(), 20, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        if (obj == null || !(obj instanceof CustomGroup)) {
                            // An unparsable result still ends the load with true, keeping
                            // load-more available for another attempt.
                            mPullFrameLayout.loadMoreComplete(true);
                        } else {
                            CustomGroup<HomeCommentBean> homeCommentBeen = (CustomGroup<HomeCommentBean>) obj;
                            mHomeCommentBeen.addAll(homeCommentBeen);
                            recyclerAdapterWithHF.notifyDataSetChanged();
                            // An empty page passes false, which ends paging. A page of any size
                            // above zero keeps it available.
                            mPullFrameLayout.loadMoreComplete(homeCommentBeen.size() > 0);
                        }
                    }

                    @Override
                    public void error(String errorStr) {
                        ToastTool.showShort(HomeAudioPlayActivity.this, HomeAudioPlayActivity.this.getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                        // Errors pass true so the user can try loading more again after the toast.
                        mPullFrameLayout.loadMoreComplete(true);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(recyclerAdapterWithHF);
        // autoRefresh triggers onRefreshBegin above, so the first page of comments loads as soon
        // as the list is built.
        mPullFrameLayout.autoRefresh();
    }

    /**
     * Resumes only the music paused in onCreate, releases the player, and clears the manager's
     * current media so the next screen does not reuse this item.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isMusicPlaying) {
            MusicPlayManager.build().play();
        }
        if (mAudioPlayView != null) {
            mAudioPlayView.release();
        }
        HomeAPIManager.getInstance().releaseMediaInfoBean();
        HomeAPIManager.getInstance().unRegisterReceiver(mMediaInfoRefreshBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全文
            case R.id.home_video_content_open_btn:
                // checkOverLine being true means the text is collapsed: it expands fully and the
                // button switches to the close label. Otherwise it collapses back to two lines.
                if (mContentTxt.checkOverLine()) {
                    mContentTxt.displayAll();
                    mContentOpenTxt.setText(R.string.home_play_content_close);
                } else {
                    mContentTxt.hide(2);
                    mContentOpenTxt.setText(R.string.home_play_content_open);
                }
                break;
            //点赞
            case R.id.home_video_like_btn:
                // Liking is one-way: the request is sent only when the bean is not yet liked, and
                // no unlike request exists. On success the icon, the flag and the count (for
                // example 9 becomes 10) are updated.
                if (checkIsLogin() && mMediaInfoBean != null && !mMediaInfoBean.isLike()) {
                    HomeAPIManager.getInstance().commitLike(mMediaInfoBean.getMediaId(), new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            mLikeImg.setImageResource(R.mipmap.home_click_thumb_up);
                            if (mMediaInfoBean != null) {
                                mMediaInfoBean.setLike(true);
                                mMediaInfoBean.setLikeNum(mMediaInfoBean.getLikeNum() + 1);
                                mLikeCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getLikeNum()));
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(HomeAudioPlayActivity.this, R.string.home_follow_fail);
                        }
                    });
                }
                break;
            //评论
            case R.id.home_video_download_btn:
                // The comment button only toggles the soft keyboard. The global layout listener in
                // checkKeyboardHeight then sees the keyboard and shows the comment bar.
                if (checkIsLogin()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            //支付
            case R.id.home_video_pay_btn:
                if (checkIsLogin()) {
                    showPayPopWindow();
                }
                break;
            //收藏
            case R.id.home_video_collect_btn:
                if (checkIsLogin() && mMediaInfoBean != null) {
                    // Sends the inverse of the current collect state. finish reads the old state
                    // first to choose the toast and icon, then flips the flag and adjusts the
                    // count. For example, a collected item with 8 collects that is cancelled
                    // becomes uncollected with 7.
                    HomeAPIManager.getInstance().commitCollect(!mMediaInfoBean.isCollect(), mMediaInfoBean.getMediaId(), new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            if (mMediaInfoBean.isCollect()) {
                                ToastTool.showShort(HomeAudioPlayActivity.this, R.string.home_play_collect_cancel_success);
                                mCollectImg.setImageResource(R.mipmap.home_default_collection);
                            } else {
                                ToastTool.showShort(HomeAudioPlayActivity.this, R.string.home_play_collect_success);
                                mCollectImg.setImageResource(R.mipmap.home_click_collection);
                            }

                            if (mMediaInfoBean != null) {
                                mMediaInfoBean.setCollect(!mMediaInfoBean.isCollect());
                                mMediaInfoBean.setCollectNum(mMediaInfoBean.getCollectNum() + (mMediaInfoBean.isCollect() ? 1 : -1));
                                mCollectCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCollectNum()));
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(HomeAudioPlayActivity.this, R.string.home_play_collect_fail);
                        }
                    });
                }
                break;
            //分享
            case R.id.home_video_share_btn:
                if (mMediaInfoBean != null) {
                    // The shared link is the H5Util URL for key 15 followed by the media id;
                    // title, description and cover come from the bean.
                    UMengUtils.share(
                            this,
                            mMediaInfoBean.getName(),
                            mMediaInfoBean.getDescribe(),
                            H5Util.getInstance().getUrl(15) + mMediaInfoBean.getMediaId(),
                            mMediaInfoBean.getCover(),
                            new UMengShareListener() {
                                @Override
                                public void onStart(UMengUtils.SHARE_PLATFORM platform) {

                                }

                                @Override
                                public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                                    // The share result is posted to the UI thread before touching
                                    // views. The share count rises locally by one, and a SHARE
                                    // action is reported only when logged in.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastTool.showShort(mContext, "分享成功");
                                            mMediaInfoBean.setShareNum(mMediaInfoBean.getShareNum() + 1);
                                            mShareCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getShareNum()));
                                            if (BaseMainApp.getInstance().isLogin) {
                                                HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, mMediaInfoBean.getMediaId(), null);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(UMengUtils.SHARE_PLATFORM platform) {

                                }
                            }
                    );
                }
                break;
            //提交评论
            case R.id.home_audio_comment_send_btn:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * 提交评论
     */
    public void sendComment() {
        // Text that is empty after trimming is dropped silently without a request.
        if (checkIsLogin() && mMediaInfoBean != null) {
            String mCommentContent = mCommentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mCommentContent)) {
                return;
            }
            if (mMediaInfoBean != null) {
                HomeAPIManager.getInstance().commitComment(mMediaInfoBean.getMediaId(), 1, mCommentContent, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        // On success the input is cleared, the list is reloaded from its first
                        // page so the new comment appears, the comment count rises by one, and the
                        // keyboard is toggled closed, which hides the comment bar.
                        mCommentEdit.setText("");
                        mPullFrameLayout.autoRefresh();
                        mMediaInfoBean.setCommentNum(mMediaInfoBean.getCommentNum() + 1);
                        mCommentCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCommentNum()));
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    @Override
                    public void error(String errorStr) {
                        ToastTool.showShort(HomeAudioPlayActivity.this, R.string.home_commit_comment_fail);
                    }
                });
            }
        }
    }

    /**
     * 打赏
     */
    private void showPayPopWindow() {
        // Tip amounts are matched by position to the rows of the video_pay_items string array:
        // tapping row i pays goldnums[i], so the array must list the amounts in this order with no
        // more than four rows.
        final int[] goldnums = {10, 50, 100, 500};
        String[] golds = this.getResources().getStringArray(R.array.video_pay_items);
        int popupWidth = DensityUtils.dp2px(mContext, 100);
        //代码布局
        ListView listView = new ListView(mContext);
        listView.setDivider(getResources().getDrawable(R.color.white_back_line_white_color));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(getResources().getColor(R.color.theme_back));
        // An outside-touchable popup is given a background drawable so that touches outside it
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(listView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击其他部分，popupwindow消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        ArrayAdapter adapter = new ArrayAdapter<String>(mContext, R.layout.item_video_pay, R.id.tv_pay, golds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payVideo(goldnums[position]);
                popupWindow.dismiss();
            }
        });
        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        mPayImg.getLocationOnScreen(location);
        // Height is estimated at 32dp per row, 4 rows giving 128dp. The popup is centred on the
        // pay button horizontally (button centre minus 50dp) and placed so its bottom edge meets
        // the button's top.
        int popupHeight = DensityUtils.dp2px(mContext, goldnums.length * 32);
        popupWindow.showAtLocation(mPayImg, Gravity.NO_GRAVITY, location[0] + mPayImg.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    /**
     * 打赏动作
     */
    private void payVideo(int gold) {
        // Tipping posts the user's uid and token, the price and mMediaId. The sign is an MD5 of
        // the gold amount, the media id and a fixed suffix concatenated as text; for gold 50 and
        // media 123, the hashed text starts with "50123".
        String url = "app2/tools/give_media_gift";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("price", gold);
        params.put("mediaId", mMediaId);
        params.put("sign", BasicTool.getMd5("" + gold + mMediaId + "YOUR_SIGN_SECRET"));
        //网络请求
        OkHttpManager.postAsyn(url, params, new ResultCallBack(mContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                // The superclass handlers run first, and then a toast reports success or shows the
                // server's message.
                super.resultCallBack(result);
                ToastTool.showShort(mContext, R.string.home_video_pay_success);
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                super.resultErrorCallBack(ret, msg);
                ToastTool.showShort(mContext, msg);
            }
        });
    }

    /**
     * 检测是否登录
     */
    public boolean checkIsLogin() {
        // Login is judged only by an empty uid. When it is missing, a confirm dialog offers to
        // open LoginActivity and false is returned, so the calling action is skipped.
        boolean isLogin = true;
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            CommonSureDialog.show(this, getString(R.string.home_need_login), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    startActivity(new Intent(HomeAudioPlayActivity.this, LoginActivity.class));
                }
            });
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * 检测评论区的键盘高度
     */
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                // The keyboard height is the root view height minus the bottom of
                                // the visible frame. For example, a 1920 px root with a visible
                                // bottom of 1100 gives 820 px.
                                Rect r = new Rect();
                                parentLayout
                                        .getWindowVisibleDisplayFrame(r);

                                int screenHeight = parentLayout
                                        .getRootView()
                                        .getHeight();
                                int heightDifference = screenHeight
                                        - r.bottom;//键盘的高度
                                if (previousHeightDiffrence - heightDifference > 50) {

                                }
                                previousHeightDiffrence = heightDifference;
                                // Any difference above 80dp counts as an open keyboard. The
                                // comment bar is shown with a bottom margin equal to the keyboard
                                // height, so it sits just above the keyboard, and the edit box
                                // takes focus.
                                if (heightDifference > DensityUtils.dp2px(HomeAudioPlayActivity.this, 80)) {
                                    mCommentLayout.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommentLayout.getLayoutParams();
                                    // The bottom status height is subtracted first. It is added
                                    // back when the tab height plus the layout height reaches
                                    // ScreenUtils.getDpi, and in that case the margin equals the
                                    // raw difference.
                                    heightDifference = heightDifference - ScreenUtils.getBottomStatusHeight(BaseApplication.m_appContext);
                                    if (ScreenUtils.getScreenStateTabHeight(HomeAudioPlayActivity.this) + findViewById(R.id.home_audio_play_layout).getHeight() >= ScreenUtils.getDpi(HomeAudioPlayActivity.this)) {
                                        heightDifference = heightDifference + ScreenUtils.getBottomStatusHeight(BaseApplication.m_appContext);
                                    }

                                    layoutParams.setMargins(0, 0, 0, heightDifference);
                                    mCommentLayout.setLayoutParams(layoutParams);
                                    mCommentEdit.setFocusable(true);
                                    mCommentEdit.setFocusableInTouchMode(true);
                                    mCommentEdit.requestFocus();

                                } else {
                                    // Below the threshold the keyboard counts as closed and the
                                    // comment bar is hidden, so the bar exists only while typing.
                                    mCommentLayout.setVisibility(View.GONE);
                                }
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the results to UMShareAPI so that share flows handed to other apps can deliver
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 媒资信息刷新接收器
     */
    private class HomeMediaInfoRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries a HomeAPIManagerBroadcastType enum under the "type" extra, and
            // the switch handles only the two media info cases.
            HomeAPIManager.HomeAPIManagerBroadcastType homeAPIManagerBroadcastType = (HomeAPIManager.HomeAPIManagerBroadcastType) intent.getExtras().get("type");
            switch (homeAPIManagerBroadcastType) {
                case HomeAPIManagerBroadcastTypeMediaInfoRefresh:
                    // On a successful refresh the new bean is read, a PLAY action is reported for
                    // logged-in users, and a play record is saved. Then every data-dependent init
                    // step from onCreate is rerun, apart from loadUserInfo, which already used the
                    // intent id.
                    mMediaInfoBean = HomeAPIManager.getInstance().getCurrentMediaInfo();
                    //点击量
                    if (BaseMainApp.getInstance().isLogin) {
                        HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.PLAY, mMediaInfoBean.getMediaId(), null);
                    }
                    VideoPlayRecordUtils.saveConcernVideoInfo(mMediaInfoBean);

                    //初始化评论布局
                    initCommentLayout();
                    //检测键盘高度
                    checkKeyboardHeight(findViewById(R.id.home_audio_play_layout));
                    //初始化播放器布局
                    initPlayView();
                    //文字/全文布局
                    initContentLayout();
                    //列表布局
                    initBarrageRecycler();
                    //初始化赞/收藏布局
                    initGloryLayout();
                    //初始化赞/收藏/评论/分享按钮
                    initButtonStatus();
                    break;
                case HomeAPIManagerBroadcastTypeMediaInfoRefreshFail:
                    // When the media cannot be loaded, the screen shows an error toast and closes,
                    // since it has no data to display.
                    ToastTool.showShort(HomeAudioPlayActivity.this, R.string.home_data_error);
                    finish();
                    break;
            }
        }
    }
}
