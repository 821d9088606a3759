/*
 * Shows one post and its comments in a single RecyclerView with two sections: section 0 draws the
 * post body and its author, and section 1 draws the comment header and a nested comment list. Data
 * comes through PostDetailPresenter. A refresh calls getPostDetail, its success callback asks for
 * the first comment page, and load-more asks for further pages offset by the number of comments
 * already held. The flags isDesc and onlyPostHost pick the sort order and the author filter, while
 * beginDesc and beginHost mark a pending toggle so that a failed comment load can undo it. The
 * list is redrawn through refresh(), and EventBus events keep comment counts and post state in
 * step with other screens.
 */
package com.melreto.social.main.postbar.postDetail.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.MultiItemCommonAdapter;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.TopToast;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.postbar.bean.PostCommentInfo;
import com.melreto.social.main.postbar.bean.PostCommentListInfo;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;
import com.melreto.social.main.postbar.bean.PostInfo;
import com.melreto.social.main.postbar.postDetail.beans.PostAuthManager;
import com.melreto.social.main.postbar.postDetail.beans.PostCommentEvent;
import com.melreto.social.main.postbar.postDetail.beans.PostCommentUpdateEvent;
import com.melreto.social.main.postbar.postDetail.beans.PostDetailSectionModel;
import com.melreto.social.main.postbar.postDetail.beans.PostHideOrLockEvent;
import com.melreto.social.main.postbar.postDetail.manager.PostPopupManager;
import com.melreto.social.main.postbar.postDetail.presenter.PostDetailPresenter;
import com.melreto.social.main.postbar.postDetail.widget.PostDetailCommentDialog;
import com.melreto.social.main.user.manager.PersonalActionManager;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.presenter.PersonalActionPresenter;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.KeyBoardUtil;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives presenter results through IPostDetailView and the text typed in the comment dialog
 * through CommentOperate; clicks on the views registered in initEvents are handled in
 * processClick.
 */
public class PostDetailActivity extends BaseMvpTempleteActivity implements IPostDetailView, PostDetailCommentDialog.CommentOperate {

    /**
     * Intent extra that carries the post id; initDatas reads it back unless the screen was opened
     * through a protocol link.
     */
    private static final String POST_ID_KEY = "postIdKey";

    /**
     * Fields marked with InjectView are bound to the views with the given ids, and the code uses
     * them without null checks from initEvents onward.
     */
    @InjectView(id = R.id.rv_post_detail_container)
    private RecyclerView rvPostContainer;
    @InjectView(id = R.id.iv_post_detail_back)
    private ImageView ivPostDetailBack;

    @InjectView(id = R.id.ptr_layout)
    private PtrClassicFrameLayout ptrLayout;

    @InjectView(id = R.id.tv_post_detail_host)
    private TextView tvPostDetailHost;

    @InjectView(id = R.id.iv_post_detail_menu)
    private ImageView ivPostDetailMenu;

    @InjectView(id = R.id.tv_msg)
    private TextView tvMsg;

    @InjectView(id = R.id.tv_send_comment)
    private TextView tvSendMsg;

    @InjectView(id = R.id.tv_empty)
    private TextView tvEmpty;

    @InjectView(id = R.id.layout_empty)
    private RelativeLayout rlEmpty;

    @InjectView(id = R.id.tv_post_title)
    private TextView tvPostTitle;

    /**
     * Header/footer wrapper around postDetailAdapter; it is the adapter set on the outer list and
     * the one refresh() notifies.
     */
    private RecyclerAdapterWithHF mAdapter;

    private PostDetailAdapter postDetailAdapter;

    /**
     * Holds the two section entries added in initAdapter, so outer position 0 is the post body and
     * position 1 is the comment block.
     */
    private CustomGroup<PostDetailSectionModel> sectionModels = new CustomGroup<>();

    /**
     * Backing list shared with the nested comment adapter. Page loads, sent comments, deletes and
     * update events all change it in place, and its size is the offset for the next page request.
     */
    private CustomGroup<PostCommentInfo> postCommentInfos = new CustomGroup<>();

    /**
     * Message code handled by mHandler; each refresh() sends it to trigger notifyDataSetChanged.
     */
    private final int REFRESH_CODE = 100;

    /**
     * Created lazily in getPresenter and used directly by every data request in this class.
     */
    PostDetailPresenter mPresenter;

    /**
     * Total taken from the last comment page and then adjusted locally; it feeds the header text
     * and decides the empty state. Deleting a comment that has 3 replies from a total of 10 leaves
     * 10 - 3 - 1 = 6.
     */
    private int commentCount = 0;

    /**
     * A page with exactly this many comments is taken to mean more may follow, which turns
     * load-more on.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Created in initDatas, so refresh() must not run before that.
     */
    private WeakHandler mHandler;

    /**
     * Stays -1 when neither the protocol id nor the intent extra supplies a post id.
     */
    private int postId = -1;

    /**
     * True lists comments newest first; the value is sent with every comment request.
     */
    private boolean isDesc = false;

    /**
     * Set while a sort toggle is waiting for its result, so a failed load can flip isDesc back and
     * extra taps are ignored.
     */
    private boolean beginDesc = false;

    /**
     * Serves two roles. It tells onPostDetailCommentsSuccess whether the incoming page is appended
     * (true) or replaces the list (false), and it gates the load-more listener. loadData clears it
     * before a full reload.
     */
    private boolean shouldLoadMore;

    /**
     * True limits comments to those by the post's author; the value is sent with every comment
     * request.
     */
    private boolean onlyPostHost = false;

    /**
     * Pending marker for an author-filter toggle, handled the same way as beginDesc.
     */
    private boolean beginHost = false;

    /**
     * Handles follow and unfollow requests for the post's author.
     */
    PersonalActionPresenter actionPresenter;

    /**
     * Null until the first successful detail load; click handlers and binders check it before use.
     */
    private PostInfo mPostInfo;

    /**
     * The comment the user confirmed for deletion, kept so the delete callbacks know which entry
     * to remove; cleared on both success and failure.
     */
    private PostCommentInfo mCommenInfo = null;

    /**
     * Kept so onDestroy can remove the same listener instance from the tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Records that the keyboard was seen open, so onHide reacts only to a real close.
     */
    private boolean isShowing = false;

    /**
     * Opens this screen for the given post id through POST_ID_KEY.
     */
    public static void startActivity(Context context, int postId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(POST_ID_KEY, postId);
        context.startActivity(intent);
    }

    /**
     * Builds the presenter on the first call only, so repeated calls return the same instance.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PostDetailPresenter();
        }
        return mPresenter;
    }

    /**
     * Updates the loaded post when another screen hides or locks it. Events for which neither
     * isHide nor isLock holds leave the post unchanged, and nothing is redrawn here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostHideOrLockEvent(PostHideOrLockEvent event) {
        if (mPostInfo != null) {
            if (event.isHide()) {
                mPostInfo.hidePost();
                showSuccessToast(R.string.postbar_operate_success_tip);
            } else if (event.isLock()) {
                mPostInfo.lockPost();
                showSuccessToast(R.string.postbar_operate_success_tip);
            }
        }
    }

    /**
     * Locates the changed comment with indexOf, so PostCommentInfo equality decides the match. If
     * isComment holds, the entry is removed. Otherwise it is replaced in place and the total moves
     * by the change in reply count: with a total of 12, a stored sonCount of 2 and a new sonCount
     * of 5, the total becomes 12 + 5 - 2 = 15.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostCommentUpdateEvent(PostCommentUpdateEvent event) {
        PostCommentInfo postCommentInfo = event.getPostCommentInfo();
        int index = postCommentInfos.indexOf(postCommentInfo);
        if (index != -1) {
            PostCommentInfo current = postCommentInfos.get(index);
            if (event.isComment()) {
                // Subtracts the comment itself and all its replies; Math.max keeps the total at or
                // above 0, so a total of 2 minus 3 replies minus 1 gives 0.
                commentCount = Math.max(0, commentCount - current.getSonCount() - 1);
                postCommentInfos.remove(index);
            } else {
                if (index > -1) {
                    postCommentInfos.remove(index);
                    // Removing and then inserting at the same index keeps the comment's position
                    // in the list.
                    postCommentInfos.add(index, postCommentInfo);
                    commentCount = Math.max(0, commentCount + postCommentInfo.getSonCount() - current.getSonCount());
                }
            }
            // Redraws only when a matching comment was found; events for comments not held here
            // are ignored.
            refresh();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_post_detail;
    }

    /**
     * Registers for EventBus events; onDestroy unregisters, and the two calls must stay paired.
     */
    @Override
    public void initViews() {
        hideTitle();
        EventBus.getDefault().register(this);
    }

    /**
     * Sets up click handling and a keyboard watcher. When the keyboard closes after being open, a
     * PostCommentEvent is posted on EventBus.
     */
    @Override
    public void initEvents() {
        ivPostDetailBack.setOnClickListener(this);
        tvPostDetailHost.setOnClickListener(this);
        tvMsg.setOnClickListener(this);
        tvSendMsg.setOnClickListener(this);
        ivPostDetailMenu.setOnClickListener(this);
        globalLayoutListener = KeyBoardUtil.getInstance().register(this, new KeyBoardUtil.OnOperate() {
            @Override
            public void onShow(int height) {
                isShowing = true;
            }

            @Override
            public void onHide(int height) {
                // The isShowing guard stops onHide from posting when no open keyboard was seen
                // first, such as on a layout pass while the keyboard is closed.
                if (isShowing) {
                    isShowing = false;
                    EventBus.getDefault().post(PostCommentEvent.build());
                }
            }
        });
        // Attaches the listener returned by KeyBoardUtil to the content view's tree observer;
        // onDestroy removes the same instance.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (globalLayoutListener != null) {
            // Removes the layout listener so the tree observer no longer calls into this finished
            // activity.
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Resolves postId, then builds the handler, the follow presenter and the adapters. The handler
     * is built before initAdapter because initAdapter's auto-refresh leads to refresh() calls.
     */
    @Override
    public void initDatas() {
        if (isProtocol()) {
            postId = getProtocolId();
        } else {
            postId = getIntent().getIntExtra(POST_ID_KEY, -1);
        }
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Only REFRESH_CODE has an effect, and returning true marks every message as
                // handled.
                switch (msg.what) {
                    case REFRESH_CODE:
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        actionPresenter = new PersonalActionPresenter();
        initAdapter();
    }

    /**
     * Clearing shouldLoadMore first makes the comment page that follows the detail load replace
     * the list instead of appending, and it blocks load-more requests while the reload runs.
     */
    private void loadData() {
        shouldLoadMore = false;
        mPresenter.getPostDetail(postId);
    }

    /**
     * Wires the outer list, pull-to-refresh and load-more, adds the two sections and starts the
     * first load.
     */
    private void initAdapter() {

        rvPostContainer.setLayoutManager(new MyLinearLayoutManager(this));
        // Section type 1 gets the comments layout; any other type falls back to the basic post
        // layout.
        postDetailAdapter = new PostDetailAdapter(PostDetailActivity.this, sectionModels, new MultiItemCommonAdapter.MultiItemTypeSupport<PostDetailSectionModel>() {
            @Override
            public int getLayoutId(int itemType) {
                int resId = R.layout.layout_post_detail_basic;
                switch (itemType) {
                    case 1:
                        resId = R.layout.layout_post_detail_comments;
                        break;
                    default:
                        break;
                }
                return resId;
            }

            @Override
            public int getItemViewType(int pos, PostDetailSectionModel postDetailSectionModel) {
                // The view type is the section's own type, so getLayoutId above and convert in
                // PostDetailAdapter both switch on the same value.
                return postDetailSectionModel.getSectionType();
            }
        });
        // The outer list gets the wrapper, not postDetailAdapter itself, so notifications go
        // through mAdapter.
        mAdapter = new RecyclerAdapterWithHF(postDetailAdapter);
        rvPostContainer.setAdapter(mAdapter);

        // Each pull-to-refresh reloads the post detail and then the first comment page.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        // Requests the next page starting at the number of comments held: with 40 held, the offset
        // is 40. The request is skipped while shouldLoadMore is false.
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (shouldLoadMore) {
                    mPresenter.getPostComments(postId, postCommentInfos.size(), isDesc, onlyPostHost);
                }
            }
        });


        // section 0: post body, section 1: comments
        sectionModels.add(PostDetailSectionModel.createModel(0));
        sectionModels.add(PostDetailSectionModel.createModel(1));

        // Starts the first load through the same refresh path a user pull takes.
        ptrLayout.autoRefresh();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            // This button only shows a tip; comments are written in the dialog opened from tv_msg.
            case R.id.tv_send_comment:
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                break;
            case R.id.iv_post_detail_back:
                finish();
                break;
            case R.id.tv_post_detail_host:
                beginHost();
                break;
            // Opens the post's action menu once the post has loaded. The share image is the media
            // cover when media info exists, otherwise the post cover, and the author's avatar when
            // that is empty. Params are passed in the order id, name, content, image.
            case R.id.iv_post_detail_menu:
                if (mPostInfo != null) {
                    PostInfo.MediaInfo mediaInfo = mPostInfo.getMediaInfo();
                    String media = mPostInfo.getCover();
                    if (mediaInfo != null) {
                        media = mediaInfo.getCover();
                    }
                    if (TextUtils.isEmpty(media) && mPostInfo.getUserInfo() != null) {
                        media = mPostInfo.getUserInfo().getAvatar();
                    }
                    List<String> params = new ArrayList<>();
                    params.add(String.valueOf(postId));
                    params.add(mPostInfo.getName());
                    params.add(mPostInfo.getContent());
                    params.add(media);
                    PostAuthManager.newInstance()
                            .collect(mPostInfo.getIsCollectPost())
                            .manager(mPostInfo.getIsManager())
                            .status(mPostInfo.getStatus())
                            .sort(mPostInfo.getSort())
                            .postId(postId)
                            .task(new PostAuthManager.PostAuthTask() {
                                @Override
                                public void onActionSuccess(int action) {
                                    // Successful actions return a numeric code that handleAction
                                    // maps to local post state and toasts.
                                    handleAction(action);
                                }

                                @Override
                                public void onActionFail(int action) {
                                    showFailToast();
                                }
                            }).execute(mContext, params);
                }
                break;
            // Requires login, and the loaded post and author, before opening the comment dialog;
            // the dialog returns the text through commentAction.
            case R.id.tv_msg:
                if (verifyLogin()) {
                    if (mPostInfo != null && mPostInfo.getUserInfo() != null) {
                        PostDetailCommentDialog
                                .build(mContext)
                                .workId(postId)
                                .operate(this);
                    }
                }
                break;
        }
    }

    /**
     * Applies a menu action to the local post: 0 and 1 set or clear collect, 3 and 4 set or clear
     * the top flag, 5 locks, 6 unlocks, 7 hides, and 8 and 9 restore a normal post. Some codes
     * also post a PostHideOrLockEvent for other screens.
     */
    private void handleAction(int action) {
        switch (action) {
            case 0:
                mPostInfo.updateCollect(true);
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.postbar_collect_success_tip));
                EventReport.reportEvent("post.collect", String.valueOf(postId));
                break;
            case 1:
                mPostInfo.updateCollect(false);
                ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.postbar_cancel_collect_success_tip));
                break;
            case 3:
                mPostInfo.updateSore(true);
                showSuccessToast(R.string.postbar_top_success_tip);
                EventBus.getDefault().post(PostHideOrLockEvent.buildTop());
                break;
            case 4:
                mPostInfo.updateSore(false);
                showSuccessToast(R.string.postbar_un_top_success_tip);
                EventBus.getDefault().post(PostHideOrLockEvent.buildUnTop());
                break;
            case 5:
                mPostInfo.lockPost();
                break;
            case 6:
                mPostInfo.commonPost();
                EventBus.getDefault().post(PostHideOrLockEvent.buildUnLock());
                break;
            case 7:
                mPostInfo.hidePost();
                break;
            case 8:
                mPostInfo.commonPost();
                break;
            case 9:
                mPostInfo.commonPost();
                EventBus.getDefault().post(PostHideOrLockEvent.buildUnHide());
                break;
            default:
                break;
        }
        // Codes 0 to 4 show their own toasts inside the switch, and any code above 4 gets the
        // generic success toast here.
        if (action > 4) {
            showSuccessToast(R.string.postbar_operate_success_tip);
        }
    }

    /**
     * Passes style 1 to TopToast; the fail helpers pass 2 and the exception helpers pass 3.
     */
    private void showSuccessToast(int resId) {
        TopToast.showTop(1, getString(resId));
    }

    private void showFailToast() {
        TopToast.showTop(2, getString(R.string.postbar_operate_fail_tip));
    }

    private void showFailToast(int resId) {
        TopToast.showTop(2, resId);
    }

    private void showExceptionToast(int resId) {
        TopToast.showTop(3, resId);
    }

    private void showExceptionToast(String message) {
        TopToast.showTop(3, message);
    }

    /**
     * Ignored while an author-filter toggle is already pending, while a refresh runs, or before
     * the post has loaded. It flips the filter at once and reloads everything, and
     * onPostDetailCommentsFail flips it back if the comment load fails.
     */
    private void beginHost() {
        if (!beginHost && !ptrLayout.isRefreshing()) {
            if (mPostInfo != null) {
                beginHost = true;
                onlyPostHost = !onlyPostHost;
                EventReport.reportEvent("post.comment.only", String.valueOf(postId));
                loadData();
            }
        }
    }

    /**
     * Runs after each successful comment page, so the button shows the filter state the server
     * confirmed.
     */
    private void updateHost() {
        tvPostDetailHost.setBackgroundResource(onlyPostHost ? R.drawable.bg_post_host_selected : R.drawable.bg_post_host);
    }


    /**
     * Sends REFRESH_CODE, so the notify runs when the handler processes the message rather than
     * inside the caller.
     */
    private void refresh() {
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    /**
     * Always stops the refresh spinner. With a post, it hides the menu for a hidden post the user
     * cannot operate on, then asks for the first comment page at offset 0 with the current sort
     * and filter. That chained request is why every detail reload also reloads comments.
     */
    @Override
    public void onPostDetailSuccess(PostInfo postInfo) {
        ptrLayout.refreshComplete();
        if (postInfo != null) {
            mPostInfo = postInfo;
            if (mPostInfo.isHidden() && !mPostInfo.canOperate()) {
                ivPostDetailMenu.setVisibility(View.INVISIBLE);
            } else {
                ivPostDetailMenu.setVisibility(View.VISIBLE);
            }
            refresh();
            mPresenter.getPostComments(postId, 0, isDesc, onlyPostHost);
            EventReport.reportEvent("post.detail", String.valueOf(postId));
        }
    }

    /**
     * For errors 7119, 7120 and 7121, the empty layout is shown and the filter and menu buttons
     * are hidden; every other error only shows the server message as a toast.
     */
    @Override
    public void onPostFail(int errorId, String errorMsg) {
        ptrLayout.refreshComplete();
        if (errorId != 7119 && errorId != 7120 && errorId != 7121) {
            ToastTool.showShort(BaseApplication.m_appContext, errorMsg);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
            tvPostDetailHost.setVisibility(View.INVISIBLE);
            ivPostDetailMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends the page when shouldLoadMore was set and replaces the list when it was not, then
     * recomputes shouldLoadMore from the page size. A page of 20 enables more, and a page of 7 or
     * a null list disables it. With exactly 40 comments, the third request returns an empty page
     * and turns load-more off.
     */
    @Override
    public void onPostDetailCommentsSuccess(PostCommentListInfo postCommentListInfo) {
        if(shouldLoadMore){
            ptrLayout.loadMoreComplete(true);
        }

        if (postCommentListInfo != null) {
            // The server total replaces any locally adjusted count on every page.
            commentCount = postCommentListInfo.getTotalComment();
            if (!shouldLoadMore) {
                postCommentInfos.clear();
            }
            List<PostCommentInfo> postCommentInfoList = postCommentListInfo.getList();
            if (postCommentInfoList != null && postCommentInfoList.size() == PAGE_SIZE) {
                shouldLoadMore = true;
            } else {
                shouldLoadMore = false;
            }
            ptrLayout.setLoadMoreEnable(shouldLoadMore);
            if (postCommentInfoList != null) {
                postCommentInfos.addAll(postCommentInfoList);
            }
            // The pending sort and filter toggles are now confirmed, so their markers are cleared
            // before the filter button is redrawn.
            beginDesc = false;
            if (beginHost) {
                beginHost = false;
            }
            updateHost();
            refresh();
        }
    }

    /**
     * Undoes any pending sort or filter toggle so the flags match the list still shown, then ends
     * the load-more spinner if a page load was running.
     */
    @Override
    public void onPostDetailCommentsFail(int errorCode, String errorMsg) {
        if (beginDesc) {
            isDesc = !isDesc;
        }
        if (beginHost) {
            onlyPostHost = !onlyPostHost;
        }
        beginDesc = false;
        beginHost = false;
        if(shouldLoadMore){
            ptrLayout.loadMoreComplete(true);
        }

    }

    /**
     * Builds a local comment from the server result and the current user, then places it.
     * Newest-first puts it at the top. Oldest-first appends it only when all pages are loaded or
     * the list is empty, because with pages still pending it belongs after comments not yet loaded
     * and is left out, with no count change. In author-only mode it is added only when the current
     * user wrote the post.
     */
    @Override
    public void onPostSendCommentSuccess(PostDetailCommentResultInfo postDetailCommentResultInfo) {
        if (postDetailCommentResultInfo != null) {
            int number = postDetailCommentResultInfo.getNumber();
            int commentId = postDetailCommentResultInfo.getId();

            PostCommentInfo commentInfo = new PostCommentInfo();
            commentInfo.setId(commentId);
            commentInfo.setNumber(number);
            commentInfo.setContent(postDetailCommentResultInfo.getContent());
            commentInfo.setAddTime(postDetailCommentResultInfo.getAddTime());
            initPostComment(commentInfo);
            if (isDesc) {
                if (!onlyPostHost) {
                    postCommentInfos.add(0, commentInfo);
                    commentCount++;
                } else {
                    if (isHost()) {
                        postCommentInfos.add(0, commentInfo);
                        commentCount++;
                    }
                }
                refresh();
            } else if (postCommentInfos.size() > 0) {
                if (!shouldLoadMore) {
                    if (!onlyPostHost) {
                        postCommentInfos.add(commentInfo);
                        commentCount++;
                    } else {
                        if (isHost()) {
                            postCommentInfos.add(commentInfo);
                            commentCount++;
                        }
                    }
                    refresh();
                }
            } else {
                if (!onlyPostHost) {
                    postCommentInfos.add(commentInfo);
                    commentCount++;
                } else {
                    if (isHost()) {
                        postCommentInfos.add(commentInfo);
                        commentCount++;
                    }
                }
                refresh();
            }
            // The success toast shows whether or not the comment was placed in the current list.
            showSuccessToast(R.string.postbar_send_comment_success_tip);
        }
    }

    /**
     * Errors 7213 and 7211 show fixed messages, 7215 shows the server's own message, and any other
     * code shows the generic failure toast.
     */
    @Override
    public void onPostSendCommentFail(int errorCode, String errorMsg) {
        if (errorCode == 7213) {
            TopToast.showTop(3, R.string.postbar_comment_auth_tip);
        } else if (errorCode == 7211) {
            showExceptionToast(R.string.postbar_locked_operate_tip);
        } else if (errorCode == 7215) {
            showExceptionToast(errorMsg);
        } else {
            showFailToast();
        }
    }

    /**
     * False when logged out or before the post loads; otherwise it compares the session uid string
     * with the post's creator id turned into a string.
     */
    private boolean isHost() {
        return (mPostInfo != null && BaseMainApp.getInstance().isLogin) ?
                BaseMainApp.getInstance().uid.equals(String.valueOf(mPostInfo.getCreateUid())) : false;
    }

    /**
     * Removes the comment stored when the delete was confirmed and lowers the total by the comment
     * and its replies, clamped at 0. Without a stored comment, the callback does nothing.
     */
    @Override
    public void onPostDeleteCommentSuccess() {
        if (mCommenInfo != null) {
            postCommentInfos.remove(mCommenInfo);
            commentCount = Math.max(0, commentCount - mCommenInfo.getSonCount() - 1);
            mCommenInfo = null;
            showSuccessToast(R.string.postbar_delete_comment_success_tip);
            refresh();
        }
    }

    @Override
    public void onPostDeleteCommentFail(int errorCode, String errorMsg) {
        mCommenInfo = null;
    }

    /**
     * Attaches the logged-in user's id, avatar and nickname to a newly sent comment.
     * Integer.parseInt throws if the session uid is not a decimal integer. When logged out, the
     * comment keeps no user info, and postComment then leaves its row unbound.
     */
    private void initPostComment(PostCommentInfo commentInfo) {
        if (BaseMainApp.getInstance().isLogin) {
            PostCommentInfo.UserInfoBean userInfoBean = new PostCommentInfo.UserInfoBean();
            userInfoBean.setId(Integer.parseInt(BaseMainApp.getInstance().uid));
            userInfoBean.setAvatar(BaseMainApp.getInstance().userInfo.getAvatar());
            userInfoBean.setNickname(BaseMainApp.getInstance().userInfo.getNickname());
            commentInfo.setUid(Integer.parseInt(BaseMainApp.getInstance().uid));
            commentInfo.setUserInfo(userInfoBean);
        }
    }

    /**
     * Binds the post section only once the post and its author are loaded. For the media area, a
     * local picture shows only the cover. Otherwise, with no media and no song the area is hidden,
     * and a song takes priority over other media when isSongInfo holds and song info exists.
     */
    private void postDetailBasic(final CommRecyclerViewHolder holder) {
        final ImageView ivPostDetail = (ImageView) holder.getView(R.id.iv_post_detail_author);
        final ImageView ivLevel = (ImageView) holder.getView(R.id.iv_level);
        final ImageView ivSex = (ImageView) holder.getView(R.id.iv_post_detail_sex);
        final ImageView ivVip = (ImageView) holder.getView(R.id.iv_post_detail_vip);
        final TextView tvFollow = (TextView) holder.getView(R.id.tv_follow);
        ImageView ivMediaCover = (ImageView) holder.getView(R.id.iv_media_cover);
        ImageView ivMediaOperate = (ImageView) holder.getView(R.id.iv_media_operate);

        final RelativeLayout rlMedia = (RelativeLayout) holder.getView(R.id.rl_media);

        TextView tvMediaTitle = (TextView) holder.getView(R.id.tv_post_media_title);

        if (mPostInfo != null && mPostInfo.getUserInfo() != null) {
            final PostInfo.PostUserInfo userInfo = mPostInfo.getUserInfo();
            GlideImgManager.loadImage(this, userInfo.getAvatar(), ivPostDetail, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder.setText(R.id.tv_post_detail_nm, userInfo.getNickname());
            holder.setText(R.id.tv_post_name, mPostInfo.getName());
            holder.setText(R.id.tv_post_content, mPostInfo.getContent());
            initGender(ivSex, userInfo.getGender());
            // VIP is passed as -1, so only the level value affects initLevel's output.
            initLevel(ivLevel, userInfo.getLevel(), ivVip, -1);
            // Styles the follow button through PersonalSheetHelper, not the local updateFollow.
            PersonalSheetHelper.newInstance().updateFollow(tvFollow, userInfo.isFollowNew());
            ComParamsSet.setPostDetailImageHeight(BaseApplication.m_appContext, ivMediaCover);
            final PostInfo.MediaInfo mediaInfo = mPostInfo.getMediaInfo();
            final PostInfo.SongInfo songInfo = mPostInfo.getSongInfo();

            tvFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser();
                }
            });
            // The follow button is hidden only when the logged-in user wrote the post.
            if (shouldFollow(userInfo.getId(), userInfo.getLevel())) {
                tvFollow.setVisibility(View.VISIBLE);
            } else {
                tvFollow.setVisibility(View.GONE);
            }
            // The click handler follows the same order as the display logic: local picture first,
            // then song, then other media handled by handleMedia.
            rlMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPostInfo.isLocalPic()) {
                        ActivityUtils.startBigHead(mContext, mPostInfo.getCover());
                    } else {
                        if (mPostInfo.isSongInfo()) {
                            if (songInfo != null) {
                                UserMusicPlayActivity.startMusicPlayForSong(mContext, songInfo.getId());
                            }
                        } else {
                            handleMedia(mediaInfo.getMediaId(), mediaInfo.getType());
                        }
                    }
                }
            });

            // Tapping the author's avatar reports the event and opens that user's home page.
            ivPostDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.reportEvent("poster.homepage", userInfo.getId());
                    ActivityUtils.startPersonalHomePage(mContext, userInfo.getId());
                }
            });
            if (mPostInfo.isLocalPic()) {
                tvMediaTitle.setVisibility(View.GONE);
                ivMediaOperate.setVisibility(View.GONE);
                rlMedia.setVisibility(View.VISIBLE);
                GlideImgManager.loadImage(this, mPostInfo.getCover(), ivMediaCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            } else {
                if (mediaInfo == null && songInfo == null) {
                    rlMedia.setVisibility(View.GONE);
                } else {
                    tvMediaTitle.setVisibility(View.VISIBLE);
                    ivMediaOperate.setVisibility(View.VISIBLE);
                    if (mPostInfo.isSongInfo() && songInfo != null) {
                        tvMediaTitle.setText(songInfo.getName());
                        GlideImgManager.loadImage(this, songInfo.getCover(), ivMediaCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
                    } else {
                        tvMediaTitle.setText(mediaInfo.getName());
                        GlideImgManager.loadImage(this, mediaInfo.getCover(), ivMediaCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
                    }

                }
            }
        }
    }

    /**
     * Returns true when logged out or when the session uid differs from the author id, both
     * compared as strings.
     */
    private boolean shouldFollow(String id, int level) {
        return !BaseMainApp.getInstance().isLogin
                || !BaseMainApp.getInstance().uid.equals(id);
    }

    /**
     * Type values other than 1 and 2 open nothing.
     */
    private void handleMedia(int mediaId, int type) {
        // 1 视频 2音频
        if (type == 1) {
            ActivityUtils.startVideoDetailsActivity(mContext, mediaId);
        } else if (type == 2) {
            ActivityUtils.startHomeAudioPlayActivity(mContext, mediaId);
        }
    }

    /**
     * Sends a logged-out user to login. Unfollowing needs a confirmation dialog where option 0
     * means confirm, while following is sent at once.
     */
    private void followUser() {
        if (verifyLogin()) {
            if (mPostInfo != null) {
                final PostInfo.PostUserInfo userInfo = mPostInfo.getUserInfo();
                if (userInfo != null) {
                    if (userInfo.isFollowNew()) {
                        CommonSelectDialog.show(mContext, -1, getString(R.string.brand_action_cancel_follow_sure), new CommonSelectDialog.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int which) {
                                if (which == 0) {
                                    unFollow(userInfo.getId());
                                }
                            }
                        }, getString(R.string.sure));
                    } else {
                        follow(userInfo.getId());
                    }
                }
            }
        }
    }

    /**
     * Sets the local follow flag and redraws only when the server result says the user is now
     * followed.
     */
    private void follow(String id) {
        EventReport.reportEvent("poster.follow", id);
        actionPresenter.followUser(mContext, id, new PersonalActionManager.FollowAction() {
            @Override
            public void onResult(boolean isFollow) {
                if (isFollow && mPostInfo != null) {
                    mPostInfo.getUserInfo().setFollowNew(isFollow);
                    refresh();
                }
            }
        });
    }

    /**
     * A false result means the user is no longer followed, so the flag is cleared and the list
     * redrawn.
     */
    private void unFollow(String id) {
        actionPresenter.unFollowUser(mContext, id, new PersonalActionManager.FollowAction() {
            @Override
            public void onResult(boolean result) {
                if (!result && mPostInfo != null) {
                    mPostInfo.getUserInfo().setFollowNew(result);
                    refresh();
                }
            }
        });
    }

    /**
     * Opens the login screen when logged out and returns false, so the caller drops the action and
     * the user must repeat it after logging in.
     */
    private boolean verifyLogin() {
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin) {
            this.startActivity(new Intent(this, LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * Gender 1 shows the male icon and any other positive value the female icon; 0 or less hides
     * the view.
     */
    private void initGender(ImageView ivGender, int gender) {
        if (gender > 0) {
            ivGender.setImageResource(gender == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
        } else {
            ivGender.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the level icon from LevelResUtils only for a positive level. After this method runs,
     * the VIP view ends up hidden.
     */
    private void initLevel(ImageView ivLevel, int level, ImageView ivVip, int vip) {

        if (level > 0) {
            int resId = LevelResUtils.getLevelIcon(level, -1, -1);
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(resId);
        } else {
            ivLevel.setVisibility(View.GONE);
        }


        if (vip > 0) {
            int resId = LevelResUtils.getVIPLevelIcon(vip);
            ivVip.setImageResource(resId);
        } else {
            ivVip.setVisibility(View.GONE);
        }
        ivVip.setVisibility(View.GONE);
    }

    /**
     * Followed shows the unfollow text in white on the pink background; not followed shows the
     * follow text in pink on the operate background.
     */
    private void updateFollow(TextView tvFollow, boolean isFollow) {
        if (isFollow) {
            tvFollow.setTextColor(getResources().getColor(R.color.white));
            tvFollow.setText(getString(R.string.brand_un_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_common_pink_submit);
        } else {
            tvFollow.setTextColor(getResources().getColor(R.color.theme_pink));
            tvFollow.setText(getString(R.string.brand_follow_tip));
            tvFollow.setBackgroundResource(R.drawable.bg_home_page_operate);
        }
    }

    /**
     * Dialog callback. Sends the comment only when the post is loaded, the network is available
     * and the post is not locked; each blocked case shows its own toast.
     */
    @Override
    public void commentAction(String comment, int postId) {
        if (mPostInfo != null) {
            if (NetUtil.isNetworkAvailable(mContext)) {
                if (mPostInfo.isLocked()) {
                    showExceptionToast(R.string.postbar_locked_post_comment_tip);
                } else {
                    mPresenter.sendComment(postId, comment);
                }
            } else {
                showFailToast(R.string.postbar_no_net_tip);
            }

        }
    }

    @Override
    public void replyCommentAction(String comment, int postId, int commentId) {

    }

    /**
     * Binds the comment header and empty state from commentCount rather than the list size. The
     * nested adapter is created on the first bind over the shared postCommentInfos list, and later
     * binds only notify it.
     */
    private void postDetailComments(CommRecyclerViewHolder holder) {
        LinearLayout llComments = (LinearLayout) holder.getView(R.id.ll_comments);
        TextView tvCommentTip = (TextView) holder.getView(R.id.tv_post_comment_tip);
        TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);

        RecyclerView rvPostComments = (RecyclerView) holder.getView(R.id.rv_post_comments);

        RelativeLayout rlNoComments = (RelativeLayout) holder.getView(R.id.rl_no_comment);

        // The header count is the server total as adjusted locally, so in author-only mode it can
        // differ from the rows listed.
        tvCommentTip.setText(String.format(getString(R.string.postbar_comment_format), commentCount));

        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginDesc();
            }
        });
        updateDesc(tvDesc);
        if (commentCount == 0) {
            llComments.setVisibility(View.GONE);
            rlNoComments.setVisibility(View.VISIBLE);
        } else {
            llComments.setVisibility(View.VISIBLE);
            rlNoComments.setVisibility(View.GONE);
        }
        // Creating the adapter once keeps the nested list tied to the same postCommentInfos
        // instance that other methods change in place.
        if (rvPostComments.getAdapter() == null) {
            rvPostComments.setLayoutManager(new MyLinearLayoutManager(mContext));
            // Nested scrolling is turned off here.
            rvPostComments.setNestedScrollingEnabled(false);
            rvPostComments.setAdapter(new CommRecyclerViewAdapter<PostCommentInfo>(mContext, postCommentInfos, R.layout.item_post_detail_comment) {
                @Override
                public void convert(CommRecyclerViewHolder holder, PostCommentInfo postCommentInfo) {
                    postComment(holder, postCommentInfo);
                }
            });
        } else {
            rvPostComments.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Offers copy for a reply preview's text; the type value chooses the popup's options.
     */
    private void showOperate(View view, final String replyContent, int type) {
        PostPopupManager.newInstance()
                .showPopup(mContext, view, type, new PostPopupManager.ChatPopupTask() {
                    @Override
                    public void copy() {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", replyContent);
                        cm.setPrimaryClip(mClipData);
                    }

                    @Override
                    public void delete() {

                    }
                });

    }

    /**
     * Offers copy and, depending on type, delete for a full comment. Delete is refused on a locked
     * post. Otherwise, after confirmation, the comment is stored in mCommenInfo and the delete
     * request is sent.
     */
    private void showOperate(View view, final PostCommentInfo comment, int type) {
        PostPopupManager.newInstance().showPopup(mContext, view, type, new PostPopupManager.ChatPopupTask() {
            @Override
            public void copy() {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", comment.getContent());
                cm.setPrimaryClip(mClipData);
            }

            @Override
            public void delete() {
                if (mPostInfo != null && mPostInfo.isLocked()) {
                    showExceptionToast(R.string.postbar_locked_operate_tip);
                } else {
                    CommonSureDialog.show(mContext, getString(R.string.postbar_delete_title_tip), getString(R.string.postbar_lock_content_tip), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // Storing the comment before the request lets
                            // onPostDeleteCommentSuccess find the entry to remove.
                            mCommenInfo = comment;
                            deleteComment(comment.getId());
                        }
                    });
                }
            }
        });
    }

    private void deleteComment(int commentId) {
        mPresenter.deleteComment(commentId);
    }

    /**
     * Flips the order at once and reloads through auto-refresh. The pending flag stops repeated
     * taps from flipping twice, and onPostDetailCommentsFail restores the order if the load fails.
     */
    private void beginDesc() {
        if (!beginDesc) {
            beginDesc = true;
            isDesc = !isDesc;
            ptrLayout.autoRefresh();
        }
    }

    /**
     * The label follows the current isDesc value and is redrawn with each bind of the comment
     * section.
     */
    private void updateDesc(TextView tvDesc) {
        tvDesc.setText(isDesc ? getString(R.string.postbar_comment_order_tip) : getString(R.string.postbar_comment_reverse_tip));
    }

    /**
     * Binds one comment row, but only when the comment has user info. With 0 replies the reply
     * block is hidden, with 1 reply only the preview shows, and with 3 replies the all-replies
     * label shows the count 3 next to the preview.
     */
    private void postComment(final CommRecyclerViewHolder holder, final PostCommentInfo comment) {
        ImageView ivComment = (ImageView) holder.getView(R.id.iv_comment_head);

        final RelativeLayout rlReply = (RelativeLayout) holder.getView(R.id.rl_reply);
        TextView tvReplyOperate = (TextView) holder.getView(R.id.tv_reply_operate);
        TextView tvReplyNm = (TextView) holder.getView(R.id.tv_reply_nm);
        TextView tvReplyContent = (TextView) holder.getView(R.id.tv_reply_content);

        final LinearLayout llCommentContainer = (LinearLayout) holder.getView(R.id.ll_comment_container);
        PostCommentInfo.UserInfoBean userInfoBean = comment.getUserInfo();
        final PostCommentInfo.SonCommentBean sonCommentBean = comment.getSonComment();
        if (userInfoBean != null) {
            GlideImgManager.loadImage(this, userInfoBean.getAvatar(), ivComment, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder.setText(R.id.tv_comment_nm, userInfoBean.getNickname());
            // The floor label is formatted from the comment's number as given by the server or the
            // send result.
            holder.setText(R.id.tv_image_floor_num, String.format(getString(R.string.postbar_comment_floor_format), comment.getNumber()));
            holder.setText(R.id.tv_comment_time, comment.getAddTime());
            holder.setText(R.id.tv_comment_content, comment.getContent());
            int sonCount = comment.getSonCount();
            if (sonCount <= 0) {
                rlReply.setVisibility(View.GONE);
            } else {
                rlReply.setVisibility(View.VISIBLE);
                if (sonCount == 1) {
                    tvReplyOperate.setVisibility(View.GONE);
                } else {
                    tvReplyOperate.setVisibility(View.VISIBLE);
                    tvReplyOperate.setText(String.format(getString(R.string.image_browse_all_reply_format), sonCount));
                }
                if (sonCommentBean != null && sonCommentBean.getUserInfo() != null) {
                    final PostCommentInfo.SonCommentBean.UserInfoBean sonUserInfoBean = sonCommentBean.getUserInfo();
                    tvReplyContent.setText(sonCommentBean.getContent());
                    tvReplyNm.setText(sonUserInfoBean.getNickname());
                } else {
                    // With replies counted but no preview reply or reply author, the preview text
                    // is cleared and the click handlers below are still set for this row.
                    tvReplyContent.setText("");
                    tvReplyNm.setText("");
                }
            }
            // Opens the replier's home page only when a preview reply with user info exists.
            holder.setOnClickListener(R.id.tv_reply_nm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sonCommentBean != null && sonCommentBean.getUserInfo() != null) {
                        ActivityUtils.startPersonalHomePage(mContext, String.valueOf(sonCommentBean.getUid()));
                    }
                }
            });
            holder.setOnClickListener(R.id.tv_comment_nm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPersonalHomePage(mContext, String.valueOf(comment.getUid()));
                }
            });
            holder.setOnClickListener(R.id.iv_comment_head, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPersonalHomePage(mContext, String.valueOf(comment.getUid()));
                }
            });

            // Returning true consumes the long press, so Android does not also run the row's click
            // handler.
            llCommentContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // own comments get copy and delete, others only copy
                    if (BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(String.valueOf(comment.getUid()))) {
                        showOperate(llCommentContainer, comment, 0);
                    } else {
                        showOperate(llCommentContainer, comment, 1);
                    }
                    return true;
                }
            });

            // Returns false when there is no preview reply, so the long press is not consumed and
            // Android can still run the click handler.
            rlReply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean consume = true;
                    if (sonCommentBean != null) {
                        if (BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(String.valueOf(sonCommentBean.getUid()))) {
                            showOperate(rlReply, sonCommentBean.getContent(), 1);
                        } else {
                            showOperate(rlReply, sonCommentBean.getContent(), 1);
                        }
                    } else {
                        consume = false;
                    }

                    return consume;
                }
            });
            // Both the reply block and the comment body open the comment detail with the comment
            // id and the post status.
            rlReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPostCommentDetail(mContext, comment.getId(), mPostInfo.getStatus());
                }
            });
            llCommentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPostCommentDetail(mContext, comment.getId(), mPostInfo.getStatus());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to UMShareAPI so share flows started from this screen get their
        // callbacks, then to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class so that convert can call this activity's binders, postDetailBasic and
     * postDetailComments. It does this by section type, and types other than 0 and 1 bind nothing.
     */
    public class PostDetailAdapter extends MultiItemCommonAdapter<PostDetailSectionModel> {

        public PostDetailAdapter(Context context, CustomGroup<PostDetailSectionModel> datas, MultiItemCommonAdapter.MultiItemTypeSupport<PostDetailSectionModel> support) {
            super(context, datas, support);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, PostDetailSectionModel postDetailSectionModel) {
            int sectionType = postDetailSectionModel.getSectionType();
            switch (sectionType) {
                case 0:
                    postDetailBasic(holder);
                    break;
                case 1:
                    postDetailComments(holder);
                    break;
            }
        }
    }

    /**
     * Used for both the outer and the nested comment lists. Predictive item animations are turned
     * off, and an exception thrown during child layout is printed and ends that pass instead of
     * reaching the caller.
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
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
