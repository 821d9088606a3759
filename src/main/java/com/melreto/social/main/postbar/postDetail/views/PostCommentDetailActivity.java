/*
 * Shows one comment and the replies under it, and lets the user reply to it, copy it or delete it.
 * The comment id and post status come from the intent. A pull refresh asks the presenter for the
 * first page of replies, and load-more asks for later pages, using the number of replies already
 * held as the offset. The presenter answers through the IPostCommentDetailView callbacks, which
 * fill the header views and the shared replys list and then redraw the list through a handler
 * message. Replies go from the comment dialog through replyCommentAction to the presenter. Deletes
 * record their target before the request, so the success callback knows whether to close the
 * screen or remove one row, and onDestroy posts an EventBus update built from that state.
 */
package com.melreto.social.main.postbar.postDetail.views;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.TopToast;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.postbar.bean.PostCommentDetailInfo;
import com.melreto.social.main.postbar.bean.PostCommentInfo;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;
import com.melreto.social.main.postbar.postDetail.beans.PostCommentEvent;
import com.melreto.social.main.postbar.postDetail.beans.PostCommentUpdateEvent;
import com.melreto.social.main.postbar.postDetail.manager.PostPopupManager;
import com.melreto.social.main.postbar.postDetail.presenter.PostCommentDetailPresenter;
import com.melreto.social.main.postbar.postDetail.widget.PostDetailCommentDialog;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.KeyBoardUtil;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论回复详情
 */

public class PostCommentDetailActivity extends BaseMvpTempleteActivity implements IPostCommentDetailView, PostDetailCommentDialog.CommentOperate {

    /**
     * Intent extra keys, written by startActivity and read back in initDatas.
     */
    private static final String COMMENT_ID_KEY = "commentIdKey";
    private static final String POST_STATUS_KEY = "commentStatusKey";
    @InjectView(id = R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;
    @InjectView(id = R.id.rv_post_comments)
    RecyclerView rvPostComments;


    private PostCommentDetailPresenter mPresenter;

    private ImageView imgHead;

    private TextView tvName;

    private TextView tvContent;

    private TextView tvTime;

    private TextView tvTotalNum;

    private TextView tvFloorNum;

    @InjectView(id = R.id.ll_comment)
    LinearLayout llComment;

    @InjectView(id = R.id.tv_comment)
    TextView tvComment;

    @InjectView(id = R.id.tv_send_comment)
    TextView tvSendComment;

    private PostCommentHeaderAndFooter mAdapter;

    /**
     * Backing list shared with PostCommentDetailAdapter, so any change must be followed by
     * refresh(). Its size is also the offset sent for the next page.
     */
    private CustomGroup<PostCommentDetailInfo.ListBean> replys = new CustomGroup<>();

    private final int REFRESH_CODE = 100;

    /**
     * Latest detail response. It is null until the first successful load, and most handlers return
     * early while it is null.
     */
    private PostCommentDetailInfo mPostDetailInfo;

    private PostCommentDetailAdapter commentDetailAdapter;

    /**
     * True only when the last page came back full. It also decides whether a response replaces or
     * appends to the list, which completion call resetPtr makes, and whether a new reply is
     * appended locally.
     */
    private boolean shouldLoadMore;

    /**
     * Stays -1 if the intent carries no comment id.
     */
    private int mCommentId = -1;

    /**
     * A value of 10 blocks both replying and deleting with the locked tip.
     */
    private int postStatus = 1;

    private final int PAGE_SIZE = 20;

    private WeakHandler mHandler;

    /**
     * Set when the keyboard opens, so a later hide posts PostCommentEvent only once per show.
     */
    private boolean isShowing;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Set when deletion of the header comment is confirmed, and reset to -1 only on delete
     * failure. onPostDeleteSuccess compares it with the comment id, and updateComment uses it to
     * choose the deletion event.
     */
    private int mDeleteCommentId = -1;

    /**
     * Reply waiting for its delete response. It is cleared on both success and failure.
     */
    private PostCommentDetailInfo.ListBean mDeleteReply;

    /**
     * Builds the intent with the application context but starts it from the caller's context.
     */
    public static void startActivity(Context from, int commentId, int status) {
        Intent intent = new Intent(BaseApplication.m_appContext, PostCommentDetailActivity.class);
        intent.putExtra(COMMENT_ID_KEY, commentId);
        intent.putExtra(POST_STATUS_KEY, status);
        from.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily so that repeated calls return the same presenter.
        if (mPresenter == null) {
            mPresenter = new PostCommentDetailPresenter();
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_comment_detail;
    }

    @Override
    public void initViews() {
        setBack();
        setHeadTitle(R.string.postbar_comment_detail_tip);
    }

    @Override
    public void initEvents() {
        tvComment.setOnClickListener(this);
        tvSendComment.setOnClickListener(this);

        // The keyboard listener turns show/hide into a single PostCommentEvent per hide that
        // follows a show.
        globalLayoutListener = KeyBoardUtil.getInstance().register(PostCommentDetailActivity.this, new KeyBoardUtil.OnOperate() {
            @Override
            public void onShow(int heightDiff) {
                isShowing = true;
            }

            @Override
            public void onHide(int heightDiff) {
                if (isShowing) {
                    isShowing = false;
                    EventBus.getDefault().post(PostCommentEvent.build());
                }
            }
        });

        // Attached to the content view's tree observer and removed again in onDestroy.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (globalLayoutListener != null)
            getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

        // Runs on every destroy, including the finish() after the header comment is deleted, so
        // the previous screen always receives an update event once data has loaded.
        updateComment();
    }

    /**
     * Returns without posting anything if no detail or comment info was ever loaded.
     */
    private void updateComment() {
        if (mPostDetailInfo == null) return ;


        PostCommentInfo postCommentInfo = mPostDetailInfo.getCommentInfo();

        if (postCommentInfo == null) return ;

        //如果删除了评论，则通知评论已更新
        if (mDeleteCommentId != -1) {
            // A confirmed header deletion sends only the deletion event, without touching the
            // reply count or preview.
            EventBus.getDefault().post(PostCommentUpdateEvent.buildComment(postCommentInfo));
        } else {
            //更新回复的评论
            postCommentInfo.setSonCount(replys.size());

            PostCommentInfo.SonCommentBean sonCommentBean = null;
            // The first held reply becomes the preview. With an empty list the preview is set to
            // null.
            if (replys.size() > 0) {
                PostCommentDetailInfo.ListBean listBean = replys.get(0);
                //重组bean
                sonCommentBean = listBean.build();
            }
            postCommentInfo.setSonComment(sonCommentBean);
            //更新事件
            EventBus.getDefault().post(PostCommentUpdateEvent.buildReply(postCommentInfo));
        }
    }

    @Override
    public void initDatas() {
        // Both values must be read before initAdapter, because its autoRefresh immediately
        // requests data using mCommentId.
        mCommentId = getIntent().getIntExtra(COMMENT_ID_KEY, -1);
        postStatus = getIntent().getIntExtra(POST_STATUS_KEY, 1);

        // refresh() posts REFRESH_CODE to this handler, and the callback calls
        // notifyDataSetChanged on the outer wrapper adapter.
        mHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_CODE:
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                return true;
            }
        });

        initAdapter();
    }


    /**
     * Adapters are chained as replys, then PostCommentDetailAdapter, then RecyclerAdapterWithHF,
     * then PostCommentHeaderAndFooter. The header is added before the chain is set on the
     * RecyclerView.
     */
    private void initAdapter() {
        rvPostComments.setLayoutManager(new LinearLayoutManager(mContext));
        commentDetailAdapter = new PostCommentDetailAdapter(mContext, replys, R.layout.item_post_comment_detail);

        RecyclerAdapterWithHF withHF=new RecyclerAdapterWithHF(commentDetailAdapter);
        // mAdapter must exist before initRecyclerHeaderComment, which calls addHeaderView on it.
        mAdapter = new PostCommentHeaderAndFooter(withHF);
        //增加头部评论信息

        initRecyclerHeaderComment();
        rvPostComments.setAdapter(mAdapter);

        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Only runs after a full page. The offset is the held count, e.g. after two full
                // pages of 20 the request starts at 40. Local replies are appended only when no
                // page remains, so they never shift this offset.
                if (shouldLoadMore) {
                    mPresenter.getCommentDetail(mCommentId, replys.size());
                }
            }
        });

        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        // Starts the first load: autoRefresh triggers onRefreshBegin, which calls loadData.
        ptrLayout.autoRefresh();
    }

    /**
     * Clearing shouldLoadMore first makes the response count as a first page: the header is
     * redrawn, the list is replaced, and resetPtr ends the refresh instead of a load-more.
     */
    private void loadData() {
        shouldLoadMore = false;
        mPresenter.getCommentDetail(mCommentId, 0);
    }

    private void initRecyclerHeaderComment() {
        // Inflated against the RecyclerView with attachToRoot false, so it gets the list's layout
        // params but is added only through the header wrapper.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_post_comment_detail_head, rvPostComments, false);

        imgHead = (ImageView) headView.findViewById(R.id.img_head);
        tvName = (TextView) headView.findViewById(R.id.tv_name);
        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        tvContent = (TextView) headView.findViewById(R.id.tv_content);
        tvTotalNum = (TextView) headView.findViewById(R.id.tv_total_num);
        tvFloorNum = (TextView) headView.findViewById(R.id.tv_floor_num);

        //点击名字
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPersonal();
            }
        });
        //点击头像
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPersonal();
            }
        });
        //点击内容
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens the reply dialog with the send button hidden and
                // replyUid 0, so the reply goes to the comment itself and not to a user.
                if (mPostDetailInfo == null || mPostDetailInfo.getCommentInfo() == null) return;

                PostCommentInfo commentInfo = mPostDetailInfo.getCommentInfo();
                PostCommentInfo.UserInfoBean userInfoBean = commentInfo.getUserInfo();
                if (userInfoBean != null) {
                    PostDetailCommentDialog.build(mContext)
                            .commentId(mCommentId)
                            .hideSend()
                            .replyName(commentInfo.getUserInfo().getNickname())
                            .replyUid(0).operate(PostCommentDetailActivity.this);
                }
            }
        });
        //长按内容
        headView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup type is 0 when the logged-in user wrote the comment and 1 otherwise.
                // The press is consumed only when data is loaded.
                if (mPostDetailInfo != null && mPostDetailInfo.getCommentInfo() != null) {
                    if (canDelete(mPostDetailInfo.getCommentInfo().getUid())) {
                        showOperate(tvContent, mPostDetailInfo.getCommentInfo(), 0);
                    } else {
                        showOperate(tvContent, mPostDetailInfo.getCommentInfo(), 1);
                    }

                    return true;
                }

                return false;
            }
        });

        mAdapter.addHeaderView(headView);
    }

    /**
     * Header-comment popup. Copy puts the comment text on the clipboard. Delete, after
     * confirmation, stores mDeleteCommentId before sending the request, so onPostDeleteSuccess can
     * recognise the header and close the screen.
     */
    private void showOperate(View item, final PostCommentInfo comment, int type) {
        PostPopupManager.newInstance().showPopup(mContext, item, type, new PostPopupManager.ChatPopupTask() {
            @Override
            public void copy() {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", comment.getContent()));
            }

            @Override
            public void delete() {
                if (postStatus == 10) {
                    showExceptionToast(R.string.postbar_locked_operate_tip);
                } else {
                    CommonSureDialog.show(mContext, getString(R.string.postbar_delete_title_tip), getString(R.string.postbar_lock_content_tip), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            mDeleteCommentId = comment.getId();
                            deleteComment(comment.getId());
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the comment author's home page, passing the numeric id as a string. It does nothing
     * before data loads or when the author info is missing.
     */
    private void startPersonal() {
        if (mPostDetailInfo == null || mPostDetailInfo.getCommentInfo() == null) return;

        PostCommentInfo commentInfo = mPostDetailInfo.getCommentInfo();

        PostCommentInfo.UserInfoBean userInfoBean = commentInfo.getUserInfo();

        if (userInfoBean != null) {
            ActivityUtils.startPersonalHomePage(mContext, String.valueOf(commentInfo.getUserInfo().getId()));
        }
    }

    /**
     * Opens LoginActivity when the user is logged out. The return value lets the caller skip its
     * action in that case.
     */
    private boolean verifyLogin() {
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (!isLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        return isLogin;
    }


    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_comment://发送
                // The bottom send button only shows the empty-comment tip. Actual sending goes
                // through the dialog and replyCommentAction.
                ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                break;
            case R.id.tv_comment://评论
                // Opens the reply dialog for the top comment, but only when the user is logged in
                // and the comment and its author have loaded.
                if (verifyLogin() && mPostDetailInfo != null && mPostDetailInfo.getCommentInfo() != null) {
                    PostCommentInfo.UserInfoBean userInfoBean = mPostDetailInfo.getCommentInfo().getUserInfo();
                    if (userInfoBean != null) {
                        PostDetailCommentDialog.build(mContext).commentId(mCommentId).replyUid(0).replyName(userInfoBean.getNickname()).operate(PostCommentDetailActivity.this);
                    }
                }
                break;
        }


    }

    @Override
    public void onPostCommentDetailSuccess(PostCommentDetailInfo commentDetailInfo) {
        // Called before shouldLoadMore is recomputed, so it ends whichever operation started the
        // request.
        resetPtr();

        mPostDetailInfo = commentDetailInfo;

        // A first page replaces the header and the list, while later pages are only appended.
        if (!shouldLoadMore) {
            refreshHeader();
            replys.clear();
        }

        List<PostCommentDetailInfo.ListBean> listBeanList = commentDetailInfo.getList();

        // More pages are assumed only when exactly PAGE_SIZE items arrive, e.g. 20 enables
        // load-more, while 19 or a null list disables it.
        if (listBeanList != null && listBeanList.size() == PAGE_SIZE) {
            shouldLoadMore = true;
        } else {
            shouldLoadMore = false;
        }
        ptrLayout.setLoadMoreEnable(shouldLoadMore);


        if (listBeanList != null) {
            replys.addAll(listBeanList);
        }

        refresh();
    }

    @Override
    public void onPostCommentDetaiFail(int errorCode, String errorMsg) {
        // On failure only the pull indicator stops, and the list and header keep their old
        // content.
        resetPtr();
    }

    @Override
    public void onPostReplySuccess(PostDetailCommentResultInfo resultInfo) {
        // A sent reply is added locally only when every page has been loaded. While pages remain,
        // this method shows no toast, changes no count and posts no event.
        if (resultInfo != null && BaseMainApp.getInstance().isLogin && !shouldLoadMore) {
            PostCommentDetailInfo.ListBean listBean = new PostCommentDetailInfo.ListBean();
            PostCommentDetailInfo.ListBean.UserInfoBean userInfoBean = new PostCommentDetailInfo.ListBean.UserInfoBean();
            userInfoBean.setNickname(BaseMainApp.getInstance().userInfo.getNickname());
            userInfoBean.setAvatar(BaseMainApp.getInstance().userInfo.getAvatar());
            userInfoBean.setId(BaseMainApp.getInstance().uid);

            // Reply-target info is copied only for targeted replies. commentReply binds a targeted
            // reply only when this info is present.
            if (resultInfo.getReplyUid() != 0) {
                listBean.setReplyUserInfo(resultInfo.getReplyUserInfo());
            }
            // The logged-in uid is stored as a string and parsed here, so a non-numeric value
            // would throw NumberFormatException.
            listBean.setUid(Integer.parseInt(BaseMainApp.getInstance().uid));
            listBean.setReplyUid(resultInfo.getReplyUid());
            listBean.setId(resultInfo.getId());
            listBean.setUserInfo(userInfoBean);
            listBean.setAddTime(resultInfo.getAddTime());
            listBean.setContent(resultInfo.getContent());

            replys.add(listBean);
            showSuccessToast(R.string.postbar_send_comment_success_tip);
            // Increments the header total and rewrites its text.
            updateTotalCount(true);

            refresh();
            //更新帖子
            EventBus.getDefault().post(PostCommentEvent.build());
        }
    }

    @Override
    public void onPostReplyFail(int errorCode, String errorMsg) {
        // Each listed server code gets its own message: 7213 the auth tip, 7211 the locked tip,
        // 7215 the server's own text. Any other code gets the generic failure toast.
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

    @Override
    public void onPostDeleteSuccess() {
        // Deleting the header comment closes the screen, and onDestroy then posts the deletion
        // event. Otherwise only the pending reply row is removed.
        if (mPostDetailInfo != null && mPostDetailInfo.getCommentInfo() != null && mDeleteCommentId == mPostDetailInfo.getCommentInfo().getId()) {
            finish();
        } else {
            if (mDeleteReply != null) {
                replys.remove(mDeleteReply);
                mDeleteReply = null;
                updateTotalCount(false);
                showSuccessToast(R.string.postbar_delete_comment_success_tip);
                refresh();
            }
        }
    }

    @Override
    public void onPostDeleteFail(int errorCode, String errorMsg) {
        // Both pending markers are cleared, so a failed delete neither removes a row later nor
        // makes updateComment post a deletion event.
        mDeleteReply = null;
        mDeleteCommentId = -1;
        showFailToast();
    }

    /**
     * Assumes detail and comment info are loaded. Both callers run only after a delete or reply on
     * loaded content.
     */
    private void updateTotalCount(boolean isIncrease) {
        mPostDetailInfo.getCommentInfo().updateCommentCount(isIncrease);
        tvTotalNum.setText(String.format(getString(R.string.postbar_comment_num_format), mPostDetailInfo.getCommentInfo().getTotalComment()));
    }


    /**
     * These toast helpers differ only in the first TopToast argument and in taking a resource id
     * or literal text.
     */
    private void showSuccessToast(int tipRid) {
        TopToast.showTop(1, getString(tipRid));
    }

    private void showFailToast() {
        TopToast.showTop(2, getString(R.string.postbar_operate_fail_tip));
    }

    private void showFailToast(int tipRid) {
        TopToast.showTop(2, tipRid);
    }

    private void showExceptionToast(int tipRid) {
        TopToast.showTop(3, tipRid);
    }

    private void showExceptionToast(String msg) {
        TopToast.showTop(3, msg);
    }

    /**
     * All list redraws go through the handler message, never through a direct adapter call.
     */
    private void refresh() {
        mHandler.sendEmptyMessage(REFRESH_CODE);
    }

    /**
     * Leaves every header view unchanged when the author info is missing.
     */
    private void refreshHeader() {
        if (mPostDetailInfo == null || mPostDetailInfo.getCommentInfo() == null) return;

        PostCommentInfo commentInfo = mPostDetailInfo.getCommentInfo();
        if (commentInfo.getUserInfo() != null) {
            PostCommentInfo.UserInfoBean userInfoBean = commentInfo.getUserInfo();
            GlideImgManager.loadImage(this, userInfoBean.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

            tvName.setText(userInfoBean.getNickname());
            String nickName = userInfoBean.getNickname();
            // Only the input hint uses the trimmed name, e.g. a 10-character nickname becomes its
            // first 8 characters, while tvName shows the full name.
            if (!TextUtils.isEmpty(nickName) && nickName.length() >= 8) {
                nickName = nickName.substring(0, 8);
            }

            tvComment.setHint(String.format(getString(R.string.postbar_reply_format), nickName));
            tvTime.setText(commentInfo.getAddTime());
            tvContent.setText(commentInfo.getContent());

            tvFloorNum.setText(String.format(getString(R.string.postbar_comment_floor_format), commentInfo.getNumber()));
            tvTotalNum.setText(String.format(getString(R.string.postbar_comment_num_format), commentInfo.getTotalComment()));
        }
    }


    /**
     * shouldLoadMore still holds the value from when the request started: true ends a load-more,
     * false ends a refresh.
     */
    private void resetPtr() {

        if (shouldLoadMore) {
            ptrLayout.loadMoreComplete(true);
        } else {
            ptrLayout.refreshComplete();
        }
    }

    @Override
    public void commentAction(String content, int workId) {

    }

    /**
     * Called by the comment dialog. It does nothing before data loads, and it stops with a toast
     * when there is no network or postStatus is 10. The presenter's answer arrives in
     * onPostReplySuccess or onPostReplyFail.
     */
    @Override
    public void replyCommentAction(String content, int commentId, int replyUid) {
        if (mPostDetailInfo != null) {
            if (!NetUtil.isNetworkAvailable(mContext)) {
                showFailToast(R.string.postbar_no_net_tip);
                return;
            }

            if (postStatus == 10) {
                showExceptionToast(R.string.postbar_locked_operate_tip);
                return;
            }

            mPresenter.reply(commentId, replyUid, content);
        }
    }

    /**
     * Binds each reply row by delegating to commentReply with the row's bean.
     */
    class PostCommentDetailAdapter extends CommRecyclerViewAdapter<PostCommentDetailInfo.ListBean> {

        public PostCommentDetailAdapter(Context context, List<PostCommentDetailInfo.ListBean> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, PostCommentDetailInfo.ListBean listBean) {
            commentReply(holder, listBean);
        }
    };

    //处理评论
    private void commentReply(CommRecyclerViewHolder holder, final PostCommentDetailInfo.ListBean reply) {
        // A non-zero replyUid marks a reply aimed at another user, shown as "name → target:
        // content". Zero means a plain reply to the top comment.
        TextView tvReplyNm = (TextView) holder.getView(R.id.tv_reply_name);
        LinearLayout llReply = (LinearLayout) holder.getView(R.id.ll_reply);
        final PostCommentDetailInfo.ListBean.UserInfoBean userInfoBean = reply.getUserInfo();//评论人
        final PostCommentDetailInfo.ListBean.UserInfoBean replyUserInfo = reply.getReplyUserInfo();//被评论人
        if (reply.getReplyUid() != 0) {
            if (replyUserInfo == null) {
                // Without target info the method returns before setting any text or listener on
                // this row.
                return;
            }
            tvReplyNm.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_reply_name, userInfoBean.getNickname());
            String toName = replyUserInfo.getNickname();
            String result;
            // With an empty target name the text is set without any colour span.
            if (TextUtils.isEmpty(toName)) {
                result = String.format(getString(R.string.postbar_reply_new_format), toName, reply.getContent());
                holder.setText(R.id.tv_reply_content, result);
            } else {
                // Names longer than 8 characters are cut, e.g. 12 characters become 8. A name of 8
                // or fewer is kept whole.
                if (toName.length() > 8) {
                    toName = toName.substring(0, 8);
                }
                result = String.format(getString(R.string.postbar_reply_new_format), toName, reply.getContent());
                SpannableStringBuilder ssb = new SpannableStringBuilder(result);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                // The span covers toName.length() characters starting at index 2 of the formatted
                // text, so it colours the name only when the format places it after two leading
                // characters.
                ssb.setSpan(span, 2, toName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView tvReply = (TextView) holder.getView(R.id.tv_reply_content);
                tvReply.setText(ssb);
            }
        } else {
            // Plain replies hide the ll_reply block and show the author name and content directly.
            llReply.setVisibility(View.GONE);
            tvReplyNm.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_reply_name, userInfoBean.getNickname());
            holder.setText(R.id.tv_reply_content, reply.getContent());
        }

        // The name, from-name and to-name views each open the matching user's home page, and do
        // nothing when that user info is null.
        tvReplyNm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoBean != null) {
                    ActivityUtils.startPersonalHomePage(mContext, userInfoBean.getId());
                }
            }
        });
        holder.setOnClickListener(R.id.tv_from_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoBean != null) {
                    ActivityUtils.startPersonalHomePage(mContext, userInfoBean.getId());
                }
            }
        });

        holder.setOnClickListener(R.id.tv_to_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyUserInfo != null) {
                    ActivityUtils.startPersonalHomePage(mContext, replyUserInfo.getId());
                }
            }
        });

        // Tapping a row replies to that reply's author uid, while the comment id stays the top
        // comment's.
        holder.setOnClickListener(R.id.ll_post_detail_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoBean != null) {
                    PostDetailCommentDialog.build(mContext).replyName(userInfoBean.getNickname()).replyUid(reply.getUid()).commentId(mCommentId).operate(PostCommentDetailActivity.this);
                }
            }
        });

        final LinearLayout llPostDetail = (LinearLayout) holder.getView(R.id.ll_post_detail_comment);
        // Same ownership check as the header: type 0 for the logged-in author, 1 otherwise. The
        // long press is always consumed.
        holder.setOnLongClickListener(R.id.ll_post_detail_comment, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (canDelete(reply.getUid())) {
                    showOperate(llPostDetail, reply, 0);
                } else {
                    showOperate(llPostDetail, reply, 1);
                }
                return true;
            }
        });

        holder.setText(R.id.tv_reply_time, reply.getAddTime());


        //分割线
        View viewDivider = holder.getView(R.id.view_divider);


        // The layout position counts the header as 0, so replies occupy 1 to replys.size(). For
        // example, with 3 replies the divider is hidden on position 3 and shown on 1 and 2.
        int pos = holder.getLayoutPosition();
        if (pos == 0) {
            //不做处理
        } else {
            if (pos == replys.size()) {
                viewDivider.setVisibility(View.GONE);
            } else {
                viewDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares the logged-in uid string with the decimal text of uid. It is always false when
     * logged out.
     */
    private boolean canDelete(int uid) {
        return BaseMainApp.getInstance().isLogin ? BaseMainApp.getInstance().uid.equals(String.valueOf(uid)) : false;
    }

    /**
     * Reply popup. A confirmed delete stores mDeleteReply, which onPostDeleteSuccess removes from
     * replys.
     */
    private void showOperate(View item, final PostCommentDetailInfo.ListBean reply, int type) {
        PostPopupManager.newInstance().showPopup(mContext, item, type, new PostPopupManager.ChatPopupTask() {
            @Override
            public void copy() {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", reply.getContent()));
            }

            @Override
            public void delete() {
                if (postStatus == 10) {
                    showExceptionToast(R.string.postbar_locked_operate_tip);
                } else {
                    CommonSureDialog.show(mContext, getString(R.string.postbar_delete_title_tip), getString(R.string.postbar_lock_content_tip), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            mDeleteReply = reply;
                            deleteComment(reply.getId());
                        }
                    });
                }
            }
        });
    }


    /**
     * The result comes back through onPostDeleteSuccess or onPostDeleteFail.
     */
    private void deleteComment(int commentId) {
        mPresenter.deleteComment(commentId);
    }

    /**
     * Its convert hooks are empty because the header views are bound directly through the
     * activity's fields in refreshHeader.
     */
    class PostCommentHeaderAndFooter extends HeaderAndFooterWrapper {

        public PostCommentHeaderAndFooter(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }
}
