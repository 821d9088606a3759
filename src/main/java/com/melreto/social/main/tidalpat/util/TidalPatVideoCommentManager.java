/*
 * Shows one shared bottom popup listing a media item's comments in a hot section and an all
 * section, and lets the user like, comment and reply. A caller configures the singleton through
 * chained setters and then calls show(), which builds a new PopupWindow, binds the views and
 * starts loading. Data comes back through the ITidalPatCommentView callbacks, which the presenter
 * drives. The hot comments load first, then page one of all comments, then further pages of 20 as
 * the user scrolls. Sends and replies are added at the top of the local list, and each success
 * posts a count event. All the state lives on the one instance and is reset when the window is
 * dismissed.
 */
package com.melreto.social.main.tidalpat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentCountEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentEvent;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentSectionModel;
import com.melreto.social.main.tidalpat.presenter.TidalPatPopCommentPresenter;
import com.melreto.social.main.tidalpat.view.ITidalPatCommentView;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TidalPatVideoCommentManager implements ITidalPatCommentView {

    /**
     * The single instance built lazily by build(); every popup reuses its fields, so the dismiss
     * listener in initWindow must reset them before the next media is shown.
     */
    private static TidalPatVideoCommentManager instance;
    /**
     * Held weakly so the singleton does not keep an Activity alive; obtainContext() fails once it
     * has been collected.
     */
    private WeakReference<Context> refContext;
    private TidalPatCommentAction mAction;
    private PopupWindow mWindow;
    private TextView tvCommentCount,tvNoComment;
    private ImageView ivClose;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView rvComments;
    private RecyclerAdapterWithHF mAdapter;
    /**
     * The rows of the outer list: at most one hot model and one all model, shown in the order they
     * were added.
     */
    private CustomGroup<TidalPatCommentSectionModel> sectionModels = new CustomGroup<>();
    private TidalPatCommentSectionModel mHotModel, mAllModel;
    private CustomGroup<TidalPatCommentInfo> hotCommentList = new CustomGroup<>();
    private CustomGroup<TidalPatCommentInfo> allCommentList = new CustomGroup<>();
    private final int REFRESH_CODE = 200;
    /**
     * A mediaId of -1 means none is set; loadData() then requests nothing.
     */
    private int mediaId = -1, totalCount = 0;
    private boolean pop = false;
    /**
     * Set to true after a full page arrives; the next all-comments response is then treated as an
     * extra page and appended rather than replacing the list.
     */
    private boolean shouldLoadMore = false;
    private final int PAGE_SIZE = 20;
    private WeakHandler mHandler;
    private String commentContent, toNickName;
    /**
     * The id of the comment whose like is in flight, matched in onTidalPatPraiseCommentSuccess.
     */
    private int toUid, mCommentId = -1;
    private TidalPatPopCommentPresenter mPresenter;
    private RelativeLayout rlComment;
    /**
     * Becomes true after the first all-comments response, whether it succeeds or fails; until then
     * executePop ignores taps and the automatic pop.
     */
    private boolean hasInit = false;
    private TidalPatCommentFinishListener mCommentFinishListener;
    private final long DELIY_POP = 0;

    /**
     * Runs once for the singleton, so the presenter is attached and the handler created a single
     * time.
     */
    private TidalPatVideoCommentManager() {
        if (mPresenter == null) {
            mPresenter = new TidalPatPopCommentPresenter();
        }
        mPresenter.attachView(this);
        if (mHandler == null) {
            // Every REFRESH_CODE message rebinds the outer adapter, which in turn refreshes both
            // nested lists; returning false leaves the message open to further handling.
            mHandler = new WeakHandler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (message.what == REFRESH_CODE) {
                        mAdapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
        }
    }

    public static TidalPatVideoCommentManager build() {
        if (instance == null) {
            synchronized (TidalPatVideoCommentManager.class) {
                if (instance == null) {
                    instance = new TidalPatVideoCommentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier reference, so the newest Activity is the one used to show the window.
     */
    public TidalPatVideoCommentManager context(Context mContext) {
        if (refContext != null) {
            refContext.clear();
            refContext = null;
        }
        refContext = new WeakReference<>(mContext);
        return this;
    }

    public TidalPatVideoCommentManager mediaId(int mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public TidalPatVideoCommentManager totalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    /**
     * Asks for the comment dialog to open on its own once the first page of comments has loaded.
     */
    public TidalPatVideoCommentManager pop() {
        this.pop = true;
        return this;
    }

    public TidalPatVideoCommentManager action(TidalPatCommentAction mAction) {
        this.mAction = mAction;
        return this;
    }

    public TidalPatVideoCommentManager commentStatus(TidalPatCommentFinishListener mListener) {
        this.mCommentFinishListener = mListener;
        return this;
    }

    /**
     * context() must be an Activity. action() is optional, as commentStatus() is: the clip player
     * leaves it out and follows the count through TidalPatCommentCountEvent.
     */
    public void show() {
        initWindow();
    }

    public void dismiss() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    private Context obtainContext() {
        // Throws instead of returning null, so every caller may dereference the result; a context
        // must be set before show().
        if (refContext == null || refContext.get() == null) {
            throw new RuntimeException("context is null");
        }
        return refContext.get();
    }

    private void initWindow() {
        // The cast throws ClassCastException if the context is not an Activity, because the window
        // is anchored to that Activity's decor view.
        Activity mActivity = (Activity) obtainContext();
        if (mWindow != null) {
            // Removes the old listener first, so that closing the previous window does not reset
            // mediaId and totalCount, which the caller has just set for this show.
            mWindow.setOnDismissListener(null);
            if (mActivity != null && !mActivity.isFinishing() && mWindow.isShowing()) {
                try {
                    mWindow.dismiss();
                } catch (Exception e) {
                } finally {
                    mWindow = null;
                }
            }
        }
        // Each show builds a new window and new views, so view fields always point at the current
        // popup.
        mWindow = new PopupWindow(obtainContext());
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is fixed at 394 dp and converted to pixels; the width fills the screen.
        mWindow.setHeight(DensityUtils.dp2px(BaseApplication.m_appContext, 394));
        View view = LayoutInflater.from(obtainContext()).inflate(R.layout.layout_tidal_pat_comment_pop, (ViewGroup) ((Activity) obtainContext()).getWindow().getDecorView(), false);
        initView(view);
        mWindow.setContentView(view);
        mWindow.setBackgroundDrawable(new ColorDrawable(0xde181818));
        mWindow.setOutsideTouchable(false);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.mystyle);
        // Returns the singleton to its starting values so that the next show starts clean: no
        // media, a count of zero, no paging, no automatic pop and no rows.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shouldLoadMore = false;
                mediaId = -1;
                totalCount = 0;
                commentContent = null;
                mCommentId = -1;
                pop = false;
                hasInit = false;
                sectionModels.clear();
            }
        });
        // Shows the window only while the Activity is alive; showing it on a finishing Activity
        // would fail.
        if (mActivity != null && !mActivity.isFinishing()) {
            mWindow.showAtLocation(((Activity) obtainContext()).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void initView(View v) {
        tvCommentCount = (TextView) v.findViewById(R.id.tv_comment_count);
        ivClose = (ImageView) v.findViewById(R.id.iv_close);
        ptrLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_layout);
        rvComments = (RecyclerView) v.findViewById(R.id.rv_comments);
        rlComment = (RelativeLayout) v.findViewById(R.id.rl_send_comment);
        tvNoComment = (TextView) v.findViewById(R.id.tv_no_comment_tip);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWindow != null) {
                    // Dismissing fires the reset listener before the reference is dropped.
                    mWindow.dismiss();
                    mWindow = null;
                }
            }
        });
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executePop();
            }
        });
        ptrLayout.setCanScroll(false);
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // The offset is the number of comments already held, e.g. 20 after one full page,
                // so the next request begins at item 20.
                if (shouldLoadMore) {
                    loadAllComments(allCommentList.size());
                }
            }
        });

        initAdapter();
        // Loading starts before the count is drawn; the count shown first is the one passed to
        // totalCount().
        loadData();
        assignTotal(totalCount);
    }

    private void deliyPop() {
        // Fires only for a popup that asked for it and only on the first page; later pages arrive
        // after hasInit is already true.
        if (pop && !hasInit) {
            // Posting defers executePop until after this callback has set hasInit; run inline, the
            // hasInit check would stop it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executePop();
                }
            }, DELIY_POP);
        }
    }

    private void executePop() {
        // A user who is not logged in is stopped first, and taps before the first load are
        // ignored.
        if (!PersonalSheetHelper.newInstance().verifyLogin(obtainContext())) {
            return;
        }

        if (!hasInit) {
            return;
        }
        TidalPatCommentDialog.build(obtainContext()).mediaId(mediaId).action(new TidalPatCommentDialog.CommentAction() {
            @Override
            public void commentAction(String content, int type) {
                // The text is kept so that fillComment can build the local copy once the server
                // accepts it.
                commentContent = content;
                mPresenter.sendComment(content, type);
            }
        });
    }

    private void assignTotal(int total) {
        // The listener is told of every count change, including the first one drawn in initView.
        if (mAction != null) {
            mAction.commentAction(total);
        }
        tvCommentCount.setText(String.format(obtainContext().getString(R.string.tidal_pat_comment_total_count_format), total));
    }

    private void initAdapter() {
        // Type 0 marks the hot section and type 1 the all section, matching the switch in
        // TidalPatCommentAdapter.convert.
        mHotModel = TidalPatCommentSectionModel.createModel(0);
        mAllModel = TidalPatCommentSectionModel.createModel(1);
        TidalPatCommentAdapter mInnerAdapter = new TidalPatCommentAdapter(obtainContext(), sectionModels, new MultiItemCommonAdapter.MultiItemTypeSupport<TidalPatCommentSectionModel>() {
            @Override
            public int getLayoutId(int viewType) {
                // Only type 1 gets the all layout; any other type falls back to the hot layout.
                return viewType == 1 ? R.layout.item_section_tidal_pat_all_comment : R.layout.item_section_tidal_pat_hot_comment;
            }

            @Override
            public int getItemViewType(int position, TidalPatCommentSectionModel item) {
                return item.getSectionType();
            }
        });
        mAdapter = new RecyclerAdapterWithHF(mInnerAdapter);
        rvComments.setLayoutManager(new LinearLayoutManager(obtainContext()));
        rvComments.setAdapter(mAdapter);
    }

    private void loadData() {
        if (mediaId == -1) {
            return;
        }
        mPresenter.loadHotComment(mediaId);
    }

    @Override
    public Context getContext() {
        return obtainContext();
    }

    private void refresh() {
        // Goes through the handler so the rebind happens in the handler's callback rather than
        // inside the caller.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(REFRESH_CODE);
        }
    }

    private void loadAllComments(int offSet) {
        mPresenter.loadAllComments(mediaId, offSet, PAGE_SIZE);
    }

    @Override
    public void onTidalPatHotCommentSuccess(List<TidalPatCommentInfo> templateList) {
        // Clears the rows too, so the hot section, when present, is added before the all section
        // that loadAllComments adds later.
        hotCommentList.clear();
        sectionModels.clear();
        if (templateList != null && templateList.size() > 0) {
            hotCommentList.addAll(templateList);
            if (!sectionModels.contains(mHotModel)) {
                sectionModels.add(mHotModel);
            }
        }
        refresh();

        // The all-comments page is requested only after the hot result arrives, whether it
        // succeeded or failed, so the two sections load in a fixed order.
        loadAllComments(0);

        // The empty tip appears only when both lists are empty.
        if ((hotCommentList == null || hotCommentList.size() <= 0) && (allCommentList == null || allCommentList.size() <= 0)) {
            tvNoComment.setVisibility(View.VISIBLE);
        }else {
            tvNoComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTidalPatHotCommentFail(int errorCode, String msg) {
        loadAllComments(0);
    }

    @Override
    public void onTidalPatAllCommentSuccess(List<TidalPatCommentInfo> templateList) {
        // A pending load-more spinner is closed only when this response answers a load-more.
        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        }

        // The first page replaces the old list; later pages are appended.
        if (!shouldLoadMore) {
            allCommentList.clear();
        }

        if (templateList != null && templateList.size() > 0) {
            allCommentList.addAll(templateList);
            if (!sectionModels.contains(mAllModel)) {
                sectionModels.add(mAllModel);
            }
            // A full page means more may follow: 20 items turn paging on, while 7 items turn it
            // off.
            if (templateList.size() == PAGE_SIZE) {
                shouldLoadMore = true;
                ptrLayout.setLoadMoreEnable(shouldLoadMore);
            } else {
                shouldLoadMore = false;
                ptrLayout.setLoadMoreEnable(shouldLoadMore);
            }
        } else if (shouldLoadMore) {
            shouldLoadMore = false;
            ptrLayout.setLoadMoreEnable(shouldLoadMore);
        }

        if ((hotCommentList == null || hotCommentList.size() <= 0) && (allCommentList == null || allCommentList.size() <= 0)) {
            tvNoComment.setVisibility(View.VISIBLE);
        }else {
            tvNoComment.setVisibility(View.GONE);
        }
        refresh();

        // Posted after each page, the first and later ones alike.
        EventBus.getDefault().post(TidalPatCommentEvent.build());

        deliyPop();

        // Set after deliyPop has posted its task, which then sees the flag as true when it runs.
        hasInit = true;
    }

    @Override
    public void onTidalPatAllCommentFail(int errorCode, String msg) {
        // Failure still ends the loading phase, so the user can comment on a media item whose list
        // failed to load.
        hasInit = true;
    }

    @Override
    public void onTidalPatPraiseCommentSuccess() {
        boolean result = false;
        // The hot list is searched first, and the search stops at the first match; only that copy
        // gets updateLike.
        for (TidalPatCommentInfo info : hotCommentList) {
            if (info.getId() == mCommentId) {
                result = true;
                info.updateLike();
                refresh();
                break;
            }
        }

        if (result) {
            return;
        }

        for (TidalPatCommentInfo i : allCommentList) {
            if (i.getId() == mCommentId) {
                i.updateLike();
                refresh();
                break;
            }
        }
    }

    @Override
    public void onTidalPatPraiseCommentFail(int errorCode, String msg) {

    }

    @Override
    public void onTidalPatSendCommentSuccess(ImageCommentResultInfo resultInfo) {
        // A null result is ignored: no toast, no row and no count change.
        if (resultInfo == null) {
            return;
        }

        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_success_tip));

        tvNoComment.setVisibility(View.GONE);

        // Adds the all section if the list was empty before, so the new comment has a place to
        // appear.
        if (!sectionModels.contains(mAllModel)) {
            sectionModels.add(mAllModel);
        }

        // Builds the row locally from the server id and the current user rather than reloading,
        // and puts it at the top.
        TidalPatCommentInfo mComment = new TidalPatCommentInfo();
        mComment.setId(resultInfo.getCommentId());
        fillComment(mComment);
        allCommentList.add(0, mComment);
        updateCount();
        refresh();

        // Carries the new total and the media id, so views that left out action() can update their
        // counts.
        EventBus.getDefault().post(TidalPatCommentCountEvent.build().setTotalCount(totalCount).setMediaId(mediaId));

        if (mCommentFinishListener != null) {
            // Receives the content that the server returned, not the locally saved text.
            mCommentFinishListener.commentFinish(resultInfo.getContent());
        }
    }

    @Override
    public void onTidalPatSendCommentFail(int errorCode, String msg) {
        // Codes 2001 and 6001 each get their own string; any other code shows the server message.
        switch (errorCode) {
            case 2001:
                ToastTool.showShort(BaseApplication.m_appContext,R.string.tidal_pat_comment_delete_tip);
                break;
            case 6001:
                ToastTool.showShort(BaseApplication.m_appContext,R.string.tidal_pat_comment_sensitivie_words_tip);
                break;
            default:
                ToastTool.showShort(BaseApplication.m_appContext,msg);
                break;
        }
    }

    @Override
    public void onTidalPatSendReplySuccess(ImageCommentResultInfo resultInfo) {
        if (resultInfo == null) {
            return;
        }
        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_success_tip));

        TidalPatCommentInfo mComment = new TidalPatCommentInfo();
        mComment.setId(resultInfo.getCommentId());
        fillComment(mComment);
        // The reply target was recorded when the dialog returned, and a nonzero toUid makes
        // assignComment use the reply format.
        mComment.setToUid(toUid);
        mComment.setToNickname(toNickName);

        allCommentList.add(0, mComment);
        updateCount();
        refresh();

        EventBus.getDefault().post(TidalPatCommentCountEvent.build().setTotalCount(totalCount).setMediaId(mediaId));
    }

    @Override
    public void onTidalPatSendReplyFail(int errorCode, String msg) {
        switch (errorCode) {
            case 2001:
                ToastTool.showShort(BaseApplication.m_appContext,R.string.tidal_pat_comment_delete_tip);
                break;
            case 6001:
                ToastTool.showShort(BaseApplication.m_appContext,R.string.tidal_pat_comment_sensitivie_words_tip);
                break;
            default:
                ToastTool.showShort(BaseApplication.m_appContext,msg);
                break;
        }
    }

    private void updateCount() {
        // Counts up from the value given to totalCount(); e.g. 12 becomes 13 and the header is
        // redrawn.
        totalCount++;
        assignTotal(totalCount);
    }

    private void fillComment(TidalPatCommentInfo mComment) {
        // When the user is logged out the comment keeps only its id and no author or text.
        if (BaseMainApp.getInstance().isLogin) {
            UserInfo mUser = BaseMainApp.getInstance().userInfo;
            // Integer.parseInt throws NumberFormatException if the stored uid is not numeric.
            mComment.setUserId(Integer.parseInt(BaseMainApp.getInstance().uid));
            mComment.setNickname(mUser.getNickname());
            mComment.setAvatar(mUser.getAvatar());
            mComment.setContent(commentContent);
        }
    }

    private void hotComment(CommRecyclerViewHolder mViewHolder) {
        final RecyclerView rvHot = (RecyclerView) mViewHolder.getView(R.id.rv_hot_comments);
        TextView tvCount = (TextView) mViewHolder.getView(R.id.tv_hot_count);
        // Each section row builds its adapter once, over the shared list object; after that a
        // rebind only notifies, so adding to the list is enough to show new items.
        if (rvHot.getAdapter() == null) {
            rvHot.setLayoutManager(new LinearLayoutManager(obtainContext()));
            // Turning off nested scrolling lets the outer list do the scrolling.
            rvHot.setNestedScrollingEnabled(false);
            rvHot.setAdapter(new CommRecyclerViewAdapter<TidalPatCommentInfo>(obtainContext(), hotCommentList, R.layout.item_tidal_pat_comment_pop) {

                @Override
                public void convert(CommRecyclerViewHolder mViewHolder, TidalPatCommentInfo mComment) {
                    assignComment(mViewHolder, mComment);
                }
            });
        } else {
            rvHot.getAdapter().notifyDataSetChanged();
        }
    }

    private void allComment(CommRecyclerViewHolder mViewHolder) {
        final RecyclerView rvAll = (RecyclerView) mViewHolder.getView(R.id.rv_all_comments);
        TextView tvCount = (TextView) mViewHolder.getView(R.id.tv_all_count);
        if (rvAll.getAdapter() == null) {
            rvAll.setLayoutManager(new LinearLayoutManager(obtainContext()));
            rvAll.setNestedScrollingEnabled(false);
            rvAll.setAdapter(new CommRecyclerViewAdapter<TidalPatCommentInfo>(obtainContext(), allCommentList, R.layout.item_tidal_pat_comment_pop) {
                @Override
                public void convert(CommRecyclerViewHolder mViewHolder, TidalPatCommentInfo mComment) {
                    assignComment(mViewHolder, mComment);
                }
            });
        }else {
            rvAll.getAdapter().notifyDataSetChanged();
        }
    }

    private void assignComment(final CommRecyclerViewHolder mViewHolder, final TidalPatCommentInfo mComment) {
        ImageView ivHead = (ImageView) mViewHolder.getView(R.id.iv_comment_head);
        GlideImgManager.loadImage(obtainContext(), mComment.getAvatar(), ivHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        mViewHolder.setText(R.id.tv_comment_author, mComment.getNickname());
        // A toUid of 0 marks a plain comment; any other value marks a reply, shown with the
        // target's nickname.
        if (mComment.getToUid() != 0) {
            mViewHolder.setText(R.id.tv_comment_content, String.format(BaseApplication.m_appContext.getString(R.string.tidal_pat_reply_format), mComment.getToNickname(), mComment.getContent()));
        } else {
            mViewHolder.setText(R.id.tv_comment_content, mComment.getContent());
        }
        TextView tvPraise = (TextView) mViewHolder.getView(R.id.tv_comment_praise);
        mViewHolder.setText(R.id.tv_comment_praise, String.valueOf(mComment.getLikeNum()));
        updatePraise(mComment.isIsLike(), tvPraise);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(getContext(), String.valueOf(mComment.getUserId()));
            }
        });

        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PersonalSheetHelper.newInstance().verifyLogin(obtainContext())) {
                    return;
                }

                // A like cannot be undone: tapping an item that is already liked does nothing.
                if (mComment.isIsLike()) {
                    return;
                }
                praise(mComment);
            }
        });

        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PersonalSheetHelper.newInstance().verifyLogin(obtainContext())) {
                    return;
                }
                // Tapping a row opens a reply to that comment; the target user is recorded only
                // when the reply is sent.
                TidalPatCommentDialog.build(obtainContext()).mediaId(mediaId).replyName(mComment.getNickname()).commentId(mComment.getId()).action(new TidalPatCommentDialog.CommentAction() {
                    @Override
                    public void replyCommentAction(String content, int type, int replyType) {
                        commentContent = content;
                        toUid = mComment.getUserId();
                        toNickName = mComment.getNickname();
                        mPresenter.sendReply(content, type, replyType);
                    }
                });
            }
        });
    }

    private void praise(TidalPatCommentInfo comment) {
        // Only one id is kept, so if a second like starts before the first returns, both successes
        // update the later comment.
        this.mCommentId = comment.getId();
        mPresenter.praiseComment(mCommentId);
    }

    private void updatePraise(boolean isLike, TextView view) {
        Drawable drawable = BaseApplication.m_appContext.getResources().getDrawable(isLike ? R.mipmap.home_liebiao_zan_highlight : R.mipmap.home_liebiao_zan_default);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Called with the new total each time the header count is drawn.
     */
    public interface TidalPatCommentAction {
        void commentAction(int totalCount);
    }

    public interface TidalPatCommentFinishListener {
        void commentFinish(String content);
    }

    /**
     * Binds each section row to its nested list; it relies on the outer class's lists and view
     * helpers.
     */
    class TidalPatCommentAdapter extends MultiItemCommonAdapter<TidalPatCommentSectionModel> {

        public TidalPatCommentAdapter(Context context, CustomGroup<TidalPatCommentSectionModel> datas, MultiItemTypeSupport<TidalPatCommentSectionModel> multiItemTypeSupport) {
            super(context, datas, multiItemTypeSupport);
        }

        @Override
        public void convert(CommRecyclerViewHolder mViewHolder, TidalPatCommentSectionModel mModel) {
            int type = mModel.getSectionType();
            // Only types 0 and 1 are handled; a row of any other type is left unbound.
            switch (type) {
                case 0:
                    hotComment(mViewHolder);
                    break;
                case 1:
                    allComment(mViewHolder);
                    break;
            }
        }
    }
}
