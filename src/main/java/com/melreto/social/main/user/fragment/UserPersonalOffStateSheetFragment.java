/*
 * Shows another user's profile as a vertically scrolling list with two sections: a header with
 * avatar, blurred background, counts and follow state, then a two-column grid of that user's
 * works. A refresh first asks the presenter for basic info; only after that succeeds does it
 * request the first page of works, so the header always exists before products arrive. Works are
 * paged 15 at a time through pull-up load more, appended to one shared list that the inner grid
 * adapter reads directly. Scrolling past a fixed distance slides a compact bar with copies of the
 * avatar, name, gender and level into view, and scrolling back hides it.
 */
package com.melreto.social.main.user.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PersonalOffStateSectionModel;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserFollowUsersListActivity;
import com.melreto.social.main.user.UserPersonalFansListActivity;
import com.melreto.social.main.user.adapter.PersonalSheetProductAdapter;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.main.user.presenter.PersonalOffStatePresenter;
import com.melreto.social.main.user.views.IPersonalOffStateView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;

public class UserPersonalOffStateSheetFragment extends UserPersonalSheetBaseFragment implements IPersonalOffStateView {

    /**
     * Outer list holding exactly the two section rows built in init.
     */
    @InjectView(id = R.id.rv_off_state)
    private RecyclerView rvOffState = null;

    @InjectView(id = R.id.ptr_layout)
    private PtrClassicFrameLayout ptrLayout = null;

    /**
     * The views ending in Copy are filled in offStateBasic together with the header's own views,
     * so both always show the same user data.
     */
    @InjectView(id = R.id.iv_personal_back_copy)
    private ImageView ivPersonalBackCopy = null;

    @InjectView(id = R.id.iv_personal_head_copy)
    private ImageView ivPersonalHeadCopy = null;

    @InjectView(id = R.id.iv_personal_sex_copy)
    private ImageView ivPersonalSexCopy = null;

    @InjectView(id = R.id.iv_personal_level_copy)
    private ImageView ivPersonalLevelCopy = null;

    @InjectView(id = R.id.tv_personal_name_copy)
    private TextView tvPersonalNmCopy = null;

    /**
     * Compact bar that the scroll listener slides in once the list has scrolled past DISTANCE.
     */
    @InjectView(id = R.id.rl_thumbnail)
    private RelativeLayout rlThumbnail = null;

    @InjectView(id = R.id.rl_chat)
    private RelativeLayout rlChat = null;

    @InjectView(id = R.id.rl_follow)
    private RelativeLayout rlFollow = null;

    @InjectView(id = R.id.tv_follow)
    private TextView tvFollow = null;


    private PersonalOffStatePresenter mPresenter = null;
    /**
     * Always holds two entries, in order: the basic section (type 0) at position 0 and the
     * products section (type 1) at position 1.
     */
    private CustomGroup<PersonalOffStateSectionModel> sectionModels = new CustomGroup<>();
    private RecyclerAdapterWithHF mAdapter = null;
    /**
     * Shared with the inner product adapter; cleared on a fresh load and appended to on load more,
     * and its size is the offset sent for the next page.
     */
    private CustomGroup<UserPeronalProductionInfo.MediaInfoBean> productionInfos = new CustomGroup<>();
    /**
     * Serves two roles: it records whether the last page was full, and it tells
     * onPersonalProductionsSuccess whether the response in hand belongs to a load more or a fresh
     * load.
     */
    private boolean shouldLoadMore = false;
    /**
     * Lets the header background be blurred once per basic-info load, since the header row may be
     * bound many times.
     */
    private boolean shouldBlur = true;
    /**
     * Stays null until the first basic-info success; every click and bind path that reads it
     * checks for null first.
     */
    private UserPersonalBasicInfo mUserInfo;

    @Override
    protected void refreshData() {
        // Starts the load chain; the works request is sent from onPersonalBasicSuccess, not here.
        mPresenter.getBasic(getUserId());
    }

    @Override
    protected void loadCacheData() {
        // There is no separate cache path here; it performs a full network refresh.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_personal_off_state;
    }

    @Override
    protected void init() {

        sectionModels.add(PersonalOffStateSectionModel.buildBasic());
        sectionModels.add(PersonalOffStateSectionModel.buildProduct());
        rvOffState.setLayoutManager(new WrapperLinearLayoutManager(getActivity()));
        OffStateAdapter offStateAdapter = new OffStateAdapter(getActivity(), sectionModels
                                                                 , new MultiItemCommonAdapter.MultiItemTypeSupport<PersonalOffStateSectionModel>() {
            @Override
            public int getLayoutId(int itemType) {
                // Item type 1 maps to the products layout; every other type, including 0, falls
                // back to the header layout.
                int layout = R.layout.layout_personal_off_state_header;
                switch (itemType) {
                    case 1:
                        layout = R.layout.layout_off_state_products;
                        break;
                }
                return layout;
            }

            @Override
            public int getItemViewType(int position, PersonalOffStateSectionModel o) {
                return o.getSectionType();
            }
        });

        // The section adapter is wrapped in a header/footer adapter, and render notifies this
        // wrapper.
        mAdapter = new RecyclerAdapterWithHF(offStateAdapter);
        rvOffState.setAdapter(mAdapter);


        // Pull-to-refresh reloads basic info, which in turn resets paging and reloads the first
        // page of works.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                UserPersonalOffStateSheetFragment.this.refreshData();
            }
        });

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the count already held; for example, after two full pages it
                // requests from 30. When the last page was short, pulling up does nothing.
                if(shouldLoadMore) {
                    mPresenter.getPersonalProducts(true, getUserId(), productionInfos.size(),0);
                }
            }
        });

        // Stops horizontal swipes from starting a pull-to-refresh.
        ptrLayout.disableWhenHorizontalMove(true);

        initEvent();


        // A single thread, so blur jobs run one at a time and off the main thread.
        mBlurService = Executors.newSingleThreadExecutor();
    }

    private void initEvent() {

        // This fragment is the listener for these views; processClick switches on their ids.
        rlChat.setOnClickListener(this);
        rlFollow.setOnClickListener(this);
        ivPersonalBackCopy.setOnClickListener(this);

        // The threshold is computed in pixels; at a density of 3, 415dp gives 1245px.
        DISTANCE= DensityUtils.dp2px(mContext, 355 + 60);
        //监听RecyclerView的滑动距离
        rvOffState.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // hasShowThumbnail changes only when the threshold is crossed, so each animation
                // runs once per crossing rather than on every scroll event.
                int distance = getScrollYDistance();
                if( distance >= DISTANCE) {
                    if(!hasShowThumbnail) {
                        hasShowThumbnail = true;
                        rlThumbnail.setVisibility(View.VISIBLE);
                        // Slides the bar down from its full height above its resting place to 0
                        // over 300ms.
                        ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, -rlThumbnail.getMeasuredHeight(), 0).setDuration(300).start();

                    }
                }else {
                    if(hasShowThumbnail) {
                        hasShowThumbnail = false;
                        // The reverse slide keeps the bar visible until it ends, and only then
                        // sets it GONE, so the bar stays on screen while it moves away.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlThumbnail, View.TRANSLATION_Y, 0,-rlThumbnail.getMeasuredHeight()).setDuration(300);
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rlThumbnail.setVisibility(View.GONE);
                            }
                        });
                        objectAnimator.start();
                    }

                }
            }
        });
    }


    private ExecutorService mBlurService = null;
    /**
     * 高斯模糊图像，再显示
     */
    private void blur(String url, final ImageView ivCover) {
        // After one blurred image is shown, shouldBlur is false and later header binds skip this
        // method, until the next basic-info success sets it true again.
        if(shouldBlur) {
            if(TextUtils.isEmpty(url)) {
                ivCover.setImageResource(R.mipmap.bg_personal_default);
            }else {
                // The bitmap is loaded with the application context and center-cropped; an empty
                // URL, or a load that fails, shows the default background instead.
                Glide.with(BaseApplication.m_appContext)
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The native blur with radius 30 runs on mBlurService; its result
                                // is passed back through PersonalSheetHelper.post before it
                                // touches the ImageView and clears shouldBlur.
                                mBlurService.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 30,false);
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

    @Override
    protected void processClick(View v) {
        // Routes clicks from the views registered in initEvent.
        switch (v.getId()) {
            case R.id.iv_personal_back_copy:
                getActivity().finish();
                break;
            case R.id.rl_follow:
                followUser();
                break;
            case R.id.rl_chat:
                // Chat opens only after basic info has loaded and the login check passes; the
                // event is reported first, then a one-to-one chat opens with the loaded avatar and
                // nickname.
                if(mUserInfo != null && PersonalSheetHelper.newInstance().verifyLogin(getActivity())) {
                    EventReport.reportEvent("homepage.chat", getUserId());
                    EasemobHelper.getInstance().startSingle(getActivity(), getUserId(), mUserInfo.getAvatar(), mUserInfo.getNickname());
                }
                break;
            default:
                break;
        }
    }

    private void followUser() {
        // Same guards as chat, then the branch depends on the current follow state: followed users
        // get a confirm dialog and others are followed at once.
        if(mUserInfo != null && PersonalSheetHelper.newInstance().verifyLogin(getActivity())) {
            if(mUserInfo.isFollowNew()) {
                EventReport.reportEvent("homepage.unfollow", getUserId());
                //取消关注
                CommonSelectDialog.show(mContext, -1, getAppString(R.string.home_page_sheet_cancel_follow_title), new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int selectedPos) {
                        if(selectedPos == 0) {
                            unFollow();
                        }
                    }
                }, getAppString(R.string.home_page_sheet_cancel_follow_tip));
            }else {
                //关注
                EventReport.reportEvent("homepage.follow", getUserId());
                    // On success the model, the button and an EventBus event are all updated, so
                    // other subscribers learn of the new follow.
                    PersonalSheetHelper.newInstance().followUser(getUserId(), new PersonalSheetHelper.FollowAction() {
                    @Override
                    public void followSuccess(String userId) {
                        ToastTool.showShort(BaseApplication.m_appContext, getAppString(R.string.image_follow_success_tip));
                        mUserInfo.updateFollow(true);
                        updateFollow(tvFollow, true);

                        EventBus.getDefault().post(PersonalFollowEvent.createCircleEvent(true).userId(userId));
                    }

                    @Override
                    public void followFail(int errorCode, String errorMsg) {
                        // Only error code 2101 shows a toast; every other failure passes silently.
                        if (errorCode == 2101)
                            ToastTool.showShort(BaseApplication.m_appContext,getAppString(R.string.home_page_follow_fail_tip));
                    }
                });
            }
        }
    }

    private void unFollow() {
        // Mirrors the follow-success path with false, updating the model, the button and the
        // EventBus event.
        PersonalSheetHelper.newInstance().unFollowUser(getUserId(), new PersonalSheetHelper.UnFollowAction() {
            @Override
            public void unFollowSuccess(String userId) {
                ToastTool.showShort(BaseApplication.m_appContext, getAppString(R.string.image_un_follow_success_tip));
                mUserInfo.updateFollow(false);
                updateFollow(tvFollow, false);

                EventBus.getDefault().post(PersonalFollowEvent.createCircleEvent(false).userId(userId));
            }

            @Override
            public void unFollowFail(int errorCode, String errorMsg) {

            }
        });
    }



    /**
     * Followed shows grey text with a left icon; not followed shows theme-pink text and removes
     * any icon.
     */
    private void updateFollow(TextView tvFollow, boolean isFollow) {
        if(isFollow) {
            tvFollow.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.color_666));
            tvFollow.setText(getAppString(R.string.home_page_sheet_off_has_follow_tip));
            Drawable drawable = BaseApplication.m_appContext.getResources().getDrawable(R.mipmap.wode_gerenzhuye_yiguangzhu);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set here
            // or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFollow.setCompoundDrawables(drawable, null, null, null);
        }else {
            tvFollow.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_pink));
            tvFollow.setText(getAppString(R.string.home_page_sheet_off_follow_tip));
            tvFollow.setCompoundDrawables(null, null, null, null);
        }
    }


    @Override
    protected void render() {
        // Rebinds both sections, which refreshes the header and the product grid.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily so that each call returns the same presenter instance.
        if(mPresenter == null) {
            mPresenter = new PersonalOffStatePresenter();
        }
        return mPresenter;
    }

    @Override
    public void onPersonalBasicSuccess(UserPersonalBasicInfo basicInfo) {
        // Ends the pull header on both success and failure, before the null check.
        ptrLayout.refreshComplete();
        if(basicInfo != null) {
            mUserInfo = basicInfo;
            updateFollow(tvFollow, mUserInfo.isFollowNew());
            // Allows the new avatar to be blurred again on the next header bind.
            shouldBlur = true;
            refresh();
            // Cleared before the first-page request so the coming products response is treated as
            // a fresh load and replaces the old list.
            shouldLoadMore = false;
            mPresenter.getPersonalProducts(true, getUserId(), 0,0);
        }
    }

    @Override
    public void onPersonalBasicFail(int errorCode, String errMsg) {
        ptrLayout.refreshComplete();
    }

    @Override
    public void onPersonalProductionsSuccess(UserPeronalProductionInfo productionInfo) {
        // Closes the load-more footer only when this response belongs to a load more.
        if(shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }
        if(productionInfo != null && !productionInfo.isEmpty()) {
            hasProduct = true;
            if(!shouldLoadMore) {
                // A fresh load replaces the list; a load more keeps it and appends.
                productionInfos.clear();
            }
            List<UserPeronalProductionInfo.MediaInfoBean> mediaInfoBeans = productionInfo.getMediaInfo();
            // A full page of 15 means more may exist. For example, 15 items enable load more with
            // a next offset of 15, while 9 items turn it off.
            if(mediaInfoBeans != null && mediaInfoBeans.size() == 15) {
                shouldLoadMore = true;
            }else {
                shouldLoadMore = false;
            }
            ptrLayout.setLoadMoreEnable(shouldLoadMore);
            productionInfos.addAll(mediaInfoBeans);
            refresh();
        }else {
            // An empty fresh load shows the no-products view; an empty load more keeps what is
            // already shown and only turns off paging.
            if(!shouldLoadMore) {
                hasProduct = false;
                refresh();
            }
            shouldLoadMore = false;
            ptrLayout.setLoadMoreEnable(false);
        }
    }

    @Override
    public void onPersonalProductionsFail(int errCode, String msg) {
        // On failure shouldLoadMore is left unchanged, so the user can pull up again and retry
        // from the same offset.
        if(shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }
    }

    /**
     * Binds the header row and the Copy views in the compact bar; when basic info has not loaded,
     * the row stays unfilled.
     */
    private void offStateBasic(CommRecyclerViewHolder holder) {
        if(mUserInfo != null) {
            ImageView ivPersonalSheetBack = holder.getView(R.id.iv_personal_sheet_back);
            ImageView ivPersonalSheetHead = holder.getView(R.id.iv_personal_sheet_head);
            ImageView ivBgPersonal = holder.getView(R.id.iv_bg_personal);
            TextView tvPersonalSheetNm = holder.getView(R.id.tv_personal_sheet_nm);
            ImageView ivPersonalSheetSex = holder.getView(R.id.iv_personal_sheet_sex);
            ImageView ivPersonalSheetLevel = holder.getView(R.id.iv_personal_sheet_level);
            TextView tvPersonalSheetSignature = holder.getView(R.id.tv_personal_sheet_signature);
            TextView tvFollowCount = holder.getView(R.id.tv_follow_count);
            TextView tvFansCount = holder.getView(R.id.tv_fans_count);
            TextView tvMediaCount = holder.getView(R.id.tv_product_count);

            //加载头像
            GlideImgManager.loadImage(getActivity(), mUserInfo.getAvatar(), ivPersonalSheetHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            GlideImgManager.loadImage(getActivity(), mUserInfo.getAvatar(), ivPersonalHeadCopy, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

            //填充昵称
            tvPersonalSheetNm.setText(mUserInfo.getNickname());
            tvPersonalNmCopy.setText(mUserInfo.getNickname());
            tvMediaCount.setText(String.format(getAppString(R.string.home_page_sheet_products_count_format), mUserInfo.getMediaNums()));
            //填充性别
            PersonalSheetHelper.newInstance().initGender(ivPersonalSheetSex, mUserInfo.getGender());
            PersonalSheetHelper.newInstance().initLevel(ivPersonalSheetLevel, mUserInfo.getLevel());

            PersonalSheetHelper.newInstance().initGender(ivPersonalSexCopy, mUserInfo.getGender());
            PersonalSheetHelper.newInstance().initLevel(ivPersonalLevelCopy, mUserInfo.getLevel());

            //填充签名
            tvPersonalSheetSignature.setText(mUserInfo.getSignature());

            // The formatted count strings go through transform, which restyles everything from
            // index 4 onward.
            final String followCount = String.format(getAppString(R.string.home_page_sheet_follow_count_format), mUserInfo.getFollowNumNew());
            final String fansCount = String.format(getAppString(R.string.home_page_sheet_fan_count_format), mUserInfo.getFansNums());
            transform(tvFollowCount, followCount);
            transform(tvFansCount, fansCount);

            //返回按钮
            ivPersonalSheetBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });

            //关注
            tvFollowCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserFollowUsersListActivity.startActivity(getActivity(), getUserId());
                }
            });

            //粉丝数
            tvFansCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserPersonalFansListActivity.startActivity(getActivity(), getUserId());
                }
            });

            //头像
            ivPersonalSheetHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startPersonalMain(getActivity(), getUserId());
                }
            });


            // The blur runs last, and only when shouldBlur is set.
            blur(mUserInfo.getAvatar(), ivBgPersonal);
        }
    }

    /**
     * Starts true so the no-products view stays hidden until a works response says otherwise.
     */
    private boolean hasProduct = true;
    private void offStateProduct(CommRecyclerViewHolder holder) {
        final RecyclerView rvProduct = holder.getView(R.id.rv_off_state_product);
        RelativeLayout rlNoProduct = holder.getView(R.id.rl_no_products);

        rlNoProduct.setVisibility(hasProduct?View.GONE:View.VISIBLE);

        // The grid is set up once per holder view; later binds only notify it, and it sees new
        // items because it reads productionInfos directly.
        if(rvProduct.getAdapter() == null) {
            final RecyclerAdapterWithHF withHF = new RecyclerAdapterWithHF(new PersonalSheetProductAdapter(mContext, productionInfos));
            final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            // Header and footer rows span both columns and products take one each. For example,
            // with no header, 5 products and 1 footer, positions 0 to 4 get 1 and position 5 gets
            // 2.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int headCount = withHF.getHeadSize();
                    int footCount = withHF.getFootSize();
                    int allCount = withHF.getItemCount();
                    if(position >= headCount && position < allCount - footCount) {
                        return 1;
                    }
                    return 2;
                }
            });
            final int margin = DensityUtils.dp2px(BaseApplication.m_appContext, 6);
            final int bottom = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
            rvProduct.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Even positions get a 6dp right margin and odd positions a 6dp left margin,
                    // giving a 12dp gap between columns. The last two positions get a 15dp bottom
                    // margin; with 7 items these are positions 5 and 6.
                    int pos = parent.getChildAdapterPosition(view);
                    if(pos % 2 != 0) {
                        outRect.left = margin;
                        outRect.right = 0;
                    }else {
                        outRect.left = 0;
                        outRect.right = margin;
                    }
                    if(pos == productionInfos.size() -1|| pos == productionInfos.size() -2) {
                        outRect.bottom = bottom;
                    }
                }
            });
            rvProduct.setLayoutManager(layoutManager);
            // Turned off so that vertical scrolling is left to the outer list.
            rvProduct.setNestedScrollingEnabled(false);
            rvProduct.setAdapter(withHF);
        }else {
            rvProduct.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * 改变部分字体的大小和颜色
     */
    private void transform(TextView textView, String content) {

        // Everything from index 4 to the end becomes white, 17sp and bold, while the first four
        // characters keep the view's style. Content shorter than four characters makes setSpan
        // throw.
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.white)), 4, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(BaseApplication.m_appContext, 17)), 4, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 4, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(ssb);
    }


    class OffStateAdapter extends MultiItemCommonAdapter<PersonalOffStateSectionModel> {
        public OffStateAdapter(Context context, CustomGroup<PersonalOffStateSectionModel> data, MultiItemCommonAdapter.MultiItemTypeSupport<PersonalOffStateSectionModel> typeSupport) {
            super(context, data, typeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, PersonalOffStateSectionModel item) {
            // Picks the binder by section type; types other than 0 and 1 are left unbound.
            switch (item.getSectionType()) {
                case 0:
                    //个人信息
                    offStateBasic(holder);
                    break;
                case 1:
                    //作品列表
                    offStateProduct(holder);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 滑动的Y距离
     */
    public int getScrollYDistance() {
        // The offset is estimated from the first visible item only, using its height for every
        // item above it. For example, position 1, height 800 and top -200 give 1*800+200 = 1000.
        LinearLayoutManager layoutManager = (LinearLayoutManager)rvOffState.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * Set in initEvent before the scroll listener is added; hasShowThumbnail holds whether the
     * compact bar is currently shown.
     */
    private int DISTANCE = 0;
    private boolean hasShowThumbnail = false;
}
