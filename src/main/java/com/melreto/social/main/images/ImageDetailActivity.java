/*
 * Shows the detail screen of one image work and the comments under it. initViews builds a header
 * view from its own layout, and initDatas reads the media id from a protocol link or the intent
 * extra and asks ImageDetailPresenter for it. When onImageInfosSuccess receives the ImageInfo, it
 * fills the header with the owner profile, the image list and the text fields, then hands the
 * header and a share/collect action to CommonCommentLayout. Click handlers open the image browser,
 * the owner's sheet, follow or unfollow, a comment detail inside flContainer, and a more-actions
 * dialog. The imageInfo field stays null until the presenter succeeds, so each handler that reads
 * it checks it first.
 */
package com.melreto.social.main.images;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.images.beans.ImageContentInfo;
import com.melreto.social.main.images.beans.ImageInfo;
import com.melreto.social.main.images.presenters.ImageDetailPresenter;
import com.melreto.social.main.images.views.IImageDetailView;
import com.melreto.social.main.street.bean.CommentActionInfo;
import com.melreto.social.main.street.bean.CommonCommentInfo;
import com.melreto.social.main.street.customview.CommonCommentLayout;
import com.melreto.social.main.street.manager.CommentDetailManager;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.manager.IndividualDetailActionBean;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

public class ImageDetailActivity extends BaseMvpTempleteActivity implements IImageDetailView {
    @InjectView(id = R.id.fl_container)
    private FrameLayout flContainer;
    @InjectView(id = R.id.common_layout)
    private CommonCommentLayout commentLayout;
    private ImageDetailPresenter mPresenter;
    private static final String WORK_ID = "workId";
    /**
     * Stays -1 when neither a protocol id nor the extra is present, and that -1 is then passed on
     * to the presenter, the comment layout and the share link.
     */
    private int mediaId = -1;

    /**
     * Inflated once in initHeader without being attached to a parent; getView looks up every
     * header child inside it, and the comment layout shows it after confirm().
     */
    private View header;
    ImageView ivWorkHead;
    TextView tvWorkName;
    ImageView ivWorkSex;
    ImageView ivWorkLevel;
    ImageView ivWorkVip;
    TextView tvSignature;
    private TextView tvFollow;

    ImageView ivWorkCover;
    TextView tvImageName;

    TextView tvSectionTitle;
    ImageView ivImageV;
    RecyclerView rvImages;
    /**
     * The same instance is handed to the adapter in initImageAdapter, and onImageInfosSuccess
     * refills it in place with clear and addAll.
     */
    private CustomGroup<ImageContentInfo> imageContentInfos = new CustomGroup<>();
    TextView tvImageTitle;
    TextView tvImageAddTime;
    TextView tvImageDesc;

    /**
     * Null until onImageInfosSuccess gets a non-null result; obtainAction, imageTitle, the image
     * click, followUser and showActions all read it.
     */
    private ImageInfo imageInfo;


    /**
     * The intent is built with the application context but is started through the caller's
     * context; the id travels under the WORK_ID key that initDatas reads back.
     */
    public static void startActivity(Context context, int workId) {
        Intent intent = new Intent(BaseApplication.m_appContext, ImageDetailActivity.class);
        intent.putExtra(WORK_ID, workId);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        // This is the only place mPresenter is assigned, so it must run before initDatas calls
        // getImageInfo on it.
        if (mPresenter == null) mPresenter = new ImageDetailPresenter();
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_detail;
    }

    @Override
    public void initViews() {
        setBack();
        // The right-hand icon set here is the one whose click reaches onHeadRightClick and so
        // opens showActions.
        setRightIv(R.mipmap.home_categories);
        initHeader();
    }

    @Override
    protected void onHeadRightClick() {
        showActions();
    }

    @Override
    public void initDatas() {
        // A protocol id takes priority over the intent extra; the extra falls back to -1 when
        // absent.
        if (isProtocol()) {
            mediaId = getProtocolId();
        } else {
            mediaId = getIntent().getIntExtra(WORK_ID, -1);
        }
        mPresenter.getImageInfo(mediaId);
    }


    private void initHeader() {
        // Passing the comment layout with false uses it only to resolve layout params, so the
        // header stays detached until headerView(header) hands it over.
        header = LayoutInflater.from(mContext).inflate(R.layout.layout_image_detail_basic, commentLayout, false);
        ivWorkHead = getView(R.id.iv_work_head);
        tvWorkName = getView(R.id.tv_work_name);
        ivWorkSex = getView(R.id.iv_work_sex);
        ivWorkLevel = getView(R.id.iv_work_level);
        ivWorkVip = getView(R.id.iv_work_vip);
        tvSignature = getView(R.id.tv_work_signature);
        tvFollow = getView(R.id.tv_follow);
        ivWorkCover = getView(R.id.iv_work_cover);
        tvImageName = getView(R.id.tv_image_name);
        tvSectionTitle = getView(R.id.tv_section_title);
        ivImageV = getView(R.id.iv_image_v);
        rvImages = getView(R.id.rv_images);
        tvImageTitle = getView(R.id.tv_image_title);
        tvImageAddTime = getView(R.id.tv_image_add_time);
        tvImageDesc = getView(R.id.tv_image_desc);
        // Needs rvImages, so it must run after the lookups above.
        initImageAdapter();

    }


    private void initImageAdapter() {
        rvImages.setLayoutManager(new WrapperLinearLayoutManager(mContext));
        // Nested scrolling is turned off so the list, which sits inside the comment layout's
        // header, does not scroll apart from the outer list.
        rvImages.setNestedScrollingEnabled(false);
        // Converted once outside the decoration, so each getItemOffsets call only reuses the pixel
        // value.
        final int marginTop = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
        rvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets this top gap, the first one included, so the list also starts
                // 15dp below whatever sits above it.
                outRect.top = marginTop;
            }
        });
        rvImages.setAdapter(new CommRecyclerViewAdapter<ImageContentInfo>(this, imageContentInfos, R.layout.item_image_content) {
            @Override
            public void convert(final CommRecyclerViewHolder holder, ImageContentInfo data) {
                ImageView ivImageContent = (ImageView) holder.getView(R.id.iv_image_content);
                // The height is set before loading so the image view already has its size when the
                // landscape-configured load fills it.
                ComParamsSet.setImageBrowseHeight(BaseApplication.m_appContext, ivImageContent);
                GlideImgManager.loadImage(ImageDetailActivity.this, data.getUrl(), ivImageContent, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
                ivImageContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageInfo == null) return;
                        ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();
                        if (mediaInfo == null) return;
                        // The tapped row's position is stored on the shared MediaInfoBean, so the
                        // browser opens at that picture; tapping the third image sets the index to
                        // 2.
                        mediaInfo.setCurrentIndex(holder.getLayoutPosition());
                        ImageBrowsePreViewActivity.startImageBrowse(ImageDetailActivity.this.getContext(), mediaInfo);
                    }
                });
            }
        });
    }

    @Override
    public void onImageInfosSuccess(ImageInfo imageInfo) {
        // A null result changes nothing, so whatever was shown before stays.
        if (imageInfo == null) return;
        this.imageInfo = imageInfo;
        if (this.imageInfo.getMediaInfo() != null) {
            /**
             *  显示 分区标题
             */
            setHeadTitle(this.imageInfo.getMediaInfo().getCateName());
        }
        if (this.imageInfo.getMediaInfo() != null) {
            // Cleared first so a second success replaces the list instead of appending a duplicate
            // set of images.
            imageContentInfos.clear();
            imageContentInfos.addAll(ImageContentInfo.getContentList(this.imageInfo.getMediaInfo().getRemoteUrl()));
        }
        imageTitle();
        // The builder calls give the layout the media id, the action info (null if there is no
        // media info) and the header before confirm().
        commentLayout.mediaId(mediaId).actionInfo(obtainAction()).headerView(header).confirm();
        commentLayout.setOnCommentDetailClickListener(new CommonCommentLayout.OnCommentDetailClickListener() {
            @Override
            public void onCommentDetialClick(CommonCommentInfo commentInfo) {
                // The comment detail is inflated into flContainer using the comment's id and
                // nickname; its share button forwards to the comment layout's own share.
                CommentDetailManager.getInstance().inflateFramelayout(ImageDetailActivity.this, flContainer, R.id.fl_container, commentInfo.getId(), mediaId, commentInfo.getNickname(), new CommentDetailManager.OnshareListener() {
                    @Override
                    public void onShareClick() {
                        commentLayout.share();
                    }
                });
            }
        });
    }

    /**
     * Only called from onImageInfosSuccess after imageInfo is known to be non-null, so the first
     * line cannot hit a null imageInfo.
     */
    private CommentActionInfo obtainAction() {
        ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();
        if (mediaInfo == null) return null;
        CommentActionInfo commentActionInfo = new CommentActionInfo();
        commentActionInfo.setMediaId(mediaId);
        // Seeds the collect state from the server's favourite flag, and the share fields come from
        // the media's description, first URL and name.
        commentActionInfo.setCollect(mediaInfo.isFav());
        commentActionInfo.setShareContent(mediaInfo.getDescribe());
        commentActionInfo.setShareImgUrl(mediaInfo.getFirstUrl());
        commentActionInfo.setShareTitle(mediaInfo.getName());
        commentActionInfo.setShareTargetUrl(H5Util.getInstance().getUrl(31, String.valueOf(mediaId)));
        commentActionInfo.setMoreAction(new TidalPatActionDialog.MoreAction() {
            @Override
            public void copyLink() {
                // The media name and the link are joined with no separator between them.
                copy(imageInfo.getMediaInfo().getName() + H5Util.getInstance().getUrl(31, String.valueOf(mediaId)));
            }

            @Override
            public boolean showCopyLink() {
                return true;
            }
        });
        return commentActionInfo;
    }

    @Override
    public void onImageInfoFail(int code, String message) {
        ToastTool.showShort(mContext, message);
        // The message is always shown, but the screen closes only for codes 2001 and 2002; any
        // other code leaves it open.
        if (code == 2002 || code == 2001) finish();
    }

    private void imageTitle() {
        if (imageInfo == null) return;
        final ImageInfo.OwnerInfoBean ownerInfo = imageInfo.getOwnerInfo();
        final ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();
        // Both owner and media are needed, so if either is missing the whole header is left
        // unfilled.
        if (ownerInfo == null || mediaInfo == null) return;
        setHeadTitle(mediaInfo.getCateName());
        // The follow button is hidden when the owner is the logged-in user, so a user never sees a
        // follow control for their own work.
        if (PersonalSheetHelper.newInstance().isSelf(String.valueOf(ownerInfo.getId()))) {
            tvFollow.setVisibility(View.GONE);
        } else {
            tvFollow.setVisibility(View.VISIBLE);
        }
        ivWorkHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner id is captured in the final local, so the click opens the sheet of the
                // owner loaded at that time.
                ActivityUtils.startPersonalSheet(getContext(), String.valueOf(ownerInfo.getId()));
            }
        });
        GlideImgManager.loadImage(this, ownerInfo.getAvatar(), ivWorkHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvWorkName.setText(ownerInfo.getNickname());
        tvSignature.setText(ownerInfo.getSignature());
        tvImageName.setText(mediaInfo.getName());
        tvSectionTitle.setText(mediaInfo.getCateName());
        PersonalSheetHelper.newInstance().initGender(ivWorkSex, ownerInfo.getGender());
        // Starts the button from the server's follow flag; follow and unFollow later update both
        // this button and the cached flag.
        PersonalSheetHelper.newInstance().updateFollow(tvFollow, ownerInfo.isIsFollow());
        // The auth flag decides whether ivImageV is visible or removed from the layout.
        ivImageV.setVisibility(ownerInfo.isAuth() ? View.VISIBLE : View.GONE);
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser();
            }
        });
        tvImageTitle.setText(mediaInfo.getName());
        tvImageAddTime.setText(mediaInfo.getAddTime());
        tvImageDesc.setText(mediaInfo.getDescribe());
    }


    public <T> T getView(int viewId) {
        // Unchecked cast: the caller's target type must match the view found under that id, or the
        // assignment fails with a ClassCastException; it returns null if header has no such id.
        return (T) header.findViewById(viewId);
    }


    private void initGender(ImageView ivGender, int gender) {
        // Zero or a negative value hides the icon; 1 picks the male image and any other positive
        // value the female one.
        if (gender > 0) {
            ivGender.setImageResource(gender == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
        } else {
            ivGender.setVisibility(View.GONE);
        }
    }

    private void initLevel(final ImageView ivLevel, final ImageView ivVipLevel, int level, int cate, int unit, int vipLevel) {
        // Levels below 1 hide the level icon; from 1 upward the icon is looked up from level, cate
        // and unit.
        if (level < 1) {
            ivLevel.setVisibility(View.GONE);
        } else {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(LevelResUtils.getLevelIcon(level, cate, unit));
        }
        if (vipLevel > 0) {
            ivVipLevel.setImageResource(LevelResUtils.getVIPLevelIcon(vipLevel));
            ivVipLevel.setVisibility(View.VISIBLE);
        } else {
            ivVipLevel.setVisibility(View.GONE);
        }
        // the VIP level icon ends up hidden in every case
        ivVipLevel.setVisibility(View.GONE);
    }

    private void followUser() {
        // Login is checked before imageInfo, so a logged-out user is sent through verifyLogin even
        // when no data has loaded yet.
        if (!PersonalSheetHelper.newInstance().verifyLogin(mContext)) return;
        if (imageInfo == null) return;
        final ImageInfo.OwnerInfoBean ownerInfo = imageInfo.getOwnerInfo();
        if (ownerInfo == null) return;
        // Unfollowing asks for confirmation in a one-option dialog, where index 0 is that option,
        // while following happens straight away.
        if (ownerInfo.isIsFollow()) {
            CommonSelectDialog.show(mContext, -1, getString(R.string.brand_action_cancel_follow_sure), new CommonSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if (index == 0) unFollow(String.valueOf(ownerInfo.getId()));
                }
            }, getString(R.string.sure));
        } else {
            follow(String.valueOf(ownerInfo.getId()));
        }
    }

    private void follow(String uuid) {
        PersonalSheetHelper.newInstance().followUser(uuid, new PersonalSheetHelper.FollowAction() {
            @Override
            public void followSuccess(String result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.image_follow_success_tip));
                // The cached flag is updated as well as the button, so the next tap on tvFollow
                // takes the unfollow branch.
                handleFollow(true);
                PersonalSheetHelper.newInstance().updateFollow(tvFollow, true);
            }

            @Override
            public void followFail(int code, String msg) {
                // Only code 2101 gets a toast; any other failure code gives no feedback.
                if (code == 2101)
                    ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.home_page_follow_fail_tip));
            }
        });
    }

    private void unFollow(String uuid) {
        PersonalSheetHelper.newInstance().unFollowUser(uuid, new PersonalSheetHelper.UnFollowAction() {
            @Override
            public void unFollowSuccess(String result) {
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.image_un_follow_success_tip));
                handleFollow(false);
                PersonalSheetHelper.newInstance().updateFollow(tvFollow, false);
            }

            // A failed unfollow is ignored, and the cached flag and the button keep their old
            // state.
            @Override
            public void unFollowFail(int code, String msg) {

            }
        });

    }

    private void handleFollow(boolean isFollow) {
        if (imageInfo == null) return;
        ImageInfo.OwnerInfoBean ownerInfo = imageInfo.getOwnerInfo();
        if (ownerInfo == null) return;
        // Keeps the in-memory owner in step with the server, since followUser chooses between
        // follow and unfollow from this flag.
        ownerInfo.setIsFollow(isFollow);
    }


    private void showActions() {
        if (imageInfo == null || imageInfo.getMediaInfo() == null) return;
        ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();
        // The action set depends on whether the current user owns the media, compared by the
        // media's uid.
        final PersonalActionBean actionBean = IndividualDetailActionBean.build(PersonalSheetHelper.newInstance().isSelf(String.valueOf(mediaInfo.getUid())));
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The tapped index is passed to execute together with the media id; on success
                // handleAction gets actionBean.getActionIndex(), not the tapped index.
                actionBean.execute(mContext, String.valueOf(mediaId), index, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                        handleAction(actionBean.getActionIndex());
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE type, int code, String msg) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_operation_fail_tip));
                    }
                });
            }
        }, actionBean.obtainActions());
    }

    private void handleAction(int actionIndex) {
        switch (actionIndex) {
            // Action index 6 only shows the report success text.
            case 6:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_report_success_tip));
                break;
            // Action index 7 shows the delete success text and closes the screen; any other index
            // does nothing.
            case 7:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_delete_product_success_tip));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void processClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the Umeng share API first so the share flows started from this screen
        // receive their result; super runs after it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
