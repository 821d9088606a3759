/*
 * Shows the replies under one top-level comment on a media item and lets the user like, unlike,
 * reply to or delete them. The constructor stores the comment id, media id and nickname in the
 * arguments, onCreate copies them into fields, and getPresenter passes the comment id to a
 * MediaCommentDetailPresenter whose getData() list feeds the adapter. initView injects the views,
 * wraps the adapter with a header row and requests the first page. The presenter answers through
 * the IMediaCommentDetailView callbacks: like results change the matching items in place, while
 * comment and delete results post a CommentDetailChangeEvent and reload the first page. Close and
 * share taps go to optional listeners set by the host.
 */
package com.melreto.social.main.street.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.street.bean.CommentDetailChangeEvent;
import com.melreto.social.main.street.bean.SecondCommentInfo;
import com.melreto.social.main.street.customview.CommonCommentDialog;
import com.melreto.social.main.street.presenter.MediaCommentDetailPresenter;
import com.melreto.social.main.street.views.IMediaCommentDetailView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 图片评论详情页
 */

public class MediaCommentDetailFragment extends BaseListFragment implements View.OnClickListener,
    CommonCommentDialog.CommentOperate, IMediaCommentDetailView {

    @InjectView(id = R.id.lv_comment_list)
    private RecyclerView recyclerView;
    @InjectView(id = R.id.layout_refresh)
    private PtrClassicFrameLayout mPullToRefreshView;

    @InjectView(id = R.id.no_data_view)
    private View mNoDataView;

    /**
     * Besides identifying the thread, this id is the commentId of replies sent from the bottom
     * input and is compared with each reply's toUserId in the adapter.
     */
    private int superCommentId; //一级评论Id

    private int mediaId;//视频Id，评论类型

    private MediaCommentDetailPresenter mPresenter;

    @InjectView(id = R.id.tv_msg)
    private TextView tvComment;

    private String superNickname;//一级评论者昵称

    private CommtentAdapter mAdapter;

    /**
     * Set from the holder's adapter position each time a like is sent.
     */
    private int currentPosition;

    /**
     * Lets initHeadView put an "all comments" header above the replies; the RecyclerView shows
     * this wrapper, while getRecycleViewAdapter returns the inner mAdapter.
     */
    private RecyclerAdapterWithHF mWithHF;// recycleView装饰

    /**
     * The public no-arg constructor lets the framework recreate this fragment.
     */
    public MediaCommentDetailFragment() {
    }

    /**
     * The values are kept in the arguments, so a recreated fragment gets them back; onCreate reads
     * them before getPresenter reads superCommentId.
     */
    public MediaCommentDetailFragment(int superCommentId, int mediaId, String superNickname) {
        Bundle bundle = new Bundle();
        bundle.putInt("superCommentId", superCommentId);
        bundle.putInt("mediaId", mediaId);
        bundle.putString("superNickname", superNickname);
        setArguments(bundle);
    }

    /**
     * Optional; a share tap is ignored while this is null.
     */
    private OnShareListener onShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        superCommentId = getArguments().getInt("superCommentId");
        mediaId = getArguments().getInt("mediaId");
        superNickname = getArguments().getString("superNickname");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_media_comment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Fills the @InjectView fields from the inflated view, so it must run before tvComment,
        // recyclerView and the refresh layout are used below.
        ViewAnotationUtil.autoInjectAllField(this, view);

        view.findViewById(R.id.img_colse).setOnClickListener(this);
        view.findViewById(R.id.iv_comment_share).setOnClickListener(this);

        // The input hint is formatted with the top-level commenter's nickname.
        tvComment.setText(String.format(getString(R.string.common_reply_hint_tip), superNickname));
        tvComment.setOnClickListener(this);

        // The adapter is given the list from mPresenter.getData(); the like callbacks later walk
        // getData() and then notify this adapter, so changes show only while getData() returns
        // this same list.
        mAdapter = new MediaCommentDetailFragment.CommtentAdapter(mContext, mPresenter.getData(),
            R.layout.item_second_comment_new);

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        mWithHF = new RecyclerAdapterWithHF(mAdapter);
        recyclerView.setAdapter(mWithHF);

        // Must follow the creation of mWithHF, because the header is added to that wrapper.
        initHeadView();

        this.initRefreshableView(false);
        // The same first-page request is made again after a reply is added or deleted, which is
        // how the list refreshes.
        mPresenter.loadFirstPageData();
    }

    private void initHeadView() {
        // A plain TextView built in code serves as the header: 15dp side padding, 10dp top and
        // bottom padding, 12sp text, transparent background.
        TextView view = new TextView(mContext);
        view.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(10), DensityUtils.dp2px(15),
            DensityUtils.dp2px(10));
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        view.setTextSize(12f);
        view.setTextColor(getResources().getColor(R.color.common_dark_text_color_new));
        view.setText(getString(R.string.comment_all_comments));
        mWithHF.addHeader(view);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MediaCommentDetailPresenter();
            // Created once and reused; the top-level comment id is handed to it as its extra
            // parameter.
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
        return mAdapter;
    }

    @Override
    public View getEmptyDataView() {
        return mNoDataView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // Returns null because this list is a RecyclerView, not a ListView.
        return null;
    }

    @Override
    public void onLoadDataFailed(int code, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void replyCommentAction(String content, int objectId, int replyId) {
        // Called by CommonCommentDialog with the entered text; addComment takes replyId first, so
        // the dialog's two ids are passed in swapped order.
        mPresenter.addComment(replyId, objectId, content);
    }

    @Override
    public void commentAction(String content, int objectId) {

    }

    @Override
    public void onPriaseSuccess(int commentId) {
        // Every item whose id matches is marked liked and its count raised by one, for example 3
        // to 4; the loop doesn't stop at a match and notifies the adapter for each one.
        for (SecondCommentInfo info : mPresenter.getData()) {
            if (info.getId() == commentId) {
                info.setIsLike(true);
                info.setLikeNum(info.getLikeNum() + 1);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPriaseFailed(int code, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void onCancelPriaseSuccess(int commentId) {
        // Mirror of onPriaseSuccess: matching items are marked unliked and their count lowered by
        // one, for example 4 to 3.
        for (SecondCommentInfo info : mPresenter.getData()) {
            if (info.getId() == commentId) {
                info.setIsLike(false);
                info.setLikeNum(info.getLikeNum() - 1);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCancelPriaseFailed(int code, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void onCommentSuccess(ImageCommentResultInfo info) {
        ToastTool.showShort(mContext, R.string.image_browse_comment_success_tip);
        // The new reply count comes from the replies loaded before the reload: with 5 loaded,
        // listeners are told 6. The first page is then reloaded to show the new reply.
        EventBus.getDefault().post(new CommentDetailChangeEvent(superCommentId, mPresenter.getData().size() + 1));
        mPresenter.loadFirstPageData();
    }

    @Override
    public void onCommentFailed(int code, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void onDeleteCommentSuccess() {
        ToastTool.showShort(mContext, R.string.image_browse_delete_comment_success_tip);
        // Same as after a comment but one lower: with 5 replies loaded, the event carries 4.
        EventBus.getDefault().post(new CommentDetailChangeEvent(superCommentId, mPresenter.getData().size() - 1));
        mPresenter.loadFirstPageData();
    }

    @Override
    public void onDeleteCommentFailed(int code, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_colse:
                if (onCloseListener != null) {
                    onCloseListener.onCommentDetailClose();
                }
                break;
            case R.id.iv_comment_share:
                if (onShareListener != null) {
                    onShareListener.onShareClick();
                }
                break;
            case R.id.tv_msg:
                // Replying needs a login; without one the login screen opens and no dialog is
                // built.
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // The bottom input replies to the top-level comment itself, with mediaId as the
                // work id and this fragment as the CommentOperate that receives the entered text.
                CommonCommentDialog.build(mContext).operate(this)
                    .commentId(superCommentId)
                    .workId(mediaId)
                    .replyName(superNickname);
                break;
            default:
                break;
        }
    }


    /**
     * Binds each SecondCommentInfo row; listeners are set again on every bind because row views
     * are recycled and each listener captures the item being bound.
     */
    private class CommtentAdapter extends CommRecyclerViewAdapter<SecondCommentInfo> {

        public CommtentAdapter(Context context, List<SecondCommentInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final SecondCommentInfo secondCommentInfo) {
            TextView replyView = (TextView) holder.getView(R.id.tv_reply_or_delete);
            ImageView avatarView = (ImageView) holder.getView(R.id.img_head);
            TextView contentView = (TextView) holder.getView(R.id.tv_content);
            TextView praiseNumView = (TextView) holder.getView(R.id.tv_praise_num);
            ImageView praiseView = (ImageView) holder.getView(R.id.img_praise);

            ImageView vLeven = (ImageView) holder.getView(R.id.img_level);
            // The level badge shows only when auth is 2.
            vLeven.setVisibility(secondCommentInfo.getAuth() == 2 ? View.VISIBLE : View.GONE);

            holder.setText(R.id.tv_name, secondCommentInfo.getNickname());
            holder.setText(R.id.tv_time, secondCommentInfo.getCommentTime());

            GlideImgManager.loadImage(mContext, secondCommentInfo.getAvatar(), avatarView, new GlideConfigInfo(
                GlideConfigType.IMG_TYPE_CIRCLE));

            // A count of 0 shows no text; 12 shows "12".
            praiseNumView.setText(secondCommentInfo.getLikeNum() == 0 ? "" : "" + secondCommentInfo.getLikeNum());

            // When getToUserId() equals superCommentId the content is shown as is; otherwise the
            // text becomes the reply label, the target's nickname in theme gold, ": ", then the
            // content.
            if (secondCommentInfo.getToUserId() == superCommentId) {
                contentView.setText(secondCommentInfo.getContent());
            } else {
                // Cleared first because the appends below add to whatever text the recycled view
                // still holds.
                contentView.setText("");
                //将人物1昵称用主题色标注
                SpannableString name1 = new SpannableString(secondCommentInfo.getNickname());
                name1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_gold)),
                    0, name1.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                //将人物2昵称用主题色标注
                SpannableString name2 = new SpannableString(secondCommentInfo.getToNickname());
                name2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_gold)),
                    0, name2.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString content = new SpannableString(secondCommentInfo.getContent());
                contentView.append(getString(R.string.image_comment_reply));
                contentView.append(name2);
                contentView.append(": ");
                contentView.append(content);
            }

            praiseView.setImageResource(secondCommentInfo.isLike() ? R.mipmap.home_liebiao_zan_highlight :
                R.mipmap.home_liebiao_zan_default);

            // The action reads "delete" when the logged-in uid matches the reply author's id as a
            // string, otherwise "reply"; the click handler below makes the same test.
            replyView.setText(BaseMainApp.getInstance().uid.equals(secondCommentInfo.getUserId() + "") ? R.string
                .common_comment_delete_tip : R.string.common_comment_reply_tip);

            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // The heart toggles: a liked reply sends an unlike, otherwise a like. The
                    // shown count changes only when the presenter confirms through onPriaseSuccess
                    // or onCancelPriaseSuccess.
                    if (secondCommentInfo.isLike()) {
                        mPresenter.cancelPriaseComment(secondCommentInfo.getId());
                    } else {
                        currentPosition = holder.getAdapterPosition();
                        mPresenter.priaseComment(secondCommentInfo.getId());
                    }
                }
            });

            praiseNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // Tapping the count can only like; on a reply that is already liked it does
                    // nothing.
                    if (secondCommentInfo.isLike()) {
                        return;
                    }
                    currentPosition = holder.getAdapterPosition();
                    mPresenter.priaseComment(secondCommentInfo.getId());
                }
            });

            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // Own replies get a confirmation dialog before deleteComment. Other replies
                    // open the comment dialog addressed to that reply, with its id as comment id
                    // and its objectId as work id.
                    if (BaseMainApp.getInstance().uid.equals(secondCommentInfo.getUserId() + "")) {
                        CommonSureDialog.show(mContext, getString(R.string.comment_del_title_tip),
                            new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    mPresenter.deleteComment(secondCommentInfo.getId());
                                }
                            });
                    } else {
                        CommonCommentDialog.build(mContext)
                            .operate(MediaCommentDetailFragment.this)
                            .commentId(secondCommentInfo.getId())
                            .workId(secondCommentInfo.getObjectId())
                            .replyName(secondCommentInfo.getNickname());
                    }
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the author's profile; unlike the other row actions, this one does not
                    // check for a login.
                    ActivityUtils.startPersonalSheet(mContext, secondCommentInfo.getUserId() + "");
                }
            });

            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseMainApp.getInstance().isLogin) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    // Tapping the row always opens a reply dialog, even on the user's own reply,
                    // where the action label offers deletion instead.
                    CommonCommentDialog.build(mContext)
                        .operate(MediaCommentDetailFragment.this)
                        .commentId(secondCommentInfo.getId())
                        .workId(secondCommentInfo.getObjectId())
                        .replyName(secondCommentInfo.getNickname());
                }
            });
        }
    }

    /**
     * Optional; a close tap does nothing while this is null.
     */
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onCommentDetailClose();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnShareListener {
        void onShareClick();
    }
}
