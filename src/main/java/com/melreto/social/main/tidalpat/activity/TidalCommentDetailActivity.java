/*
 * Shows the comments for one media item, whose int id arrives as the "mediaId" intent extra, and
 * lets the user post a comment or reply to one. A pull-to-refresh layout drives loading: a refresh
 * asks the presenter for hot comments and the first page of normal comments, and load-more asks
 * for the next page from an offset taken from the adapter. Reply mode works by setting mReplyBean
 * and prefilling the input with a reply-to prefix, which is stripped again before sending. The
 * presenter reports back through the ITidalCommentView callbacks, which update the adapter, the
 * empty view and the pull layout. A layout listener ends reply mode whenever the soft keyboard
 * looks closed.
 */
package com.melreto.social.main.tidalpat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.newplay.adapter.VideoDetailsCommentAdapter;
import com.melreto.social.main.images.ImageCommentDetailActivity;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.presenter.TidalCommentPresenter;
import com.melreto.social.main.tidalpat.view.ITidalCommentView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

public class TidalCommentDetailActivity extends BaseActivityEx implements ITidalCommentView,
        VideoDetailsCommentAdapter.OnCommentItemClickListener {
    /**
     * Created in getPresenter. The refresh, load-more and send listeners dereference this field
     * directly, so it must be set before any of them fire.
     */
    private TidalCommentPresenter mPresenter;
    private RelativeLayout layoutEmpty;
    ImageView iv_finish;
    private VideoDetailsCommentAdapter mCommentAdapter;
    /**
     * Defaults to 0 when the intent has no "mediaId" extra.
     */
    private int mediaId;
    private RecyclerView mRecyclerView;
    private EditText mCommentEditText;
    private TextView tvSendComment;
    /**
     * The comment being replied to. Null means the next send posts a top-level comment.
     * onItemClick sets it, and the keyboard listener clears it.
     */
    private ImageCommentInfo.CommentListBean mReplyBean;
    /**
     * Text of the last comment or reply sent. The success callbacks read it to fill in the locally
     * added comment or reply.
     */
    private String commentContent;
    PtrClassicFrameLayout frameLayout;
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new TidalCommentPresenter();
        }
        return mPresenter;
    }
    /**
     * The context is cast to Activity for the transition, so it must be an Activity.
     */
    public static void startTidalComment(Context context, int mediaId) {
        Intent intent = new Intent(context, TidalCommentDetailActivity.class);
        intent.putExtra("mediaId", mediaId);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.bottom_in_anim, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tidal_pat_comment_dialog);
        mediaId = getIntent().getIntExtra("mediaId", 0);
        initView();
    }

    private void initView() {
        layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);
        iv_finish = (ImageView)findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout rl_root_view=(RelativeLayout)findViewById(R.id.rl_root_view);
        frameLayout = (PtrClassicFrameLayout) findViewById(R.id.video_details_comment_pull_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.video_details_comment_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A refresh reloads the hot comments and the normal comments from offset 0, 20 at a time.
        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.loadHotCommentData(mediaId);
                mPresenter.loadNormalCommentData(mediaId, 0, 20);
            }
        });
        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the adapter's item count minus 2 when hot comments exist and minus
                // 1 otherwise. For example, 23 items with hot comments requests from offset 21.
                mPresenter.loadNormalCommentData(mediaId,
                        mCommentAdapter.getItemCount() - (mCommentAdapter.isExistHotComment() ? 2 : 1), 20);
            }
        });
        mCommentAdapter = new VideoDetailsCommentAdapter();
        mCommentAdapter.setOnCommentItemClickListener(this);
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(mCommentAdapter);
        mRecyclerView.setAdapter(adapterWithHF);
        mCommentEditText = (EditText) findViewById(R.id.video_details_comment_et);
        tvSendComment=(TextView)findViewById(R.id.tv_send_comment);
        // Reply state depends on this listener, which watches rl_container for keyboard show and
        // hide.
        checkKeyboardHeight(findViewById(R.id.rl_container));
        mCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action acts. Returning false in every case lets the editor
                // keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mReplyBean == null) {
                        // Top-level comments are sent as trimmed, with no emptiness check here.
                        commentContent = mCommentEditText.getText().toString().trim();
                        mPresenter.commitComment(mediaId, mCommentEditText.getText().toString().trim());
                    } else {
                        String content = "";
                        try {
                            // The reply text is whatever follows the prefix's length. If the
                            // prefix is 12 characters and the trimmed input is 15, the last 3 are
                            // sent. Input shorter than the prefix makes substring throw, so
                            // content stays empty.
                            content = mCommentEditText.getText().toString().trim().substring(
                                    getString(R.string.video_details_comment_reply_to, mReplyBean.getNickname()).length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty reply is not sent, and the keyboard stays open because this
                        // returns before the hide step.
                        if (TextUtils.isEmpty(content)) {
                            return false;
                        }
                        commentContent = content;
                        EventReport.reportEvent("show.comment.commit", String.valueOf(mReplyBean.getId()));
                        mPresenter.replyComment(mReplyBean.getId(), mediaId, content);
                    }
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        // The send button repeats the editor-action logic: top-level send when mReplyBean is null,
        // otherwise the prefix is stripped and an empty result is dropped.
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mReplyBean == null) {
                    commentContent = mCommentEditText.getText().toString().trim();
                    mPresenter.commitComment(mediaId, mCommentEditText.getText().toString().trim());
                } else {
                    String content = "";
                    try {
                        content = mCommentEditText.getText().toString().trim().substring(
                                getString(R.string.video_details_comment_reply_to, mReplyBean.getNickname()).length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(content)) {
                        return ;
                    }
                    commentContent = content;
                    EventReport.reportEvent("show.comment.commit", String.valueOf(mReplyBean.getId()));
                    mPresenter.replyComment(mReplyBean.getId(), mediaId, content);
                }
                InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        });
        mCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In reply mode, deleting into the prefix restores the whole prefix and moves the
                // cursor to the end. The restored text is as long as the prefix, so the setText
                // call, which triggers this watcher again, does not loop.
                if (mReplyBean != null) {
                    if (mCommentEditText.getText().toString().trim().length() < getString(
                            R.string.video_details_comment_reply_to, mReplyBean.getNickname()).length()) {
                        mCommentEditText.setText(getString(R.string.video_details_comment_reply_to, mReplyBean.getNickname()));
                        mCommentEditText.setSelection(mCommentEditText.getText().toString().trim().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts a refresh programmatically, so onRefreshBegin performs the first load without a
        // user pull.
        frameLayout.autoRefresh();
        EventReport.reportEvent("show.comment.view", String.valueOf(mediaId));
    }
    // 监听键盘是否弹起
    private void checkKeyboardHeight(final View parentLayout) {
        // Runs on every global layout pass. It takes the keyboard height as the root view height
        // minus the bottom of the visible window frame. For example, a 1920px root with a visible
        // bottom of 1120 gives 800, which counts as open. A gap of 80dp or less counts as closed,
        // and then the reply target and the input text are cleared on that pass.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();

                        parentLayout.getWindowVisibleDisplayFrame(r);

                        int screenHeight = parentLayout.getRootView().getHeight();

                        int heightDifference = screenHeight - (r.bottom);
                        DebugTool.warn("checkKeyboardHeight:"+heightDifference);

                        if (heightDifference <= DensityUtils.dp2px(AppUtil.getApplicationContext(), 80)) { // 隐藏键盘时
                            mReplyBean = null;
                            mCommentEditText.setText("");
                        }
                    }
                });
    }
    @Override
    public void onIconItemClick(int studentId) {
        // Opens the profile of the tapped avatar, passing the id as a string.
        ActivityUtils.startPersonalSheet(this, "" + studentId);
    }

    @Override
    public void onItemClick(ImageCommentInfo.CommentListBean replyBean) {
        // Enters reply mode: the input gets the reply-to prefix with the cursor after it, then
        // takes focus and the soft keyboard is toggled.
        mReplyBean = replyBean;
        mCommentEditText.setText(getString(R.string.video_details_comment_reply_to, mReplyBean.getNickname()));
        mCommentEditText.setSelection(mCommentEditText.getText().toString().trim().length());
        mCommentEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) AppUtil.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onMoreItemClick(ImageCommentInfo.CommentListBean info) {
        ImageCommentDetailActivity.startActivity(TidalCommentDetailActivity.this, info);
    }

    @Override
    public void commitCommitFinish(ImageCommentResultInfo bean) {
        // A null result is ignored. Otherwise the new comment is built locally from the returned
        // id and floor number plus the current user's data, then added to the adapter without a
        // reload.
        if (null == bean) {
            return;
        }
        layoutEmpty.setVisibility(View.GONE);
        mCommentEditText.setText("");
        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.image_browse_comment_success_tip);
        ImageCommentInfo.CommentListBean info = new ImageCommentInfo.CommentListBean();
        info.setId(bean.getCommentId());
        info.setFloorNum(bean.getFloorNum());
        initComment(info);
        mCommentAdapter.addComment(info);
    }

    @Override
    public void commitCommitError(String msg) {
        ToastTool.showShort(this, msg);
    }

    @Override
    public void replyCommentFinish(ImageCommentResultInfo bean) {
        if (null == bean) {
            return;
        }
        // Updates the reply under the returned parent comment id using the text saved in
        // commentContent. mReplyBean is left as is and is cleared by the keyboard listener.
        mCommentEditText.setText("");
        int targetId = bean.getParentCommentId();
        mCommentAdapter.updateReply(targetId, commentContent);
    }

    @Override
    public void replyCommentError(String msg) {
        ToastTool.showShort(this, msg);
    }

    private void initComment(ImageCommentInfo.CommentListBean info) {
        // When the user is logged out or has no userInfo, the comment keeps only the id and floor
        // number set by the caller.
        if (!BaseMainApp.getInstance().isLogin) {
            return;
        }
        UserInfo userInfo = BaseMainApp.getInstance().userInfo;
        if (null == userInfo) {
            return;
        }
        info.setNickname(userInfo.getNickname());
        info.setAvatar(userInfo.getAvatar());
        // A fresh comment starts with zero replies and likes and a "just now" time string.
        info.setCommentNum(0);
        info.setCommentTime(getString(R.string.image_browse_just_now_tip));
        info.setContent(commentContent);
        info.setLikeNum(0);
    }

    @Override
    public void loadHotCommentFinish(ImageCommentInfo data) {
        mCommentAdapter.setHotCommentData(data);
    }

    @Override
    public void loadHotCommentError(String msg) {
    }

    @Override
    public void loadNormalCommentFinish(ImageCommentInfo data) {
        // The empty view shows when the first page's list is null or empty. data itself must be
        // non-null.
        if (null != data.getCommentList() && data.getCommentList().size() != 0) {
            layoutEmpty.setVisibility(View.GONE);
        }else{
            layoutEmpty.setVisibility(View.VISIBLE);
        }
        mCommentAdapter.setNormalCommentInfo(data);
        frameLayout.refreshComplete();
        // Load-more is re-enabled after each first-page load.
        frameLayout.setLoadMoreEnable(mCommentAdapter.getItemCount() >= 0);
    }

    @Override
    public void loadNormalCommentError(String msg) {
        frameLayout.refreshComplete();
        // After an error, load-more completes with true, the same value a non-empty page passes,
        // so paging can still be tried.
        frameLayout.loadMoreComplete(true);
    }

    @Override
    public void loadNormalCommentMoreFinish(ImageCommentInfo data) {
        mCommentAdapter.addNormalCommentData(data);
        // An empty page passes false to loadMoreComplete. getCommentList() must be non-null here.
        frameLayout.loadMoreComplete(data.getCommentList().size() > 0);
        frameLayout.refreshComplete();
    }

    @Override
    public void loadNormalCommentMoreError(String msg) {
        frameLayout.loadMoreComplete(true);
    }
}
