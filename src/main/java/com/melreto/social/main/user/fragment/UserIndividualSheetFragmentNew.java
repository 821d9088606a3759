/*
 * Shows one user's profile: a header with avatar, names, tags, follow and fan counts and either
 * follow/chat or edit controls, above a two-column staggered grid of that user's media. Each
 * onResume calls loadData, which asks the detail presenter for the profile (answered in
 * onDetailInfoSuccess, which fills the header) and for media. On the user's own profile, the first
 * local draft is loaded before the first page of products. Media pages of 15 arrive in
 * onDetailMediaSuccess; shouldLoadMore and isLoadingMore gate the next page when the grid hits
 * bottom. A compact bar slides in once the grid has scrolled 573dp, and cover changes arrive
 * through EventBus.
 */
package com.melreto.social.main.user.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseSwipeBackActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.IndividualInfo;
import com.melreto.social.bean.IndividualMediaInfo;
import com.melreto.social.bean.IndividualMediaInfoAdapter;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.customview.FlowTagLayout;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.UserIndividualFollowUserListActivity;
import com.melreto.social.main.user.UserIndividualSheetActivity;
import com.melreto.social.main.user.UserPersonalFansListActivity;
import com.melreto.social.main.user.UserReplaceCoverActivity;
import com.melreto.social.main.user.adapter.IndividualSheetTagAdapter;
import com.melreto.social.main.user.adapter.UserIndividualMediaAdapter;
import com.melreto.social.main.user.event.IndividualModifyCoverEvent;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.manager.WrapperStageredLayoutManager;
import com.melreto.social.main.user.presenter.IndividualDetailPresenter;
import com.melreto.social.main.user.presenter.PersonalSheetProductsPresenter;
import com.melreto.social.main.user.views.IIndividualDetailView;
import com.melreto.social.main.user.views.IndividualRecyclerView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.IndividualCoverUtil;
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.StatusBarCompat;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页中嵌套UserIndividualSheetActivity的fragment，
 * 或者其他头像点击或者跳转页面打开的个人主页Activity中的fragment
 */
public class UserIndividualSheetFragmentNew extends UserBaseIndividualFragment implements IIndividualDetailView {


    @InjectView(id = R.id.iv_individual_back)
    private ImageView ivBack;
    @InjectView(id = R.id.iv_individual_head)
    private ImageView ivIndividualHead;
    @InjectView(id = R.id.tv_individual_name)
    private TextView tvIndividualName;
    @InjectView(id = R.id.iv_v)
    private ImageView ivAuth;
    @InjectView(id = R.id.iv_individual_sex)
    private ImageView ivSex;
    @InjectView(id = R.id.tv_individual_edit)
    private TextView tvIndividualEdit;
    @InjectView(id = R.id.ftl_individual_tags)
    private FlowTagLayout mTags;
    @InjectView(id = R.id.tv_individual_hey_hou_id)
    private TextView tvMelretoId;
    @InjectView(id = R.id.tv_no_media)
    private TextView tvNomedia;
    @InjectView(id = R.id.tv_individual_signature)
    private TextView tvSignature;
    @InjectView(id = R.id.individual_rv)
    private IndividualRecyclerView rvMedias;

    @InjectView(id = R.id.tv_individual_follow_count)
    private TextView tvFollowCount;
    @InjectView(id = R.id.tv_individual_fan_count)
    private TextView tvFanCount;
    @InjectView(id = R.id.tv_individual_follow)
    private TextView tvFollow;
    @InjectView(id = R.id.tv_individual_chat)
    private TextView tvChat;
    @InjectView(id = R.id.ll_follow_chat)
    private LinearLayout llFollowChat;

    @InjectView(id = R.id.ll_individual)
    private LinearLayout ll_individual;

    @InjectView(id = R.id.rl_thumbnail)
    private RelativeLayout rlThumbnail;

    @InjectView(id = R.id.fl_individual_share)
    private FrameLayout flShare;

    @InjectView(id = R.id.iv_individual_share)
    private ImageView ivShare;

    @InjectView(id = R.id.iv_individual_share_copy)
    private ImageView ivShareCopy;

    @InjectView(id = R.id.fl_individual_share_copy)
    private FrameLayout flShareCopy;

    @InjectView(id = R.id.tv_personal_name_copy)
    private TextView tvNameCopy;

    @InjectView(id = R.id.iv_personal_back_copy)
    private ImageView ivBackCopy;

    /**
     * Grid header inflated in onViewCreated; its measured height also sizes the empty-media view.
     */
    private View header;
    private static final String TARGET_ID_KEY = "targetIdKey";

    private IndividualDetailPresenter mPresenter;
    private IndividualSheetTagAdapter mTagAdapter;
    private UserIndividualMediaAdapter mMediaAdapter;

    private IndividualInfo mInfo;
    private List<IndividualMediaInfo> mediaInfoList = new ArrayList<>();
    /**
     * Holds at most one wrapped local draft, which is put in front of products only on a first
     * page.
     */
    private CustomGroup<IndividualMediaInfo> drafts = new CustomGroup<>();

    private String userId;
    /**
     * True while the last product page was full (15 items), so hitting bottom requests the next
     * page with a non-zero offset; onResume resets it to start over from offset 0.
     */
    private boolean shouldLoadMore = false;
    /**
     * Set when a page request starts from the scroll listener and cleared by either media
     * callback, so repeated bottom-scroll events send only one request at a time.
     */
    private boolean isLoadingMore = false;
    private RecyclerView.OnScrollListener mScrollListener;
    private WrapperStageredLayoutManager layoutManager;
    /**
     * Running sum of every dy the grid reports, used as the scroll position for the thumbnail bar
     * threshold.
     */
    private int totalScroll;
    private boolean hasShowThumbnail = false;
    /**
     * Scroll distance in pixels (573dp, set in initEvents) past which the compact thumbnail bar is
     * shown.
     */
    private int DISTANCE = 0;
    private final String TAG = "IndividualSheet";

    private PersonalSheetProductsPresenter localProductPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * 获取一个用户个人详情fragment实例
     */
    public static UserIndividualSheetFragmentNew newInstance(String targetId) {
        // The target user id travels in the arguments so onCreate can read it back into userId.
        UserIndividualSheetFragmentNew fragment = new UserIndividualSheetFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString(TARGET_ID_KEY, targetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString(TARGET_ID_KEY);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two vertical columns; GAP_HANDLING_NONE means gaps are not fixed automatically, which is
        // why the scroll listener calls invalidateSpanAssignments.
        this.layoutManager = new WrapperStageredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        ((SimpleItemAnimator) rvMedias.getItemAnimator()).setSupportsChangeAnimations(false);

        rvMedias.setLayoutManager(layoutManager);

        // Inflated with the grid as parent but not attached, so it gets RecyclerView layout params
        // and is added later through addHeader in initMedias.
        header = LayoutInflater.from(mContext).inflate(R.layout.layout_individual_sheet_header, rvMedias, false);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replaceCover();
            }
        });

        // Binds the @InjectView fields against the header's view tree, so fields whose ids live in
        // the header layout are resolved there rather than in the fragment layout.
        ViewAnotationUtil.autoInjectAllField(this, header);

    }

    @Override
    protected int getLayoutId() {
        // The status bar style depends on the host activity; EventBus registration happens here
        // and is undone in onDestroyView.
        if (isInSheet()) {
            StatusBarCompat.translucent(getActivity());
        } else {
            StatusBarCompat.translucentStatus(getActivity());
        }
        EventBus.getDefault().register(this);
        return R.layout.fragment_user_individual_sheet_new;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removes the scroll listener added in initEvents so the grid does not keep calling into
        // this fragment after its views are gone.
        if (null != rvMedias && null != mScrollListener) {
            rvMedias.removeOnScrollListener(mScrollListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndividualModifyCoverEvent(IndividualModifyCoverEvent event) {
        changeCover(event.getCover());
    }

    private void setMargin() {
        // The margin is only adjusted when the fragment is not hosted by
        // UserIndividualSheetActivity.
        if (isInSheet()) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flShare.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) tvIndividualEdit.getLayoutParams();
        // Both the share button and the edit button get a top margin of 40dp minus the status bar
        // height; at 3x density with a 72px status bar that is 120 - 72 = 48px.
        layoutParams1.topMargin = layoutParams.topMargin = DensityUtils.dp2px(BaseApplication.m_appContext, 40) - ScreenUtil.getStatusHeight();

        flShare.setLayoutParams(layoutParams);
        tvIndividualEdit.setLayoutParams(layoutParams1);
    }

    private void changeCover(String newCover) {
        // Does nothing until profile info has loaded, and skips execute when the new cover equals
        // the stored one; an empty old cover always accepts the new value.
        if (mInfo != null) {
            String oldCover = mInfo.getCover();
            if (!TextUtils.isEmpty(oldCover)) {
                if (oldCover.equals(newCover)) {
                    return;
                } else {
                    mInfo.setCover(newCover);
                    execute(newCover);
                }
            } else {
                mInfo.setCover(newCover);
                execute(newCover);
            }
        }
    }

    @Override
    protected void init() {
        setMargin();
        // On the user's own profile, follow/chat is made INVISIBLE, which keeps its space, while
        // the edit button is shown; other users get the reverse, with edit GONE.
        if (isSelef()) {
            llFollowChat.setVisibility(View.INVISIBLE);
            tvIndividualEdit.setVisibility(View.VISIBLE);
        } else {
            llFollowChat.setVisibility(View.VISIBLE);
            tvIndividualEdit.setVisibility(View.GONE);
        }

        ivBack.setVisibility(isInSheet() ? View.VISIBLE : View.INVISIBLE);
        ivBackCopy.setVisibility(isInSheet() ? View.VISIBLE : View.INVISIBLE);

        // Tags, video, grid adapter and header, then listeners; initEvents attaches the scroll
        // listener to the grid configured in onViewCreated.
        initTags();

        initVideo();

        initMedias();

        initEvents();
    }

    private void initEvents() {
        DISTANCE = DensityUtils.dp2px(BaseApplication.m_appContext, 573);

        // Drives two things from scrolling: loading the next product page at the bottom, and
        // sliding the thumbnail bar in or out around DISTANCE.
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalScroll += dy;

                DebugTool.warn("onScrolled", "dy:" + dy + "  ,total:" + totalScroll);

                // canScrollVertically with direction 1 is false once the grid cannot move further
                // down, so this block fires at the bottom.
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    DebugTool.info("onBottom.................");
                    if (shouldLoadMore && !isLoadingMore) {
                        isLoadingMore = true;
                        loadProduct();
                    }
                }

                // hasShowThumbnail makes each animation run only once per crossing of DISTANCE;
                // the return statements here end onScrolled, which is safe because the bottom
                // check already ran.
                if (totalScroll >= DISTANCE) {
                    if (hasShowThumbnail == true) {
                        return;
                    }
                    hasShowThumbnail = true;

                    rlThumbnail.setVisibility(View.VISIBLE);
                    // Slides the bar from one bar-height above its place down to 0 over 300ms; the
                    // slide-out below reverses this and sets the bar GONE only when its animation
                    // ends.
                    ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, -rlThumbnail.getMeasuredHeight(), 0).setDuration(300).start();
                } else {
                    if (hasShowThumbnail != true) {
                        return;
                    }
                    hasShowThumbnail = false;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, 0, -rlThumbnail.getMeasuredHeight()).setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rlThumbnail.setVisibility(View.GONE);
                        }
                    });
                    animator.start();

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Recomputing span assignments on every scroll state change lets the staggered
                // grid re-balance columns, since automatic gap handling is off.
                layoutManager.invalidateSpanAssignments();
            }
        };
        rvMedias.addOnScrollListener(mScrollListener);
        // Every listener is the fragment itself; clicks go to processClick.
        ivBack.setOnClickListener(this);
        ivBackCopy.setOnClickListener(this);
        flShare.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        flShareCopy.setOnClickListener(this);
        ivShareCopy.setOnClickListener(this);

        ivIndividualHead.setOnClickListener(this);
        tvIndividualEdit.setOnClickListener(this);
        tvFollowCount.setOnClickListener(this);
        tvFanCount.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvChat.setOnClickListener(this);
    }

    private void loadData() {
        // Reloads both the profile and the media from scratch; called from every onResume.
        mPresenter.getUserInfo(String.valueOf(userId));
        loadMedia();
    }

    private void initTags() {
        // Mode 0 is passed to the tag layout; the tags are shown, not picked.
        mTags.setTagCheckedMode(0);
        mTagAdapter = new IndividualSheetTagAdapter(getActivity());
        mTags.setAdapter(mTagAdapter);
    }

    private void initMedias() {
        mMediaAdapter = new UserIndividualMediaAdapter(getActivity());
        rvMedias.setAdapter(mMediaAdapter);
        // The header becomes part of the grid and scrolls with the media items.
        rvMedias.addHeader(header);
    }

    private void loadMedia() {
        // Only the owner's profile shows a local draft, so only that path reads local drafts
        // before fetching products.
        if (isSelef()) {
            loadDraft();
        } else {
            loadProduct();
        }
    }

    private void loadDraft() {

        // Drafts are cleared before the async read, so a failed read leaves no stale draft to be
        // put in front of the product list.
        drafts.clear();

        getLocalPresenter().getLocalDraft(userId, new PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>>() {
            @Override
            public void success(List<UserPeronalProductionInfo.MediaInfoBean> dataList) {
                mediaInfoList.clear();
                if (null != dataList && dataList.size() > 0) {
                    // Only the first local draft is wrapped and shown, so drafts holds at most one
                    // item.
                    drafts.add(new IndividualMediaInfoAdapter(dataList.get(0)));

                    mediaInfoList.addAll(drafts);

                    mMediaAdapter.setData(mediaInfoList, shouldLoadMore);
                }

                // Products are requested whether or not a draft was found, and also on failure
                // below, so the grid always gets a product response.
                loadProduct();
            }

            @Override
            public void fail() {
                mediaInfoList.clear();
                loadProduct();
            }
        });
    }

    /**
     * Example: with one draft and 16 items in the adapter while paging, the next request asks for
     * 15 items from offset 16 - 1 = 15.
     */
    private void loadProduct() {
        // Page size 15 must match the full-page check in onDetailMediaSuccess. When paging, the
        // offset is the number of products the adapter holds, not counting drafts; otherwise the
        // request starts again at 0.
        mPresenter.getUserMedia(String.valueOf(userId), shouldLoadMore ? mMediaAdapter.size() - drafts.size() : 0, 15);
    }

    @Override
    protected void processClick(View v) {

        // Back buttons are handled before the mInfo check so the page can be closed even if the
        // profile never loaded.
        switch (v.getId()) {
            case R.id.iv_individual_back:
            case R.id.iv_personal_back_copy:
                ((BaseSwipeBackActivity) getActivity()).scrollToFinishActivity();
                return;
        }

        // Every action below reads mInfo or needs a loaded profile, so clicks are ignored until
        // onDetailInfoSuccess has run.
        if (null == mInfo) {
            return;
        }
        switch (v.getId()) {

            case R.id.iv_individual_head:
                // Tapping your own avatar opens the personal main page; tapping someone else's
                // shows their avatar full size.
                if (isSelef()) {
                    EventReport.reportEvent("homepage.head.click", String.valueOf(userId));
                    ActivityUtils.startPersonalMain(getActivity(), userId);
                } else {
                    EventReport.reportEvent("homepage.head.click", String.valueOf(mInfo.getUid()));
                    ActivityUtils.startBigHead(getActivity(), mInfo.getAvatar());
                }

                break;

            case R.id.ll_individual:
                replaceCover();
                break;
            case R.id.tv_individual_follow_count:
                EventReport.reportEvent("homepage.follow.click", String.valueOf(userId));
                UserIndividualFollowUserListActivity.startActivity(mContext, userId);
                break;
            case R.id.tv_individual_fan_count:
                EventReport.reportEvent("homepage.fans.click", String.valueOf(userId));
                UserPersonalFansListActivity.startActivity(mContext, userId);
                break;
            case R.id.tv_individual_edit:
                EventReport.reportEvent("homepage.edit.click", String.valueOf(userId));
                ActivityUtils.startPersonalMain(getActivity(), userId);
                break;
            case R.id.tv_individual_follow:
                followUser();
                break;
            case R.id.tv_individual_chat:
                chat();
                break;
            case R.id.fl_individual_share:
            case R.id.fl_individual_share_copy:
            case R.id.iv_individual_share:
            case R.id.iv_individual_share_copy:
                EventReport.reportEvent("homepage.share.click", String.valueOf(userId));
                share();
                break;
        }
    }

    private void replaceCover() {
        // Only the owner can change the cover; the dialog's single tip entry opens the
        // replace-cover screen for whichever item is picked.
        if (!isSelef()) {
            return;
        }

        CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int pos) {
                UserReplaceCoverActivity.startActivity(mContext);
            }
        }, getAppString(R.string.individual_replace_cover_tip));
    }

    private void chat() {
        if (null == mInfo) {
            return;
        }
        // Chat needs a loaded profile for avatar and nickname and a logged-in user; verifyLogin
        // returning false stops here.
        if (!PersonalSheetHelper.newInstance().verifyLogin(getActivity())) {
            return;
        }
        EventReport.reportEvent("homepage.chat", userId);

        EasemobHelper.getInstance().startSingle(getActivity(), userId, mInfo.getAvatar(), mInfo.getNickname());
    }

    private void followUser() {
        // mInfo is non-null here because processClick, its only caller, returns early when it is
        // null.
        if (!PersonalSheetHelper.newInstance().verifyLogin(getActivity())) {
            return;
        }

        // Toggles on the current follow flag; on success the local flag flips, the button redraws
        // and a PersonalFollowEvent carrying the user id is posted.
        if (mInfo.isFollow()) {
            EventReport.reportEvent("homepage.unfollow", userId);

            PersonalSheetHelper.newInstance().unFollowUser(userId, new PersonalSheetHelper.UnFollowAction() {
                @Override
                public void unFollowSuccess(String userId) {
                    mInfo.setFollow(false);
                    updateFollow();

                    EventBus.getDefault().post(PersonalFollowEvent.createCircleEvent(false).userId(userId));
                }

                @Override
                public void unFollowFail(int errCode, String errMsg) {
                }
            });
        } else {
            EventReport.reportEvent("homepage.follow", userId);

            PersonalSheetHelper.newInstance().followUser(userId, new PersonalSheetHelper.FollowAction() {
                @Override
                public void followSuccess(String userId) {
                    mInfo.setFollow(true);
                    updateFollow();

                    EventBus.getDefault().post(PersonalFollowEvent.createCircleEvent(true).userId(userId));
                }

                @Override
                public void followFail(int errCode, String errMsg) {
                    // Only error code 2101 shows a toast; other follow failures and every unfollow
                    // failure are silent.
                    if (errCode == 2101) {
                        ToastTool.showShort(BaseApplication.m_appContext, getAppString(R.string.home_page_follow_fail_tip));
                    }
                }
            });
        }
    }

    private void updateFollow() {
        if (null == mInfo) {
            return;
        }
        // The button's background alone shows the follow state.
        tvFollow.setBackgroundResource(mInfo.isFollow() ? R.drawable.bg_individual_follow : R.drawable.bg_individual_un_follow);
    }

    private void share() {
        if (null == mInfo) {
            return;
        }

        // Shares the avatar image and a title worded differently for one's own profile and for
        // others' (others' includes the nickname), linking to the URL H5Util builds from 39 and
        // the user id.
        TidalPatActionDialog.build(mContext, TidalPatActionDialog.CommonShareInfo.create()
                .imgUrl(mInfo.getAvatar())
                .title(isSelef() ? getAppString(R.string.individual_myself_share_title) : String.format(getAppString(R.string.individual_others_share_title_format), mInfo.getNickname()))
                .content(getAppString(R.string.tidal_pat_music_share_flag))
                .targetUrl(H5Util.getInstance().getUrl(39, userId)), new TidalPatActionDialog.MoreAction() {

        });
    }


    @Override
    protected BasePresenter getPresenter() {
        // Created lazily so repeated calls return the same presenter instance.
        if (null == mPresenter) {
            mPresenter = new IndividualDetailPresenter();
        }
        return mPresenter;
    }

    private PersonalSheetProductsPresenter getLocalPresenter() {
        if (null == localProductPresenter) {
            localProductPresenter = new PersonalSheetProductsPresenter();
        }
        return localProductPresenter;
    }

    @Override
    public void onDetailInfoSuccess(IndividualInfo info) {
        // A null profile is ignored and the previous mInfo, if any, stays on screen.
        if (null == info) {
            return;
        }
        this.mInfo = info;
        initInfo();
    }

    /**
     * Makes sure the grid's updatePos runs only after the first media response in the fragment's
     * life.
     */
    private boolean first = false;

    @Override
    public void onDetailInfoFail(int errCode, String errMsg) {
    }

    @Override
    public void onDetailMediaSuccess(List<IndividualMediaInfo> dataList) {
        isLoadingMore = false;

        if (!first) {
            // Queued through post rather than called directly, so updatePos runs after this method
            // has set the adapter data.
            SingleHandler.getsInstance().post(new Runnable() {
                @Override
                public void run() {
                    rvMedias.updatePos();
                }
            });
            first = true;
        }

        List<IndividualMediaInfo> list = new ArrayList<IndividualMediaInfo>();
        // Drafts go in front only on a first page; continuation pages carry products alone.
        if (!shouldLoadMore && drafts.size() > 0) {
            list.addAll(drafts);
        }

        if (null == dataList || dataList.size() <= 0) {

            // An empty continuation page, or drafts with no products: stop paging, hide the empty
            // view and refresh, keeping the items already shown.
            if (shouldLoadMore || drafts.size() > 0) {
                shouldLoadMore = false;
                tvNomedia.setVisibility(View.GONE);
                rvMedias.refresh();
                return;
            }

            if (tvNomedia.getVisibility() == View.VISIBLE) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = tvNomedia.getLayoutParams();

            // Sizes the empty view to screen height minus the header's content height; a 1920px
            // screen and a header measuring 900px with 60px top padding give 1920 - 840 = 1080px.
            layoutParams.height = ScreenUtil.getScreenHeight() - (header.getMeasuredHeight() - header.getPaddingTop());

            DebugTool.error(TAG, "header.Heigth:" + header.getMeasuredHeight() + "  ,height:" + layoutParams.height);
            tvNomedia.setVisibility(View.VISIBLE);
            shouldLoadMore = false;

            mMediaAdapter.setData(list, shouldLoadMore);
            rvMedias.refresh();
            return;
        }

        tvNomedia.setVisibility(View.GONE);
        list.addAll(dataList);

        // shouldLoadMore is passed before it is updated, so the adapter is told whether this page
        // continues the previous one.
        mMediaAdapter.setData(list, shouldLoadMore);
        rvMedias.refresh();
        // A full page of 15 means more may exist; a shorter page, say 9 items, ends paging.
        shouldLoadMore = dataList.size() == 15 ? true : false;
    }

    @Override
    public void onDetailMedialFail(int errCode, String errMsg) {
        // Clearing the flag lets the next bottom scroll retry the same page, since shouldLoadMore
        // is left as it was.
        isLoadingMore = false;
    }

    private void refresh() {
        mMediaAdapter.notifyDataSetChanged();
    }

    private void initInfo() {

        GlideImgManager.loadImage(getActivity(), mInfo.getAvatar(), ivIndividualHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        ivAuth.setVisibility(mInfo.isAuth() ? View.VISIBLE : View.GONE);

        PersonalSheetHelper.newInstance().initBigGender(ivSex, mInfo.getGender());

        tvIndividualName.setText(mInfo.getNickname());
        // The nickname is set twice, once in the header and once in the compact bar that slides in
        // on scroll.
        tvNameCopy.setText(mInfo.getNickname());
        tvMelretoId.setText(String.format(getAppString(R.string.home_page_melreto_id_format), mInfo.getUid()));
        tvSignature.setText(mInfo.getSignature());
        ivAuth.setVisibility(mInfo.isAuth() ? View.VISIBLE : View.GONE);

        // 标签
        mTagAdapter.setData(mInfo.getTags());

        String followStr = String.format(getAppString(R.string.individual_follow_count_format), mInfo.getFollowNum());
        String fanStr = String.format(getAppString(R.string.individual_fan_count_format), mInfo.getFansNum());

        transform(tvFollowCount, followStr);
        transform(tvFanCount, fanStr);

        updateFollow();

        // The cover is only applied when one is set; changeCover handles later changes.
        if (!TextUtils.isEmpty(mInfo.getCover())) {
            execute(mInfo.getCover());
        }
    }

    private void transform(TextView textView, String source) {
        SpannableStringBuilder followSp = new SpannableStringBuilder(source);
        // Styles all but the last three characters white, 18sp and bold, leaving the trailing
        // three in the TextView's own style; a 10-character string styles indices 0 to 6, and a
        // source shorter than three characters gives setSpan a negative end.
        followSp.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.white)), 0, source.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        followSp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(BaseApplication.m_appContext, 18)), 0, source.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        followSp.setSpan(new StyleSpan(Typeface.BOLD), 0, source.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(followSp);
    }

    private boolean isSelef() {
        // True only when someone is logged in and the global uid equals the profile's userId.
        return BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(userId);
    }

    private boolean isInSheet() {
        // Hosting activity decides status bar style, top margins and whether back buttons show.
        return getActivity() instanceof UserIndividualSheetActivity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes false to the inherited changeVideoState whenever the fragment leaves the
        // foreground.
        changeVideoState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugTool.warn(TAG, "Sheet onResume");
        // Resetting paging here makes loadData start from offset 0 and put drafts in front again,
        // replacing what the grid showed before.
        shouldLoadMore = false;
        if (mInfo != null && !TextUtils.isEmpty(mInfo.getCover())) {
            // When the cover is already known, the inherited mVideoBg is shown with a resource
            // picked from the cover before the reload finishes.
            int id = IndividualCoverUtil.getCover(mInfo.getCover());
            mVideoBg.setVisibility(View.VISIBLE);
            mVideoBg.setBackgroundResource(id);
        }
        loadData();
    }

}
