/*
 * Feeds a RecyclerView with a two-section comment list: an optional hot section and a normal
 * section, each shown as one title row followed by one row per comment. The two ImageCommentInfo
 * fields are the only data; getItemCount, getItemViewType and bindCommentHolder each apply the
 * same position arithmetic to them, so they must stay in step. The public setters, add methods and
 * updateReply change those objects in place and redraw every row. A like tap goes through
 * HomeAPIManager, and on success flips the local bean and copies like state into the other section
 * so a comment listed in both stays consistent.
 */
package com.melreto.social.main.home.newplay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideCircleTransform;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.images.beans.ImageCommentInfo;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

/**
 * 类描述：视听评论列表适配器
 */
public class VideoDetailsCommentAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; the two title
     * types share one layout.
     */
    private final int HOT_TITLE_TYPE = 1;
    private final int NORMAL_TITLE_TYPE = 2;
    private final int COMMENT_TYPE = 3;

    /**
     * Recorded per bound comment row so the like callback knows which section it came from and
     * which way to sync like state.
     */
    private final int HOT_COMMENT_MODE = 101;
    private final int NORMAL_COMMENT_MODE = 102;

    private OnCommentItemClickListener mOnCommentItemClickListener;
    /**
     * Hot comments; while its list is non-empty it occupies positions 0 to size, shifting the
     * normal section down by size plus one.
     */
    public ImageCommentInfo mHotCommentInfo;
    public ImageCommentInfo mNormalCommentInfo;

    /**
     * Replaces the whole hot section and redraws every row, because the positions of all normal
     * rows depend on the hot list size.
     */
    public void setHotCommentData(ImageCommentInfo hotCommentInfo) {
        mHotCommentInfo = hotCommentInfo;
        notifyDataSetChanged();
    }

    public void setNormalCommentInfo(ImageCommentInfo normalCommentInfo) {
        mNormalCommentInfo = normalCommentInfo;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page: with no normal data yet the given object is taken as it is,
     * otherwise only its list is appended to the existing list. A null page is ignored, and
     * commentNums keeps the value from the first page.
     */
    public void addNormalCommentData(ImageCommentInfo commentInfo) {
        if (mNormalCommentInfo == null) {
            mNormalCommentInfo = commentInfo;
            notifyDataSetChanged();
        } else if (commentInfo != null) {
            mNormalCommentInfo.getCommentList().addAll(commentInfo.getCommentList());
            notifyDataSetChanged();
        }
    }

    /**
     * Puts a newly posted comment at the top of the normal list and raises commentNums by one, so
     * the normal title goes from, say, 12 to 13. Does nothing until normal data has been set, and
     * never touches the hot section.
     */
    public void addComment(ImageCommentInfo.CommentListBean commentListBean) {
        if (mNormalCommentInfo == null) {
            return;
        }
        if (mNormalCommentInfo.getCommentList() == null) {
            mNormalCommentInfo.setCommentList(new ArrayList<>());
        }
        mNormalCommentInfo.getCommentList().add(0, commentListBean);
        mNormalCommentInfo.setCommentNums(mNormalCommentInfo.getCommentNums() + 1);
        notifyDataSetChanged();
    }

    /**
     * The same comment may sit in both sections, so each list is searched separately and the first
     * match in each gets the reply.
     */
    public void updateReply(int commentId, String content) {
        if (mNormalCommentInfo != null) {
            for (ImageCommentInfo.CommentListBean commentListBean : mNormalCommentInfo.getCommentList()) {
                if (commentListBean.getId() == commentId) {
                    updateCommentLower(commentListBean, content);
                    break;
                }
            }
        }
        if (mHotCommentInfo != null) {
            for (ImageCommentInfo.CommentListBean commentListBean : mHotCommentInfo.getCommentList()) {
                if (commentListBean.getId() == commentId) {
                    updateCommentLower(commentListBean, content);
                    break;
                }
            }
        }
    }

    /**
     * Records a reply written by the logged-in user as the comment's shown reply, with the user's
     * nickname. The reply count rises by one. If no one is logged in or the user info is missing,
     * nothing changes and no redraw happens.
     */
    private void updateCommentLower(ImageCommentInfo.CommentListBean commentListBean, String content) {
        if (!BaseMainApp.getInstance().isLogin) {
            return;
        }
        UserInfo userInfo = BaseMainApp.getInstance().userInfo;
        if (userInfo == null) {
            return;
        }
        ImageCommentInfo.CommentListBean.LowerCommentBean lowerCommentBean = new ImageCommentInfo
                .CommentListBean.LowerCommentBean();
        lowerCommentBean.setParentId(commentListBean.getId());
        lowerCommentBean.setContent(content);
        lowerCommentBean.setNickname(userInfo.getNickname());

        commentListBean.updateLowerNum();
        commentListBean.setLowerComment(lowerCommentBean);
        notifyDataSetChanged();
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener onCommentItemClickListener) {
        mOnCommentItemClickListener = onCommentItemClickListener;
    }

    /**
     * Copies like count and like flag from entries of the second object onto entries of the first
     * that have the same id; entries only in the first keep their values. It only mutates the
     * beans, so the caller must redraw afterwards.
     */
    public void checkCommentData(ImageCommentInfo imageCommentInfo1, ImageCommentInfo imageCommentInfo2) {
        if (imageCommentInfo1 == null || imageCommentInfo2 == null) {
            return;
        }
        for (ImageCommentInfo.CommentListBean commentListBean : imageCommentInfo1.getCommentList()) {
            for (ImageCommentInfo.CommentListBean commentListBean2 : imageCommentInfo2.getCommentList()) {
                if (commentListBean.getId() == commentListBean2.getId()) {
                    commentListBean.setLikeNum(commentListBean2.getLikeNum());
                    commentListBean.setIsLike(commentListBean2.isIsLike());
                }
            }
        }
    }

    /**
     * Positions with h hot and n normal comments: 0 is the hot title, 1 to h are hot comments, h+1
     * is the normal title, then normal comments. For h=3: 0 title, 1 to 3 hot, 4 normal title, 5
     * onward normal. With no hot comments, 0 is the normal title and every later position is a
     * comment.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHotCommentInfo != null && mHotCommentInfo.getCommentList().size() > 0) {
            if (position == 0) {
                return HOT_TITLE_TYPE;
            }
            if (position < mHotCommentInfo.getCommentList().size() + 1) {
                return COMMENT_TYPE;
            }
        }
        if (mNormalCommentInfo != null && mNormalCommentInfo.getCommentList().size() > 0) {
            if (mHotCommentInfo != null && mHotCommentInfo.getCommentList() != null
                    && mHotCommentInfo.getCommentList().size() > 0) {
                if (position == (mHotCommentInfo.getCommentList().size() + 1)) {
                    return NORMAL_TITLE_TYPE;
                }
                return COMMENT_TYPE;
            } else {
                if (position == 0) {
                    return NORMAL_TITLE_TYPE;
                }
                return COMMENT_TYPE;
            }
        }
        // Reached only when neither section has comments, and then getItemCount is 0, so no
        // position is ever asked for.
        return super.getItemViewType(position);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommRecyclerViewHolder holder = null;
        View view;
        // Distinct holder classes let onBindViewHolder pick the binding by instanceof, even where
        // two types use the same layout.
        switch (viewType) {
            case HOT_TITLE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_comment_title,
                        parent, false);
                holder = new HotTitleHolder(parent.getContext(), view);
                break;
            case NORMAL_TITLE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_comment_title,
                        parent, false);
                holder = new NormalTitleHolder(parent.getContext(), view);
                break;
            case COMMENT_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_comment_item,
                        parent, false);
                holder = new CommentHolder(parent.getContext(), view);
                break;

            default:
                break;
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class; a holder of any other class is left unbound.
     */
    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        if (holder instanceof HotTitleHolder) {
            bindHotTitleHolder((HotTitleHolder) holder, position);
        } else if (holder instanceof NormalTitleHolder) {
            bindNormalTitleHolder((NormalTitleHolder) holder, position);
        } else if (holder instanceof CommentHolder) {
            bindCommentHolder((CommentHolder) holder, position);
        }
    }

    /**
     * Title text takes the hot count. The top margin is set on both branches because holders are
     * recycled and may carry a margin from an earlier position.
     */
    private void bindHotTitleHolder(HotTitleHolder holder, int position) {
        if (mHotCommentInfo != null) {
            holder.mTitleTxt.setText(holder.getContext().getString(R.string.video_details_comment_hot_title,
                    mHotCommentInfo.getHotCommentNums()));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTitleTxt.getLayoutParams();
            if (position == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = DensityUtils.dp2px(AppUtil.getApplicationContext(), 10);
            }
            holder.mTitleTxt.setLayoutParams(layoutParams);
        }
    }

    /**
     * The normal title sits at position 0 only when there is no hot section and then has no top
     * margin. After h hot rows it is at h+1 and gets a 10dp gap.
     */
    private void bindNormalTitleHolder(NormalTitleHolder holder, int position) {
        if (mNormalCommentInfo != null) {
            holder.mTitleTxt.setText(holder.getContext().getString(R.string.video_details_comment_normal_title,
                    mNormalCommentInfo.getCommentNums()));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTitleTxt.getLayoutParams();
            if (position == 0) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = DensityUtils.dp2px(AppUtil.getApplicationContext(), 10);
            }
            holder.mTitleTxt.setLayoutParams(layoutParams);
        }
    }

    /**
     * Maps an adapter position back to a list index with the same arithmetic as getItemViewType.
     * For h=3, position 2 gives hot index 1 and position 6 gives normal index 6-(3+2)=1. With no
     * hot section, position 3 gives normal index 2.
     */
    private void bindCommentHolder(final CommentHolder holder, int position) {
        final ImageCommentInfo.CommentListBean commentListBean;
        int mode = NORMAL_COMMENT_MODE;
        if (mHotCommentInfo != null && mHotCommentInfo.getCommentList().size() > 0) {
            // The hot title takes position 0, so positions 1 to h are hot comments and index is
            // position minus one.
            if (position <= mHotCommentInfo.getCommentList().size()) {
                commentListBean = mHotCommentInfo.getCommentList().get(position - 1);
                mode = HOT_COMMENT_MODE;
            } else {
                if (mNormalCommentInfo != null) {
                    int index = position - (mHotCommentInfo.getCommentList().size() + 2);
                    commentListBean = mNormalCommentInfo.getCommentList().get(index);
                } else {
                    commentListBean = null;
                }
            }
        } else {
            if (mNormalCommentInfo != null) {
                commentListBean = mNormalCommentInfo.getCommentList().get(position - 1);
            } else {
                commentListBean = null;
            }
        }
        // Null only when the normal object is absent, and the row is then left as it was.
        if (commentListBean == null) {
            return;
        }
        // Copied into a final local so the anonymous like callback can read the mode this row was
        // bound with.
        final int finalMode = mode;
        holder.mNameTxt.setText(commentListBean.getNickname());
        holder.mLikeImg.setImageResource(commentListBean.isIsLike() ? R.mipmap.home_liebiao_zan_highlight : R.mipmap.home_liebiao_zan_default);
        holder.mLikeNumTxt.setText("(" + StringUtil.numberChangeToW(commentListBean.getLikeNum()) + ")");
        holder.mFloorTxt.setText("#" + commentListBean.getFloorNum());
        holder.mTimeTxt.setText(commentListBean.getCommentTime());
        holder.mContentTxt.setText(commentListBean.getContent());
        // The reply preview shows only when the reply count is non-zero, and it reads the single
        // stored lower comment, either from the data or set by updateCommentLower.
        if (commentListBean.getLowerCommentNums() != 0) {
            holder.mReplyLayout.setVisibility(View.VISIBLE);
            holder.mReplyNameTxt.setText(commentListBean.getLowerComment().getNickname());
            holder.mReplyContentTxt.setText(commentListBean.getLowerComment().getContent());
            holder.mReplyTxt.setText(holder.getContext().getString(R.string.video_details_comment_reply,
                    commentListBean.getLowerCommentNums()));
        } else {
            holder.mReplyLayout.setVisibility(View.GONE);
        }
        // Asks the server for the opposite of the current like state. On success the flag flips,
        // the count moves by one (+1 on like, -1 on unlike), and an event is reported only for a
        // like. On error only a toast appears and the bean is unchanged.
        holder.mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeAPIManager.getInstance().likeComment(!commentListBean.isIsLike(), commentListBean.getId(),
                        new HomeCallBack() {
                            @Override
                            public void finish(Object obj) {
                                commentListBean.setIsLike(!commentListBean.isIsLike());
                                if (commentListBean.isIsLike()) {
                                    EventReport.reportEvent("play.comment.praise",
                                            String.valueOf(commentListBean.getId()));
                                    commentListBean.setLikeNum(commentListBean.getLikeNum() + 1);
                                } else {
                                    commentListBean.setLikeNum(commentListBean.getLikeNum() - 1);
                                }
                                holder.mLikeImg.setImageResource(commentListBean.isIsLike() ? R.mipmap.home_pr_dj_dianzan
                                        : R.mipmap.home_pr_mr_dianzan);
                                holder.mLikeNumTxt.setText(StringUtil.numberChangeToW(commentListBean.getLikeNum()));
                                // A hot row's new state is copied into matching normal entries,
                                // and a normal row's into matching hot entries. The final
                                // notifyDataSetChanged rebinds both copies.
                                if (finalMode == HOT_COMMENT_MODE) {
                                    checkCommentData(mNormalCommentInfo, mHotCommentInfo);
                                } else {
                                    checkCommentData(mHotCommentInfo, mNormalCommentInfo);
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void error(String msg) {
                                ToastTool.showShort(AppUtil.getApplicationContext(), R.string.video_details_comment_like_fail);
                            }
                        });
            }
        });
        // Each of the three tap targets (whole row, reply area, avatar) does nothing when no
        // listener has been set. The row and reply taps pass the bean, and the avatar tap passes
        // only the user id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onItemClick(commentListBean);
                }
            }
        });
        holder.mReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onMoreItemClick(commentListBean);
                }
            }
        });
        holder.mIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到用户资料
                if (mOnCommentItemClickListener != null) {
                    mOnCommentItemClickListener.onIconItemClick(commentListBean.getUserId());
                }
            }
        });
        // Appends an image-processing query to the avatar URL, asking for an auto-oriented
        // 100-wide JPEG thumbnail. The image is center-cropped and then cut to a circle, with the
        // default head image shown while loading and on failure.
        Glide.with(holder.getContext()).load(commentListBean.getAvatar()
                + "?imageMogr2/auto-orient/thumbnail/100x/format/jpg")
                .placeholder(R.mipmap.img_default_head)
                .error(R.mipmap.img_default_head)
                .transform(new CenterCrop(holder.getContext()), new GlideCircleTransform(holder.getContext()))
                .into(holder.mIconImg);
    }

    /**
     * Each non-empty section adds its comments plus one title row. For example, 3 hot and 10
     * normal give 4 + 11 = 15 rows, and an empty section adds nothing, title included.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (mHotCommentInfo != null && mHotCommentInfo.getCommentList().size() > 0) {
            count += (mHotCommentInfo.getCommentList().size() + 1);
        }
        if (mNormalCommentInfo != null && mNormalCommentInfo.getCommentList().size() > 0) {
            count += (mNormalCommentInfo.getCommentList().size() + 1);
        }
        return count;
    }

    /**
     * The same test getItemViewType and bindCommentHolder use to decide whether the hot section,
     * and its position offset, exists.
     */
    public boolean isExistHotComment() {
        return mHotCommentInfo != null && mHotCommentInfo.getCommentList().size() > 0;
    }

    // 热门评论标题
    class HotTitleHolder extends CommRecyclerViewHolder {

        public TextView mTitleTxt;

        public HotTitleHolder(Context context, View itemView) {
            super(context, itemView);
            mTitleTxt = (TextView) getView(R.id.video_details_comment_title_txt);
        }
    }

    // 普通评论标题
    class NormalTitleHolder extends CommRecyclerViewHolder {

        public TextView mTitleTxt;

        /**
         * The 10dp top margin set here is the default, and bindNormalTitleHolder overwrites it on
         * every bind, using 0 when the title is at position 0.
         */
        public NormalTitleHolder(Context context, View itemView) {
            super(context, itemView);
            mTitleTxt = (TextView) getView(R.id.video_details_comment_title_txt);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTxt.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(context, 10);
            mTitleTxt.setLayoutParams(layoutParams);
        }
    }

    // 评论Item布局
    class CommentHolder extends CommRecyclerViewHolder {
        public ImageView mIconImg;
        public TextView mNameTxt;
        public View mLikeLayout;
        public ImageView mLikeImg;
        public TextView mLikeNumTxt;
        public TextView mFloorTxt;
        public TextView mTimeTxt;
        public TextView mContentTxt;

        public View mReplyLayout;
        public TextView mReplyNameTxt;
        public TextView mReplyContentTxt;
        public TextView mReplyTxt;

        /**
         * Looks up every child view once when the holder is created, so binding only sets values
         * and listeners.
         */
        public CommentHolder(Context context, View itemView) {
            super(context, itemView);
            mIconImg = (ImageView) getView(R.id.video_details_comment_icon_img);
            mNameTxt = (TextView) getView(R.id.video_details_comment_name_txt);
            mLikeLayout = getView(R.id.video_details_comment_like_layout);
            mLikeImg = (ImageView) getView(R.id.video_details_comment_like_img);
            mLikeNumTxt = (TextView) getView(R.id.video_details_comment_like_txt);
            mFloorTxt = (TextView) getView(R.id.video_details_comment_floor_txt);
            mTimeTxt = (TextView) getView(R.id.video_details_comment_time_txt);
            mContentTxt = (TextView) getView(R.id.video_details_comment_content_txt);

            mReplyLayout = getView(R.id.video_details_comment_reply_layout);
            mReplyNameTxt = (TextView) getView(R.id.video_details_comment_reply_name_txt);
            mReplyContentTxt = (TextView) getView(R.id.video_details_comment_reply_content_txt);
            mReplyTxt = (TextView) getView(R.id.video_details_comment_reply_txt);
        }
    }

    /**
     * Tap callbacks from comment rows. onItemClick is for the whole row, onMoreItemClick for the
     * reply preview area, and onIconItemClick for the avatar.
     */
    public interface OnCommentItemClickListener {
        void onItemClick(ImageCommentInfo.CommentListBean commentListBean);

        void onMoreItemClick(ImageCommentInfo.CommentListBean commentListBean);

        void onIconItemClick(int userId);
    }
}
