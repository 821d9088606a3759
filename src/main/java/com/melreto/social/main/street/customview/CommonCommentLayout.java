/*
 * Shows a comment panel for one media item: a pull-to-refresh list of comment sections (hot, all
 * or none) below optional header views, plus a bottom bar with a comment count and collect and
 * share buttons. Callers build it with create or through XML inflation, chain mediaId, header and
 * actionInfo, then call confirm, which starts a refresh that loads hot comments and then the first
 * page of all comments through CommonCommentPresenter. Presenter results come back through the
 * ICommonCommentView callbacks, which edit hotCommentList, allCommentList and sectionModels and
 * then redraw through refresh. Pending praise and delete requests are tracked by id fields, and
 * reply counts follow other screens through EventBus while the view is attached.
 */
package com.melreto.social.main.street.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.images.beans.ImageCommentEvent;
import com.melreto.social.main.street.bean.CommentActionInfo;
import com.melreto.social.main.street.bean.CommentDetailChangeEvent;
import com.melreto.social.main.street.bean.CommentListInfo;
import com.melreto.social.main.street.bean.CommentResultInfo;
import com.melreto.social.main.street.bean.CommentSectionModel;
import com.melreto.social.main.street.bean.CommonCommentInfo;
import com.melreto.social.main.street.events.CommonCommentEvent;
import com.melreto.social.main.street.presenter.CommonCommentPresenter;
import com.melreto.social.main.street.views.ICommonCommentView;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.manager.WrapperLinearLayoutManager;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.KeyBoardUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论布局
 */
public class CommonCommentLayout extends RelativeLayout implements ICommonCommentView, View.OnClickListener, CommonCommentDialog.CommentOperate {
    /**
     * Root inflated from layout_common_comment; every child view is looked up inside it by
     * getView.
     */
    private ViewGroup mContent;

    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView rvComments;
    private TextView tvMsg;

    private ImageView ivCommentCount;
    private ImageView ivCommentCollect;
    private ImageView ivCommentShare;
    private TextView tvCommentCount;

    /**
     * Three fixed section models whose section type (0, 1, 2) is also the outer adapter's view
     * type; they are added to and removed from sectionModels by identity.
     */
    private CommentSectionModel mHotModel;
    private CommentSectionModel mAllModel;
    private CommentSectionModel mNoneModel;
    /**
     * Backing data of commentAdapter, so changing it and then calling refresh changes which
     * sections appear, in insertion order.
     */
    private CustomGroup<CommentSectionModel> sectionModels = new CustomGroup<>();

    /**
     * These list objects are passed to the nested adapters, so they are cleared and refilled in
     * place and never reassigned.
     */
    private List<CommonCommentInfo> hotCommentList = new ArrayList<>();
    private List<CommonCommentInfo> allCommentList = new ArrayList<>();

    private LinearLayoutManager layoutManager;

    private CommentAdapter commentAdapter;
    private CommentHFAdapter mAdapter;

    private CommonCommentPresenter mPresenter;

    /**
     * Set when the keyboard opens, so a hide only posts an event after a matching show.
     */
    private boolean isShowing = false;

    /**
     * Page size for the all-comments request; loadMore uses the current list size as the next
     * offset.
     */
    private final int PAGE_SIZE = 20;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private int mediaId = -1;
    private int hotCount = 0;
    private int allCount = 0;
    /**
     * Count shown in the bottom bar; set from the server on a full reload and adjusted locally on
     * send, reply, delete and detail events.
     */
    private int totalCount = 0; //评论总数

    private Context mContext;
    private View mHeadView;

    private CommentActionInfo actionInfo;

    private String commonCommentContent;

    /**
     * Id of the comment whose praise request is in flight; -1 means none.
     */
    private int mCommentId = -1;
    /**
     * Id chosen for deletion when the confirm dialog opens; -1 means none.
     */
    private int mDelCommentId = -1;
    /**
     * Target type passed to the favourite request; it stays 1.
     */
    private int targetType = 1;
    OnCommentDetailClickListener onCommentDetailClickListener;

    /**
     * Used by create for views built in code; init runs here because onFinishInflate is only
     * called after XML inflation.
     */
    public CommonCommentLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Used by XML inflation; init is deferred to onFinishInflate.
     */
    public CommonCommentLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        init();
    }

    /**
     * Order matters: child views must be found before initAdapter wires the RecyclerView and the
     * pull layout, and the root is added only after that.
     */
    private void init() {
        // Inflated with attachToRoot false, so mContent is the layout root and is added to this
        // view by hand below.
        mContent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_common_comment, this, false);

        ptrLayout = getView(R.id.ptr_layout);
        rvComments = getView(R.id.rv_comments);

        tvMsg = getView(R.id.tv_msg);

        ivCommentCount = getView(R.id.iv_comment_count);
        ivCommentCollect = getView(R.id.iv_comment_collect);
        ivCommentShare = getView(R.id.iv_comment_share);
        tvCommentCount = getView(R.id.tv_comment_count);

        mPresenter = new CommonCommentPresenter();
        // The presenter reports back to this view through the ICommonCommentView callbacks.
        mPresenter.attachView(this);

        initAdapter();
        addView(mContent);

        initEvents();
    }

    private void initEvents() {
        tvMsg.setOnClickListener(this);

        ivCommentCount.setOnClickListener(this);
        ivCommentCollect.setOnClickListener(this);
        ivCommentShare.setOnClickListener(this);

        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) mContext;
        globalLayoutListener = KeyBoardUtil.getInstance().register(activity, new KeyBoardUtil.OnOperate() {
            @Override
            public void onShow(int height) {
                isShowing = true;
            }

            @Override
            public void onHide(int height) {
                if (isShowing) {
                    isShowing = false;
                    // Posted only on a shown-to-hidden change, so repeated layout passes with the
                    // keyboard hidden post nothing.
                    EventBus.getDefault().post(CommonCommentEvent.build());
                }
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Receives a new reply count for one comment from a detail screen; all comments are searched
     * first and hot comments only if no match was found there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailEvent(CommentDetailChangeEvent event) {
        int id = event.getCommentId();
        int replyNum = event.getSecondCommentNum();
        DebugTool.error("commentDetail", "replyNum:" + replyNum);
        boolean isHandle = false;
        for (CommonCommentInfo commentInfo : allCommentList) {
            if (commentInfo.getId() != id) {
                continue;
            }
            // Adds the difference to the total, e.g. an old count of 3 and a new count of 5 adds
            // 2; a smaller new count lowers the total.
            totalCount += replyNum - commentInfo.getCommentNum();
            commentInfo.setCommentNum(replyNum);
            isHandle = true;
            updateCount();
            refresh();
            break;
        }

        if (isHandle) {
            return;
        }

        for (CommonCommentInfo commentInfo : hotCommentList) {
            if (commentInfo.getId() != id) {
                continue;
            }
            totalCount += replyNum - commentInfo.getCommentNum();
            commentInfo.setCommentNum(replyNum);
            updateCount();
            refresh();
            break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow so events are only
        // handled while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Entry point for building in code; chain mediaId, headerView or headerId and actionInfo, then
     * call confirm.
     */
    public static CommonCommentLayout create(Context context) {
        return new CommonCommentLayout(context);
    }

    public CommonCommentLayout mediaId(int mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    /**
     * Needs mAdapter, so it works only after init has run, which holds for views from create or
     * after inflation.
     */
    public CommonCommentLayout headerId(int layoutId) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, this, false);
        mAdapter.addHeaderView(view);
        return this;
    }

    public CommonCommentLayout headerView(View view) {
        mAdapter.addHeaderView(view);
        return this;
    }

    public CommonCommentLayout actionInfo(CommentActionInfo info) {
        this.actionInfo = info;
        return this;
    }

    /**
     * Draws the collect icon and the header-only list at once, before any comments arrive.
     */
    public void confirm() {
        updateCollect();
        refresh();
        // autoRefresh triggers onRefreshBegin, which loads hot comments; the first page of all
        // comments is then requested once the hot request succeeds or fails.
        ptrLayout.autoRefresh();
    }

    private void confirm(int mediaId, int layoutId) {
        View head = LayoutInflater.from(mContext).inflate(layoutId, this, false);
        confirm(mediaId, head);
    }

    /**
     * Sets the media id and adds the header in one call before starting the refresh.
     */
    public void confirm(int mediaId, View headView) {
        this.mediaId = mediaId;

        {
            mAdapter.addHeaderView(headView);
        }
        refresh();
        ptrLayout.autoRefresh();
    }

    /**
     * Hot comments load first; their callbacks then start the all-comments request.
     */
    private void loadData() {
        mPresenter.getHotComment(mediaId);
    }

    /**
     * index is the number of comments already held, e.g. 40 after two full pages, and is sent with
     * PAGE_SIZE.
     */
    private void loadAllComments(int index) {
        mPresenter.getAllComment(mediaId, index, PAGE_SIZE);
    }

    private void initAdapter() {
        // 0: hot comments, 1: all comments, 2: no comment
        mHotModel = CommentSectionModel.createModel(0);
        mAllModel = CommentSectionModel.createModel(1);
        mNoneModel = CommentSectionModel.createModel(2);

        layoutManager = new WrapperLinearLayoutManager(mContext);
        rvComments.setLayoutManager(layoutManager);

        // Each CommentSectionModel is one row whose layout depends on its section type; type 0 and
        // any unknown type use the hot layout.
        commentAdapter = new CommentAdapter(mContext, sectionModels, new MultiItemCommonAdapter.MultiItemTypeSupport<CommentSectionModel>() {
            @Override
            public int getItemViewType(int position, CommentSectionModel sectionModel) {
                return sectionModel.getSectionType();
            }

            @Override
            public int getLayoutId(int itemType) {
                switch (itemType) {
                    case 1:
                        return R.layout.item_section_common_all_comment;
                    case 2:
                        return R.layout.item_section_common_no_comment;
                    case 0:
                    default:
                        return R.layout.item_section_common_hot_comment;
                }
            }
        });

        // Headers are added to this outer wrapper, so adapter positions count header views before
        // the comment sections.
        mAdapter = new CommentHFAdapter(new RecyclerAdapterWithHF(commentAdapter));
        rvComments.setAdapter(mAdapter);

        // A pull (or autoRefresh) reloads everything starting with hot comments.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Uses the current size of allCommentList as the offset of the next page.
                loadAllComments(allCommentList.size());
            }
        });
    }

    /**
     * Unchecked cast; the caller's variable type decides T, so a wrong type fails with
     * ClassCastException at the assignment.
     */
    private <T> T getView(int id) {
        return (T) mContent.findViewById(id);
    }

    private void updateCount() {
        // Hidden while the total is zero or negative.
        tvCommentCount.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);
        tvCommentCount.setText(String.valueOf(totalCount));
    }

    /**
     * Replaces the first page of all comments, so a refresh never keeps older pages.
     */
    @Override
    public void onCommonAllCommentSuccess(CommentListInfo commentListInfo) {
        ptrLayout.refreshComplete();

        allCommentList.clear();

        boolean isLoadMore = true;

        // With no comments, sectionModels is cleared, so the none section replaces every section,
        // the hot one included, and load more is turned off.
        if (commentListInfo == null || commentListInfo.isEmpty()) {
            sectionModels.clear();
            sectionModels.add(mNoneModel);
            refresh();
            isLoadMore = false;
        } else {
            sectionModels.remove(mNoneModel);
            // totalCount comes from the server's comment count, while allCount comes from the list
            // info's num.
            totalCount = commentListInfo.getCommentNum();
            allCount = commentListInfo.getNum();
            allCommentList.addAll(commentListInfo.getList());

            // The all section is appended after the hot section added by
            // onCommonHotCommentSuccess, so hot comments show above all comments.
            if (!sectionModels.contains(mAllModel)) {
                sectionModels.add(mAllModel);
            }
            refresh();
        }
        updateCount();

        ptrLayout.setLoadMoreEnable(isLoadMore);
    }

    @Override
    public void onCommonAllCommentFail(int errorCode, String errorMsg) {
        ptrLayout.refreshComplete();
    }

    /**
     * Appends one more page; an empty or null page turns load more off so no further requests are
     * made.
     */
    @Override
    public void onMoreCommentSuccess(CommentListInfo commentListInfo) {
        ptrLayout.loadMoreComplete(true);
        boolean isLoadMore = true;
        if (commentListInfo == null || commentListInfo.isEmpty()) {
            isLoadMore = false;
        } else {
            allCommentList.addAll(commentListInfo.getList());
            refresh();
        }

        ptrLayout.setLoadMoreEnable(isLoadMore);
    }

    @Override
    public void onMoreCommentFail(int errorCode, String errorMsg) {
        ptrLayout.loadMoreComplete(true);
    }

    /**
     * Rebuilds sectionModels from scratch, so only the hot section (if any) remains until the
     * all-comments response adds its section.
     */
    @Override
    public void onCommonHotCommentSuccess(CommentListInfo commentListInfo) {
        ptrLayout.refreshComplete();
        hotCommentList.clear();
        sectionModels.clear();

        if (commentListInfo != null && !commentListInfo.isEmpty()) {
            hotCount = commentListInfo.getNum();
            hotCommentList.addAll(commentListInfo.getList());

            if (!sectionModels.contains(mHotModel)) {
                sectionModels.add(mHotModel);
            }
        }

        refresh();

        // The first page of all comments is requested only after the hot comments, from here or
        // from onCommonHotCommentFail.
        loadAllComments(0);
    }

    @Override
    public void onCommonHotCommentFail(int errorCode, String errorMsg) {
        ptrLayout.refreshComplete();
        loadAllComments(0);
    }

    /**
     * Inserts the new comment at the top of the list locally, without reloading from the server.
     */
    @Override
    public void onCommonSendCommentSuccess(CommentResultInfo info) {
        if (info == null) {
            return;
        }

        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_success_tip));
        CommonCommentInfo commentInfo = new CommonCommentInfo();
        // Only the id comes from the server; the other fields come from the logged-in user and the
        // text saved in commentAction.
        commentInfo.setId(info.getCommentId());

        initComment(commentInfo);

        allCommentList.add(0, commentInfo);
        allCount++;
        totalCount++;
        updateCount();

        // Sending the first comment swaps the none section for the all section.
        if (!sectionModels.contains(mAllModel)) {
            sectionModels.remove(mNoneModel);
            sectionModels.add(mAllModel);
        }

        refresh();

        EventBus.getDefault().post(CommonCommentEvent.build());
    }

    /**
     * Returns with only the id set if no user is logged in or the user info is null.
     */
    private void initComment(CommonCommentInfo commentInfo) {
        if (!BaseMainApp.getInstance().isLogin) {
            return;
        }

        UserInfo userInfo = BaseMainApp.getInstance().userInfo;
        if (userInfo == null) {
            return;
        }

        // uid must be a decimal string, or parseInt throws NumberFormatException.
        commentInfo.setUserId(Integer.parseInt(BaseMainApp.getInstance().uid));
        commentInfo.setNickname(userInfo.getNickname());
        commentInfo.setAvatar(userInfo.getAvatar());
        commentInfo.setCommentNum(0);
        commentInfo.setCommentTime(BaseApplication.m_appContext.getString(R.string.image_browse_just_now_tip));
        commentInfo.setContent(commonCommentContent);
        commentInfo.setAuth(userInfo.getAuth());
        commentInfo.setLikeNum(0);
    }

    @Override
    public void onComminSendCommentFail(int errorCode, String errorMsg) {

        // Codes 2001 and 6001 show fixed string resources; any other code shows the message from
        // the server.
        switch (errorCode) {
            case 2001:
                ToastTool.showShort(BaseApplication.m_appContext, R.string.tidal_pat_comment_delete_tip);
                break;
            case 6001:
                ToastTool.showShort(BaseApplication.m_appContext, R.string.tidal_pat_comment_sensitivie_words_tip);
                break;
            default:
                ToastTool.showShort(BaseApplication.m_appContext, errorMsg);
                break;
        }
    }

    /**
     * Adds one to the parent comment's reply count; the total is raised even when the parent is in
     * neither list.
     */
    @Override
    public void onCommonSendReplySuccess(CommentResultInfo commentResultInfo) {
        if (commentResultInfo == null) {
            return;
        }

        int parentId = commentResultInfo.getParentCommentId();
        totalCount++;
        updateCount();

        boolean isHandle = false;
        // All comments are searched before hot comments, and only the first match is updated, the
        // same order used by the detail, praise and delete handlers.
        for (CommonCommentInfo commentInfo : allCommentList) {
            if (commentInfo.getId() != parentId) {
                continue;
            }

            commentInfo.updateCommentNum();
            isHandle = true;
            refresh();

            // Posted only when the parent was found in one of the lists.
            EventBus.getDefault().post(ImageCommentEvent.build());
            break;
        }

        if (isHandle) {
            return;
        }

        for (CommonCommentInfo commentInfo : hotCommentList) {
            if (commentInfo.getId() == parentId) {
                commentInfo.updateCommentNum();

                refresh();

                EventBus.getDefault().post(ImageCommentEvent.build());
                break;
            }
        }
    }

    @Override
    public void onCommonSendReplyFail(int errorCode, String errorMsg) {
        // Only the sensitive-words code gives feedback; other reply errors are silent.
        if (errorCode == 6001) {
            ToastTool.showShort(BaseApplication.m_appContext, R.string.tidal_pat_comment_sensitivie_words_tip);
        }
    }

    /**
     * Uses the id saved by praise and then resets it, so a repeated success callback does nothing.
     */
    @Override
    public void onCommentPraiseSuccess() {
        if (mCommentId == -1) {
            return;
        }

        refreshPraise();
        mCommentId = -1;
    }

    @Override
    public void onCommentPraiseFail(int errorCode, String errorMsg) {

    }

    /**
     * The collect icon changes only after the server confirms, not when the button is tapped.
     */
    @Override
    public void onCommentFavSuccess() {
        if (actionInfo != null) {
            actionInfo.setCollect(true);
            updateCollect();
        }
    }

    @Override
    public void onCommentFavFail(int errorCode, String errorMsg) {

    }

    @Override
    public void onCommentCancelFavSuccess() {
        if (actionInfo != null) {
            actionInfo.setCollect(false);
            updateCollect();
        }
    }

    @Override
    public void onCommentCancelFavFail(int errorCode, String errorMsg) {

    }

    /**
     * Deletes by the id saved in deleteComment; all comments are searched first, then hot
     * comments.
     */
    @Override
    public void onCommentDelSuccess() {
        if (mDelCommentId == -1) {
            return;
        }

        boolean isHandle = false;
        for (CommonCommentInfo commentInfo : allCommentList) {
            if (commentInfo.getId() != mDelCommentId) {
                continue;
            }

            // Removing while iterating is allowed here only because the loop breaks right after,
            // so the iterator is never advanced again.
            allCommentList.remove(commentInfo);
            // Pre-decrement then clamp, e.g. 0 becomes -1 and is clamped back to 0; 5 becomes 4.
            allCount = Math.max(0, --allCount);
            totalCount = Math.max(0, --totalCount);
            updateCount();

            isHandle = true;
            // When the last comment in the all list is removed, the none section takes its place.
            if (allCommentList.size() == 0) {
                sectionModels.remove(mAllModel);
                if (!sectionModels.contains(mNoneModel)) {
                    sectionModels.add(mNoneModel);
                }
            }

            refresh();

            break;
        }

        if (isHandle) {
            return;
        }

        for (CommonCommentInfo commentInfo : hotCommentList) {
            if (commentInfo.getId() != mDelCommentId) {
                continue;
            }

            hotCommentList.remove(commentInfo);

            hotCount = Math.max(0, --hotCount);
            totalCount = Math.max(0, --totalCount);
            updateCount();

            // An empty hot list drops the hot section only; no none section is added for it.
            if (hotCommentList.size() == 0) {
                sectionModels.remove(mHotModel);
            }

            refresh();
            break;
        }
    }

    @Override
    public void onCommentDelFail(int errorCode, String errorMsg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg:
                // Opening the comment dialog needs a logged-in user and a media id set by mediaId
                // or confirm.
                if (!PersonalSheetHelper.newInstance().verifyLogin(mContext)) {
                    return;
                }

                if (mediaId == -1) {
                    return;
                }

                CommonCommentDialog.build(mContext).operate(this).workId(mediaId);
                break;
            case R.id.iv_comment_count:
                scrollToComment();
                break;
            case R.id.iv_comment_collect:
                collect();
                break;
            case R.id.iv_comment_share:
                share();
                break;

        }
    }

    /**
     * Scrolls adapter position 1 to the top; with a single header view at position 0 this is the
     * first comment section.
     */
    private void scrollToComment() {
        layoutManager.scrollToPositionWithOffset(1, 0);
    }

    /**
     * Scrolls the outer list so the item at index ends at the top: by position if it is above or
     * below the visible range, by pixel offset if it is visible.
     */
    private void moveToPosition(int index) {
        int fistIndex = layoutManager.findFirstVisibleItemPosition();
        int lastIndex = layoutManager.findLastVisibleItemPosition();

        if (index <= fistIndex) {
            rvComments.scrollToPosition(index);
        } else if (index <= lastIndex) {
            // getChildAt takes an index among the visible children, so the first visible position
            // is subtracted, e.g. index 7 with first visible 5 reads child 2.
            int top = rvComments.getChildAt(index - fistIndex).getTop();
            rvComments.scrollBy(0, top);
        } else {
            rvComments.scrollToPosition(index);
        }
    }

    /**
     * Does nothing without actionInfo; share data and extra actions come from it, with object type
     * 1.
     */
    public void share() {
        if (actionInfo == null) {
            return;
        }
        TidalPatActionDialog.CommonShareInfo shareInfo = TidalPatActionDialog.CommonShareInfo.create().mediaId(actionInfo.getMediaId())
                .objectType(1)
                .content(actionInfo.getShareContent())
                .title(actionInfo.getShareTitle())
                .imgUrl(actionInfo.getShareImgUrl())
                .targetUrl(actionInfo.getShareTargetUrl());

        TidalPatActionDialog.build(mContext, shareInfo, actionInfo.getMoreAction());
    }

    private void collect() {
        if (actionInfo == null) {
            return;
        }

        if (!PersonalSheetHelper.newInstance().verifyLogin(mContext)) {
            return;
        }

        // Sends the opposite of the current state, so one tap either adds or removes the
        // favourite.
        mPresenter.addFav(!actionInfo.isCollect(), mediaId, targetType);
    }

    /**
     * Highlighted icon when collected, default drawable otherwise; nothing changes without
     * actionInfo.
     */
    private void updateCollect() {
        if (actionInfo != null) {
            ivCommentCollect.setImageResource(actionInfo.isCollect() ? R.mipmap.btn_collect_hl : R.drawable.bg_comment_collect);
        }
    }

    @Override
    public void commentAction(String commentContent, int targetType) {
        // The text is saved so onCommonSendCommentSuccess can fill the local comment it inserts.
        commonCommentContent = commentContent;
        mPresenter.sendComment(commonCommentContent, targetType);
    }

    @Override
    public void replyCommentAction(String commentContent, int commentId, int targetType) {
        commonCommentContent = commentContent;
        mPresenter.sendCommentReply(commonCommentContent, commentId, targetType);
    }

    /**
     * Notifies the outer header wrapper, which rebinds every section; each section then refreshes
     * its nested list.
     */
    private void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Outer adapter that holds header views; its header and footer hooks do no binding.
     */
    class CommentHFAdapter extends HeaderAndFooterWrapper {

        public CommentHFAdapter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int headerIndex) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int footerIndex) {

        }
    }

    /**
     * Binds each section row by type: hot and all sections fill their nested lists, and the none
     * section needs no binding.
     */
    public class CommentAdapter extends MultiItemCommonAdapter<CommentSectionModel> {

        public CommentAdapter(Context context, CustomGroup<CommentSectionModel> datas, MultiItemTypeSupport<CommentSectionModel> multiItemTypeSupport) {
            super(context, datas, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, CommentSectionModel sectionModel) {
            int sectionType = sectionModel.getSectionType();
            switch (sectionType) {
                case 1:
                    allComment(holder);
                    break;
                case 0:
                    hotComment(holder);
                    break;
                case 2:
                default:
                    break;
            }
        }
    }

    /**
     * Creates the nested adapter once per row holder over hotCommentList itself; later binds only
     * notify it, so list edits show without a new adapter.
     */
    private void hotComment(CommRecyclerViewHolder helper) {

        TextView tvHotCount = helper.getView(R.id.tv_hot_count);
        RecyclerView rvHotComments = helper.getView(R.id.rv_hot_comments);

        if (rvHotComments.getAdapter() == null) {
            rvHotComments.setLayoutManager(new WrapperLinearLayoutManager(mContext));
            // Nested scrolling is turned off so the outer pull-to-refresh list does all the
            // scrolling.
            rvHotComments.setNestedScrollingEnabled(false);
            rvHotComments.setAdapter(new CommRecyclerViewAdapter<CommonCommentInfo>(mContext, hotCommentList, R.layout.item_common_comment) {
                @Override
                public void convert(CommRecyclerViewHolder helper, CommonCommentInfo item) {
                    assignComment(helper, item);
                }
            });
        } else {
            rvHotComments.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as hotComment, over allCommentList.
     */
    private void allComment(CommRecyclerViewHolder helper) {

        TextView tvAllCount = helper.getView(R.id.tv_all_count);
        RecyclerView rvAllComments = helper.getView(R.id.rv_all_comments);

        if (rvAllComments.getAdapter() == null) {
            rvAllComments.setLayoutManager(new WrapperLinearLayoutManager(mContext));
            rvAllComments.setNestedScrollingEnabled(false);
            rvAllComments.setAdapter(new CommRecyclerViewAdapter<CommonCommentInfo>(mContext, allCommentList, R.layout.item_common_comment) {
                @Override
                public void convert(CommRecyclerViewHolder helper, CommonCommentInfo item) {
                    assignComment(helper, item);
                }
            });
        } else {
            rvAllComments.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Binds one comment row; listeners are set again on every bind because recycled holders get a
     * different comment each time.
     */
    private void assignComment(CommRecyclerViewHolder helper, final CommonCommentInfo info) {
        ImageView headView = helper.getView(R.id.iv_comment_head);
        ImageView admin = helper.getView(R.id.iv_comment_v);
        TextView author = helper.getView(R.id.tv_comment_author);
        TextView content = helper.getView(R.id.tv_comment_content);
        TextView praise = helper.getView(R.id.tv_comment_praise);
        TextView time = helper.getView(R.id.tv_comment_time);
        TextView tvReply = helper.getView(R.id.tv_reply);
        TextView tvDelete = helper.getView(R.id.tv_delete);

        GlideImgManager.loadImage(mContext, info.getAvatar(), headView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        admin.setVisibility(info.isAuth() ? View.VISIBLE : View.GONE);
        author.setText(info.getNickname());
        content.setText(info.getContent());
        time.setText(info.getCommentTime());

        // The reply count text is filled in but shown only when there is at least one reply.
        tvReply.setText(String.format(BaseApplication.m_appContext.getString(R.string.comment_reply_count_format), info.getCommentNum()));
        tvReply.setVisibility(info.getCommentNum() > 0 ? View.VISIBLE : View.GONE);

        // The delete action is shown only on the current user's own comments.
        tvDelete.setVisibility(isSelf(info.getUserId()) ? View.VISIBLE : View.GONE);

        int count = info.getLikeNum();
        // Zero likes shows an empty label rather than "0".
        praise.setText(count > 0 ? String.valueOf(count) : "");

        // The icon follows the comment's like flag, which refreshPraise changes after a praise
        // succeeds.
        updatePraise(info.isIsLike(), praise);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply(info);
            }
        });

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(mContext, String.valueOf(info.getUserId()));
            }
        });

        praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(info);
            }
        });

        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(info);
            }
        });

        tvReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reply count goes to the listener, if set, instead of opening the
                // reply dialog.
                if (onCommentDetailClickListener != null) {
                    onCommentDetailClickListener.onCommentDetialClick(info);
                }
            }
        });
    }

    public void setOnCommentDetailClickListener(OnCommentDetailClickListener onCommentDetailClickListener) {
        this.onCommentDetailClickListener = onCommentDetailClickListener;
    }

    /**
     * The id is stored before the dialog opens, so onCommentDelSuccess knows which comment to
     * remove.
     */
    private void deleteComment(CommonCommentInfo info) {
        mDelCommentId = info.getId();
        CommonSureDialog.show(mContext, BaseApplication.m_appContext.getString(R.string.comment_del_title_tip), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                mPresenter.delComment(mDelCommentId);
            }
        });
    }

    /**
     * Opens the reply dialog for this comment; like the comment box, it needs login and a media
     * id.
     */
    private void reply(final CommonCommentInfo commentInfo) {
        if (!PersonalSheetHelper.newInstance().verifyLogin(mContext)) {
            return;
        }

        if (mediaId == -1) {
            return;
        }

        CommonCommentDialog.build(mContext).operate(this).workId(mediaId).commentId(commentInfo.getId()).replyName(commentInfo.getNickname());
    }

    /**
     * Applies updatePraise to the matching comment, in all comments first and then in hot
     * comments.
     */
    private void refreshPraise() {
        boolean isHandle = false;

        for (CommonCommentInfo commentInfo : allCommentList) {
            if (commentInfo.getId() != mCommentId) {
                continue;
            }

            isHandle = true;
            commentInfo.updatePraise();
            refresh();
            break;
        }

        if (isHandle) {
            return;
        }

        for (CommonCommentInfo commentInfo : hotCommentList) {
            if (commentInfo.getId() != mCommentId) {
                continue;
            }

            commentInfo.updatePraise();
            refresh();
            break;
        }
    }

    /**
     * Already-liked comments are ignored, so a tap can only add a like, never remove one.
     */
    private void praise(CommonCommentInfo commentInfo) {
        if (commentInfo.isIsLike()) {
            return;
        }

        if (!PersonalSheetHelper.newInstance().verifyLogin(mContext)) {
            return;
        }

        mCommentId = commentInfo.getId();
        mPresenter.praise(commentInfo.getId());
    }

    private void updatePraise(boolean isLike, TextView tv) {
        Resources resources = BaseApplication.m_appContext.getResources();
        // setBounds is needed because setCompoundDrawables draws with the drawable's current
        // bounds rather than its intrinsic size.
        Drawable drawable = resources.getDrawable(isLike ? R.mipmap.home_liebiao_zan_highlight : R.mipmap.home_liebiao_zan_default);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Compares the comment's user id as a string with the logged-in user through
     * PersonalSheetHelper.
     */
    private boolean isSelf(int userId) {
        return PersonalSheetHelper.newInstance().isSelf(String.valueOf(userId));
    }

    /**
     * Set through setOnCommentDetailClickListener and called when a row's reply count is tapped.
     */
    public interface OnCommentDetailClickListener {
        void onCommentDetialClick(CommonCommentInfo commentInfo);

    }
}
