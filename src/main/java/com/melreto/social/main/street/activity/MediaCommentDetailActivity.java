package com.melreto.social.main.street.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.street.bean.SecondCommentInfo;
import com.melreto.social.main.street.customview.CommonCommentDialog;
import com.melreto.social.main.street.presenter.MediaCommentDetailPresenter;
import com.melreto.social.main.street.views.IMediaCommentDetailView;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.List;

/**
 * 视频评论详情
 */
public class MediaCommentDetailActivity extends BaseListActivity implements View.OnClickListener, CommonCommentDialog.CommentOperate, IMediaCommentDetailView {

    @InjectView(id = R.id.lv_comment_list)
    private RecyclerView recyclerView;

    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mPullToRefreshView;
    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;

    @InjectView(id = R.id.tv_msg)
    private TextView tvComment;

    private MediaCommentDetailPresenter mPresenter;

    private CommtentAdapter mAdapter;

    private int superCommentId;
    private int mediaId;
    private String superNickname;
    private String shareUrl;
    private int currentPosition;
    private RecyclerAdapterWithHF mWithHF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView, which uses superNickname as the screen title.
        getIntentData();
        setContentView(R.layout.layout_media_comment_detail);
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for both ids and null for the nickname.
        superCommentId = intent.getIntExtra("commentId", 0);
        mediaId = intent.getIntExtra("mediaId", 0);
        superNickname = intent.getStringExtra("nickname");
    }

    public static void startCommentDetail(Context context, int commentId, int mediaId, String nickname) {
        Intent intent = new Intent(context, MediaCommentDetailActivity.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    private void initView() {
        setBack();
        setHeadTitle(superNickname);
        // As a screen the thread closes with the title's back; the close and share row serves the
        // thread shown over a page (MediaCommentDetailFragment), so it is hidden here.
        ((View) findViewById(R.id.img_colse).getParent()).setVisibility(View.GONE);
        tvComment.setOnClickListener(this);

        // The adapter is given the presenter's own list, so the like and unlike handlers below
        // edit the same items the rows are drawn from.
        mAdapter = new CommtentAdapter(mContext, mPresenter.getData(), R.layout.item_second_comment_new);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Header rows live in the wrapper, so positions seen by the RecyclerView count the "all
        // comments" header as row 0.
        mWithHF = new RecyclerAdapterWithHF(mAdapter);
        recyclerView.setAdapter(mWithHF);
        initHeadView();
        initRefreshableView();
    }

    private void initHeadView() {
        TextView headTextView = new TextView(mContext);
        headTextView.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(10), DensityUtils.dp2px(15), DensityUtils.dp2px(10));
        headTextView.setBackgroundColor(getResources().getColor(R.color.pure_white));
        headTextView.setTextSize(12);
        headTextView.setTextColor(getResources().getColor(R.color.common_dark_text_color));
        headTextView.setText(getString(R.string.comment_all_comments));
        mWithHF.addHeader(headTextView);
    }

    /**
     * Created lazily on first call; superCommentId is passed as it stands at that moment.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MediaCommentDetailPresenter();
            mPresenter.setExtraParameter(superCommentId);
        }
        return mPresenter;
    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mPullToRefreshView;
    }

    @Override
    public RecyclerView.Adapter getRecycleViewAdapter() {
        // Returns the inner adapter, not the header wrapper set on the RecyclerView.
        return mAdapter;
    }

    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // This screen uses a RecyclerView, so there is no ListView adapter.
        return null;
    }

    @Override
    public void onLoadDataFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void replyCommentAction(String commentContent, int commentId, int workId) {
        // The presenter takes workId first, unlike the callback's parameter order.
        mPresenter.addComment(workId, commentId, commentContent);
    }

    @Override
    public void commentAction(String commentContent, int commentId) {

    }

    /**
     * The count is patched locally instead of reloading. The loop does not stop at the first
     * match, so every entry with this id gets +1 and its own refresh.
     */
    @Override
    public void onPriaseSuccess(int commentId) {

        for (SecondCommentInfo data : mPresenter.getData()) {
            if (data.getId() == commentId) {
                data.setIsLike(true);
                data.setLikeNum(data.getLikeNum() + 1);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPriaseFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    /**
     * Mirrors onPriaseSuccess: clears the flag and takes one off the local count for every
     * matching entry.
     */
    @Override
    public void onCancelPriaseSuccess(int commentId) {
        for (SecondCommentInfo data : mPresenter.getData()) {
            if (data.getId() == commentId) {
                data.setIsLike(false);
                data.setLikeNum(data.getLikeNum() - 1);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCancelPriaseFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onCommentSuccess(ImageCommentResultInfo info) {
        ToastTool.showShort(mContext, R.string.image_browse_comment_success_tip);
        // Reloads the first page so the new reply appears; the local list is not patched.
        mPresenter.loadFirstPageData();
    }

    @Override
    public void onCommentFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onDeleteCommentSuccess() {
        ToastTool.showShort(mContext, R.string.image_browse_delete_comment_success_tip);
        // Reloads the first page so the deleted reply disappears.
        mPresenter.loadFirstPageData();
    }

    @Override
    public void onDeleteCommentFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_msg:
                // A reply to the top comment, using the comment and media ids from the intent. The
                // dialog reports back through replyCommentAction.
                CommonCommentDialog.build(mContext).operate(this).commentId(superCommentId).workId(mediaId).replyName(superNickname);
                break;
        }
    }

    /**
     * 评论列表适配器
     */
    private class CommtentAdapter extends CommRecyclerViewAdapter<SecondCommentInfo> {

        public CommtentAdapter(Context c, List<SecondCommentInfo> list, int itemId) {
            super(c, list, itemId);
        }

        @Override
        public void convert(final CommRecyclerViewHolder holder, final SecondCommentInfo secondCommentInfo) {
            TextView tvDelete = (TextView) holder.getView(R.id.tv_reply_or_delete);
            ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            TextView tvPraiseNum = (TextView) holder.getView(R.id.tv_praise_num);
            ImageView imgPraise = (ImageView) holder.getView(R.id.img_praise);
            holder.setText(R.id.tv_name, secondCommentInfo.getNickname());
            holder.setText(R.id.tv_time, secondCommentInfo.getCommentTime());
            GlideImgManager.loadImage(mContext, secondCommentInfo.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            // A likeNum of 12 is shown as "(12)".
            tvPraiseNum.setText("(" + secondCommentInfo.getLikeNum() + ")");
            // This compares the reply's target user id with superCommentId. On a match only the
            // content is shown. Otherwise the text becomes the reply label, the pink target
            // nickname, ": " and the content.
            if (secondCommentInfo.getToUserId() == superCommentId) {
                tvContent.setText(secondCommentInfo.getContent());
            } else {
                // Cleared first because append adds to whatever text the recycled row still holds.
                tvContent.setText("");
                SpannableString ssBuilder = new SpannableString(secondCommentInfo.getNickname());
                ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_pink)), 0, ssBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString sToName = new SpannableString(secondCommentInfo.getToNickname());
                sToName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_pink)), 0, sToName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString sContent = new SpannableString(secondCommentInfo.getContent());
                tvContent.append(getString(R.string.image_comment_reply));
                tvContent.append(sToName);
                tvContent.append(": ");
                tvContent.append(sContent);
            }
            imgPraise.setImageResource(secondCommentInfo.isLike() ? R.mipmap.home_liebiao_zan_highlight : R.mipmap.home_liebiao_zan_default);
            // The uid string is compared with the user id turned to text, e.g. 42 becomes "42".
            // Own comments get the delete label, others the reply label.
            tvDelete.setText(BaseMainApp.getInstance().uid.equals("" + secondCommentInfo.getUserId()) ? R.string.common_comment_delete_tip : R.string.common_comment_reply_tip);
            imgPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every action in a row sends a logged-out user to login instead.
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // The icon toggles the like; currentPosition is only recorded when liking.
                    if (secondCommentInfo.isLike()) {
                        mPresenter.cancelPriaseComment(secondCommentInfo.getId());
                    } else {
                        // This position is in the header wrapper, so it includes the header row.
                        currentPosition = holder.getAdapterPosition();
                        mPresenter.priaseComment(secondCommentInfo.getId());
                    }
                }
            });
            tvPraiseNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // Tapping the count can only like, never unlike.
                    if (secondCommentInfo.isLike()) {
                        return;
                    }
                    currentPosition = holder.getAdapterPosition();
                    mPresenter.priaseComment(secondCommentInfo.getId());
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // Own comments are deleted at once with no confirmation; others open a reply
                    // dialog that uses the comment's objectId as the work id.
                    if (BaseMainApp.getInstance().uid.equals("" + secondCommentInfo.getUserId())) {
                        mPresenter.deleteComment(secondCommentInfo.getId());
                    } else {
                        CommonCommentDialog.build(mContext).operate(MediaCommentDetailActivity.this).commentId(secondCommentInfo.getId()).workId(secondCommentInfo.getObjectId()).replyName(secondCommentInfo.getNickname());
                    }
                }
            });
            // Tapping anywhere on the row opens a reply, even on one's own comment.
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    CommonCommentDialog.build(mContext).operate(MediaCommentDetailActivity.this).commentId(secondCommentInfo.getId()).workId(secondCommentInfo.getObjectId()).replyName(secondCommentInfo.getNickname());
                }
            });
        }
    }

}
