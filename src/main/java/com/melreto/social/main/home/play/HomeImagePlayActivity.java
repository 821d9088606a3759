/*
 * Shows one media item as a swipeable set of images, with its description, counters, a comment
 * list, owner info and buttons for like, collect, comment, share, tip and follow. The media info
 * comes from HomeAPIManager's current item. If none is set yet, the activity registers a broadcast
 * receiver and asks the manager to refresh the item by the id from the intent. When the data
 * arrives, the receiver reruns the same init steps, or closes the activity if the refresh failed.
 * Most init methods read the shared mMediaInfoBean field and skip their data binding while it is
 * null. Each server action updates the bean and the matching counter text only after a successful
 * callback.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.melreto.social.customview.photoview.PhotoView;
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
import com.melreto.social.main.home.weight.CheckOverSizeTextView;
import com.melreto.social.main.login.LoginActivity;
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

public class HomeImagePlayActivity extends BaseActivity implements View.OnClickListener {
    private TextView mShareCountTxt, mCommentCountTxt, mCollectCountTxt, mLikeCountTxt;
    private ImageView mPayImg, mLikeImg, mCommentImg, mCollectImg, mShareImg;
    /**
     * Created only when no media info was available in onCreate, and otherwise left null; the same
     * field is handed to unRegisterReceiver in onDestroy.
     */
    private HomeMediaInfoRefreshBroadcastReceiver mMediaInfoRefreshBroadcastReceiver;
    /**
     * Shared by every init step, click handler and callback; it is null until the manager supplies
     * it, and its counters are changed locally after successful server actions.
     */
    private HomeMediaInfoBean mMediaInfoBean;
    private CheckOverSizeTextView mContentTxt;
    private TextView mContentOpenTxt;
    private ViewPager mViewPager;
    private EditText mCommentEdit;
    private View mCommentCommitBtn;
    private HomeImagePlayRecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPullFrameLayout;
    /**
     * Backing list for the comment adapter: a refresh replaces its contents, load-more appends to
     * it, and its size is the offset for the next page.
     */
    private CustomGroup<HomeCommentBean> mHomeCommentBeen;
    private View mCommentLayout;
    /**
     * Comes from the "mMediaId" intent extra (default 0) when no bean is ready, otherwise from the
     * bean; loadUserInfo and payVideo read it.
     */
    private int mMediaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_image_play);
        //进一步获取MediaInfoBean信息
        mMediaInfoBean = HomeAPIManager.getInstance().getCurrentMediaInfo();
        // Only warns the user; setup continues and shows whatever is cached.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastTool.showShort(this, R.string.home_check_net);
        }
        if (mMediaInfoBean == null) {
            mMediaId = getIntent().getIntExtra("mMediaId", 0);
            //注册广播
            mMediaInfoRefreshBroadcastReceiver = new HomeMediaInfoRefreshBroadcastReceiver();
            HomeAPIManager.getInstance().registerReceiver(mMediaInfoRefreshBroadcastReceiver);
            //如果有网络连接
            if (NetUtil.isNetworkAvailable(this)) {
                HomeAPIManager.getInstance().refreshMediaInfoBean(mMediaId);
            }
        }
        //添加数据
        if (mMediaInfoBean != null) {
            mMediaId = mMediaInfoBean.getMediaId();
            mMediaInfoBean.setPlayNum(mMediaInfoBean.getPlayNum() + 1);
            HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.PLAY, mMediaInfoBean.getMediaId(), null);
        }
        // initCommentLayout must run before checkKeyboardHeight, because the layout listener uses
        // mCommentLayout and mCommentEdit, which it assigns.
        initCommentLayout();
        checkKeyboardHeight(findViewById(R.id.home_image_play_layout));

        initPlayView();
        initContentLayout();
        initBarrageRecycler();
        initGloryLayout();
        // initButtonStatus assigns mPayImg, which showPayPopWindow later uses to place its popup.
        initButtonStatus();

        findViewById(R.id.home_video_back_btn).setOnClickListener(this);
        // Uses mMediaId, so it works from the intent id even when the bean has not loaded yet.
        loadUserInfo();
    }

    /**
     * Fetches the owner of the media and fills the owner strip: avatar, nickname, follower count
     * and a follow toggle. The strip's layout params are changed only for owners of level 2 or
     * higher, whose strip gets a 10dp top margin and a wrap-content height.
     */
    private void loadUserInfo() {
        final View mUserInfoLayout = findViewById(R.id.home_video_user_info_layout);
        HomeAPIManager.getInstance().getMediaUserInfo(mMediaId, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                final VideoOwnerBean videoOwnerBean = (VideoOwnerBean) obj;
                // Below level 2 the strip keeps the size set in the layout file and no listeners
                // are attached.
                if (videoOwnerBean.getLevel() >= 2) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mUserInfoLayout.getLayoutParams();

                    layoutParams.setMargins(0, DensityUtils.dp2px(HomeImagePlayActivity.this, 10), 0, 0);
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mUserInfoLayout.setLayoutParams(layoutParams);
                    ImageView imageView = (ImageView) findViewById(R.id.home_video_user_info_img);
                    GlideImgManager.loadImage(HomeImagePlayActivity.this, videoOwnerBean.getAvatar(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                    TextView nameTxt = (TextView) findViewById(R.id.home_video_user_info_name_txt);
                    TextView countTxt = (TextView) findViewById(R.id.home_video_user_info_count_txt);
                    nameTxt.setText(videoOwnerBean.getNickname());
                    // The follower number is shown with the fans suffix string appended straight
                    // after it.
                    countTxt.setText(videoOwnerBean.getFollowNum()
                            + HomeImagePlayActivity.this.getString(R.string.home_play_video_fans));

                    final TextView concernBtn = (TextView) findViewById(R.id.home_video_user_info_concern_btn);
                    // Following is shown as a solid red button with white text and the cancel
                    // label; not following is an outlined button with red text and the add label.
                    if (videoOwnerBean.isIsFollow()) {
                        concernBtn.setText(R.string.user_my_focus_cancle);
                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                        concernBtn.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        concernBtn.setText(R.string.user_my_focus_add);
                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                        concernBtn.setTextColor(Color.parseColor("#f33f40"));
                    }
                    // The viewer cannot follow themselves; uid is held as a string, so the owner's
                    // numeric uid is turned into a string before comparing.
                    if (videoOwnerBean != null && BaseMainApp.getInstance().uid.equals("" + videoOwnerBean.getUid())) {
                        concernBtn.setVisibility(View.GONE);
                    }

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only levels 2 and 3 open the user home page; other levels show the
                            // strip but the avatar does nothing.
                            if (videoOwnerBean.getLevel() == 2 || videoOwnerBean.getLevel() == 3) {
                                UserHomePageActivity.startActiviy(HomeImagePlayActivity.this, "" + videoOwnerBean.getUid());
                            }
                        }
                    });
                    concernBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the opposite of the current state and flips the local flag
                            // only after success. For example, isFollow false sends true; finish
                            // then sets the flag to true and switches to the solid style.
                            HomeAPIManager.getInstance().followUser(!videoOwnerBean.isIsFollow(), videoOwnerBean.getUid(), new HomeCallBack() {
                                @Override
                                public void finish(Object obj) {
                                    videoOwnerBean.setIsFollow(!videoOwnerBean.isIsFollow());
                                    if (videoOwnerBean.isIsFollow()) {
                                        concernBtn.setText(R.string.user_my_focus_cancle);
                                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
                                        concernBtn.setTextColor(Color.parseColor("#ffffff"));
                                    } else {
                                        concernBtn.setText(R.string.user_my_focus_add);
                                        concernBtn.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                                        concernBtn.setTextColor(Color.parseColor("#f33f40"));
                                    }
                                }

                                @Override
                                public void error(String errorStr) {
                                    ToastTool.showShort(HomeImagePlayActivity.this, errorStr);
                                }
                            });
                        }
                    });
                }
            }

            // Failures are ignored, so the owner strip keeps its default layout.
            @Override
            public void error(String errorStr) {

            }
        });
    }


    /**
     * Releases the manager's current media so the next screen does not reuse it, and drops the
     * broadcast registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理数据
        HomeAPIManager.getInstance().releaseMediaInfoBean();
        //清理广播
        HomeAPIManager.getInstance().unRegisterReceiver(mMediaInfoRefreshBroadcastReceiver);
    }

    /**
     * Binds the floating comment bar: input is capped at 40 characters, and the keyboard's send
     * action posts the comment like the send button does.
     */
    private void initCommentLayout() {
        mCommentLayout = findViewById(R.id.home_audio_comment_layout);
        mCommentEdit = (EditText) findViewById(R.id.home_audio_comment_edit);
        mCommentCommitBtn = findViewById(R.id.home_audio_comment_send_btn);
        mCommentCommitBtn.setOnClickListener(this);
        mCommentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        mCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                }
                // Returning false leaves the IME action to the default handling after the comment
                // is sent.
                return false;
            }
        });
    }

    /**
     * Each action icon sends its clicks to onClick. Only the liked and collected states change the
     * icons here; the unset icons come from the layout.
     */
    private void initButtonStatus() {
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

        if (mMediaInfoBean != null) {
            if (mMediaInfoBean.isCollect()) {
                mCollectImg.setImageResource(R.mipmap.home_click_collection);
            }
            if (mMediaInfoBean.isLike()) {
                mLikeImg.setImageResource(R.mipmap.home_click_thumb_up);
            }
        }
    }

    /**
     * Looks up the counter views only when the bean exists, so they stay null otherwise; every
     * later counter update runs on a path that has already checked the bean.
     */
    private void initGloryLayout() {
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
     * A new adapter is set on each call, so after the receiver's refresh the pager is rebuilt from
     * the newly loaded URL list.
     */
    private void initPlayView() {
        mViewPager = (ViewPager) findViewById(R.id.home_video_play_view);
        mViewPager.setAdapter(new PreviewPagerAdapter());
    }

    /**
     * Sets the description and collapses it to two lines when it is longer; otherwise the expand
     * button is hidden.
     */
    private void initContentLayout() {
        mContentTxt = (CheckOverSizeTextView) findViewById(R.id.home_video_content_txt);
        mContentOpenTxt = (TextView) findViewById(R.id.home_video_content_open_btn);
        if (mMediaInfoBean != null) {
            mContentTxt.setText(mMediaInfoBean.getDescribe());
        }
        // Delayed 100 ms so the text has been laid out before getLineCount is read; read too
        // early, it would not reflect the real line count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //如果超过两行
                if (mContentTxt.getLineCount() > 2) {
                    mContentTxt.hide(2);
                } else {
                    mContentOpenTxt.setVisibility(View.GONE);
                }
            }
        }, 100);
        mContentOpenTxt.setOnClickListener(this);
    }

    /**
     * Builds the comment list inside a pull-to-refresh frame. Pull-down reloads the first page,
     * load-more appends the next page, and autoRefresh at the end starts the first load.
     */
    private void initBarrageRecycler() {
        mRecyclerView = (RecyclerView) findViewById(R.id.home_video_barrage_recycler);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mHomeCommentBeen = new CustomGroup<>();
        mRecyclerAdapter =
                new HomeImagePlayRecyclerAdapter(this, mHomeCommentBeen, R.layout.item_home_image_play_comment_recycler);
        // The adapter is wrapped for header and footer support, so change notifications go to the
        // wrapper, the object that is set on the RecyclerView.
        final RecyclerAdapterWithHF recyclerAdapterWithHF = new RecyclerAdapterWithHF(mRecyclerAdapter);

        mPullFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.home_video_barrage_pull);
        mPullFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mMediaInfoBean != null) {
                    // Requests the first page: offset 0, up to 20 comments for this media.
                    HomeAPIManager.getInstance().getCommentList(mMediaInfoBean.getMediaId(), 1, 0, 20, new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            if (obj != null && obj instanceof CustomGroup) {
                                CustomGroup<HomeCommentBean> homeCommentBeen = (CustomGroup<HomeCommentBean>) obj;
                                // Clears before adding, so a refresh replaces the list instead of
                                // stacking duplicates.
                                mHomeCommentBeen.clear();
                                mHomeCommentBeen.addAll(homeCommentBeen);
                                recyclerAdapterWithHF.notifyDataSetChanged();
                            }
                            //操作完成  恢复状态
                            mPullFrameLayout.refreshComplete();
                            // A refresh turns load-more back on, since an earlier empty page
                            // passes false to loadMoreComplete.
                            mPullFrameLayout.setLoadMoreEnable(true);
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(HomeImagePlayActivity.this, HomeImagePlayActivity.this.getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                            //操作完成  恢复状态
                            mPullFrameLayout.refreshComplete();
                        }
                    });
                } else {
                    // Without a bean there is nothing to fetch, but the refresh still has to be
                    // ended so the header does not keep spinning.
                    mPullFrameLayout.refreshComplete();
                }
            }
        });
        mPullFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the number of comments already held: with 20 loaded, this asks for
                // 20 more starting at 20.
                HomeAPIManager.getInstance().getCommentList(mMediaInfoBean.getMediaId(), 1, mHomeCommentBeen.size(), 20, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        if (obj != null && obj instanceof CustomGroup) {
                            CustomGroup<HomeCommentBean> homeCommentBeen = (CustomGroup<HomeCommentBean>) obj;
                            mHomeCommentBeen.addAll(homeCommentBeen);
                            recyclerAdapterWithHF.notifyDataSetChanged();

                            //加载完成  恢复状态
                            mPullFrameLayout.loadMoreComplete(homeCommentBeen.size() > 0);
                        } else {
                            //加载完成  恢复状态
                            mPullFrameLayout.loadMoreComplete(true);
                        }
                    }

                    @Override
                    public void error(String errorStr) {
                        ToastTool.showShort(HomeImagePlayActivity.this, HomeImagePlayActivity.this.getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                        //加载完成  恢复状态
                        mPullFrameLayout.loadMoreComplete(true);
                    }
                });
            }
        });
        // The wrapper is attached only after both listeners are set, and autoRefresh below fires
        // onRefreshBegin for the first page.
        mRecyclerView.setAdapter(recyclerAdapterWithHF);

        mPullFrameLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        // Sends every click registered in this activity to its action by view id.
        switch (view.getId()) {
            case R.id.home_video_content_open_btn:
                // checkOverLine decides which way to toggle: expand to the full text with the
                // close label, or collapse to two lines with the open label.
                if (mContentTxt.checkOverLine()) {
                    mContentTxt.displayAll();
                    mContentOpenTxt.setText(R.string.home_play_content_close);
                } else {
                    mContentTxt.hide(2);
                    mContentOpenTxt.setText(R.string.home_play_content_open);
                }
                break;
            case R.id.home_video_like_btn:
                // Liking works in one direction only: it needs a login and a bean, and is skipped
                // once the item is liked; there is no unlike path.
                if (checkIsLogin() && mMediaInfoBean != null && !mMediaInfoBean.isLike()) {
                    HomeAPIManager.getInstance().commitLike(mMediaInfoBean.getMediaId(), new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            // Updated only after the server accepts, e.g. likeNum 99 is shown as
                            // 100 through numberChangeToW.
                            mLikeImg.setImageResource(R.mipmap.home_click_thumb_up);
                            if (mMediaInfoBean != null) {
                                mMediaInfoBean.setLike(true);
                                mMediaInfoBean.setLikeNum(mMediaInfoBean.getLikeNum() + 1);
                                mLikeCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getLikeNum()));
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(HomeImagePlayActivity.this, R.string.home_follow_fail);
                        }
                    });
                }
                break;
            case R.id.home_video_download_btn:
                //点击后弹出软键盘
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.home_video_pay_btn:
                // The tip menu opens only for logged-in users; checkIsLogin shows the login prompt
                // otherwise.
                if (checkIsLogin()) {
                    showPayPopWindow();
                }
                break;
            case R.id.home_video_collect_btn:
                if (checkIsLogin() && mMediaInfoBean != null) {
                    // Requests the opposite of the current state. Inside finish the flag still
                    // holds the old value, so the true branch means an uncollect succeeded.
                    HomeAPIManager.getInstance().commitCollect(!mMediaInfoBean.isCollect(), mMediaInfoBean.getMediaId(), new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            //如果取消收藏
                            if (mMediaInfoBean.isCollect()) {
                                ToastTool.showShort(HomeImagePlayActivity.this, R.string.home_play_collect_cancel_success);
                                mCollectImg.setImageResource(R.mipmap.home_default_collection);
                            } else {
                                ToastTool.showShort(HomeImagePlayActivity.this, R.string.home_play_collect_success);
                                mCollectImg.setImageResource(R.mipmap.home_click_collection);
                            }

                            if (mMediaInfoBean != null) {
                                // Flips the flag, then moves the count by the new state: collected
                                // with 10 becomes uncollected with 9, and uncollected with 9
                                // becomes collected with 10.
                                mMediaInfoBean.setCollect(!mMediaInfoBean.isCollect());
                                mMediaInfoBean.setCollectNum(mMediaInfoBean.getCollectNum() + (mMediaInfoBean.isCollect() ? 1 : -1));
                                mCollectCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCollectNum()));
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(HomeImagePlayActivity.this, R.string.home_play_collect_fail);
                        }
                    });
                }
                break;
            case R.id.home_video_share_btn:
                if (mMediaInfoBean != null) {
                    // The shared link is the base URL H5Util returns for 15, with the media id
                    // appended; title, description and cover come from the bean.
                    UMengUtils.share(this, mMediaInfoBean.getName(), mMediaInfoBean.getDescribe(), H5Util.getInstance().getUrl(15) + mMediaInfoBean.getMediaId(), mMediaInfoBean.getCover(), new UMengShareListener() {
                        @Override
                        public void onStart(UMengUtils.SHARE_PLATFORM sharePlatform) {

                        }

                        @Override
                        public void onResult(UMengUtils.SHARE_PLATFORM sharePlatform) {
                            // The result is posted to the UI thread because the share counter view
                            // is updated.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTool.showShort(mContext, R.string.home_play_share_success);
                                    //如果登录了  进行相关的数据上传
                                    if (BaseMainApp.getInstance().isLogin) {
                                        //上传
                                        HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, mMediaInfoBean.getMediaId(), null);
                                    }
                                    //更新数量
                                    mMediaInfoBean.setShareNum(mMediaInfoBean.getShareNum() + 1);
                                    mShareCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getShareNum()));
                                }
                            });
                        }

                        @Override
                        public void onError(UMengUtils.SHARE_PLATFORM sharePlatform, Throwable e) {

                        }

                        @Override
                        public void onCancel(UMengUtils.SHARE_PLATFORM sharePlatform) {

                        }
                    });
                }
                break;
            case R.id.home_audio_comment_send_btn:
                sendComment();
                break;
            case R.id.home_video_back_btn:
                //后退
                onBackPressed();
                break;
        }
    }

    /**
     * Posts the trimmed comment text; blank input, a missing login or a missing bean sends
     * nothing. On success it clears the input, reloads the first page so the new comment shows,
     * adds one to the count and toggles the keyboard away.
     */
    public void sendComment() {
        if (checkIsLogin() && mMediaInfoBean != null) {
            String mCommentContent = mCommentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(mCommentContent)) {
                HomeAPIManager.getInstance().commitComment(mMediaInfoBean.getMediaId(), 1, mCommentContent, new HomeCallBack() {
                    @Override
                    public void finish(Object obj) {
                        //清空
                        mCommentEdit.setText("");
                        //刷新网络数据
                        mPullFrameLayout.autoRefresh();
                        //更新数量
                        mMediaInfoBean.setCommentNum(mMediaInfoBean.getCommentNum() + 1);
                        mCommentCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getCommentNum()));
                        //隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    @Override
                    public void error(String errorStr) {
                        ToastTool.showShort(HomeImagePlayActivity.this, R.string.home_commit_comment_fail);
                    }
                });
            }
        }
    }

    /**
     * 音视频打赏弹框
     */
    private void showPayPopWindow() {
        // Gold amounts line up with the video_pay_items strings: the tapped row's position picks
        // the amount at the same index.
        int[] goldnums = new int[]{10, 50, 100, 500};
        String[] golds = getResources().getStringArray(R.array.video_pay_items);

        // The popup is a fixed 100dp wide, and its height follows the list content.
        int popupWidth = DensityUtils.dp2px(mContext, 100);

        ListView listView = new ListView(mContext);
        listView.setDivider(getResources().getDrawable(R.color.white_back_line_white_color));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(getResources().getColor(R.color.theme_back));
        PopupWindow popupWindow = new PopupWindow(listView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with outside-touchable set lets a tap outside the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_video_pay, R.id.tv_pay, golds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the tip for the chosen amount and closes the menu right away, without
                // waiting for the server.
                payVideo(goldnums[position]);
                popupWindow.dismiss();
            }
        });

        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int[] location = new int[2];
        mPayImg.getLocationOnScreen(location);
        // The height is estimated at 32dp per row: 4 amounts give 128dp, converted to pixels.
        int popupHeight = DensityUtils.dp2px(mContext, goldnums.length * 32);

        // Centres the popup over the tip icon and puts its bottom at the icon's top: x = iconLeft
        // + iconWidth/2 − popupWidth/2, y = iconTop − popupHeight.
        popupWindow.showAtLocation(mPayImg, Gravity.NO_GRAVITY,
                location[0] + mPayImg.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);
    }

    /**
     * Posts a tip for this media with the user's uid and token. The sign is the MD5 of the price,
     * then the media id, then a fixed suffix; for price 50 and media 123 the hash input starts
     * "50123".
     */
    private void payVideo(int gold) {
        String url = "app2/tools/give_media_gift";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("price", gold);
        params.put("mediaId", mMediaId);
        params.put("sign", BasicTool.getMd5("" + gold + mMediaId + "SIGN_SALT_PLACEHOLDER"));
        OkHttpManager.postAsyn(url, params, new ResultCallBack(mContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                super.resultCallBack(result);
                // Success only shows a toast; no counter on this screen changes.
                ToastTool.showShort(mContext, R.string.home_video_pay_success);
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                super.resultErrorCallBack(ret, msg);
                // On failure the server's message is shown to the user.
                ToastTool.showShort(mContext, msg);
            }
        });
    }

    /**
     * Supplies one zoomable image page per remote URL of the media.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count is 0 while the bean is null, so instantiateItem never reads the URL list
            // before the data exists.
            return mMediaInfoBean == null ? 0 : mMediaInfoBean.getRemoteUrl().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own PhotoView, which destroyItem later casts back to a
            // view.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The view is added to the container before the image load starts, so the load has a
            // full-size target.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            GlideImgManager.loadImage(HomeImagePlayActivity.this, mMediaInfoBean.getRemoteUrl().get(position), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Holds the keyboard height difference from the previous layout pass.
     */
    int previousHeightDiffrence = 0;

    /**
     * 键盘弹出时的界面显示检测
     *
     * @param parentLayout
     */
    private void checkKeyboardHeight(final View parentLayout) {
        // On every layout pass, compares the root view height with the bottom of the visible
        // window frame. A gap over 80dp means the keyboard is up, so the comment bar is shown with
        // a bottom margin that lifts it above the keyboard; otherwise the bar is hidden.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = parentLayout.getRootView().getHeight();
                // Example: root 1920px and visible bottom 1100px give 820px, above 80dp (240px at
                // density 3), so the bar is shown.
                int heightDifference = screenHeight - (r.bottom);
                if (previousHeightDiffrence - heightDifference > 50) {
                }
                previousHeightDiffrence = heightDifference;
                //高度变化大于80dp表示软键盘弹出
                if (heightDifference > DensityUtils.dp2px(HomeImagePlayActivity.this, 80)) {
                    mCommentLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommentLayout.getLayoutParams();
                    // Normally the bottom bar height is subtracted from the gap. When the layout
                    // height plus the screen-state tab height reaches ScreenUtils.getDpi, the full
                    // gap is used instead.
                    int height = heightDifference - ScreenUtils.getBottomStatusHeight(BaseApplication.m_appContext);
                    if (findViewById(R.id.home_image_play_layout).getHeight() + ScreenUtils.getScreenStateTabHeight(HomeImagePlayActivity.this) >= ScreenUtils.getDpi(HomeImagePlayActivity.this)) {
                        height = heightDifference;
                    }
                    layoutParams.setMargins(0, 0, 0, height);
                    mCommentLayout.setLayoutParams(layoutParams);

                    // Focuses the input so typed text goes into the comment field while the bar is
                    // visible.
                    mCommentEdit.setFocusable(true);
                    mCommentEdit.setFocusableInTouchMode(true);
                    mCommentEdit.requestFocus();
                } else {
                    mCommentLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true when a uid is set. With an empty uid it shows a dialog that can open the login
     * screen and returns false at once, without waiting for the login.
     */
    public boolean checkIsLogin() {
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            CommonSureDialog.show(this, getString(R.string.home_need_login), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    startActivity(new Intent(HomeImagePlayActivity.this, LoginActivity.class));
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Waits for the manager's refresh result, which it reads as an enum from the "type" extra: on
     * success it binds the new media, on failure it shows an error and closes.
     */
    private class HomeMediaInfoRefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType) intent.getExtras().get("type");
            switch (type) {
                case HomeAPIManagerBroadcastTypeMediaInfoRefresh:
                    // Replaces the bean with the loaded one, counts the play, reports it, and
                    // saves the bean to the play record, which the onCreate path does not do.
                    mMediaInfoBean = HomeAPIManager.getInstance().getCurrentMediaInfo();
                    mMediaInfoBean.setPlayNum(mMediaInfoBean.getPlayNum() + 1);
                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.PLAY, mMediaInfoBean.getMediaId(), null);
                    VideoPlayRecordUtils.saveConcernVideoInfo(mMediaInfoBean);

                    // Reruns the init steps in the same order as onCreate; mMediaId keeps the
                    // intent value and loadUserInfo is not called again.
                    initCommentLayout();
                    checkKeyboardHeight(findViewById(R.id.home_image_play_layout));

                    initPlayView();
                    initContentLayout();
                    initBarrageRecycler();
                    initGloryLayout();
                    initButtonStatus();
                    break;
                case HomeAPIManagerBroadcastTypeMediaInfoRefreshFail:
                    ToastTool.showShort(HomeImagePlayActivity.this, R.string.home_data_error);
                    // Finishing also runs onDestroy, which releases the manager's media and
                    // unregisters this receiver.
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so its share callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
