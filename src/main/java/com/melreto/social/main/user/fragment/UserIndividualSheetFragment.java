/*
 * Shows a user's profile page, loading its data from presenters and filling the header, tag list
 * and a two-column media grid. The fragment is created through newInstance with the target user
 * id, which onCreate reads back. On every onResume it resets paging and requests the user info and
 * the first media page. For the user's own profile, the first local draft is fetched first and put
 * ahead of the server products. The presenter callbacks fill the views, and a scroll listener
 * requests further 15-item pages and slides a compact header bar in or out.
 */
package com.melreto.social.main.user.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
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
import com.melreto.social.main.user.manager.MyStaggeredGridLayoutManager;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.presenter.IndividualDetailPresenter;
import com.melreto.social.main.user.presenter.PersonalSheetProductsPresenter;
import com.melreto.social.main.user.views.IIndividualDetailView;
import com.melreto.social.main.user.views.IndividualScrollView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.NestedScrollChangeListener;
import com.melreto.social.utils.StatusBarCompat;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部抽屉的个人中心
 */

public class UserIndividualSheetFragment extends UserBaseIndividualFragment implements IIndividualDetailView {

    /**
     * Bundle key that newInstance writes the target user id under and onCreate reads it from.
     */
    private static final String TARGET_ID_KEY="targetIdKey";

    @InjectView(id = R.id.iv_individual_back)
    private ImageView ivBack;
    @InjectView(id = R.id.iv_individual_share_copy)
    private ImageView ivShareCopy;
    @InjectView(id = R.id.iv_individual_share)
    private ImageView ivShare;

    /**
     * Its scroll listener, set in initEvents, drives both paging at the bottom and the compact
     * header bar.
     */
    @InjectView(id = R.id.individual_scroll)
    private IndividualScrollView mScroll;
    @InjectView(id = R.id.iv_individual_sex)
    private ImageView ivSex;
    @InjectView(id = R.id.iv_individual_head)
    private ImageView ivIndividualHead;
    @InjectView(id = R.id.iv_v)
    private ImageView ivAuth;
    @InjectView(id = R.id.tv_individual_name)
    private TextView tvIndividualName;
    @InjectView(id = R.id.tv_individual_hey_hou_id)
    private TextView tvMelretoId;
    @InjectView(id = R.id.tv_individual_signature)
    private TextView tvSignature;
    @InjectView(id = R.id.tv_individual_fan_count)
    private TextView tvFanCount;
    @InjectView(id = R.id.tv_individual_follow_count)
    private TextView tvFollowCount;
    @InjectView(id = R.id.tv_individual_follow)
    private TextView tvFollow;
    @InjectView(id = R.id.tv_individual_chat)
    private TextView tvChat;
    @InjectView(id = R.id.ll_individual)
    private LinearLayout ll_individual;
    @InjectView(id = R.id.ll_follow_chat)
    private LinearLayout llFollowChat;
    @InjectView(id = R.id.tv_individual_edit)
    private TextView tvIndividualEdit;
    @InjectView(id = R.id.ftl_individual_tags)
    private FlowTagLayout mTags;
    @InjectView(id = R.id.rv_medias)
    private RecyclerView rvMedias;
    /**
     * Compact header bar holding copies of the name, back and share controls; it is shown only
     * while the scroll position is at or beyond DISTANCE.
     */
    @InjectView(id = R.id.rl_thumbnail)
    private RelativeLayout rlThumbnail;
    @InjectView(id = R.id.tv_personal_name_copy)
    private TextView tvNameCopy;
    @InjectView(id = R.id.iv_personal_back_copy)
    private ImageView ivBackCopy;
    @InjectView(id = R.id.fl_individual_share)
    private FrameLayout flShare;
    @InjectView(id = R.id.fl_individual_share_copy)
    private FrameLayout flShareCopy;


    /**
     * Loads local drafts; created lazily by getLocalPresenter.
     */
    private PersonalSheetProductsPresenter localProductPresenter;
    private IndividualSheetTagAdapter mTagAdapter;


    private UserIndividualMediaAdapter mMediaAdapter;

    /**
     * Assigned only in getPresenter; loadData and loadProduct call it directly.
     */
    private IndividualDetailPresenter mPresenter;

    private String userId;
    /**
     * drafts is cleared at the start of each loadDraft and then gets at most one item, the first
     * draft returned, so it holds zero or one entries.
     */
    private List<IndividualMediaInfo> mediaInfoList = new ArrayList<>();
    private CustomGroup<IndividualMediaInfo> drafts = new CustomGroup<>();
    /**
     * shouldLoadMore is true only after a full 15-item page, and a request sent while it is true
     * continues the list. isLoadingMore stops the scroll bottom from sending a second request
     * before a callback clears it.
     */
    private boolean shouldLoadMore = false;
    private boolean isLoadingMore = false;

    /**
     * Records whether the compact bar is shown, so the slide animation runs only when the scroll
     * crosses DISTANCE and not on every scroll event.
     */
    private boolean hasShowThumbnail=false;

    /**
     * Stores the id in the arguments so that onCreate can read it back.
     */
    public static UserIndividualSheetFragment newInstance(String targetId){
        UserIndividualSheetFragment fragment=new UserIndividualSheetFragment();
        Bundle bundle=new Bundle();
        bundle.putString(TARGET_ID_KEY,targetId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString returns null when the key is absent, so userId is set only for instances built
        // by newInstance.
        userId=getArguments().getString(TARGET_ID_KEY);
    }

    /**
     * Besides giving the layout, this sets the status bar style and registers for EventBus;
     * onDestroyView unregisters.
     */
    @Override
    protected int getLayoutId() {
        // Inside UserIndividualSheetActivity the status bar uses translucent; in any other host
        // activity it uses translucentStatus.
        if (isInSheet()) {
            StatusBarCompat.translucent(getActivity());
        } else {
            StatusBarCompat.translucentStatus(getActivity());
        }
        EventBus.getDefault().register(this);
        return R.layout.fragment_user_individual_sheet;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so changeCover may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndividualModifyCoverEvent(IndividualModifyCoverEvent event) {
        this.changeCover(event.getCover());
    }

    /**
     * Does nothing until user info has loaded. A new cover is applied when the current one is
     * empty or differs: with a current cover "a", an event carrying "a" is ignored, while "b"
     * replaces it and is passed to execute.
     */
    private void changeCover(String newCover){
        if(mInfo==null){
            return;
        }
        String cover=mInfo.getCover();
        if(TextUtils.isEmpty(cover)){
            mInfo.setCover(newCover);
            execute(newCover);
            return;
        }
        if(cover.equals(newCover)){
            return;
        }
        mInfo.setCover(newCover);
        execute(newCover);
    }

    private String TAG = "IndividualSheet";

    /**
     * On the user's own profile the follow/chat row is made INVISIBLE, so it keeps its layout
     * space, and the edit button is shown. For other users the reverse applies. Both back buttons
     * appear only when the host is the sheet activity.
     */
    @Override
    protected void init() {
        if (isSelef()) {
            llFollowChat.setVisibility(View.INVISIBLE);
            tvIndividualEdit.setVisibility(View.VISIBLE);
        } else {
            llFollowChat.setVisibility(View.VISIBLE);
            tvIndividualEdit.setVisibility(View.GONE);
        }
        ivBack.setVisibility(isInSheet()? View.VISIBLE:View.INVISIBLE);
        ivBackCopy.setVisibility(isInSheet()? View.VISIBLE:View.INVISIBLE);

        initEvents();
        initTags();
        initVideo();
        initMedias();
    }

    /**
     * Scroll threshold in pixels, set in initEvents from 573dp; at a density of 3 this is 1719px.
     */
    private int DISTANCE=0;

    private void initEvents(){

        DISTANCE=DensityUtils.dp2px(BaseApplication.m_appContext,573);

        mScroll.setOnScrollChangeListener(new NestedScrollChangeListener() {
            @Override
            protected void onScrollBottom() {
                // Pages only after a full page and while no request is pending;
                // onDetailMediaSuccess and onDetailMedialFail clear isLoadingMore.
                if (shouldLoadMore && !isLoadingMore) {
                    isLoadingMore = true;
                    loadProduct();
                }
            }

            @Override
            protected void update(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                DebugTool.warn("individualScroll", "scrollX:" + scrollX + "  ,scrollY:" + scrollY + "  ,oldScrollX:" + oldScrollX + "  ,oldScrollY:" + oldScrollY);

                // Going from below to at or above DISTANCE slides the bar down from -height to 0
                // over 300ms. Going back slides it up again and sets it to GONE only when the
                // animation ends, so it stays visible while it moves.
                if(scrollY>=DISTANCE){
                    if(hasShowThumbnail){
                        return;
                    }
                    hasShowThumbnail=true;

                    rlThumbnail.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(rlThumbnail, "translationY", -rlThumbnail.getMeasuredHeight(), 0);
                    anim.setDuration(300).start();

                }else{
                    if(!hasShowThumbnail){
                        return;
                    }
                    hasShowThumbnail=false;
                    ObjectAnimator anim = ObjectAnimator.ofFloat(rlThumbnail, "translationY", 0, -rlThumbnail.getMeasuredHeight());
                    anim.setDuration(300);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            rlThumbnail.setVisibility(View.GONE);
                        }
                    } );
                    anim.start();

                }

            }
        });
        // All these views use this fragment as their click listener, and processClick tells them
        // apart by view id.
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
        ll_individual.setOnClickListener(this);

    }

    /**
     * Sends the info request and the media load one after the other without waiting; each reports
     * back through its own callback.
     */
    private void loadData() {
        mPresenter.getUserInfo(String.valueOf(userId));
        loadMedia();
    }


    private void initTags() {
        mTags.setTagCheckedMode(0);
        mTagAdapter = new IndividualSheetTagAdapter(getActivity());
        mTags.setAdapter(mTagAdapter);
    }


    private void initMedias() {
        mMediaAdapter = new UserIndividualMediaAdapter(getActivity());
        // Two-column staggered grid. Nested scrolling is turned off so that the enclosing scroll
        // view scrolls the list and its bottom triggers paging.
        rvMedias.setLayoutManager(new MyStaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL, mContext));
        rvMedias.setHasFixedSize(false);
        rvMedias.setNestedScrollingEnabled(false);
        rvMedias.setAdapter(mMediaAdapter);
    }

    /**
     * On the own profile, loadDraft chains into loadProduct; for other users, products are
     * requested directly.
     */
    private void loadMedia() {
        if (isSelef()) {
            loadDraft();
        } else {
            loadProduct();
        }
    }

    /**
     * Both outcomes end in loadProduct, so products are requested whether or not the draft lookup
     * succeeds. Only the first draft is kept, and it is shown before the server page arrives.
     */
    private void loadDraft() {
        drafts.clear();
        getLocalPresenter().getLocalDraft(this.userId, new PersonalDaoImpl.PersonalTask<List<UserPeronalProductionInfo.MediaInfoBean>>() {
            @Override
            public void success(List<UserPeronalProductionInfo.MediaInfoBean> mediaInfoBeanList) {
                mediaInfoList.clear();
                if (mediaInfoBeanList != null && mediaInfoBeanList.size() > 0) {
                    drafts.add(new IndividualMediaInfoAdapter(mediaInfoBeanList.get(0)));
                    mediaInfoList.addAll(drafts);
                    mMediaAdapter.setData(mediaInfoList, shouldLoadMore);
                }
                loadProduct();
            }

            @Override
            public void fail() {
                mediaInfoList.clear();
                loadProduct();
            }
        });
    }

    private void loadProduct() {
        // When paging, the offset is the number of products the adapter already holds, not counting
        // drafts; a fresh load starts at 0. Pages are 15 items, and onDetailMediaSuccess compares
        // against the same 15.
        mPresenter.getUserMedia(String.valueOf(userId),shouldLoadMore? mMediaAdapter.size() - drafts.size():0, 15);
    }


    /**
     * Back and share work even before user info has loaded; every other action below needs mInfo.
     * The back action expects the host activity to be a BaseSwipeBackActivity.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_individual_back:
            case R.id.iv_personal_back_copy:
                ((BaseSwipeBackActivity)getActivity()).scrollToFinishActivity();
                break;
            case R.id.fl_individual_share:
            case R.id.fl_individual_share_copy:
            case R.id.iv_individual_share:
            case R.id.iv_individual_share_copy:
                share();
                break;

        }

        if(mInfo==null){
            return;
        }

        switch (view.getId()) {
            case R.id.ll_individual:
                replaceCover();
                break;
            case R.id.iv_individual_head:
                if (isSelef()) {
                    ActivityUtils.startPersonalMain(getActivity(),userId);
                } else {
                    ActivityUtils.startBigHead(getActivity(), mInfo.getAvatar());
                }
                break;
            case R.id.tv_individual_edit:
                ActivityUtils.startPersonalMain(getActivity(),userId);
                break;
            case R.id.tv_individual_follow_count:
                UserIndividualFollowUserListActivity.startActivity(mContext, userId);
                break;
            case R.id.tv_individual_fan_count:
                UserPersonalFansListActivity.startActivity(mContext, userId);
                break;
            case R.id.tv_individual_follow:
                followUser();
                break;
            case R.id.tv_individual_chat:
                chat();
                break;


        }
    }

    /**
     * Only the owner can replace the cover. Choosing the dialog item opens the cover replacement
     * screen.
     */
    private void replaceCover() {
        if(!isSelef()){
            return;
        }
        CommonSelectDialog.show(mContext, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int flag) {
                UserReplaceCoverActivity.startActivity(mContext);
            }
        },getAppString(R.string.individual_replace_cover_tip));

    }


    /**
     * Stops if the login check in PersonalSheetHelper fails; otherwise it reports the event and
     * opens a one-to-one chat with the user's avatar and nickname.
     */
    private void chat() {
        if (mInfo == null) {
            return;
        }
        if (!PersonalSheetHelper.newInstance().verifyLogin(getActivity())) {
            return;
        }
        EventReport.reportEvent("homepage.chat", userId);
        EasemobHelper.getInstance().startSingle(getActivity(), userId, mInfo.getAvatar(), mInfo.getNickname());
    }

    /**
     * Reached only through processClick after its mInfo check. Whether this follows or unfollows
     * depends on the current isFollow. A success updates the local flag and the button and posts a
     * PersonalFollowEvent for other subscribers. An unfollow failure is ignored, and only follow
     * failure code 2101 shows a toast.
     */
    private void followUser() {
        if (!PersonalSheetHelper.newInstance().verifyLogin(getActivity())) {
            return;
        }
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
                public void unFollowFail(int some, String msg) {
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
                public void followFail(int code, String msg) {
                    if (code == 2101) {
                        ToastTool.showShort(BaseApplication.m_appContext, getAppString(R.string.home_page_follow_fail_tip));
                    }
                }
            });
        }
    }

    /**
     * The button background reflects the current follow state; nothing happens before info has
     * loaded.
     */
    private void updateFollow() {
        if (mInfo == null) {
            return;
        }
        tvFollow.setBackgroundResource(mInfo.isFollow() ? R.drawable.bg_individual_follow : R.drawable.bg_individual_un_follow);
    }

    /**
     * The share dialog uses the avatar as its image. The title is the fixed "myself" text on the
     * own profile, or the others format filled with the nickname. The link comes from H5Util with
     * this user id.
     */
    private void share() {
        if (mInfo == null) {
            return;
        }
        TidalPatActionDialog.build(mContext,
                TidalPatActionDialog.CommonShareInfo.create()
                        .imgUrl(mInfo.getAvatar())
                        .title(isSelef()? getAppString(R.string.individual_myself_share_title): String.format(getAppString(R.string.individual_others_share_title_format), mInfo.getNickname()))
                        .content(getAppString(R.string.tidal_pat_music_share_flag))
                        .targetUrl(H5Util.getInstance().getUrl(39, userId)),
                new TidalPatActionDialog.MoreAction() {

                });
    }

    /**
     * Lazily creates the detail presenter and keeps one instance per fragment.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new IndividualDetailPresenter();
        }
        return mPresenter;
    }

    private PersonalSheetProductsPresenter getLocalPresenter() {
        if (localProductPresenter == null) {
            localProductPresenter = new PersonalSheetProductsPresenter();
        }
        return localProductPresenter;
    }

    private IndividualInfo mInfo;

    /**
     * A null result keeps any earlier info and leaves the views as they were.
     */
    @Override
    public void onDetailInfoSuccess(IndividualInfo info) {
        if (info == null) {
            return;
        }
        mInfo = info;
        initInfo();
    }

    @Override
    public void onDetailInfoFail(int code, String msg) {
    }

    /**
     * Drafts are placed in front only on the first page, when shouldLoadMore is still false.
     * setData receives the old value of shouldLoadMore, and the flag is then updated. For example,
     * a first page of 15 sets it to true, and a following page of 7 sets it to false. An empty
     * page stops paging and only redraws the existing items.
     */
    @Override
    public void onDetailMediaSuccess(List<IndividualMediaInfo> dataList) {
        isLoadingMore = false;


        List<IndividualMediaInfo> merge = new ArrayList<>();
        if (!shouldLoadMore && drafts.size() > 0) {
            merge.addAll(drafts);
        }
        if (dataList != null && dataList.size() > 0) {
            merge.addAll(dataList);
            mMediaAdapter.setData(merge, shouldLoadMore);
            shouldLoadMore = dataList.size() == 15;
        } else {
            shouldLoadMore = false;
            refresh();
        }
    }

    /**
     * Only clears the pending flag, so a later scroll to the bottom can retry the same offset.
     */
    @Override
    public void onDetailMedialFail(int code, String msg) {
        isLoadingMore = false;
    }

    private void refresh() {
        mMediaAdapter.notifyDataSetChanged();
    }




    /**
     * Fills the header from mInfo. The follow and fan counts are styled by transform, and the
     * cover is passed to execute only when it is non-empty.
     */
    private void initInfo() {
        GlideImgManager.loadImage(getActivity(), mInfo.getAvatar(), ivIndividualHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        ivAuth.setVisibility(mInfo.isAuth() ? View.VISIBLE : View.GONE);
        PersonalSheetHelper.newInstance().initBigGender(ivSex, mInfo.getGender());
        tvIndividualName.setText(mInfo.getNickname());
        tvNameCopy.setText(mInfo.getNickname());
        tvMelretoId.setText(String.format(getAppString(R.string.home_page_melreto_id_format), mInfo.getUid()));
        tvSignature.setText(mInfo.getSignature());
        ivAuth.setVisibility(mInfo.isAuth() ? View.VISIBLE : View.GONE);
        mTagAdapter.setData(mInfo.getTags());

        String followFormat = String.format(getAppString(R.string.individual_follow_count_format), mInfo.getFollowNum());
        String fanFormat = String.format(getAppString(R.string.individual_fan_count_format), mInfo.getFansNum());
        transform(tvFollowCount, followFormat);
        transform(tvFanCount, fanFormat);
        updateFollow();

        if(!TextUtils.isEmpty(mInfo.getCover())){
            execute(mInfo.getCover());
        }
    }

    /**
     * Applies white, 18sp and bold to everything except the last three characters. For a
     * 10-character string, characters 0 to 6 are styled. The content must be at least three
     * characters long.
     */
    private void transform(TextView tvFanCount, String content) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.white)), 0, content.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(BaseApplication.m_appContext, 18)), 0, content.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvFanCount.setText(spannableString);
    }


    /**
     * True only when logged in and the logged-in uid equals the target id.
     */
    private boolean isSelef() {
        return BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(userId);
    }

    /**
     * The back buttons and the status bar style depend on this host check.
     */
    private boolean isInSheet() {
        return getActivity() instanceof UserIndividualSheetActivity;
    }


    /**
     * Paging is reset before loading, so each resume reloads the info and starts the media list
     * again from offset 0, with drafts for the own profile.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugTool.warn(TAG, "Sheet onResume");
        shouldLoadMore = false;
        loadData();
    }

}
