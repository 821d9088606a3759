/*
 * Shows a user's personal home page, either the signed-in user's own page or someone else's, and
 * keeps it in step with follow, avatar and logout events. loadCacheData asks the presenter for a
 * locally stored profile and, whether or not one is found, calls refreshData, which requests fresh
 * data for the user id and updates the message hint. Profile data reaches updateViews, which
 * stores it and works out the viewer's identity. It rebuilds the tab pager when needed and then
 * lets initViews fill the header, show or hide controls, and start a background blur of the
 * avatar. The flags isInit and shouldBlur are shared between these steps and the EventBus
 * subscribers, and they decide when tabs are rebuilt and when the background is blurred again.
 */
package com.melreto.social.main.user.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.customview.StickyNavLayout;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.AddNewFriendConfigActivity;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.UserFollowUsersListActivity;
import com.melreto.social.main.user.UserPersonalFansListActivity;
import com.melreto.social.main.user.UserSingleChatActivity;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.event.PersonalHeadEvent;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.PersonalHomePageManager;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.messagebox.RedPointUtil;
import com.melreto.social.main.user.presenter.PersonalBasicPresenter;
import com.melreto.social.main.user.userupload.utils.UploadUtil;
import com.melreto.social.main.user.views.IPersonalBasicView;
import com.melreto.social.main.user.views.PersonalMenuDialog;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页面,(自己的 && 别人的)
 *
 */
public class UserPersonalHomePageFragment extends UserPersonalBaseFragment implements StickyNavLayout.CriticalTask, IPersonalBasicView, View.OnClickListener {
    @InjectView(id = R.id.sticky_nav)
    private StickyNavLayout mSticky;
    @InjectView(id = R.id.iv_personal_head)
    private ImageView ivPersonalHead;
    @InjectView(id = R.id.iv_personal_head_copy)
    private ImageView ivPersonalHeadCopy;

    @InjectView(id = R.id.iv_personal_home_page_chat)
    private ImageView ivPersonalChat;
    @InjectView(id = R.id.iv_personal_sex)
    private ImageView ivPersonalSex;
    @InjectView(id = R.id.iv_personal_sex_copy)
    private ImageView ivPersonalSexCopy;
    @InjectView(id = R.id.iv_personal_vip)
    private ImageView ivPersonalVip;
    @InjectView(id = R.id.iv_personal_vip_copy)
    private ImageView ivPersonalVipCopy;
    @InjectView(id = R.id.iv_personal_level)
    private ImageView ivPersonalLevel;
    @InjectView(id = R.id.iv_personal_level_copy)
    private ImageView ivPersonalLevelCopy;
    @InjectView(id = R.id.iv_peronal_home_page_menu)
    private ImageView ivPersonalMenu;
    @InjectView(id = R.id.iv_personal_menu_copy)
    private ImageView ivPersonalMenuCopy;
    @InjectView(id = R.id.iv_personal_back_copy)
    private ImageView ivPersonalBackCopy;

    @InjectView(id = R.id.tv_personal_name_copy)
    private TextView tvPersonalNmCopy;
    @InjectView(id = R.id.tv_personal_signature_copy)
    private TextView tvPersonalSignatureCopy;

    @InjectView(id = R.id.iv_title_bg)
    private ImageView ivTitleBg;

    @InjectView(id = R.id.iv_peronal_home_page_back)
    private ImageView ivPersonalBack;
    @InjectView(id = R.id.tv_personal_nm)
    private TextView tvPersonalNm;
    @InjectView(id = R.id.iv_personal_home_page_msg_box)
    private ImageView ivPersonalMsgBox;
    @InjectView(id = R.id.tv_msg_hint)
    private TextView tvMsgHint;
    @InjectView(id = R.id.tv_personal_signature)
    private TextView tvPersonalSignature;
    @InjectView(id = R.id.tv_personal_fans_count)
    private TextView tvPersonalFansCount;
    @InjectView(id = R.id.tv_personal_follows_count)
    private TextView tvPersonalFollowsCount;
    @InjectView(id = R.id.tv_personal_jifen)
    private TextView tvPersonalJiFen;
    @InjectView(id = R.id.tv_personal_publish)
    private TextView tvPersonalPublish;
    @InjectView(id = R.id.tv_personal_publish_copy)
    private TextView tvPersonalPublishCopy;
    @InjectView(id = R.id.tv_personal_friend)
    private TextView tvPersonalFriend;
    @InjectView(id = R.id.tv_personal_follow)
    private TextView tvPersonalFollow;
    @InjectView(id = R.id.tv_personal_follow_copy)
    private TextView tvPersonalFollowCopy;
    /**
     * Slid up and hidden by criticalShowTop, then made visible and slid back by criticalHideTop.
     */
    @InjectView(id = R.id.rl_thumbnail)
    private RelativeLayout rlThumbnail;
    @InjectView(id = R.id.id_stickynavlayout_topview)
    private FrameLayout rlTop;
    @InjectView(id = R.id.id_stickynavlayout_viewpager)
    private ViewPager viewPager;
    @InjectView(id = R.id.id_stickynavlayout_indicator)
    private SlidingTabLayout tabLayout;
    @InjectView(id = R.id.view_fans)
    private View viewFans;
    @InjectView(id = R.id.view_follows)
    private View viewFollows;


    /**
     * Replaced with a new adapter on every initTab call.
     */
    private PersonalHomePageAdapter mAdapter;
    /**
     * Derived in updateViews from the profile and isInMain(); initViews does nothing while it is
     * null.
     */
    private PersonalSheetHelper.PersonalIdentity identity;
    // 个人基本资料
    private UserPersonalBasicInfo basicInfo;
    /**
     * Created lazily by whichever of getPresenter, loadData or loadCacheData runs first.
     */
    private PersonalBasicPresenter mPresenter;
    private WeakHandler mHandler;
    /**
     * Gate for blur. It is cleared only after a blurred bitmap has been applied, so later
     * initViews calls skip the work. Cache loading, logout and avatar-change events set it back to
     * true.
     */
    private boolean shouldBlur = true;
    /**
     * Single-thread executor created in onActivityCreated, so blur jobs run one at a time in
     * submission order.
     */
    private ExecutorService mBlurService;
    /**
     * While false, the next updateViews rebuilds the tabs. It is cleared when the level changes,
     * on logout and after a cache load.
     */
    private boolean isInit = false;

    /**
     * Filled by loadData from getUserId(). The follow and unfollow requests and their events read
     * this field, so they depend on loadData having run.
     */
    private String userId;

    public static UserPersonalHomePageFragment newInstance() {
        return new UserPersonalHomePageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_personail_home_page, container, false);
        // Paired with the unregister in onDestroyView, so the subscribers below only receive
        // events while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the same presenter that loadData and loadCacheData use, creating it if none exists
     * yet.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PersonalBasicPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back buttons depend only on isInMain(), so they can be set before any profile data
        // arrives.
        initBack();
        // Must exist before the first blur call, because onResourceReady submits work to it.
        mBlurService = Executors.newSingleThreadExecutor();
        initEvents();
    }

    /**
     * Loads the URL as a center-cropped bitmap with Glide and blurs it with StackBlur at radius 80
     * on mBlurService. The result goes through PersonalHomePageHelper.post, which sets it on the
     * target view. It returns at once when the URL is empty or a blur has already been applied.
     */
    private void blur(String url, final ImageView ivCover) {
        if (!shouldBlur || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        // The native blur runs on the executor instead of inside the Glide
                        // callback, keeping that callback short.
                        mBlurService.submit(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 80, false);
                                PersonalHomePageHelper.newInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivCover.setImageBitmap(newBitmap);
                                        // Cleared only after the image is set. A failed load
                                        // leaves it true, so the next initViews tries again.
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
     * Makes this fragment the StickyNavLayout task and builds a fresh adapter on the child
     * fragment manager. It keeps one page on each side alive and binds the tab strip to the pager.
     */
    private void initTab() {
        mSticky.setmTask(this);
        mAdapter = new PersonalHomePageAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);
        // Tab titles are refreshed a second time 100 ms later, after the pager has had time to
        // settle.
        PersonalHomePageHelper.newInstance().postDely(new Runnable() {
            @Override
            public void run() {
                tabLayout.notifyDataSetChanged();
            }
        }, 100);
    }

    /**
     * Only the back and menu buttons are wired here. The other listeners are set in initViews once
     * profile data exists.
     */
    private void initEvents() {
        ivPersonalBack.setOnClickListener(this);
        ivPersonalBackCopy.setOnClickListener(this);
        ivPersonalMenu.setOnClickListener(this);
    }

    /**
     * When getUserId() returns an empty id, no request is made and the views keep whatever the
     * cache drew.
     */
    private void loadData() {
        userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (mPresenter == null) {
                mPresenter = new PersonalBasicPresenter();
            }
            mPresenter.getBasic(userId);
        }
    }

    @Override
    public void criticalShowTop() {
        // Slides the thumbnail from 0 to minus its measured height in 120 ms. For a 200 px tall
        // view, translationY goes from 0 to -200.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, 0, -rlThumbnail.getMeasuredHeight()).setDuration(120);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only when the slide ends, and the tab strip then takes the dark theme
                // color.
                rlThumbnail.setVisibility(View.GONE);
                tabLayout.setBackgroundColor(getResources().getColor(R.color.theme_dark));
            }
        });
        objectAnimator.start();
    }

    @Override
    public void criticalHideTop() {
        // Made visible before animating, so the slide from -height back to 0 can be seen.
        rlThumbnail.setVisibility(View.VISIBLE);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.theme_back));
        ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, -rlThumbnail.getMeasuredHeight(), 0).setDuration(120).start();
    }

    @Override
    public void onPersonalBasicSuccess(UserPersonalBasicInfo basicInfo) {
        // Once updateViews has run, this.basicInfo holds the new profile. When the argument was
        // null, the previously stored profile, if any, is saved again.
        updateViews(basicInfo);
        if (this.basicInfo != null) {
            mPresenter.saveLocalBasic(this.basicInfo);
        }
    }

    /**
     * Failures are ignored, and the views keep what the cache or an earlier response drew.
     */
    @Override
    public void onPersonalBasicFail(int errorCode, String errMsg) {
    }

    private void updateViews(UserPersonalBasicInfo basicInfo) {
        // A null profile leaves every field and view as it was.
        if (basicInfo == null) {
            return;
        }
        if (this.basicInfo != null) {
            // A level change forces a tab rebuild. For example, a stored level 3 and an incoming
            // level 4 clear isInit, so initTab runs below.
            if (basicInfo.getLevel() != this.basicInfo.getLevel()) {
                isInit = false;
            }
        }
        this.basicInfo = basicInfo;
        if (isSelf()) {
            // On the user's own page, the fetched level is copied into the app-wide user info.
            BaseMainApp.getInstance().userInfo.setLevel(basicInfo.getLevel());
        }
        identity = PersonalHomePageHelper.newInstance().getUserIdentity(basicInfo, isInMain());

        // Tabs are rebuilt on the first load, or on the main page when the helper has flagged a
        // refresh.
        if (!isInit || (PersonalHomePageHelper.newInstance().getRefreshTab() && isInMain())) {
            // The flag is cleared before rebuilding, so one refresh request leads to one rebuild.
            PersonalHomePageHelper.newInstance().setShouldRefreshTab(false);
            initTab();
        }
        initViews();
        isInit = true;
    }


    private void initViews() {
        if (basicInfo == null || identity == null) {
            return;
        }
        // The identity chooses between the owner layout (menu, message box, publish, points) and
        // the visitor layout (chat, friend, follow).
        if (identity.isMainState()) {
            // 主人的界面
            ivPersonalMenu.setVisibility(View.VISIBLE);
            ivPersonalMsgBox.setVisibility(View.VISIBLE);
            ivPersonalChat.setVisibility(View.GONE);
            tvPersonalPublish.setVisibility(View.VISIBLE);
            tvPersonalPublishCopy.setVisibility(View.VISIBLE);
            tvPersonalFriend.setVisibility(View.GONE);
            tvPersonalFollow.setVisibility(View.GONE);
            tvPersonalJiFen.setVisibility(View.VISIBLE);
            viewFollows.setVisibility(View.VISIBLE);
            viewFans.setVisibility(View.VISIBLE);
            // On the owner layout, the fan count and its divider appear only for a master
            // identity.
            if (identity.isMainStateMaster()) {
                viewFans.setVisibility(View.VISIBLE);
                tvPersonalFansCount.setVisibility(View.VISIBLE);
            } else {
                viewFans.setVisibility(View.GONE);
                tvPersonalFansCount.setVisibility(View.GONE);
            }
        } else {
            ivPersonalMenu.setVisibility(View.GONE);
            ivPersonalMsgBox.setVisibility(View.GONE);
            ivPersonalChat.setVisibility(View.VISIBLE);
            tvPersonalPublish.setVisibility(View.GONE);
            tvPersonalPublishCopy.setVisibility(View.GONE);
            tvPersonalJiFen.setVisibility(View.GONE);
            viewFollows.setVisibility(View.GONE);
            // On the visitor layout, the follow buttons and fan count appear only for an off-state
            // master. In that case the follow buttons are styled from the profile's follow flag.
            if (identity.isOffStateMaster()) {
                tvPersonalFollow.setVisibility(View.VISIBLE);
                tvPersonalFollowCopy.setVisibility(View.VISIBLE);
                tvPersonalFansCount.setVisibility(View.VISIBLE);
                viewFans.setVisibility(View.VISIBLE);
                updateFollow(basicInfo.isIsFollow());
            } else {
                tvPersonalFollow.setVisibility(View.GONE);
                tvPersonalFollowCopy.setVisibility(View.GONE);
                tvPersonalFansCount.setVisibility(View.GONE);
                viewFans.setVisibility(View.GONE);
            }
            // Shown first, then updateFriendRelation hides it again when the two users are already
            // friends.
            tvPersonalFriend.setVisibility(View.VISIBLE);
            initRelation();
        }
        // Both avatar views load the same URL with the circle crop.
        GlideImgManager.loadImage(getActivity(), basicInfo.getAvatar(), ivPersonalHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        GlideImgManager.loadImage(getActivity(), basicInfo.getAvatar(), ivPersonalHeadCopy, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

        tvPersonalNm.setText(basicInfo.getNickname());
        tvPersonalNmCopy.setText(basicInfo.getNickname());

        tvPersonalSignature.setText(basicInfo.getSignature());
        tvPersonalSignatureCopy.setText(basicInfo.getSignature());

        // Counts are put into localized format strings from resources.
        tvPersonalFansCount.setText(String.format(getString(R.string.home_page_fans_count_format), basicInfo.getFansNum()));
        tvPersonalFollowsCount.setText(String.format(getString(R.string.home_page_follow_counts_format), basicInfo.getFollowNum()));

        tvPersonalJiFen.setText(String.format(getString(R.string.home_page_jifen_format), basicInfo.getIntegral()));
        int gender = basicInfo.getGender();
        initGender(gender);
        initLevel();

        // These listeners are set again on every initViews call; setting a listener replaces the
        // old one, so they do not pile up.
        ivPersonalMsgBox.setOnClickListener(this);
        ivPersonalChat.setOnClickListener(this);
        tvPersonalFansCount.setOnClickListener(this);
        tvPersonalFollowsCount.setOnClickListener(this);
        tvPersonalPublish.setOnClickListener(this);
        tvPersonalPublishCopy.setOnClickListener(this);
        tvPersonalFollow.setOnClickListener(this);
        tvPersonalFollowCopy.setOnClickListener(this);
        tvPersonalJiFen.setOnClickListener(this);
        ivPersonalHead.setOnClickListener(this);
        ivPersonalHeadCopy.setOnClickListener(this);
        // Requests a blurred background from the avatar URL plus a fixed query suffix. It has an
        // effect only while shouldBlur is true.
        blur(basicInfo.getAvatar() + "?imageMogr2/auto-orient/thumbnail/660x/format/jpg",
                ivTitleBg);
    }

    private void initBack() {
        // Inside the main screen the page has no back buttons; elsewhere both are shown.
        if (isInMain()) {
            ivPersonalBack.setVisibility(View.GONE);
            ivPersonalBackCopy.setVisibility(View.GONE);
        } else {
            ivPersonalBack.setVisibility(View.VISIBLE);
            ivPersonalBackCopy.setVisibility(View.VISIBLE);
        }
    }

    private void initLevel() {
        // 设置等级
        if (basicInfo.getLevel() > 0) {
            // 等级
            int rId = LevelResUtils.getLevelIcon(basicInfo.getLevel(), basicInfo.getStarLevel(), basicInfo.getMasterLevel());
            ivPersonalLevel.setVisibility(View.VISIBLE);
            ivPersonalLevelCopy.setVisibility(View.VISIBLE);

            ivPersonalLevel.setImageResource(rId);
            ivPersonalLevelCopy.setImageResource(rId);
        } else {
            ivPersonalLevel.setVisibility(View.GONE);
            ivPersonalLevelCopy.setVisibility(View.GONE);
        }

        // VIP
        if (basicInfo.getVip() > 0) {
            int vipId = LevelResUtils.getVIPLevelIcon(basicInfo.getVip());
            ivPersonalVip.setImageResource(vipId);
            ivPersonalVip.setVisibility(View.VISIBLE);
        } else {
            ivPersonalVip.setVisibility(View.GONE);
        }
        ivPersonalVip.setVisibility(View.GONE);
    }

    private void initRelation() {
        updateFriendRelation(basicInfo.isIsFriend());
    }

    private void updateFriendRelation(boolean isFriend) {
        // When the users are not friends, the button becomes a clickable pink "add friend" button.
        // Friends get no button. This is the only place the friend button receives a listener.
        if (!isFriend) {
            tvPersonalFriend.setOnClickListener(this);
            tvPersonalFriend.setTextColor(getResources().getColor(R.color.theme_pink));
            tvPersonalFriend.setText(getString(R.string.home_page_add_friend_tip));
            tvPersonalFriend.setBackgroundResource(R.drawable.bg_home_page_operate);
        } else {
            tvPersonalFriend.setVisibility(View.GONE);
        }
    }

    private void updateFollow(boolean isFollow) {
        // true gives the filled pink style with unfollow text, and false gives the outlined style
        // with follow text. Both twin buttons get the same style.
        if (isFollow) {
            tvPersonalFollow.setTextColor(getResources().getColor(R.color.white));
            tvPersonalFollow.setText(getString(R.string.brand_un_follow_tip));
            tvPersonalFollow.setBackgroundResource(R.drawable.bg_common_pink_submit);

            tvPersonalFollowCopy.setTextColor(getResources().getColor(R.color.white));
            tvPersonalFollowCopy.setText(getString(R.string.brand_un_follow_tip));
            tvPersonalFollowCopy.setBackgroundResource(R.drawable.bg_common_pink_submit);
        } else {
            tvPersonalFollow.setTextColor(getResources().getColor(R.color.theme_pink));
            tvPersonalFollow.setText(getString(R.string.brand_follow_tip));
            tvPersonalFollow.setBackgroundResource(R.drawable.bg_home_page_operate);

            tvPersonalFollowCopy.setTextColor(getResources().getColor(R.color.theme_pink));
            tvPersonalFollowCopy.setText(getString(R.string.brand_follow_tip));
            tvPersonalFollowCopy.setBackgroundResource(R.drawable.bg_home_page_operate);
        }
    }

    private void followUser() {
        // Does nothing until a profile is loaded.
        if (basicInfo == null) {
            return;
        }
        final boolean isFollow = basicInfo.isIsFollow();
        // Unfollowing needs confirmation: only choice 0 in the dialog calls unFollow. Following
        // goes ahead at once.
        if (isFollow) {
            CommonSelectDialog.show(mContext, -1, getString(R.string.brand_action_cancel_follow_sure), new CommonSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int which) {
                    if (which == 0) {
                        unFollow();
                    }
                }
            }, getString(R.string.sure));
        } else {
            follow();
        }
    }

    private void follow() {
        // Posts the follow request for userId. On success it updates the buttons and the stored
        // flag, then broadcasts a PersonalFollowEvent carrying the user id.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(getActivity()) {

            @Override
            public void onSuccess(Result<String> result) {
                updateFollow(true);
                basicInfo.setIsFollow(true);

                EventBus.getDefault().post(PersonalFollowEvent.createCircleEvent(true).userId(userId));
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            public void onFail(int code, String msg) {
                DebugTool.info("code--->:" + code + "msg:" + msg);
                // Only error code 2101 shows a toast; any other failure is just logged.
                if (code == 2101) {
                    ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.home_page_follow_fail_tip));
                }
            }
        }, BrandParam.create("/app2/follow/follow_user_new").userId(userId));
    }

    private void unFollow() {
        // Mirrors follow() with the unfollow endpoint, and failures are ignored.
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(getActivity()) {
            @Override
            public void onSuccess(Result<String> result) {
                updateFollow(false);
                basicInfo.setIsFollow(false);
                EventBus.getDefault().post(PersonalFollowEvent.createCircleEvent(false).userId(userId));
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, BrandParam.create("/app2/follow/unfollow_user_new").userId(userId));
    }


    private void initGender(int gender) {
        // Gender 1 shows the male icon and any other positive value the female icon; for example,
        // 2 gives the female icon. Zero or below hides both sex icons.
        if (gender > 0) {
            ivPersonalSex.setImageResource(gender == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
            ivPersonalSexCopy.setImageResource(gender == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
        } else {
            ivPersonalSex.setVisibility(View.GONE);
            ivPersonalSexCopy.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on the main-screen instance. It clears isInit and hasInitCache and sets
     * shouldBlur, so the next load rebuilds tabs, reads the cache again and blurs again. It also
     * clears the helper's stored main uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutMessageEvent(LoginOutMessageEvent event) {
        if (isInMain()) {
            isInit = false;
            shouldBlur = true;
            hasInitCache = false;
            PersonalHomePageHelper.newInstance().clearInMainUid();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalHeadEvent(PersonalHeadEvent event) {
        // shouldBlur is set first because blur returns early without it. The current avatar is
        // read from the app-wide user info, not from basicInfo.
        if (isInMain() && BaseMainApp.getInstance().isLogin) {
            shouldBlur = true;
            blur(BaseMainApp.getInstance().userInfo.getAvatar(), ivTitleBg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonalFollowEvent(PersonalFollowEvent event) {
        // Ignored on the user's own page. Otherwise it is applied only to basic events and only
        // once a profile is loaded, keeping the stored flag and the buttons in step.
        if (!isSelf()) {
            if (event.isBasic() && basicInfo != null) {
                basicInfo.setIsFollow(event.isStatus());
                updateFollow(event.isStatus());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_peronal_home_page_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.iv_personal_back_copy) {
            getActivity().finish();
        }
        else if (v.getId() == R.id.iv_personal_head || v.getId() == R.id.iv_personal_head_copy) {
            ActivityUtils.startPersonalMain(getActivity(), getUserId());
        } else if (v.getId() == R.id.tv_personal_fans_count) {
            if (basicInfo != null) {
                UserPersonalFansListActivity.startActivity(getActivity(), basicInfo.getCoterId(), getUserId());
            }
        } else if (v.getId() == R.id.tv_personal_follows_count) {
            UserFollowUsersListActivity.startActivity(getActivity(), getUserId());
        } else if (verifyLogin()) {
            switch (v.getId()) {
                case R.id.iv_personal_home_page_msg_box:
                    ActivityUtils.startMsgBox(getActivity());
                    break;
                case R.id.iv_peronal_home_page_menu:
                    PersonalMenuDialog.showMenu(getActivity());
                    break;
                case R.id.iv_personal_home_page_chat:
                    singleChat();
                    break;
                case R.id.tv_personal_fans_count:
                    if (basicInfo != null) {
                        UserPersonalFansListActivity.startActivity(getActivity(), basicInfo.getCoterId(), getUserId());
                    }
                    break;
                case R.id.tv_personal_follows_count:
                    UserFollowUsersListActivity.startActivity(getActivity(), getUserId());
                    break;
                case R.id.tv_personal_jifen:
                    BaseH5Activity.startWeb(getActivity(), 33);
                    break;
                case R.id.tv_personal_publish:
                    publish();
                    break;
                case R.id.tv_personal_friend:
                    addFriend();
                    break;
                case R.id.tv_personal_follow:
                    followUser();
                    break;
                case R.id.tv_personal_follow_copy:
                    followUser();
                    break;
                case R.id.tv_personal_publish_copy:
                    publish();
                    break;
                default:
                    break;
            }
        }
    }

    private void publish() {
        // Publishing is possible only after a profile has loaded.
        if (basicInfo != null) {
            UploadUtil.startUpload(getActivity(), -1);
        }
    }

    private boolean verifyLogin() {
        // Returns the current login flag and, when the user is logged out, also starts
        // LoginActivity.
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        return isLogin;
    }

    private void addFriend() {
        // getUserId() must return a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException.
        String uid = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            AddNewFriendConfigActivity.startActivity(getActivity(), Integer.parseInt(uid));
        }
    }

    @Override
    protected void refreshData() {
        loadData();
        RedPointUtil.getInstance().getPointStatusfinal(new RedPointUtil.OnGetPointStatusTask() {
            @Override
            public void onGetPointStatus(boolean isNeed) {
                if (isNeed && isInMain()) {
                    tvMsgHint.setVisibility(View.VISIBLE);
                } else {
                    tvMsgHint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void loadCacheData() {
        if (mPresenter == null) {
            mPresenter = new PersonalBasicPresenter();
        }
        mPresenter.getLocalBasic(getUserId(), new PersonalDaoImpl.PersonalTask<UserPersonalBasicInfo>() {
            @Override
            public void success(UserPersonalBasicInfo data) {
                hasInitCache = true;
                updateViews(data);
                // Cleared after drawing the cached profile, so the network response rebuilds the
                // tabs again with the fresh identity.
                isInit = false;
                shouldBlur = true;
                refreshData();
            }

            @Override
            public void fail() {
                hasInitCache = true;
                isInit = false;
                shouldBlur = true;
                refreshData();
            }
        });
    }

    private void singleChat() {
        // Needs a loaded profile to fill the avatar, id and nickname for the chat screen.
        if(basicInfo==null){
            return;
        }
        EaseChatInfo chatInfo=new EaseChatInfo();
        chatInfo.setToAva(basicInfo.getAvatar());
        chatInfo.setToUid(basicInfo.getId());
        chatInfo.setToNick(basicInfo.getNickname());
        UserSingleChatActivity.startSingleChat(getActivity(), chatInfo);
    }

    /**
     * Page fragments and the page count come from PersonalHomePageManager, keyed by isInMain(),
     * while titles depend only on position. Because it is a state pager adapter, a new adapter
     * from initTab asks the manager for its pages again.
     */
    class PersonalHomePageAdapter extends FragmentStatePagerAdapter {

        public PersonalHomePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PersonalHomePageManager.getFragment(position, isInMain());
        }

        @Override
        public int getCount() {
            int size = PersonalHomePageManager.getFragmentSize(isInMain());
            DebugTool.warn("Vp", "size:" + size);
            return size;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = PersonalHomePageManager.getTitle(position);
            DebugTool.warn("Vp", "title:" + title);
            return title;
        }
    }
}
