/*
 * Shows one personal-show video as a page inside a pager. The first time the page becomes visible
 * it fetches the show's details, fills in the cover, avatar, name and signature, and starts a
 * looping video; hiding the page resets the player, and showing it again reloads the same URL.
 * onActivityCreated binds the views, loads the comment list and installs a layout listener that
 * places the comment input just above the soft keyboard. onClick handles every button: commenting,
 * sharing, deleting, pinning, liking, hiding the overlays and gifting coins. The flags isDestroy,
 * isPause and isInitPlayer are shared between the visibility callback and the lifecycle methods to
 * decide when the player may be paused or resumed.
 */
package com.melreto.social.main.personalshow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.model.HomeCommentBean;
import com.melreto.social.main.home.play.weight.playview.VideoPlayView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.PersonalShowDetailInfo;
import com.melreto.social.main.personalshow.weight.ViewPagerFragment;
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lint check is suppressed because the only constructor takes the show id, which is kept in a
 * field and not in an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class PersonalShowDetailFragment extends ViewPagerFragment implements View.OnClickListener {

    /**
     * Stays null until the detail request in initData succeeds; most click handlers test it so
     * taps made before loading finishes do nothing.
     */
    private PersonalShowDetailInfo mPersonalShowDetailInfo;   //视频信息
    private VideoPlayView mVideoPlayView;
    private ImageView mBackgroundImg;                          //背景图
    private ImageView mIconImg;                                //头像
    private TextView mNameTxt;                                 //名称
    private TextView mSignTxt;                               //个签
    private ImageView mTopImg;                               //置顶
    private View mCommentLayout;                              //键盘层
    private EditText mCommentEdit;                          //留言输入
    private View mCommentCommitBtn;                           //提交评论
    private RecyclerView mRecyclerView;                        //留言展示
    private ImageView mPayImg;                               //赠送
    private ImageView mLikeImg;                              //喜欢
    /**
     * The adapter keeps this same instance, so refreshes clear and refill it instead of replacing
     * the field.
     */
    private CustomGroup<HomeCommentBean> mHomeCommentBeen;     //留言信息
    private PersonalShowDetaiCommentAdapter mCommentAdapter;  //留言adapter

    /**
     * Starts true so the overlays are visible; the img_view button flips it and applies the
     * matching visibility to every overlay view.
     */
    private boolean isShowLayout = true;
    /**
     * Makes initAudioPlay set the video path only once; later visits to the page reload the path
     * through onFragmentVisibleChange instead.
     */
    private boolean isInitPlayer;
    /**
     * Set in onPause and consumed in onStart, so the player is resumed only after a pause that
     * really happened.
     */
    private boolean isPause;
    /**
     * Show id used by the detail, comment, like, gift and share-action requests.
     */
    private int mPersonalShowId;
    /**
     * True while the page is hidden or destroyed, when the player has already been reset or
     * stopped; onPause then skips pausing it.
     */
    private boolean isDestroy;


    public PersonalShowDetailFragment(int mPersonalShowId) {
        this.mPersonalShowId = mPersonalShowId;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so the pager recreating this fragment's view reuses the
        // same hierarchy and the views bound to it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_layout_person_show_detail, container, false);
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // The first time the page is shown, the details are loaded and initData's callback
            // starts playback; after that only the player needs to be restarted.
            if (mPersonalShowDetailInfo == null) {
                initData();
            } else {
                if (mVideoPlayView != null) {
                    isDestroy = false;
                    // reset() on hide clears the player, so the aspect ratio and the video path
                    // must both be set again before it plays.
                    mVideoPlayView.setDisplayAspectRatio(2);
                    mVideoPlayView.setVideoPath(mPersonalShowDetailInfo.getMediaInfo().getRemoteUrl());
                }
            }
        } else {
            // Leaving the page resets the player so an off-screen page does not keep playing or
            // hold the stream.
            isDestroy = true;
            if (mVideoPlayView != null) {
                mVideoPlayView.reset();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // These lookups assume getView() already holds the inflated layout with these ids, which
        // holds because onCreateView runs first.
        mVideoPlayView = (VideoPlayView) view.findViewById(R.id.personal_show_play_view);    //播放器
        mVideoPlayView.setLooping(true);
        mVideoPlayView.setDisplayAspectRatio(2);
        mBackgroundImg = (ImageView) view.findViewById(R.id.img_root);                     //背景图
        mIconImg = (ImageView) view.findViewById(R.id.img_head);                           //头像
        mNameTxt = (TextView) view.findViewById(R.id.tv_name);                             //名称
        mSignTxt = (TextView) view.findViewById(R.id.tv_sign);                             //个签
        mTopImg = (ImageView) view.findViewById(R.id.img_down);
        mPayImg = (ImageView) view.findViewById(R.id.img_pay);
        mPayImg.setOnClickListener(this);
        view.findViewById(R.id.img_exit).setOnClickListener(this);
        view.findViewById(R.id.img_comment).setOnClickListener(this);

        view.findViewById(R.id.img_view).setOnClickListener(this);
        view.findViewById(R.id.img_delete).setOnClickListener(this);
        view.findViewById(R.id.img_share).setOnClickListener(this);
        view.findViewById(R.id.img_root).setOnClickListener(this);
        mTopImg.setOnClickListener(this);
        mIconImg.setOnClickListener(this);
        mLikeImg = (ImageView) view.findViewById(R.id.img_praise);
        mLikeImg.setOnClickListener(this);
        // The order matters: the comment layout fields must be bound before checkKeyboardHeight,
        // because its listener uses mCommentLayout and mCommentEdit on the first layout pass.
        initCommentRecycler();
        initCommentLayout();
        checkKeyboardHeight(view.findViewById(R.id.view_root));
    }

    /**
     * Called only from initData's success callback, after mPersonalShowDetailInfo has been filled,
     * so the media URL is available.
     */
    private void initAudioPlay() {
        if (mPersonalShowDetailInfo != null && !isInitPlayer) {
            isInitPlayer = true;

            mVideoPlayView.setLooping(true);
            mVideoPlayView.setDisplayAspectRatio(2);
            mVideoPlayView.setVideoPath(mPersonalShowDetailInfo.getMediaInfo().getRemoteUrl());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            isPause = true;
            // A player already reset by hiding or stopped by onDestroy is not paused again; both
            // the inner and outer catch swallow any failure.
            if (mVideoPlayView != null && !isDestroy) {
                try {
                    mVideoPlayView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start isPause is still false, so nothing plays here; playback resumes only
        // after an earlier onPause.
        if (mVideoPlayView != null && isPause) {
            isPause = false;
            try {
                mVideoPlayView.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marked before stopping, so a later onPause or hide does not touch the stopped player; an
        // IllegalStateException from stop is only logged.
        isDestroy = true;
        if (mVideoPlayView != null) {

            try {
                mVideoPlayView.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // On success the callback fills the header views and starts the video; on failure it shows
        // a toast and closes the whole host activity.
        PersonalShowAPIManager.getInstance().getPersonalDetailInfo(mPersonalShowId, new HomeCallBack() {
            @Override
            public void finish(Object obj) {
                mPersonalShowDetailInfo = (PersonalShowDetailInfo) obj;
                //加载背景
                GlideImgManager.loadImage(getActivity(), mPersonalShowDetailInfo.getMediaInfo().getCover(), mBackgroundImg);
                //加载头像
                GlideImgManager.loadImage(getActivity(), mPersonalShowDetailInfo.getUserInfo().getAvatar(), mIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE), R.mipmap.img_default_head_circle, R.mipmap.img_default_head_circle);
                //name
                mNameTxt.setText(mPersonalShowDetailInfo.getUserInfo().getNickname());
                mSignTxt.setText(mPersonalShowDetailInfo.getUserInfo().getSignature());
                // An isLike value of 1 means the user has already liked the show; the same test in
                // the praise click handler then blocks a second request.
                if (mPersonalShowDetailInfo.getIsLike() == 1) {
                    mLikeImg.setImageResource(R.mipmap.live_exits);
                }
                initAudioPlay();
                // The uid is turned into a string to compare it with the logged-in uid; for the
                // user's own show the gift button is hidden and the pin button is shown.
                if (("" + mPersonalShowDetailInfo.getUserInfo().getUid()).equals(BaseMainApp.getInstance().uid)) {
                    mPayImg.setVisibility(View.GONE);
                    mTopImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(String errorStr) {
                ToastTool.showShort(getActivity(), R.string.home_data_error);
                getActivity().finish();
            }
        });
    }


    /**
     * 初始化聊天内容
     */
    private void initCommentRecycler() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.lv_message);
        // The third argument reverses the layout, so item 0 is drawn at the bottom and the list
        // grows upward.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (mHomeCommentBeen == null) {
            mHomeCommentBeen = new CustomGroup<>();
        }
        mCommentAdapter = new PersonalShowDetaiCommentAdapter(getActivity(), mHomeCommentBeen, R.layout.item_live_message);
        mRecyclerView.setAdapter(mCommentAdapter);
        // Loaded here once when the view is set up, and again after each posted comment.
        requestCommentData();
    }

    /**
     * 请求评论数据
     */
    private void requestCommentData() {
        // When the user is not logged in, no request is made and the list stays empty.
        if (BaseMainApp.getInstance().isLogin) {
            HomeAPIManager.getInstance().getCommentList(mPersonalShowId, 1, 0, 100, new HomeCallBack() {
                @Override
                public void finish(Object obj) {
                    // A result that is null or of another type is ignored, leaving the current
                    // list unchanged.
                    if (obj != null && obj instanceof CustomGroup) {
                        CustomGroup<HomeCommentBean> homeCommentBeen = (CustomGroup<HomeCommentBean>) obj;
                        // The server result replaces the whole list, so reloading after a new
                        // comment does not create duplicates.
                        mHomeCommentBeen.clear();
                        mHomeCommentBeen.addAll(homeCommentBeen);
                        mCommentAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void error(String errorStr) {
                    ToastTool.showShort(getActivity(),AppUtil.getApplicationContext().getString(R.string.home_refresh_error) + "(" + errorStr + ")");
                }
            });
        }
    }

    /**
     * 初始化评论框
     */
    private void initCommentLayout() {
        mCommentLayout = getView().findViewById(R.id.home_audio_comment_layout);
        mCommentEdit = (EditText) getView().findViewById(R.id.home_audio_comment_edit);
        mCommentCommitBtn = getView().findViewById(R.id.home_audio_comment_send_btn);
        mCommentCommitBtn.setOnClickListener(this);
    }

    /**
     * Keyboard height measured on the previous layout pass; it is updated on every pass.
     */
    int previousHeightDiffrence = 0;

    /**
     * Estimates the soft keyboard height on every global layout as the root view's height minus
     * the bottom of the visible window frame, and uses it to show or hide the comment input.
     */
    private void checkKeyboardHeight(final View parentLayout) {

        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);

                        int screenHeight = parentLayout.getRootView()
                                .getHeight();
                        // For example, a root height of 1920 px with the visible frame ending at
                        // 1100 gives a difference of 820 px.
                        int heightDifference = screenHeight - r.bottom;

                        if (previousHeightDiffrence - heightDifference > 50) {

                        }

                        previousHeightDiffrence = heightDifference;


                        // Differences up to 80 dp, such as a navigation bar, are not taken as an
                        // open keyboard; at a density of 3 the threshold is 240 px, so 820 px
                        // counts as open.
                        if (heightDifference > DensityUtils.dp2px(getActivity(), 80)) {
                            mCommentLayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCommentLayout.getLayoutParams();
                            int height = heightDifference;
                            int statusbarHeight = ScreenUtils.getBottomStatusHeight(BaseApplication.m_appContext);
                            // The bottom bar height is subtracted from the difference; for
                            // example, 820 minus a 130 px bar gives a 690 px margin.
                            height = height - statusbarHeight;
                            // When view_root's height plus ScreenUtils.getScreenStateTabHeight
                            // reaches ScreenUtils.getDpi, the bar is not subtracted and the full
                            // difference is used.
                            if (getView().findViewById(R.id.view_root).getHeight() + ScreenUtils.getScreenStateTabHeight(getActivity()) >= ScreenUtils.getDpi(getActivity())) {
                                height = heightDifference;
                            }
                            // The bottom margin raises the input layout to sit just above the
                            // keyboard; this requires mCommentLayout's parent to be a
                            // RelativeLayout.
                            layoutParams.setMargins(0, 0, 0, height);
                            mCommentLayout.setLayoutParams(layoutParams);
                            // Focus is requested so typed text goes into the comment box as soon
                            // as it appears.
                            mCommentEdit.setFocusable(true);
                            mCommentEdit.setFocusableInTouchMode(true);
                            mCommentEdit.requestFocus();
                        } else {
                            // When the keyboard closes, the difference drops below the threshold
                            // and the input layout is hidden again.
                            mCommentLayout.setVisibility(View.GONE);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_audio_comment_send_btn:   //提交留言
                // Requires a non-empty uid (checkIsLogin shows a login prompt otherwise) and
                // loaded details; text that is empty after trimming is not sent.
                if (checkIsLogin() && mPersonalShowDetailInfo != null) {
                    String mCommentContent = mCommentEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(mCommentContent)) {
                        HomeAPIManager.getInstance().commitComment(mPersonalShowId, 1, mCommentContent, new HomeCallBack() {
                            @Override
                            public void finish(Object obj) {
                                // On success the box is cleared, the keyboard (open while typing)
                                // is toggled closed, and the list is reloaded to include the new
                                // comment.
                                mCommentEdit.setText("");
                                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                requestCommentData();
                            }

                            @Override
                            public void error(String errorStr) {
                                ToastTool.showShort(getActivity(), R.string.home_commit_comment_fail);
                            }
                        });
                    }
                }
                break;
            case R.id.img_share:                    //分享
                // Sharing checks the isLogin flag and goes straight to LoginActivity, without the
                // confirmation dialog that checkIsLogin shows.
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;
                }
                if (mPersonalShowDetailInfo != null) {
                    // The share link is H5Util's URL for key 15 followed by the media id; the
                    // title is the author's nickname, and the cover image is used as the
                    // thumbnail.
                    UMengUtils.share(getActivity(), mPersonalShowDetailInfo.getUserInfo().getNickname(), mPersonalShowDetailInfo.getUserInfo().getNickname() + "的个人秀", H5Util.getInstance().getUrl(15) + mPersonalShowDetailInfo.getMediaInfo().getMediaId(), mPersonalShowDetailInfo.getMediaInfo().getCover(), new UMengShareListener() {
                        @Override
                        public void onStart(UMengUtils.SHARE_PLATFORM shareItem) {

                        }

                        @Override
                        public void onResult(UMengUtils.SHARE_PLATFORM shareItem) {
                            // Success is handled 300 ms later through the handler, which shows the
                            // toast and reports the share action.
                            handler.sendEmptyMessageDelayed(0, 300);
                        }

                        @Override
                        public void onError(UMengUtils.SHARE_PLATFORM shareItem, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(UMengUtils.SHARE_PLATFORM shareItem) {

                        }
                    });
                }
                break;
            case R.id.img_delete:                   //删除
                if (mPersonalShowDetailInfo != null) {
                    // Deletion runs only after confirmation; it posts uid, token and the media id
                    // as vid, and on success closes the host activity because the show no longer
                    // exists.
                    CommonSureDialog.show(getActivity(), getString(R.string.cache_play_record_delete_hint), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("uid", BaseMainApp.getInstance().uid);
                            map.put("token", BaseMainApp.getInstance().token);
                            map.put("vid", mPersonalShowDetailInfo.getMediaInfo().getMediaId());
                            OkHttpManager.postAsyn("/app2/video/delete_video", map, new ResultCallBack(getActivity(), 3, AutoType.class) {
                                @Override
                                protected void resultCallBack(JSONObject result) {
                                    ToastTool.showShort(getActivity(), R.string.cache_delete_success_hint);
                                    getActivity().finish();
                                }

                                @Override
                                protected void resultErrorCallBack(int ret, String msg) {
                                    ToastTool.showShort(getActivity(), R.string.cache_delete_fail_hint);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.img_head:                    //头像
                if (mPersonalShowDetailInfo != null) {
                    // The uid is passed to the user's home page as a string.
                    UserHomePageActivity.startActiviy(getActivity(), mPersonalShowDetailInfo.getUserInfo().getUid() + "");
                }
                break;
            case R.id.img_exit:                    //退出
                getActivity().onBackPressed();
                break;
            case R.id.img_comment:                    //评论
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.img_view:                    //隐藏/显示
                // Each tap flips the overlays between shown and hidden and swaps the icon to
                // match.
                isShowLayout = !isShowLayout;
                ((ImageView) getView().findViewById(R.id.img_view)).setImageResource((isShowLayout ? R.mipmap.hidden_by_default : R.mipmap.my_live_hidden));
                int visible = (isShowLayout ? View.VISIBLE : View.GONE);
                getView().findViewById(R.id.layout_head_head).setVisibility(visible);
                mLikeImg.setVisibility(visible);
                mRecyclerView.setVisibility(visible);
                getView().findViewById(R.id.img_comment).setVisibility(visible);
                // The pin button is changed only for the user's own show, so it stays hidden on
                // other users' shows.
                if (mPersonalShowDetailInfo != null && ("" + mPersonalShowDetailInfo.getUserInfo().getUid()).equals(BaseMainApp.getInstance().uid)) {
                    mTopImg.setVisibility(visible);
                }
                getView().findViewById(R.id.img_share).setVisibility(visible);
                break;
            case R.id.img_down:                    //置顶
                if (mPersonalShowDetailInfo != null) {
                    // Pinning is confirmed first; it posts uid, token and mediaId, and only
                    // reports the result by toast.
                    CommonSureDialog.show(getActivity(), getString(R.string.personal_show_play_top_hint), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("uid", BaseMainApp.getInstance().uid);
                            map.put("token", BaseMainApp.getInstance().token);
                            map.put("mediaId", mPersonalShowDetailInfo.getMediaInfo().getMediaId());
                            OkHttpManager.postAsyn("/app2/share/set_top_show", map, new ResultCallBack(getActivity(), 3, AutoType.class) {
                                @Override
                                protected void resultCallBack(JSONObject result) {
                                    ToastTool.showShort(getActivity(), R.string.personal_show_play_top_succeed);
                                }

                                @Override
                                protected void resultErrorCallBack(int ret, String msg) {
                                    ToastTool.showShort(getActivity(), R.string.personal_show_play_top_fail);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.img_praise:                          //喜欢
                // No request is sent for a show already liked; on success the local flag is set to
                // 1, so later taps stop here.
                if (checkIsLogin() && mPersonalShowDetailInfo != null && mPersonalShowDetailInfo.getIsLike() != 1) {
                    HomeAPIManager.getInstance().commitLike(mPersonalShowId, new HomeCallBack() {
                        @Override
                        public void finish(Object obj) {
                            mLikeImg.setImageResource(R.mipmap.live_exits);
                            if (mPersonalShowDetailInfo != null) {
                                mPersonalShowDetailInfo.setIsLike(1);
                            }
                        }

                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(getActivity(), R.string.home_follow_fail);
                        }
                    });
                }
                break;
            case R.id.img_pay:                            //赠送
                // Unlike sharing, gifting uses checkIsLogin, which shows a confirmation dialog
                // before going to login.
                if (checkIsLogin()) {
                    showPayPopWindow();
                }
                break;
        }
    }

    /**
     * 显示赠送窗口
     */
    private void showPayPopWindow() {
        // Coin amounts are matched by index to the labels in R.array.video_pay_items, so that
        // array must have no more than four entries or a tapped position would fall outside
        // goldnums.
        final int[] goldnums = new int[]{10, 50, 100, 500};
        String[] golds = getResources().getStringArray(R.array.video_pay_items);
        int popupWidth = DensityUtils.dp2px(mContext, 100);
        ListView listView = new ListView(mContext);
        listView.setDivider(getResources().getDrawable(R.color.white_back_line_white_color));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(getResources().getColor(R.color.theme_back));
        final PopupWindow popupWindow = new PopupWindow(listView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.item_video_pay, R.id.tv_pay, golds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position chooses the amount, and the popup closes right after
                // the request is sent.
                payVideo(goldnums[position]);
                popupWindow.dismiss();
            }
        });
        listView.measure(0, 0);

        int[] location = new int[2];
        mPayImg.getLocationOnScreen(location);
        // The popup height is estimated as 32 dp per amount, 128 dp for four, and not taken from
        // the measured list.
        int popupHeight = DensityUtils.dp2px(mContext, goldnums.length * 32);
        // The popup is centered horizontally over the gift icon with its bottom at the icon's top
        // edge; for example, an icon at x 900 px that is 120 px wide, with a 300 px popup, gives x
        // = 900 + 60 - 150 = 810.
        popupWindow.showAtLocation(mPayImg, Gravity.NO_GRAVITY, location[0] + mPayImg.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    /**
     * 视频赠送
     *
     * @param gold
     */
    private void payVideo(int gold) {
        // Sends a gift of the given coin amount to this show, signed with an MD5 over the request
        // values.
        String url = "app2/tools/give_media_gift";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("price", gold);
        params.put("mediaId", mPersonalShowId);
        // The sign is the MD5 of the price, the show id and a fixed suffix joined as text; price
        // 50 and id 123 give the MD5 of "50123" followed by the suffix.
        params.put("sign", BasicTool.getMd5(gold + "" + mPersonalShowId + "YOUR_SIGN_SALT"));
        OkHttpManager.postAsyn(url, params, new ResultCallBack(mContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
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
                // On failure the server's own message is shown, not a fixed string.
                ToastTool.showShort(mContext, msg);
            }
        });
    }

    /**
     * 检查是否以经登陆
     */
    public boolean checkIsLogin() {
        // An empty uid counts as logged out: a dialog offers the login screen and false is
        // returned, so callers stop before sending a request.
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            CommonSureDialog.show(getActivity(), getString(R.string.home_need_login), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 评论条目
     */
    class PersonalShowDetaiCommentAdapter extends CommRecyclerViewAdapter<HomeCommentBean> {

        public PersonalShowDetaiCommentAdapter(Context context, CustomGroup<HomeCommentBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, HomeCommentBean homeCommentBean) {
            // Each row shows the commenter's nickname and the comment text separated by a colon.
            holder.setText(R.id.tv_message, homeCommentBean.getUserInfo().getNickname() + ":" + homeCommentBean.getCommentInfo().getContent());
        }
    }

    /**
     * Every message, whatever its content, shows the success toast and reports a SHARE action for
     * this show; the share result callback is the only sender here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastTool.showShort(AppUtil.getApplicationContext(), "分享成功");
            HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE, mPersonalShowId, null);
        }
    };
}
