/*
 * Shows one image work in a single vertical RecyclerView with three fixed sections: the owner and
 * title header, the work's images, and the hot and paged "all" comment lists. It also handles
 * collect, share, reward, follow, praise, comment and reply actions on that work. initDatas reads
 * the work id, builds the handler and adapter, then calls loadData. The presenter's info callback
 * refills the image list and starts the hot-comment request, and that callback always starts the
 * all-comment request. Every callback updates the shared lists and counters, then calls render(),
 * which rebinds the outer list; each section's bind creates or refreshes its nested adapter.
 * EventBus events from other screens (login, comment detail, image actions) reuse the same reload,
 * refresh and action paths.
 */
package com.melreto.social.main.images;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.BrandParam;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.weight.HomeSelectionClassifyPopupMenuLayout;
import com.melreto.social.main.images.beans.CommentDetailEvent;
import com.melreto.social.main.images.beans.ImageActionEvent;
import com.melreto.social.main.images.beans.ImageCommentEvent;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.images.beans.ImageContentInfo;
import com.melreto.social.main.images.beans.ImageInfo;
import com.melreto.social.main.images.beans.ImageSectionModel;
import com.melreto.social.main.images.presenters.ImagePresenter;
import com.melreto.social.main.images.views.CommonRewardDialog;
import com.melreto.social.main.images.views.IImageBrowseView;
import com.melreto.social.main.images.views.ImageCommentDialog;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.event.PersonalCollectEvent;
import com.melreto.social.main.user.manager.PersonalActionBean;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalProductActionBean;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.KeyBoardUtil;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageBrowseActivity extends BaseMvpTempleteActivity implements IImageBrowseView, ImageCommentDialog.CommentOperate {

    @InjectView(id = R.id.rl_container)
    RecyclerView rvContainer;

    /**
     * Root of a second copy of the owner header outside the list; the *Copy views below belong to
     * it and are filled by initThumbnail.
     */
    @InjectView(id = R.id.rl_thumbnail)
    RelativeLayout rlThumbnail;

    @InjectView(id = R.id.iv_image_reward)
    ImageView ivReward;

    @InjectView(id = R.id.iv_image_collect)
    ImageView ivCollect;

    @InjectView(id = R.id.iv_image_share)
    ImageView ivShare;

    @InjectView(id = R.id.iv_image_back_copy)
    ImageView ivImageBackCopy;

    @InjectView(id = R.id.iv_image_menu_copy)
    ImageView ivImageMenuCopy;

    @InjectView(id = R.id.iv_work_head_copy)
    ImageView ivImageWorkHeadCopy;

    @InjectView(id = R.id.tv_work_name_copy)
    TextView tvImageWorkNameCopy;

    @InjectView(id = R.id.iv_work_sex_copy)
    ImageView ivImageSexCopy;

    @InjectView(id = R.id.iv_work_level_copy)
    ImageView ivImageLevelCopy;

    @InjectView(id = R.id.iv_work_vip_copy)
    ImageView ivImageVipCopy;

    @InjectView(id = R.id.tv_work_signature_copy)
    TextView tvImageSignatureCopy;

    @InjectView(id = R.id.tv_follow_copy)
    TextView tvFollowCopy;

    @InjectView(id = R.id.et_msg)
    TextView etMsg;

    /**
     * Latest work details from the presenter; null until the first info response and after
     * clear(), and every action method returns early while it is null.
     */
    private ImageInfo imageInfo = null;

    private ImageSectionAdapter mAdapter;

    private ImagePresenter mPresenter;

    /**
     * The outer list's rows; initDatas adds exactly three models, with section types 0, 1 and 2,
     * one per section.
     */
    private CustomGroup<ImageSectionModel> imageSectionModels = new CustomGroup<>();

    /**
     * Image entries for the images section, rebuilt from the media's remote URL in refresh() and
     * refilled in place rather than reassigned.
     */
    private CustomGroup<ImageContentInfo> imageContentInfos = new CustomGroup<>();

    private static final String WORK_ID = "workId";

    private static final String WORK_TITLE_ID = "workTitleId";

    /**
     * Work id from the protocol or the intent extra; -1 when the extra is absent, and it is sent
     * as a string to every presenter load call.
     */
    private int workId = -1;

    private CommRecyclerViewAdapter<ImageCommentInfo.CommentListBean> mImageHotAdapter;

    private CommRecyclerViewAdapter<ImageCommentInfo.CommentListBean> mImageAllAdapter;

    /**
     * Hot comments; replaced wholesale by each non-empty hot response and updated in place by
     * praise and reply results.
     */
    private CustomGroup<ImageCommentInfo.CommentListBean> imageHotComments = new CustomGroup<>();

    /**
     * All comments in server order plus locally inserted new comments at index 0; its size doubles
     * as the offset for the next page request.
     */
    private CustomGroup<ImageCommentInfo.CommentListBean> imageAllComments = new CustomGroup<>();

    private boolean shouldBlur = false;

    private ExecutorService mBlurService;

    private WeakHandler mHandler;

    /**
     * Message code the handler answers with a full notifyDataSetChanged on the outer adapter.
     */
    private final int REFRESH_CODE = 500;

    /**
     * Page size for the all-comment list; a page of exactly this size is taken to mean more pages
     * may follow.
     */
    private final int IMAGE_COMMENT_PAGE_SIZE = 20;

    /**
     * True when the last all-comment page was full; it makes the next response append instead of
     * replace, and lets the scroll listener request more.
     */
    private boolean shouldLoadMore = false;

    /**
     * Set while a follow-up page is in flight so repeated bottom-scroll events do not issue
     * duplicate requests; cleared by both all-comment callbacks.
     */
    private boolean isLoadingMore = false;

    /**
     * Id of the comment whose praise or cancel request is pending, or -1; only one is tracked, so
     * a second tap before the reply overwrites it.
     */
    private int mCommentId = -1;

    /**
     * Totals from the hot-comment response that drive the section headers and visibility; allCount
     * also grows by one per locally posted comment.
     */
    private int hotCount = 0;

    private int allCount = 0;

    /**
     * Keyboard listener returned by KeyBoardUtil; kept so onDestroy can detach it from the content
     * view's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Text of the comment or reply just sent, kept so the success callbacks can show it locally
     * without reloading the list.
     */
    private String imageCommentContent;

    private boolean hasShowThumbnail = false;

    private int TITLE_HEIGHT = 0;

    private String title;

    private int lastPosition = 0;

    private int lastOffset = 0;

    /**
     * Opens ImageDetailActivity for the work, not this activity; startActivityNew is the entry
     * point that opens this screen.
     */
    public static void startActivity(Context context,int workId){
        ImageDetailActivity.startActivity(context,workId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_browse;
    }

    /**
     * Builds the intent with the application context but launches it from the given context,
     * passing the work id and a title under the two extra keys.
     */
    public static void startActivityNew(Context context,int workId,String workTitle){
        Intent intent = new Intent(BaseApplication.m_appContext,ImageBrowseActivity.class);
        intent.putExtra(WORK_ID,workId);
        intent.putExtra(WORK_TITLE_ID,workTitle);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily once; later calls return the same presenter, which every load and action
        // below goes through.
        if(mPresenter == null){
            mPresenter = new ImagePresenter();
        }
        return mPresenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageActionEvent(ImageActionEvent event){
        // Type 0 shares, 1 opens the reward dialog, and any other value toggles collection, so an
        // unknown type falls through to collect.
        if(event.getType()==0){
            share();
        }else if(event.getType()==1){
            showReward();
        }else{
            collectImage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event){
        // Resets paging and data first so the reload after login replaces the lists instead of
        // appending to them.
        clear();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailEvent event){
        ImageCommentInfo.CommentListBean commentListBean = event.getCommentListBean();
        // Swaps the updated bean into each list at the position found by equals, so the row keeps
        // its place; a bean absent from a list leaves that list untouched.
        if(commentListBean!=null){

            int index = imageAllComments.indexOf(commentListBean);

            if(index!=-1){
                imageAllComments.remove(index);
                imageAllComments.add(index,commentListBean);
            }

            int hotIndex = imageHotComments.indexOf(commentListBean);

            if(hotIndex!=-1){
                imageHotComments.remove(hotIndex);
                imageHotComments.add(hotIndex,commentListBean);
            }

            // refresh() also rebuilds the image entries before posting the render; it does nothing
            // while imageInfo is null.
            refresh();
        }
    }

    private void clear(){
        // shouldLoadMore is reset so the next all-comment response clears the list rather than
        // appending to stale rows.
        shouldLoadMore = false;
        shouldBlur = false;
        isLoadingMore = false;
        imageAllComments.clear();
        imageHotComments.clear();
        imageContentInfos.clear();
        imageInfo = null;
    }

    @Override
    public void initViews() {
        setBack();
        setRightIv(R.mipmap.home_categories);
    }

    @Override
    protected void onHeadRightClick() {
        showActions();
    }

    @Override
    public void initEvents() {
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only fire
        // while this activity is alive.
        EventBus.getDefault().register(this);
        etMsg.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivReward.setOnClickListener(this);
        ivCollect.setOnClickListener(this);

        globalLayoutListener = KeyBoardUtil.getInstance().register(this, new KeyBoardUtil.OnOperate() {
            @Override
            public void onShow(int keyBoardHeight) {
                // Records that the keyboard was shown so the hide callback can react only to a
                // real show-then-hide.
                isShowing = true;
            }

            @Override
            public void onHide(int keyBoardHeight) {
                // A hide without a prior show is ignored; after a real hide an ImageCommentEvent
                // is posted and the flag is reset, so one hide yields one event.
                if(isShowing){
                    isShowing = false;
                    EventBus.getDefault().post(ImageCommentEvent.build());
                }
            }
        });

        // The listener is attached here by this activity, not inside register, so it must be
        // removed by hand in onDestroy.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from EventBus and from the view tree so neither keeps delivering callbacks to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        if(globalLayoutListener!=null)
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void initDatas() {
        // A protocol launch supplies the id through getProtocolId; otherwise the WORK_ID extra is
        // used, falling back to -1.
        if(isProtocol()){
            workId = getProtocolId();
        }else{
            workId = getIntent().getIntExtra(WORK_ID,-1);
        }
        title = getIntent().getStringExtra(WORK_TITLE_ID);
        // Single-thread executor kept for background bitmap work.
        mBlurService = Executors.newSingleThreadExecutor();
        // Created before any load starts, because every presenter callback ends in render(), which
        // posts to this handler.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message path batches rebinding onto the main looper; one outer refresh
                // rebinds all three sections, which in turn refresh their nested adapters.
                if(msg.what==REFRESH_CODE){
                    mAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        // The adapter is built around imageSectionModels before the three section models are
        // added, and the first render happens only after data arrives.
        initAdapter();
        imageSectionModels.add(ImageSectionModel.createModel(0));
        imageSectionModels.add(ImageSectionModel.createModel(1));
        imageSectionModels.add(ImageSectionModel.createModel(2));
        loadData();
    }

    private void render(){
        // Guarded because render can be reached before initDatas has created the handler.
        if(mHandler!=null) mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    private void loadData(){
        // Starts the chain info, then hot comments, then all comments; each step is triggered from
        // the previous callback.
        mPresenter.loadImageInfo(String.valueOf(workId));
    }

    @Override
    public void processClick(View v) {
       switch (v.getId()){
           case R.id.iv_image_reward:
               showReward();
               break;
            case R.id.iv_image_collect:
                collectImage();
                break;
            case R.id.iv_image_share:
                share();
                break;
            case R.id.et_msg:
                // verifyLogin opens the login screen and returns false when logged out, so the
                // comment dialog only opens for a signed-in user.
                if(!verifyLogin()) return;
                // The dialog gets this activity as its CommentOperate, so a submitted text returns
                // through commentAction or replyCommentAction.
                if(imageInfo!=null&&imageInfo.getMediaInfo()!=null)ImageCommentDialog.build(this)
                        .operate(this).workId(imageInfo.getMediaInfo()
                        .getMediaId()).isFav(imageInfo.getMediaInfo().isFav());
                break;
            default:
                break;
       }
    }

    private void collectImage(){
        // Nothing happens until the work details have loaded.
        if(imageInfo==null||imageInfo.getMediaInfo()==null) return;
        ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();
        PersonalActionBean actionBean = PersonalProductActionBean.build(isSelf(String.valueOf(mediaInfo.getUid())))
                .fav(mediaInfo.isFav());

        // Picks action 5 to remove an existing favourite and 4 to add one, the same numbering
        // handleAction uses for cancel and collect.
        int actionType = mediaInfo.isFav()?5:4;
        actionBean.executeAction(ImageBrowseActivity.this, String.valueOf(mediaInfo.getMediaId()),
                actionType, new PersonalActionManager.Action() {
                    @Override
                    public void actionSuccess(PersonalActionManager.ACTION_TYPE type) {
                        // The reported action type decides both the toast and the new local flag,
                        // so the icon follows the server result rather than the tap.
                        if (type.equals(PersonalActionManager.ACTION_TYPE.COLLECT)) {
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_collect_success_tip));
                            mediaInfo.setFav(true);
                            updateCollect(true);
                        } else if (type.equals(PersonalActionManager.ACTION_TYPE.CANCEL_COLLECT)) {
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                            mediaInfo.setFav(false);
                            updateCollect(false);
                        }
                    }

                    @Override
                    public void actionFail(PersonalActionManager.ACTION_TYPE type, int errorCode, String msg) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_operation_fail_tip));
                    }
                });
    }

    private void updateCollect(boolean isFav){
        // Highlighted icon when collected, plain icon otherwise; called after load and after each
        // successful toggle.
        ivCollect.setImageResource((isFav)?R.mipmap.chaopai_share_shouchang_hl:R.mipmap.chaopai_share_shouchang);
    }

    private void report(View v){
        if(!verifyLogin()) return;

        String contents[] = {getString(R.string.image_report_tip)};

        HomeSelectionClassifyPopupMenuLayout mHomeSelectionClassifyPopupMenuLayout
                = new HomeSelectionClassifyPopupMenuLayout(ImageBrowseActivity.this, contents);

        mHomeSelectionClassifyPopupMenuLayout.measure(0, 0);

        final PopupWindow popupWindow = new PopupWindow(mHomeSelectionClassifyPopupMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        mHomeSelectionClassifyPopupMenuLayout.setCurrentItem(-1);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency_bg));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        mHomeSelectionClassifyPopupMenuLayout.setDeviceTeamOnItemClickListener(
                new HomeSelectionClassifyPopupMenuLayout.HWDeviceTeamOnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 0) {
                            showReport();
                        }

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });

        popupWindow.showAsDropDown(v, (v.getWidth() / 2) - DensityUtils.dp2px(BaseApplication.m_appContext, 75), DensityUtils.dp2px(BaseApplication.m_appContext, 5));

    }

    private void showReport(){
        // The dialog position is zero-based, so adding one sends complaint type 1 for the first
        // option and type 6 for the last.
        CommonSelectDialog.show(this, -1, new CommonSelectDialog.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {
                doComplain(position + 1);
            }
        }, getString(R.string.lbs_complain_eroticism), getString(R.string.lbs_complain_violence),
                getString(R.string.lbs_complain_terror), getString(R.string.lbs_complain_reverse_gov),
                getString(R.string.lbs_complain_illegal), getString(R.string.lbs_complain_add));
    }

    private void doComplain(final int type) {
        // Returns silently when the work or its media has not loaded, so no complaint is sent
        // without a media id.
        if (imageInfo==null) {
            return;
        }

        ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();

        if(mediaInfo==null)
            return;

        mPresenter.imageComplain(String.valueOf(mediaInfo.getMediaId()),type);
    }

    private void showReward(){
        if(!verifyLogin()) return;

        if(imageInfo==null) return;

        ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();

        if(mediaInfo==null) return;

        // Opens the reward dialog for this media id; only logged-in users with loaded details
        // reach this point.
        CommonRewardDialog.build(this).workId(mediaInfo.getMediaId()).callBack(new CommonRewardDialog.RewardTask() {
            @Override
            public void rewardSuccess(int rewardType, int rewardNum) {

            }
        });
    }

    @Override
    public void onImageInfosSuccess(ImageInfo imageInfos) {
        // A null response is ignored and the previous state kept; the comment loads start only
        // after a non-null response.
        if(imageInfos==null) return;
        this.imageInfo = imageInfos;
        if(this.imageInfo.getMediaInfo()!=null){
            // The header title is the media's category name, and the collect icon is synced to the
            // server's favourite flag.
            setHeadTitle(this.imageInfo.getMediaInfo().getCateName());
            updateCollect(this.imageInfo.getMediaInfo().isFav());
        }
        refresh();
        // Comment loading starts only after the info is in place, so the comment section never
        // binds without it.
        loadHotComments();
    }

    private void refresh(){
        // Rebuilds the image entries from the media's remote URL; with no media the old entries
        // stay, but render still runs.
        if(imageInfo==null) return;
        if(imageInfo.getMediaInfo()!=null){
            // Cleared and refilled in place, which keeps the same list object that was handed to
            // the images adapter.
            imageContentInfos.clear();
            imageContentInfos.addAll(ImageContentInfo.getContentList(imageInfo.getMediaInfo().getRemoteUrl()));
        }
        render();
    }

    @Override
    public void onImageInfoFail(int errorCode, String msg) {
        // Every failure shows the server message; only error code 2001 also closes the screen.
        ToastTool.showShort(mContext,msg);
        if(errorCode==2001) finish();
    }

    private void loadHotComments(){
        mPresenter.loadHotComments(String.valueOf(workId));
    }

    @Override
    public void onImageHotCommentsSuccess(ImageCommentInfo commentInfo) {
        // Called first, so the all-comment request runs even when this response is null or empty.
        loadAllComments();

        if(commentInfo==null) return;

        // The totals are stored before the empty-list check, so the section headers show the
        // counts even when no hot rows come back.
        allCount = commentInfo.getCommentNums();

        hotCount = commentInfo.getHotCommentNums();

        List<ImageCommentInfo.CommentListBean> comments = commentInfo.getCommentList();

        // An empty hot list returns before clearing, leaving the previous hot rows and skipping
        // render.
        if(comments.size()==0) return;

        imageHotComments.clear();

        imageHotComments.addAll(comments);

        render();
    }

    private void loadAllComments(){
       // Only follow-up pages set the in-flight flag: with 0 rows the request is the first page;
       // with 20 rows it asks for offset 20 and blocks further scroll-triggered requests.
       if(imageAllComments.size()>=IMAGE_COMMENT_PAGE_SIZE) isLoadingMore = true;

       // The current list size is the offset, so local inserts at index 0 also shift the offset of
       // the next page.
       mPresenter.loadAllComments(String.valueOf(workId),imageAllComments.size());
    }

    @Override
    public void onImageHotCommentsFail(int errorCode, String msg) {
        // A failed hot request still continues the chain to the all-comment list.
        loadAllComments();
    }

    @Override
    public void onImageAllCommentsSuccess(ImageCommentInfo commentInfo) {
        // Cleared before any early return, so a null or empty reply still releases the guard for
        // later scroll requests.
        isLoadingMore = false;

        if(commentInfo==null) return;

        List<ImageCommentInfo.CommentListBean> comments = commentInfo.getCommentList();

        // An empty page returns before shouldLoadMore is touched, so the flag keeps its previous
        // value.
        if(comments.size()==0) return;

        // A first load or reload replaces the list; a follow-up page after a full page appends.
        if(!shouldLoadMore){
            imageAllComments.clear();
        }

        // Example: 20 rows returned sets the flag and the next bottom scroll asks for offset 20; 7
        // rows clears it and paging stops.
        shouldLoadMore = (comments.size()==IMAGE_COMMENT_PAGE_SIZE);

        imageAllComments.addAll(comments);

        render();
    }

    @Override
    public void onImageAllCommentsFail(int errorCode, String msg) {
        isLoadingMore = false;
    }

    @Override
    public void onImageCommentSuccess(ImageCommentResultInfo commentResultInfo) {
        // The server reply supplies only the id and floor number; everything else on the new row
        // is filled locally.
        if(commentResultInfo==null) return;

        ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.image_browse_comment_success_tip));

        ImageCommentInfo.CommentListBean comment = new ImageCommentInfo.CommentListBean();
        comment.setId(commentResultInfo.getCommentId());
        comment.setFloorNum(commentResultInfo.getFloorNum());
        // initComment fills in author and text only when a user is logged in and has profile data.
        initComment(comment);
        // Inserted at the top so the user sees the new comment first, and counted in allCount so
        // the header and empty-state switch follow.
        imageAllComments.add(0,comment);
        allCount++;
        render();

       // Posted after the list update; the same event is posted when the keyboard hides.
       EventBus.getDefault().post(ImageCommentEvent.build());
    }

    private void initComment(ImageCommentInfo.CommentListBean comment){
        // Returns without filling anything for a logged-out user or missing profile, leaving the
        // row with id and floor only.
        if(!BaseMainApp.getInstance().isLogin) return;
        UserInfo userInfo = BaseMainApp.getInstance().userInfo;
        if(userInfo==null) return;
        comment.setNickname(userInfo.getNickname());
        comment.setAvatar(userInfo.getAvatar());
        comment.setCommentNum(0);
        // The time shows a fixed "just now" string and the counters start at zero, since the
        // comment was created this moment.
        comment.setCommentTime(getString(R.string.image_browse_just_now_tip));
        comment.setContent(imageCommentContent);
        comment.setLikeNum(0);
    }

    @Override
    public void onImageCommentFail(int errorCode, String msg) {
        // Code 6001 gets a fixed local message; any other failure shows the server's message.
        if(errorCode==6001){
            ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.image_comment_sen_fail_tip));
        }else{
            ToastTool.showShort(BaseApplication.m_appContext,msg);
        }
    }

    @Override
    public void onImageCommentReplySuccess(ImageCommentResultInfo commentResultInfo) {
        if(commentResultInfo == null) return;

        // The reply result names its parent, and the parent is searched by id in both lists.
        int commentId = commentResultInfo.getParentCommentId();

        // Each list is searched on its own because the same comment can appear in both; each first
        // match is updated and the loop stops.
        for(ImageCommentInfo.CommentListBean commentListBean:imageAllComments){
            if(commentListBean.getId()==commentId){
                updateCommentLower(commentListBean);
                break;
            }
        }

        for(ImageCommentInfo.CommentListBean commentListBean:imageHotComments){
            if(commentListBean.getId()==commentId){
                updateCommentLower(commentListBean);
                break;
            }
        }

        render();
        EventBus.getDefault().post(ImageCommentEvent.build());
    }

    private void updateCommentLower(ImageCommentInfo.CommentListBean commentListBean){
        // Skipped when logged out or when the profile is missing, so the preview then stays as it
        // was.
        if(!BaseMainApp.getInstance().isLogin) return;
        UserInfo userInfo = BaseMainApp.getInstance().userInfo;
        if(userInfo==null) return;
        // Builds a local preview of the reply from the stored text and the user's nickname, then
        // calls updateLowerNum and sets it as the parent's shown reply.
        ImageCommentInfo.CommentListBean.LowerCommentBean lowerCommentBean = new ImageCommentInfo.CommentListBean.LowerCommentBean();
        lowerCommentBean.setParentId(commentListBean.getId());
        lowerCommentBean.setContent(imageCommentContent);
        lowerCommentBean.setNickname(userInfo.getNickname());
        commentListBean.updateLowerNum();
        commentListBean.setLowerComment(lowerCommentBean);
    }

    @Override
    public void onImageCommentReplyFail(int errorCode, String msg) {
        ToastTool.showShort(BaseApplication.m_appContext,msg);
    }

    @Override
    public void onImageCommentPraiseSuccess() {
        // A success with no tracked comment is ignored; otherwise the tracked comment is updated
        // and tracking resets to -1.
        if(mCommentId==-1) return;
        refreshPraise(true);
        mCommentId = -1;
    }

    @Override
    public void onImageCommentPraiseFail(int errorCode, String msg) {
        // On failure tracking is reset without touching the list, so the row keeps its old like
        // state.
        mCommentId = -1;
        ToastTool.showShort(BaseApplication.m_appContext,msg);
    }

    @Override
    public void onImageComentCancelPraiseSuccess() {
        // Mirrors the praise path with updateLike(false); the id is cleared only after the lists
        // are updated.
        if(mCommentId==-1) return;
        refreshPraise(false);
        mCommentId = -1;
    }

    @Override
    public void onImageCommentCancelPraiseFail(int errorCode, String msg) {
        mCommentId = -1;
        ToastTool.showShort(BaseApplication.m_appContext,msg);
    }

    @Override
    public void onImageReportSuccess() {
        ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.lbs_action_complain_success));
    }

    @Override
    public void onImageReportFail(int errorCode, String msg) {
        ToastTool.showShort(BaseApplication.m_appContext,msg);
    }

    private void refreshPraise(boolean isPraise){
        // Finds the tracked comment by id in each list separately, updating the first match in
        // each, then renders once.
        for(ImageCommentInfo.CommentListBean commentListBean:imageAllComments){
            if(commentListBean.getId()==mCommentId){
                commentListBean.updateLike(isPraise);
                break;
            }
        }

        for(ImageCommentInfo.CommentListBean commentListBean:imageHotComments){
            if(commentListBean.getId()==mCommentId){
                commentListBean.updateLike(isPraise);
                break;
            }
        }

        render();
    }

    private void initAdapter(){
        // Rows use their section type as view type, so types 0, 1 and 2 map to the title, images
        // and comments layouts; any other value falls back to the title layout.
        mAdapter = new ImageSectionAdapter(this, imageSectionModels, new MultiItemCommonAdapter.MultiItemTypeSupport<ImageSectionModel>() {
            @Override
            public int getItemViewType(int position, ImageSectionModel sectionModel) {
                return sectionModel.getSectionType();
            }

            @Override
            public int getLayoutId(int itemType) {
                    switch (itemType){
                        case 0:
                            return R.layout.layout_image_section_title;
                        case 1:
                            return R.layout.layout_image_section_images;
                        case 2:
                            return R.layout.layout_images_comments;
                    }
                return R.layout.layout_image_section_title;
            }
        });
        // Uses the layout manager subclass below, which catches layout exceptions instead of
        // rethrowing them.
        rvContainer.setLayoutManager(new MyLinearLayoutManager(this));
        TITLE_HEIGHT = DensityUtils.dp2px(BaseApplication.m_appContext,125);

        rvContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page of comments once the list reaches its bottom
                if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                    DebugTool.info("onBottom.................");
                    // Both flags must agree: the last page was full and no follow-up request is in
                    // flight; the first page is not loaded from here.
                    if (shouldLoadMore&&!isLoadingMore) {
                        loadAllComments();
                    }
                }
            }
        });

        rvContainer.setAdapter(mAdapter);
    }

    /**
     * Outer adapter over the three section models; convert sends each row to its section binder,
     * and other types bind nothing.
     */
    public class ImageSectionAdapter extends MultiItemCommonAdapter<ImageSectionModel> {

        public ImageSectionAdapter(Context context, CustomGroup<ImageSectionModel> datas, MultiItemCommonAdapter.MultiItemTypeSupport<ImageSectionModel> multiItemTypeSupport) {
            super(context, datas, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, ImageSectionModel item) {
            int sectionType = item.getSectionType();
            switch (sectionType){
                case 0:
                    imageTitle(holder);
                    break;
                case 1:
                    imageImages(holder);
                    break;
                case 2:
                    imageComment(holder);
                    break;
            }

        }
    }

    private void imageTitle(CommRecyclerViewHolder holder){
        // Listeners are set before the null checks, so back and menu work even before the work
        // details load.
        ImageView ivBack = holder.getView(R.id.iv_image_back);
        ImageView ivMenu = holder.getView(R.id.iv_image_menu);

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   showActions();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView ivHead = holder.getView(R.id.iv_work_head);
        TextView tvName = holder.getView(R.id.tv_work_name);
        ImageView ivSex = holder.getView(R.id.iv_work_sex);
        ImageView ivLevel = holder.getView(R.id.iv_work_level);
        ImageView ivVip = holder.getView(R.id.iv_work_vip);
        TextView tvSignature = holder.getView(R.id.tv_work_signature);
        TextView tvFollow = holder.getView(R.id.tv_follow);
        ImageView ivMedia = holder.getView(R.id.iv_work_cover);

        // Without loaded details the header keeps its layout defaults and no owner data is bound.
        if(imageInfo==null) return;

        final ImageInfo.OwnerInfoBean owner = imageInfo.getOwnerInfo();

        final ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();

        if(owner==null||mediaInfo==null) return;

        // The follow button is hidden only when the signed-in user owns the work; it is shown
        // again on every rebind otherwise.
        if(isSelf(String.valueOf(owner.getId()))){
            tvFollow.setVisibility(View.GONE);
        }else{
            tvFollow.setVisibility(View.VISIBLE);
        }

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(getContext(),String.valueOf(owner.getId()));
            }
        });

        GlideImgManager.loadImage(this, owner.getAvatar(), ivHead,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

        holder.setText(R.id.tv_work_name,owner.getNickname());
        holder.setText(R.id.tv_work_signature,owner.getSignature());
        holder.setText(R.id.tv_image_name,mediaInfo.getName());

        holder.setText(R.id.tv_section_title,mediaInfo.getCateName());

        initGender(ivSex,owner.getGender());
        initLevel(ivLevel,ivVip,owner.getLevel(),owner.getStarLevel(),owner.getMasterLevel(),owner.getVipId());

        // Follow state comes from the owner bean, which follow and unFollow update before
        // rendering, so a rebind shows the new state.
        PersonalSheetHelper.newInstance().updateFollow(tvFollow,owner.isFollowNew());

        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser();
            }
        });

        // Fills the copy header with the same owner data each time this section binds.
        initThumbnail(owner);

    }

    public void showActions(){
        // Does nothing until details load, since the action set depends on the media's flags.
        if(imageInfo==null||imageInfo.getMediaInfo()==null) return;

        final ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();

        // The bean is built from ownership and the media's top, favourite and home-list flags, and
        // obtainActions supplies the dialog entries.
        final PersonalActionBean actionBean = PersonalProductActionBean.build(isSelf(String.valueOf(mediaInfo.getUid())))
                .top(mediaInfo.isInTop())
                .fav(mediaInfo.isFav())
                .onList(mediaInfo.hasHome());

        CommonSelectDialog.show(ImageBrowseActivity.this,
                -1, new CommonSelectDialog.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(final int position) {

                        // Runs the chosen entry by dialog position; on success the bean's action
                        // index, not the raw position, selects the outcome in handleAction.
                        actionBean.execute(mContext, String.valueOf(mediaInfo.getMediaId()),position, new PersonalActionManager.Action() {
                            @Override
                            public void actionSuccess(PersonalActionManager.ACTION_TYPE ACTION_TYPE) {
                                handleAction(mediaInfo,actionBean.getActionIndex());
                            }

                            @Override
                            public void actionFail(PersonalActionManager.ACTION_TYPE ACTION_TYPE,int errorCode, String msg) {
                                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_operation_fail_tip));
                            }
                        });
                    }
                },
                actionBean.obtainActions()
        );
    }

    private void handleAction(final ImageInfo.MediaInfoBean mediaInfo,int actionId){
        // Toasts for the chosen action and updates the local media flags; 4 and 5 also notify the
        // collect tab, and 7 closes the screen.
        switch (actionId){
            case 0:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_set_cover_success_tip));
                break;
            case 1:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_on_list_success_tip));
                mediaInfo.updateHomeStatus();
                break;
            case 2:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_top_success_tip));
                mediaInfo.updateTop(true);
                break;
            case 3:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                mediaInfo.updateTop(false);
                break;
            case 4:
                mediaInfo.setFav(true);
                EventBus.getDefault().post(PersonalCollectEvent.createCollectTabEvent());
                ToastTool.showShort(BaseApplication.m_appContext,BaseApplication.m_appContext.getString(R.string.home_page_collect_success_tip));
                break;
            case 5:
                mediaInfo.setFav(false);
                EventBus.getDefault().post(PersonalCollectEvent.createCollectTabEvent());
                ToastTool.showShort(BaseApplication.m_appContext,BaseApplication.m_appContext.getString(R.string.home_page_cancel_success_tip));
                break;
            case 6:
                ToastTool.showShort(BaseApplication.m_appContext,BaseApplication.m_appContext.getString(R.string.home_page_report_success_tip));
                break;
            case 7:
                ToastTool.showShort(BaseApplication.m_appContext,BaseApplication.m_appContext.getString(R.string.home_page_delete_product_success_tip));
                finish();
                break;
            default:
                break;
        }
    }

    private boolean isSelf(String uid){
        // A logged-out user is never the owner; otherwise the stored uid string is compared, as in
        // "42" against String.valueOf(42).
        if(BaseMainApp.getInstance().isLogin){
            return BaseMainApp.getInstance().uid.equals(uid);
        }
        return false;
    }

    /**
     * Binds the copy header views and their listeners each time the title section binds.
     */
    private void initThumbnail(final ImageInfo.OwnerInfoBean owner){
        GlideImgManager.loadImage(this, owner.getAvatar(), ivImageWorkHeadCopy,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        tvImageWorkNameCopy.setText(owner.getNickname());
        tvImageSignatureCopy.setText(owner.getSignature());
        initGender(ivImageSexCopy,owner.getGender());
        initLevel(ivImageLevelCopy,ivImageVipCopy,owner.getLevel(),owner.getStarLevel()
                ,owner.getMasterLevel(),owner.getVipId());

        PersonalSheetHelper.newInstance().updateFollow(tvFollowCopy,owner.isFollowNew());

        ivImageMenuCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActions();
            }
        });

        ivImageBackCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvFollowCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser();
            }
        });

        ivImageWorkHeadCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(getContext(),String.valueOf(owner.getId()));
            }
        });

        // For a signed-in viewer who owns the work, or when the owner's level equals 1, the copy
        // header's menu and follow button are hidden.
        if(BaseMainApp.getInstance().isLogin){
            if(BaseMainApp.getInstance().uid.equals(String.valueOf(owner.getId()))||owner.getLevel()==1){
                ivImageMenuCopy.setVisibility(View.GONE);
                tvFollowCopy.setVisibility(View.GONE);
            }
        }
    }

    private void followUser(){
        // Requires login and loaded owner data; the current follow flag then picks
        // confirm-and-unfollow or a direct follow.
        if(!verifyLogin()) return;
        if(imageInfo==null) return;

        final ImageInfo.OwnerInfoBean ownerInfo = imageInfo.getOwnerInfo();

        if(ownerInfo==null) return;

        boolean isFollowing = ownerInfo.isFollowNew();

        if(isFollowing){
            // Unfollowing needs a confirmation dialog with one entry; only position 0 sends the
            // request.
            CommonSelectDialog.show(mContext, -1, getString(R.string.brand_action_cancel_follow_sure), new CommonSelectDialog.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position) {
                    if(position==0) unFollow(String.valueOf(ownerInfo.getId()));
                }
            },getString(R.string.sure));
        }else{
            follow(String.valueOf(ownerInfo.getId()));
        }
    }

    private void follow(String uid) {
        // Posts the owner id to the follow endpoint; success updates the owner bean, the copy
        // header button, then the list header through render.
        BrandParam param = BrandParam.create("/app2/follow/follow_user_new")
                .userId(uid);

        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                ToastTool.showShort(BaseApplication.m_appContext, ImageBrowseActivity.this.getString(R.string.image_follow_success_tip));
                handleFollow(true);
                PersonalSheetHelper.newInstance().updateFollow(tvFollowCopy, true);
                render();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                DebugTool.info("code--->:" + errorCode + "msg:" + msg);
                // Only error 2101 shows a toast; other failures are logged and otherwise ignored.
                if (errorCode == 2101) {
                    ToastTool.showShort(BaseApplication.m_appContext, ImageBrowseActivity.this.getString(R.string.home_page_follow_fail_tip));
                }
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        }, param);
    }

    private void unFollow(String uid) {
        // Same flow as follow against the unfollow endpoint; failures are silent.
        BrandParam param = BrandParam.create("/app2/follow/unfollow_user_new")
                .userId(uid);
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> stringResult) {
                ToastTool.showShort(BaseApplication.m_appContext, ImageBrowseActivity.this.getString(R.string.image_un_follow_success_tip));
                handleFollow(false);
                PersonalSheetHelper.newInstance().updateFollow(tvFollowCopy, false);
                render();
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }
        }, param);
    }

    private void handleFollow(boolean isFollow){
        // Updates only the local owner bean, which both header bindings read on their next bind.
        if(imageInfo==null) return;
        final ImageInfo.OwnerInfoBean ownerInfo = imageInfo.getOwnerInfo();
        if(ownerInfo==null) return;
        ownerInfo.setFollowNew(isFollow);
    }

    private void imageImages(final CommRecyclerViewHolder holder){
        // The images section binds nothing until the work details and both owner and media beans
        // are present.
        if(imageInfo==null) return;

        ImageInfo.OwnerInfoBean ownerInfoBean = imageInfo.getOwnerInfo();

        ImageInfo.MediaInfoBean mediaInfoBean = imageInfo.getMediaInfo();

        if(ownerInfoBean==null||mediaInfoBean==null) return;

        final RecyclerView rvImages = holder.getView(R.id.rv_images);

        holder.setText(R.id.tv_image_title,mediaInfoBean.getName());
        holder.setText(R.id.tv_image_add_time,mediaInfoBean.getAddTime());
        holder.setText(R.id.tv_image_desc,mediaInfoBean.getDescribe());


        // Nested list setup runs once per bound view: the first bind adds the layout manager,
        // spacing and adapter, and later binds only refresh it, so decorations do not pile up.
        if(rvImages.getAdapter()==null){
            rvImages.setLayoutManager(new MyLinearLayoutManager(ImageBrowseActivity.this));
            // Nested scrolling is off so the outer list owns scrolling and the bottom check in its
            // scroll listener fires.
            rvImages.setNestedScrollingEnabled(false);
            final int marginTop = DensityUtils.dp2px(BaseApplication.m_appContext,15);
            rvImages.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each image gets a 15dp top gap, including the first.
                    outRect.top = marginTop;
                }
            });

            rvImages.setAdapter(new CommRecyclerViewAdapter<ImageContentInfo>(ImageBrowseActivity.this,imageContentInfos,R.layout.item_image_content) {
                @Override
                public void convert(CommRecyclerViewHolder holder, ImageContentInfo imageContentInfo) {
                    ImageView ivContent = holder.getView(R.id.iv_image_content);

                    // ComParamsSet applies the image height before loading, so the row has its
                    // size before the bitmap arrives.
                    ComParamsSet.setImageBrowseHeight(BaseApplication.m_appContext,ivContent);

                    GlideImgManager.loadImage(ImageBrowseActivity.this,imageContentInfo.getUrl(),ivContent,
                            new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

                    ivContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(imageInfo==null) return;
                            ImageInfo.MediaInfoBean mediaInfoBean = imageInfo.getMediaInfo();
                            if(mediaInfoBean==null) return;
                            // The tapped row's position is stored as the start index for the
                            // preview screen; tapping the third image passes 2.
                            mediaInfoBean.setCurrentIndex(holder.getLayoutPosition());
                            ImageBrowsePreViewActivity.startImageBrowse(getContext(),mediaInfoBean);
                        }
                    });
                }
            });
        }else{
            rvImages.getAdapter().notifyDataSetChanged();
        }

    }

    private void initGender(ImageView tvSex,int gender){
        // 1 shows the male icon and any other positive value the female icon; zero or negative
        // hides the view.
        if(gender>0){
            tvSex.setImageResource((gender==1)?R.mipmap.found_dating_male:R.mipmap.found_dating_female);
        }else{
            tvSex.setVisibility(View.GONE);
        }
    }

    private void initLevel(ImageView imageView,ImageView vipView, int level,int userStar,int starMaster,int vipId){
        // Levels below 1 hide the badge; otherwise LevelResUtils picks the icon from level, star
        // and master values.
        if(level<1){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(LevelResUtils.getLevelIcon(level,userStar,starMaster));
        }

        if (vipId > 0) {
            vipView.setImageResource(LevelResUtils.getVIPLevelIcon(vipId));
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }

        vipView.setVisibility(View.GONE);
    }

    private void updateFollow(TextView tvFollow,boolean isFollow){
        if(isFollow){
            tvFollow.setTextColor(getResources().getColor(R.color.white));
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_common_pink_submit);
        }else{
            tvFollow.setTextColor(getResources().getColor(R.color.theme_pink));
            tvFollow.setText(getString(R.string.brand_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_home_page_operate);
        }
    }

    private void blur(String url, final ImageView ivCover){
        if(!shouldBlur) return;

        Glide.with(mContext).load(TextUtils.isEmpty(url)?"":url)
                .asBitmap().centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mBlurService.submit(new Runnable() {
                            public void run() {
                                final Bitmap newBitmap = StackBlur.blurNativelyPixels(resource, 60, false);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ivCover.setImageBitmap(newBitmap);
                                        shouldBlur = false;
                                    }
                                });
                            }
                        });
                    }
                });

    }

    private void imageComment(CommRecyclerViewHolder holder){
        // Binds the comment section headers and counts, then creates or refreshes both nested
        // comment lists.
        RecyclerView rvHotComments = holder.getView(R.id.rv_hot_comments);
        RecyclerView rvAllComments = holder.getView(R.id.rv_all_comments);
        RelativeLayout rlNoComment = holder.getView(R.id.rl_no_comment);
        LinearLayout llComments = holder.getView(R.id.ll_comments);

        LinearLayout llHotComments = holder.getView(R.id.ll_hot_comments);

        TextView tvHotCommentsTip = holder.getView(R.id.tv_hot_comments_tip);

        TextView tvAllCommentsTip = holder.getView(R.id.tv_all_comments_tip);

        // With no comments at all, the placeholder replaces the whole comment area.
        if(allCount==0){
            llComments.setVisibility(View.GONE);
            rlNoComment.setVisibility(View.VISIBLE);
        }else{
            llComments.setVisibility(View.VISIBLE);
            rlNoComment.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams)tvAllCommentsTip.getLayoutParams();

            // With no hot comments, the hot block is hidden and the top margin of the "all" header
            // drops to 0 so it sits at the top; otherwise it gets 14dp.
            if(hotCount==0){
                tvHotCommentsTip.setVisibility(View.GONE);
                llHotComments.setVisibility(View.GONE);
                layoutParams.topMargin = 0;
            }else{
                tvHotCommentsTip.setVisibility(View.VISIBLE);
                llHotComments.setVisibility(View.VISIBLE);

                layoutParams.topMargin = DensityUtils.dp2px(BaseApplication.m_appContext,14);
            }
        }

        // Headers show the stored totals, not the number of loaded rows, so they can exceed what
        // is listed.
        holder.setText(R.id.tv_hot_comments_tip,String.format(getString(R.string.image_browse_hot_comment_tip_format),hotCount));
        holder.setText(R.id.tv_all_comments_tip,String.format(String.format(getString(R.string.image_browse_all_comment_tip_format),allCount)));

        // Each adapter is created once per bound view and kept in a field; later binds only notify
        // it, and the lists it was given are updated in place.
        if(rvHotComments.getAdapter()==null){
            rvHotComments.setLayoutManager(new MyLinearLayoutManager(ImageBrowseActivity.this));
            rvHotComments.setNestedScrollingEnabled(false);
            mImageHotAdapter = new CommRecyclerViewAdapter<ImageCommentInfo.CommentListBean>(ImageBrowseActivity.this,imageHotComments,R.layout.item_image_comment) {
                @Override
                public void convert(CommRecyclerViewHolder holder, ImageCommentInfo.CommentListBean imageCommentInfo) {
                    imageComment(holder,imageCommentInfo);
                }
            };

            rvHotComments.setAdapter(mImageHotAdapter);
        }else{
            rvHotComments.getAdapter().notifyDataSetChanged();
        }

        if(rvAllComments.getAdapter()==null){
            rvAllComments.setLayoutManager(new MyLinearLayoutManager(ImageBrowseActivity.this));
            rvAllComments.setNestedScrollingEnabled(false);
            mImageAllAdapter = new CommRecyclerViewAdapter<ImageCommentInfo.CommentListBean>(ImageBrowseActivity.this,imageAllComments,R.layout.item_image_comment) {
                @Override
                public void convert(CommRecyclerViewHolder holder,ImageCommentInfo.CommentListBean imageCommentInfo) {
                    imageComment(holder,imageCommentInfo);
                }
            };

            rvAllComments.setAdapter(mImageAllAdapter);
        }else{
            rvAllComments.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * Binds one comment row: author, floor, time, text, the first reply preview, the like count
     * and the click targets.
     */
    private void imageComment(CommRecyclerViewHolder holder,final ImageCommentInfo.CommentListBean comment){
        ImageView ivHead = holder.getView(R.id.iv_comment_head);
        RelativeLayout rlReply = holder.getView(R.id.rl_reply);
        TextView tvReplyOperate = holder.getView(R.id.tv_reply_operate);
        TextView tvReplyNm = holder.getView(R.id.tv_reply_nm);
        TextView tvReplyContent = holder.getView(R.id.tv_reply_content);
        final TextView tvPraise = holder.getView(R.id.tv_praise);

        GlideImgManager.loadImage(ImageBrowseActivity.this,comment.getAvatar(), ivHead,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

        holder.setText(R.id.tv_comment_nm,comment.getNickname());
        holder.setText(R.id.tv_image_floor_num,String.format(getString(R.string.image_floor_num_format),comment.getFloorNum()));
        holder.setText(R.id.tv_comment_time,comment.getCommentTime());
        holder.setText(R.id.tv_comment_content,comment.getContent());

        int lowerCommentNums = comment.getLowerCommentNums();

        // The reply area is hidden with no replies; the "all replies" link appears only for two or
        // more, as in a count of 3.
        if(lowerCommentNums<=0){
            rlReply.setVisibility(View.GONE);
        }else{
            rlReply.setVisibility(View.VISIBLE);

            if(lowerCommentNums==1){
                tvReplyOperate.setVisibility(View.GONE);
            }else{
                tvReplyOperate.setVisibility(View.VISIBLE);
                tvReplyOperate.setText(String.format(getString(R.string.image_browse_all_reply_format),lowerCommentNums));
            }

            ImageCommentInfo.CommentListBean.LowerCommentBean lowerCommentBean = comment.getLowerComment();

            // When the count is positive but no preview bean is present, the method returns here,
            // leaving the like count and every click listener below unbound for this row.
            if(lowerCommentBean==null) return;

            tvReplyContent.setText(lowerCommentBean.getContent());

            tvReplyNm.setText(lowerCommentBean.getNickname());

        }

        holder.setText(R.id.tv_praise,"("+String.valueOf(comment.getLikeNum())+")");

        // The like icon reflects the bean's flag; the bean only changes after the server confirms
        // through refreshPraise.
        updatePraise(comment.isIsLike(),tvPraise);

        holder.setOnClickListener(R.id.tv_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is the opposite of the current flag: an unliked comment sends a
                // praise, a liked one sends a cancel.
                praise(!comment.isIsLike(),comment,tvPraise);
            }
        });

        holder.setOnClickListener(R.id.rl_reply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCommentDetailActivity.startActivity(getContext(),comment);
            }
        });

        holder.setOnClickListener(R.id.ll_comment_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row body opens the reply dialog aimed at this comment and its
                // author.
                commitReply(comment.getNickname(),comment.getId());
            }
        });

        holder.setOnClickListener(R.id.tv_reply_nm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCommentInfo.CommentListBean.LowerCommentBean lowerCommentBean = comment.getLowerComment();
                if(lowerCommentBean==null) return;
                // The preview author's profile opens only when a preview bean exists.
                ActivityUtils.startPersonalSheet(getContext(),String.valueOf(lowerCommentBean.getUserId()));
            }
        });

        holder.setOnClickListener(R.id.tv_comment_nm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(getContext(),String.valueOf(comment.getUserId()));
            }
        });

        holder.setOnClickListener(R.id.iv_comment_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(getContext(),String.valueOf(comment.getUserId()));
            }
        });

    }

    private void commitReply(String replyName,int commentId){
        // Needs loaded media; the reply dialog gets the comment id and author name so its result
        // goes to replyCommentAction.
        if(imageInfo==null) return;
        if(!verifyLogin()) return;

        ImageInfo.MediaInfoBean mediaInfo = imageInfo.getMediaInfo();

        if(mediaInfo==null) return;

        ImageCommentDialog.build(this)
                .operate(this).workId(mediaInfo.getMediaId()).commentId(commentId).isFav(mediaInfo.isFav())
                .replyName(replyName);
    }

    private void praise(boolean isPraise,ImageCommentInfo.CommentListBean commentListBean,TextView tvPraise){
        // The id is recorded before the request so the success callbacks know which comment to
        // update.
        if(!verifyLogin()) return;
        mCommentId = commentListBean.getId();
        mPresenter.commentPraiseOrCancel(isPraise,String.valueOf(commentListBean.getId()));
    }

    private void updatePraise(boolean isPraise,TextView tvPraise){
        Drawable img = BaseApplication.m_appContext.getResources().getDrawable(isPraise?R.mipmap.home_liebiao_zan_highlight:
                R.mipmap.home_liebiao_zan_default);
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to the
        // intrinsic minimum size first or the icon would not be sized.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tvPraise.setCompoundDrawables(img, null, null, null);
    }

    @Override
    public void commentAction(String msg,int workId) {
        // The text is stored before the request so onImageCommentSuccess can show it on the new
        // row.
        imageCommentContent = msg;
        mPresenter.commentImage(msg,String.valueOf(workId));
    }

    @Override
    public void replyCommentAction(String msg,int workId, int commentId) {
        // Same storage as commentAction; onImageCommentReplySuccess uses it for the parent's reply
        // preview.
        imageCommentContent = msg;
        mPresenter.commentReplyImage(msg,String.valueOf(workId),String.valueOf(commentId));
    }

    private boolean verifyLogin(){
        // Returns the current login flag; when false it also opens the login screen, and a later
        // LoginSuccessEvent reloads this screen.
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if(!isLogin) startActivity(new Intent(this,LoginActivity.class));
        return isLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The UMeng share SDK is given the result first so share flows that return through another
        // activity can finish and call back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void share(){
        // Shares the media name as title, the description or the name when it is empty, a link
        // from H5Util for the media id, and the first image.
        if(imageInfo==null) return;

        final ImageInfo.MediaInfoBean mediaInfoBean = imageInfo.getMediaInfo();

        if(mediaInfoBean==null) return;
        DebugTool.info("url", H5Util.getInstance().getUrl(31,String.valueOf(mediaInfoBean.getMediaId())));
        UMengUtils.share(ImageBrowseActivity.this, mediaInfoBean.getName(),
                TextUtils.isEmpty(mediaInfoBean.getDescribe())?mediaInfoBean.getName():mediaInfoBean.getDescribe(),
                H5Util.getInstance().getUrl(31,String.valueOf(mediaInfoBean.getMediaId())),
                mediaInfoBean.getFirstUrl(), new UMengShareListener() {
                    @Override
                    public void onStart(UMengUtils.SHARE_PLATFORM platform) {

                    }

                    @Override
                    public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                        // Share callbacks are moved to the UI thread before showing toasts; a
                        // successful share is also reported to HomeAPIManager when the user is
                        // logged in.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_success_tip));
                                if(BaseMainApp.getInstance().isLogin){
                                    HomeAPIManager.getInstance().commitAction(HomeAPIManager.ActionType.SHARE,mediaInfoBean.getMediaId(),null);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_fail_tip));
                            }
                        });
                    }

                    @Override
                    public void onCancel(UMengUtils.SHARE_PLATFORM platform) {

                    }
                });
    }

    /**
     * Keyboard visibility as tracked by the listener in initEvents.
     */
    private boolean isShowing = false;

    public int getScrollYDistance() {
        // Estimates the outer list's scroll offset as if every row were as tall as the first
        // visible one.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) rvContainer
                .getLayoutManager());

        View v = null;

        int firstVisibleItem = 0;

        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        v = layoutManager.findViewByPosition(firstVisibleItem);

        // Get the top of the first item
        int top = v.getTop();

        int itemHeight = v.getHeight();

        // Example: first visible row 2, height 300 and top -50 give 2*300+50 = 650.
        return firstVisibleItem*itemHeight-top;
    }

    /**
     * Shared by the outer list and every nested list; it catches exceptions thrown during layout
     * and turns off predictive animations.
     */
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
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An exception from the layout pass is printed and swallowed, so that pass ends
                // without rethrowing.
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Turning off predictive animations makes the layout manager skip the pre-layout pass
            // that such animations need.
            return false;
        }
    }
}
