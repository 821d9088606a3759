package com.melreto.social.main.user.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.customview.StickyNavLayout;
import com.melreto.social.customview.viewpager.SimpleViewPagerIndicator;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.event.EaseMsgEvent;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.user.UserIndividualCenterActivity;
import com.melreto.social.main.user.UserMyOrderActivity;
import com.melreto.social.main.user.UserSettingActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.manager.PersonalSheetManager;
import com.melreto.social.main.user.messagebox.RedPointUtil;
import com.melreto.social.main.user.presenter.PersonalBasicPresenter;
import com.melreto.social.main.user.views.IPersonalBasicView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.LevelResUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPersonalMainStateSheetFragment extends UserPersonalSheetBaseFragment implements StickyNavLayout.CriticalTask, IPersonalBasicView {

    private static final String TARGET_ID_KEY = "targetIdKey";

    @InjectView(id = R.id.iv_personal_sheet_back)
    private ImageView ivPersonalSheetBack;
    @InjectView(id = R.id.iv_personal_back_copy)
    private ImageView ivPersonalBackCopy;

    @InjectView(id = R.id.iv_personal_sheet_head)
    private ImageView ivPersonalSheetHead;
    @InjectView(id = R.id.iv_personal_head_copy)
    private ImageView ivPersonalHeadCopy;
    @InjectView(id = R.id.iv_personal_sheet_sex)
    private ImageView ivPersonalSheetSex;
    @InjectView(id = R.id.iv_personal_sex_copy)
    private ImageView ivPersonalSexCopy;
    @InjectView(id = R.id.iv_personal_sheet_level)
    private ImageView ivPersonalSheetLevel;
    @InjectView(id = R.id.iv_personal_level_copy)
    private ImageView ivPersonalLevelCopy;
    @InjectView(id = R.id.tv_personal_sheet_nm)
    private TextView tvPersonalSheetNm;
    @InjectView(id = R.id.tv_personal_name_copy)
    private TextView tvPersonalNmCopy;
    @InjectView(id = R.id.tv_personal_sheet_signature)
    private TextView tvPersonalSheetSignature;
    @InjectView(id = R.id.iv_bg_personal)
    private ImageView ivBgPersonal;

    @InjectView(id = R.id.rl_sheet_product)
    private RelativeLayout rlSheetProduct;
    @InjectView(id = R.id.tv_personal_sheet_product_count)
    private TextView tvProductCount;
    @InjectView(id = R.id.tv_personal_sheet_product_nm)
    private TextView tvProductNm;

    @InjectView(id = R.id.rl_sheet_collect)
    private RelativeLayout rlSheetCollect;
    @InjectView(id = R.id.tv_personal_sheet_collect_count)
    private TextView tvCollectCount;
    @InjectView(id = R.id.tv_personal_sheet_collect_nm)
    private TextView tvCollectNm;

    @InjectView(id = R.id.rl_sheet_follow)
    private RelativeLayout rlSheetFollow;
    @InjectView(id = R.id.tv_personal_sheet_follow_count)
    private TextView tvFollowCount;
    @InjectView(id = R.id.tv_personal_sheet_follow_nm)
    private TextView tvFollowNm;

    @InjectView(id = R.id.rl_sheet_fan)
    private RelativeLayout rlSheetFan;
    @InjectView(id = R.id.tv_personal_sheet_fan_count)
    private TextView tvFanCount;
    @InjectView(id = R.id.tv_personal_sheet_fan_nm)
    private TextView tvFanNm;

    @InjectView(id = R.id.iv_personal_sheet_cache)
    private ImageView ivPersonalSheetCache;
    @InjectView(id = R.id.iv_personal_sheet_setting)
    private ImageView ivPersonalSheetSetting;
    @InjectView(id = R.id.tv_personal_sheet_msg_box)
    private TextView tvPersonalSheetMsgBox;

    @InjectView(id = R.id.tv_msg_hint)
    private TextView tvMsgHint;
    @InjectView(id = R.id.tv_personal_sheet_you_hui)
    private TextView tvPersonalSheetCoupon;
    @InjectView(id = R.id.tv_personal_sheet_jifen)
    private TextView tvPersonalSheetJiFen;
    @InjectView(id = R.id.tv_personal_sheet_ding_dan)
    private TextView tvPersonalSheetOrder;


    @InjectView(id = R.id.rl_thumbnail)
    private RelativeLayout rlThumbnail;
    @InjectView(id = R.id.app_bar)
    private AppBarLayout mAppBar;

    @InjectView(id = R.id.id_stickynavlayout_indicator)
    private RelativeLayout rlIndicator;

    @InjectView(id = R.id.sheet_indicator)
    private SimpleViewPagerIndicator mIndicator;

    @InjectView(id = R.id.id_stickynavlayout_viewpager)
    private ViewPager mViewPager;

    private PersonalSheetAdapter mAdapter;
    private ExecutorService mBlurService;

    private UserPersonalBasicInfo mUserInfo;
    private PersonalBasicPresenter mPresenter;
    private String userId;
    private int draftCount = 0;

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily here and in the loaders, so whichever runs first creates the one shared
        // instance.
        if (mPresenter == null)
            mPresenter = new PersonalBasicPresenter();
        return mPresenter;
    }

    @Override
    protected void refreshData() {
        loadData();
        checkMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EaseMsgEvent msgsEvent) {
        checkMsg();
    }

    private boolean shouldBlur = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugTool.warn("visible", "onHidden---->>>name:" + getClass().getSimpleName() + ",hidden:" + hidden);
        // Hidden-to-shown refreshes happen only in the main host. Elsewhere, data comes through
        // loadCacheData.
        if (!hidden && isInMain()) {
            refreshData();
        }
    }

    /**
     * Any unread single chat shows the hint straight away. Only when there are none does
     * RedPointUtil decide, and that answer comes back through its callback.
     */
    private void checkMsg() {
        int count = EasemobHelper.getInstance().getUnReadSingleCount();
        if (count > 0) {
            tvMsgHint.setVisibility(View.VISIBLE);
        } else {
            RedPointUtil.getInstance().getPointStatusfinal(new RedPointUtil.OnGetPointStatusTask() {
                @Override
                public void onGetPointStatus(boolean isNeed) {
                    tvMsgHint.setVisibility(isNeed ? View.VISIBLE : View.GONE);
                }
            });
        }

    }

    @Override
    protected void loadCacheData() {
        if (mPresenter == null)
            mPresenter = new PersonalBasicPresenter();

        // Both outcomes mark the cache as tried and then refresh from the network. On a hit, the
        // cached profile is drawn first so the screen is filled while the request runs.
        mPresenter.getLocalBasic(getUserId(), new PersonalDaoImpl.PersonalTask<UserPersonalBasicInfo>() {
            @Override
            public void success(UserPersonalBasicInfo data) {
                hasInitCache = true;
                updateViews(data);
                refreshData();
            }

            @Override
            public void fail() {
                hasInitCache = true;
                refreshData();
            }
        });
    }

    private void loadData() {
        // With no user id, nothing is loaded and the views keep whatever is showing.
        if (!TextUtils.isEmpty(getUserId())) {
            if (mPresenter == null)
                mPresenter = new PersonalBasicPresenter();

            // Drafts are read before the basic info is requested, so draftCount is known when the
            // response reaches updateCount. If the list is null, draftCount keeps its previous
            // value. If the draft read fails, the request still goes out.
            mPresenter.getLocalDraft(getUserId(), new PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>>() {
                @Override
                public void success(List<UserPeronalProductionInfo.MediaInfoBean> data) {
                    if (data != null) {
                        draftCount = data.size();
                    }
                    mPresenter.getBasic(getUserId());
                }

                @Override
                public void fail() {
                    mPresenter.getBasic(getUserId());
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // Registers with EventBus here, and onDestroyView unregisters. Each layout inflation must
        // be matched by one view teardown, or the subscriber is registered twice or left
        // registered.
        EventBus.getDefault().register(this);
        return R.layout.fragment_user_personal_main_state_sheet;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        userId = getUserId();

        mIndicator.setIndicatorColor(mResources.getColor(R.color.theme_pink));
        // The indicator and the adapter both take their count from PersonalSheetManager, so tabs
        // and pages stay in step.
        mIndicator.setCount(PersonalSheetManager.getFragmentSize());
        initVp();
        // In the main host, the back arrow is INVISIBLE, keeping its layout space, while the copy
        // in the thumbnail bar is GONE.
        ivPersonalSheetBack.setVisibility(isInMain() ? View.INVISIBLE : View.VISIBLE);
        ivPersonalBackCopy.setVisibility(isInMain() ? View.GONE : View.VISIBLE);
        // A single thread, so blur jobs never overlap.
        mBlurService = Executors.newSingleThreadExecutor();
        initEvent();
    }

    private void initVp() {
        mAdapter = new PersonalSheetAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateCategory(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initEvent() {
        ivPersonalBackCopy.setOnClickListener(this);
        ivPersonalSheetBack.setOnClickListener(this);
        ivPersonalSheetHead.setOnClickListener(this);
        rlSheetProduct.setOnClickListener(this);
        rlSheetCollect.setOnClickListener(this);
        rlSheetFollow.setOnClickListener(this);
        rlSheetFan.setOnClickListener(this);
        ivPersonalSheetCache.setOnClickListener(this);
        ivPersonalSheetSetting.setOnClickListener(this);
        tvPersonalSheetMsgBox.setOnClickListener(this);
        tvPersonalSheetJiFen.setOnClickListener(this);
        tvPersonalSheetOrder.setOnClickListener(this);
        tvPersonalSheetCoupon.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Positions 0 to 3 must match the page order from PersonalSheetManager and the cases in
        // updateCategory.
        int position = 0;
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_sheet_product:
                EventReport.reportEvent("user.center.article", getUserId());
                position = 0;
                // Highlighting happens in onPageSelected. Tapping the tab of the page already
                // shown does not fire it, and the colors stay as they are.
                changeItem(position);
                break;
            case R.id.rl_sheet_collect:
                EventReport.reportEvent("user.center.collect", getUserId());
                position = 1;
                changeItem(position);
                break;
            case R.id.rl_sheet_follow:
                EventReport.reportEvent("user.center.follow", getUserId());
                position = 2;
                changeItem(position);
                break;
            case R.id.rl_sheet_fan:
                EventReport.reportEvent("user.center.follower", getUserId());
                position = 3;
                changeItem(position);
                break;
            case R.id.iv_personal_back_copy:
                getActivity().finish();
                break;
            case R.id.iv_personal_sheet_back:
                getActivity().finish();
                break;
            case R.id.iv_personal_sheet_cache:
                EventReport.reportEvent("user.center.cache", getUserId());
                intent = new Intent(mContext, UserIndividualCenterActivity.class);
                break;
            case R.id.iv_personal_sheet_setting:
                EventReport.reportEvent("user.center.setting", getUserId());
                intent = new Intent(mContext, UserSettingActivity.class);
                break;
            case R.id.iv_personal_sheet_head:
                ActivityUtils.startPersonalMain(getActivity(), getUserId());
                break;
            case R.id.tv_personal_sheet_msg_box:
                EventReport.reportEvent("user.center.message", getUserId());
                ActivityUtils.startMsgBox(getActivity());
                break;

            case R.id.tv_personal_sheet_jifen:
                EventReport.reportEvent("user.center.score", getUserId());
                // The numbers passed to startWeb select the page to open. They are kept as given.
                BaseH5Activity.startWeb(mContext, 33);
                break;
            case R.id.tv_personal_sheet_ding_dan:
                EventReport.reportEvent("user.center.order", getUserId());
                intent = new Intent(mContext, UserMyOrderActivity.class);
                break;
            case R.id.tv_personal_sheet_you_hui:
                EventReport.reportEvent("user.center.coupon", getUserId());
                BaseH5Activity.startWeb(mContext, 35);
                break;
            default:
                break;
        }
        if (intent != null)
            startActivity(intent);
    }

    private void changeItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Resets all four tabs to grey, then colors the selected one pink. Any position other than 0
     * to 3 leaves all four grey.
     */
    private void updateCategory(int position) {
        clearCategory();
        switch (position) {
            case 0:
                selectCategory(tvProductNm, tvProductCount);
                break;
            case 1:
                selectCategory(tvCollectNm, tvCollectCount);
                break;
            case 2:
                selectCategory(tvFollowNm, tvFollowCount);
                break;
            case 3:
                selectCategory(tvFanNm, tvFanCount);
                break;
            default:
                break;
        }
    }

    private void clearCategory() {
        tvProductNm.setTextColor(mResources.getColor(R.color.color_99));
        tvProductCount.setTextColor(mResources.getColor(R.color.color_99));

        tvCollectNm.setTextColor(mResources.getColor(R.color.color_99));
        tvCollectCount.setTextColor(mResources.getColor(R.color.color_99));

        tvFollowNm.setTextColor(mResources.getColor(R.color.color_99));
        tvFollowCount.setTextColor(mResources.getColor(R.color.color_99));

        tvFanNm.setTextColor(mResources.getColor(R.color.color_99));
        tvFanCount.setTextColor(mResources.getColor(R.color.color_99));
    }

    private void selectCategory(TextView tvNm, TextView tvCount) {
        tvNm.setTextColor(mResources.getColor(R.color.theme_pink));
        tvCount.setTextColor(mResources.getColor(R.color.theme_pink));
    }

    /**
     * Blurs the avatar into the header background, or shows the default background when the URL is
     * empty or the load fails. Runs only while shouldBlur is set. updateViews sets it right before
     * calling here, so each profile update starts a fresh blur.
     */
    private void blur(String url, final ImageView ivCover) {
        if (shouldBlur) {
            if (TextUtils.isEmpty(url)) {
                ivCover.setImageResource(R.mipmap.bg_personal_default);
            } else {
                Glide.with(BaseApplication.m_appContext).load(url).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBlurService.submit(new Runnable() {
                            @Override
                            public void run() {
                                // The blur runs on the single-thread executor, so Glide's callback
                                // is not held up and blurs run one at a time in request order. The
                                // radius is 30.
                                final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 30, false);
                                // The result goes back through PersonalSheetHelper instead of
                                // being set on the view from the executor thread. shouldBlur is
                                // cleared only once a blurred image is actually shown.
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
                        ivCover.setImageResource(R.mipmap.bg_personal_default);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutMessageEvent(LoginOutMessageEvent event) {
        PersonalSheetHelper.newInstance().clearInMainUid();
    }

    /**
     * After login in the main host, a new adapter rebuilds the pages for the new user. The new
     * adapter starts on page 0 without a page-selected callback, so the first tab is highlighted
     * by hand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if (isInMain()) {
            initVp();
            updateCategory(0);
        }
    }

    /**
     * Slides the thumbnail bar up by its own measured height over 120 ms, then removes it from
     * layout. Before the bar has been measured, the height is 0 and it only disappears.
     */
    @Override
    public void criticalShowTop() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, 0, -rlThumbnail.getMeasuredHeight()).setDuration(120);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rlThumbnail.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    @Override
    public void criticalHideTop() {
        // Made visible before the reverse slide so it is drawn while moving into place.
        rlThumbnail.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, -rlThumbnail.getMeasuredHeight(), 0).setDuration(120).start();
    }

    private void updateViews(UserPersonalBasicInfo basicInfo) {
        if (basicInfo != null) {
            // A null result leaves the last shown profile untouched.
            mUserInfo = basicInfo;
            GlideImgManager.loadImage(getActivity(), mUserInfo.getAvatar(), ivPersonalSheetHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            GlideImgManager.loadImage(getActivity(), mUserInfo.getAvatar(), ivPersonalHeadCopy, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            tvPersonalSheetNm.setText(mUserInfo.getNickname());
            tvPersonalNmCopy.setText(mUserInfo.getNickname());
            tvPersonalSheetSignature.setText(mUserInfo.getSignature());
            initGender(mUserInfo.getGender());
            initLevel();
            updateCount();
            shouldBlur = true;
            blur(mUserInfo.getAvatar(), ivBgPersonal);
        }
    }

    @Override
    public void onPersonalBasicSuccess(UserPersonalBasicInfo basicInfo) {
        updateViews(basicInfo);

        if (mPresenter == null)
            mPresenter = new PersonalBasicPresenter();
        // Saves only when a profile is held. mUserInfo can be an earlier one if this response was
        // null.
        if (mUserInfo != null)
            mPresenter.saveLocalBasic(mUserInfo);
    }

    @Override
    public void onPersonalBasicFail(int errorCode, String errMsg) {
    }

    /**
     * The product count shown is the server media count plus the local draft count, e.g. 5
     * published + 2 drafts = 7. The sum is written back into mUserInfo, so the copy that
     * onPersonalBasicSuccess saves locally holds it too. draftCount must already be set, which
     * loadData's ordering ensures.
     */
    private void updateCount() {
        mUserInfo.setMediaNums(mUserInfo.getMediaNums() + draftCount);
        tvProductCount.setText(String.valueOf(mUserInfo.getMediaNums()));
        tvCollectCount.setText(String.valueOf(mUserInfo.getFavNums()));
        tvFollowCount.setText(String.valueOf(mUserInfo.getFollowNumNew()));
        tvFanCount.setText(String.valueOf(mUserInfo.getFansNums()));
    }

    private void initGender(int gender) {
        // 1 shows the male icon, and any other positive value shows the female icon. Zero or
        // negative hides both icons.
        if (gender > 0) {
            ivPersonalSheetSex.setVisibility(View.VISIBLE);
            ivPersonalSexCopy.setVisibility(View.VISIBLE);
            ivPersonalSheetSex.setImageResource(gender == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
            ivPersonalSexCopy.setImageResource(gender == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
        } else {
            ivPersonalSheetSex.setVisibility(View.GONE);
            ivPersonalSexCopy.setVisibility(View.GONE);
        }
    }

    private void initLevel() {
        int rId = LevelResUtils.getUpdateLevelIcon(mUserInfo.getLevel());
        // A resource id of 0 means there is no icon for this level, so both level views are
        // hidden.
        if (rId != 0) {
            ivPersonalSheetLevel.setVisibility(View.VISIBLE);
            ivPersonalLevelCopy.setVisibility(View.VISIBLE);
            ivPersonalSheetLevel.setImageResource(rId);
            ivPersonalLevelCopy.setImageResource(rId);
        } else {
            ivPersonalSheetLevel.setVisibility(View.GONE);
            ivPersonalLevelCopy.setVisibility(View.GONE);
        }
    }

    /**
     * Pages come from PersonalSheetManager for the current user id. As a state adapter, it may
     * drop off-screen pages and ask for them again through getItem.
     */
    class PersonalSheetAdapter extends FragmentStatePagerAdapter {

        public PersonalSheetAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PersonalSheetManager.getFragment(position, getUserId());
        }

        @Override
        public int getCount() {
            return PersonalSheetManager.getFragmentSize();
        }
    }
}
