/*
 * Feeds a RecyclerView that shows one video's detail page as a single scrolling list. The list
 * holds an intro row, an author row, an optional recommendation title with its videos, then hot
 * comments and then normal comments. Callers push data through the setters, which replace or
 * extend the bean and the two comment lists and then call notifyDataSetChanged. getItemCount,
 * getItemViewType and onBindViewHolder turn a flat position into a section and an index inside it.
 * Taps go to an OnVideoDetailsItemClickListener, while likes, follows and deletions call
 * HomeAPIManager directly and patch the local lists in their callbacks.
 */
package com.melreto.social.main.home.newplay.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsBean;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.street.bean.CommonCommentInfo;
import com.melreto.social.main.street.customview.CommonCommentDialog;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps three data sources (the detail bean, the hot comments and the normal comments) in one
 * position space. The same comment id may sit in both comment lists, so every per-comment update
 * walks both lists. The header size mFlagCount is recomputed only in getItemCount, so the position
 * math elsewhere relies on getItemCount having run after the last data change.
 */
public class VideoDetailsAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> implements CommonCommentDialog.CommentOperate {

    /**
     * Detail data for the intro, author and recommendation rows. While it is null getItemCount
     * reports zero rows, so comments alone are never shown.
     */
    private VideoDetailsBean mVideoDetailsBean;
    /**
     * Receiver of row taps. Every use is null-checked, so taps forwarded through it do nothing
     * until setOnVideoDetailsItemClickListener is called.
     */
    private OnVideoDetailsItemClickListener mOnVideoDetailsItemClickListener;
    /**
     * Used to start activities and show dialogs: avatar taps, the delete confirmation and the
     * login redirect all go through it.
     */
    private Activity mActivity;

    public VideoDetailsAdapter(Activity activity) {
        this.mActivity = activity;
        // Both comment lists are created here and never reassigned. This lets the setters clear
        // and refill them, and lets getCommentInfoList return a live reference.
        mHotCommentInfoList = new ArrayList<>();
        mCommentInfoList = new ArrayList<>();
    }

    /**
     * True once setDownloadProgress has seen 100 or more. bindIntroViewHolder reads it so that a
     * rebound intro row keeps the finished label.
     */
    private boolean isDownload;
    /**
     * Label of the most recently bound intro row, cached so setDownloadProgress can update it
     * without a rebind. It stays null until the intro row is first bound.
     */
    private TextView mDownloadTxt;

    /**
     * Replaces the whole detail bean and redraws every row. Whether its recommendation list is
     * empty decides if the header is two or three rows.
     */
    public void setVideoDetailsBean(VideoDetailsBean videoDetailsBean) {
        this.mVideoDetailsBean = videoDetailsBean;
        notifyDataSetChanged();
    }


    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list. The
     * argument must not be null, because ArrayList.addAll would throw.
     */
    public void setHotCommentInfoList(List<CommonCommentInfo> commentInfoList) {
        this.mHotCommentInfoList.clear();
        this.mHotCommentInfoList.addAll(commentInfoList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the normal comments, for example on a first load or refresh, and leaves the hot
     * list as it is.
     */
    public void setCommentInfoList(List<CommonCommentInfo> commentInfoList) {
        this.mCommentInfoList.clear();
        this.mCommentInfoList.addAll(commentInfoList);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of normal comments after the existing ones and leaves the hot
     * comments untouched.
     */
    public void addCommentInfoList(List<CommonCommentInfo> commentInfoList) {
        this.mCommentInfoList.addAll(commentInfoList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy. Changes the caller makes to it affect the rows,
     * but they appear only after a notify call.
     */
    public ArrayList<CommonCommentInfo> getCommentInfoList() {
        return mCommentInfoList;
    }

    /**
     * Header rows when recommendations exist: intro, author and recommendation title.
     * onBindViewHolder subtracts this constant to turn a position into a recommendation index;
     * e.g. position 4 gives index 1.
     */
    private final int HEADER_COUNT = 3;
    /**
     * Actual header size: 3 with recommendations and 2 without. It is written only in getItemCount
     * and read by getFirstCommentPosition.
     */
    private int mFlagCount = HEADER_COUNT;

    /**
     * Maps progress to the cached label. A value of 100 or more shows the done text, a negative
     * value shows the share-download text, and anything else shows a percentage, so 42 becomes
     * "42%". isDownload is set before the null check, so it holds even when no intro row has been
     * bound yet.
     */
    public void setDownloadProgress(int progress) {
        if (progress >= 100) {
            isDownload = true;
        } else {
            isDownload = false;
        }
        // A percentage written here stays only until the intro row is rebound. bindIntroViewHolder
        // then writes either the done text or the plain download text.
        if (mDownloadTxt != null) {
            if (progress >= 100) {
                mDownloadTxt.setText(R.string.personal_show_music_download_done);
            } else {
                if (progress < 0) {
                    mDownloadTxt.setText(R.string.tidal_pat_share_download);
                } else {
                    mDownloadTxt.setText(progress + "%");
                }
            }
        }
    }

    /**
     * 获取评论开始的位置
     *
     * @return 开始的position
     */
    public int getFirstCommentPosition() {
        // Comments start after the header rows and the recommended videos. With two
        // recommendations mFlagCount is 3 and the first comment sits at position 5; with an empty
        // list it sits at 2.
        if (null != mVideoDetailsBean && null != mVideoDetailsBean.getRecommendVideo()) {
            return mFlagCount + mVideoDetailsBean.getRecommendVideo().size();
        } else {
            return mFlagCount;
        }
    }

    /**
     * Puts the new comment at index 0 of the normal list, so it is drawn right after the last hot
     * comment. It also becomes the row that carries the normal section title.
     */
    public void addNewComment(CommonCommentInfo commentInfo) {
        //评论只能是普通评论
        mCommentInfoList.add(0, commentInfo);
        notifyDataSetChanged();
    }

    /**
     * 对单条评论进行数据更新
     *
     * @param commentId 评论id
     * @param replyNum  回复数量
     */
    public void singleCommentChange(int commentId, int replyNum) {
        // Sets the reply count to the given value on every match in both lists, since one comment
        // can appear as hot and as normal at once.
        for (CommonCommentInfo commentInfo :
                mCommentInfoList) {
            if (commentInfo.getId() == commentId) {
                commentInfo.setCommentNum( replyNum);
            }
        }
        for (CommonCommentInfo commentInfo :
                mHotCommentInfoList) {
            if (commentInfo.getId() == commentId) {
                commentInfo.setCommentNum( replyNum);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 回复完成后,数据调整
     *
     * @param commentId 评论的Id
     */
    public void replyCommentFinish(int commentId) {
        //查找普通评论数据列表
        for (CommonCommentInfo commentInfo :
                mCommentInfoList) {
            // Adds one to the current reply count of each copy, unlike singleCommentChange, which
            // sets an absolute value. Two calls for the same comment therefore add two.
            if (commentInfo.getId() == commentId) {
                commentInfo.setCommentNum( commentInfo.getCommentNum() + 1);
            }
        }
        //查找热门评论数据列表
        for (CommonCommentInfo commentInfo :
                mHotCommentInfoList) {
            if (commentInfo.getId() == commentId) {
                commentInfo.setCommentNum( commentInfo.getCommentNum() + 1);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnVideoDetailsItemClickListener(OnVideoDetailsItemClickListener onVideoDetailsItemClickListener) {
        this.mOnVideoDetailsItemClickListener = onVideoDetailsItemClickListener;
    }

    /**
     * Callbacks to the host screen. The adapter only reports which row, user, media id or comment
     * was tapped; comment likes, deletions and follows are handled inside the adapter through
     * HomeAPIManager.
     */
    public interface OnVideoDetailsItemClickListener {
        /**
         * 点击视频喜欢按钮
         */
        void onClickLikeItem();

        /**
         * 点击下载
         */
        void onClickDownloadItem();

        /**
         * 点击用户
         *
         * @param uid 用户id
         */
        void onUserClickItem(int uid);

        /**
         * 点击关注
         *
         * @param uid      用户id
         * @param isConcern true关注  false取关
         */
        void onConcernUserClickItem(int uid, boolean isConcern);

        /**
         * 点击媒体视频
         *
         * @param mediaId 媒体id
         */
        void onClickMediaItem(int mediaId);

        /**
         * 评论喜欢点击
         */
        void onCommentLikeClickItem(CommonCommentInfo commentInfo);

        /**
         * 评论删除点击
         */
        void onCommentDeleteClickItem(CommonCommentInfo commentInfo);

        /**
         * 回复评论点击
         */
        void onCommentReplyClick(CommonCommentInfo commentInfo);

        /**
         * 评论详情列表页
         */
        void onCommentDetailsClick(CommonCommentInfo commentInfo);
    }

    /**
     * 热门评论信息对象集合
     */
    private ArrayList<CommonCommentInfo> mHotCommentInfoList;
    /**
     * 评论信息对象集合
     */
    private ArrayList<CommonCommentInfo> mCommentInfoList;

    /**
     * View-type ids. The first four double as fixed positions: intro at 0, author at 1,
     * recommendation title at 2 and the first recommended video at 3. getItemViewType compares
     * positions against them directly.
     */
    private final int TYPE_POSITION_INTRO = 0;
    private final int TYPE_POSITION_USER = 1;
    private final int TYPE_POSITION_VIDEO_TITLE = 2;
    private final int TYPE_POSITION_RECOMMEND_VIDEO = 3;
    private final int TYPE_POSITION_COMMENT_TITLE_HOT = 4;
    private final int TYPE_POSITION_COMMENT_TITLE = 5;
    private final int TYPE_POSITION_COMMENT_HOT = 6;
    private final int TYPE_POSITION_COMMENT = 7;

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row kind inflates its own layout. Hot and normal comments share one layout and
        // differ only in holder class, which onBindViewHolder uses to pick the source list. Any
        // other type falls through to a normal comment holder.
        if (viewType == TYPE_POSITION_INTRO) {
            return new IntroViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_intro, parent, false));
        } else if (viewType == TYPE_POSITION_USER) {
            return new UserViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_user, parent, false));
        } else if (viewType == TYPE_POSITION_VIDEO_TITLE) {
            return new VideoTitleViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_video_recommend, parent, false));
        } else if (viewType == TYPE_POSITION_RECOMMEND_VIDEO) {
            return new VideoRecommendViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_video_recommend_new, parent, false));
            //热门评论
        } else if (viewType == TYPE_POSITION_COMMENT_HOT) {
            return new HotCommentViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_comment_new, parent, false));
            //普通评论
        } else if (viewType == TYPE_POSITION_COMMENT) {
            return new CommentViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_comment_new, parent, false));
        }
        return new CommentViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_details_comment_new, parent, false));
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Dispatches on the holder's class, not on the view type, and converts the flat position
        // into an index in the matching list.
        if (holder instanceof IntroViewHolder) {
            //简介
            bindIntroViewHolder((IntroViewHolder) holder);
        } else if (holder instanceof UserViewHolder) {
            //用户
            bindUserViewHolder((UserViewHolder) holder);
        } else if (holder instanceof VideoTitleViewHolder) {
            //推荐视频标题
            bindVideoTitleViewHolder((VideoTitleViewHolder) holder);
        } else if (holder instanceof VideoRecommendViewHolder) {
            //推荐视频
            bindVideoRecommendViewHolder((VideoRecommendViewHolder) holder, position - HEADER_COUNT);
            //热门评论
        } else if (holder instanceof HotCommentViewHolder) {
            // The hot index is the offset from the first comment row; e.g. with the first comment
            // at 5, position 6 gives hot index 1.
            int positionFlag = position - getFirstCommentPosition();
            bindHotCommentViewHolder((HotCommentViewHolder) holder, positionFlag);
            //普通评论
        } else if (holder instanceof CommentViewHolder) {
            // Normal comments follow all hot comments, so the hot count is subtracted too. With
            // the first comment at 5 and one hot comment, position 6 maps to normal index 0, which
            // receives the section title.
            int positionFlag = position - getFirstCommentPosition() - mHotCommentInfoList.size();
            bindCommentViewHolder((CommentViewHolder) holder, positionFlag);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are always intro and author. The title and the recommendation block
        // exist only when the recommendation list is non-empty. With two recommendations and one
        // hot comment, position 2 is the title, 3 and 4 are videos, 5 is hot and 6 onward are
        // normal.
        if (position == TYPE_POSITION_INTRO) {
            return TYPE_POSITION_INTRO;
        } else if (position == TYPE_POSITION_USER) {
            return TYPE_POSITION_USER;
        } else if (null == mVideoDetailsBean) {
            return TYPE_POSITION_COMMENT;
        } else if (null != mVideoDetailsBean.getRecommendVideo() && !mVideoDetailsBean.getRecommendVideo().isEmpty() && position == TYPE_POSITION_VIDEO_TITLE) {
            return TYPE_POSITION_VIDEO_TITLE;
        } else if (null != mVideoDetailsBean.getRecommendVideo() && !mVideoDetailsBean.getRecommendVideo().isEmpty() && position >= TYPE_POSITION_RECOMMEND_VIDEO && position < (TYPE_POSITION_RECOMMEND_VIDEO + mVideoDetailsBean.getRecommendVideo().size())) {
            return TYPE_POSITION_RECOMMEND_VIDEO;
        } else if (position >= getFirstCommentPosition() && position < (getFirstCommentPosition() + mHotCommentInfoList.size())) {
            //热门评论
            return TYPE_POSITION_COMMENT_HOT;
        } else {
            //普通评论
            return TYPE_POSITION_COMMENT;
        }
    }

    @Override
    public int getItemCount() {
        // Reports no rows until a bean arrives, even if the comment lists already hold items.
        if (null == mVideoDetailsBean) {
            return 0;
        } else {
            //header 3
            if (mVideoDetailsBean.getRecommendVideo() != null && mVideoDetailsBean.getRecommendVideo().size() > 0) {
                // Side effect: stores the header size that getFirstCommentPosition and the
                // view-type checks read later.
                mFlagCount = HEADER_COUNT;
            } else {
                mFlagCount = 2;
            }
            // Sums all sections. Two recommendations, one hot and three normal comments give 2 + 1
            // + 3 + 3 = 9 rows; no recommendations with the same comments give 0 + 1 + 3 + 2 = 6.
            return (mVideoDetailsBean.getRecommendVideo() == null ? 0 : mVideoDetailsBean.getRecommendVideo().size()) + mHotCommentInfoList.size() + mCommentInfoList.size() + mFlagCount;
        }
    }

    /**
     * 视频详情基本信息
     */
    private void bindIntroViewHolder(IntroViewHolder holder) {
        // Fills the intro row only when media info is present; otherwise a recycled row keeps its
        // previous content.
        if (null != mVideoDetailsBean && null != mVideoDetailsBean.getMediaInfo()) {
            VideoDetailsBean.MediaInfoBean mediaInfoBean = mVideoDetailsBean.getMediaInfo();
            holder.mNameTxt.setText(mediaInfoBean.getName());
            // The time line joins the formatted duration and the modification time with a slash.
            holder.mTimeTxt.setText(StringUtil.generateTimeFromSymbolMeter((int) mediaInfoBean.getFormatDuration()) + "/" + mediaInfoBean.getModifyTime());
            holder.mMessageTxt.setText(mediaInfoBean.getDescribe());
            holder.mLikeImg.setImageResource(mediaInfoBean.isIsLike() ? R.mipmap.brn_love_hl : R.mipmap.btn_love_pre);
            // A like count of zero or less shows empty text; larger counts go through
            // StringUtil.numberChangeToW.
            if (mediaInfoBean.getLikeNum() <= 0) {
                holder.mLikeTxt.setText("");
            } else {
                holder.mLikeTxt.setText(StringUtil.numberChangeToW(mediaInfoBean.getLikeNum()));
            }
            // Caches this row's label for setDownloadProgress and resets it to the done or plain
            // download text according to isDownload.
            mDownloadTxt = holder.mDownloadTxt;
            if (isDownload) {
                mDownloadTxt.setText(R.string.personal_show_music_download_done);
            } else {
                mDownloadTxt.setText(R.string.personal_show_music_download);
            }
            // The like and download taps pass no arguments; the listener gets only the fact of the
            // tap.
            holder.mLikeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoDetailsItemClickListener != null) {
                        mOnVideoDetailsItemClickListener.onClickLikeItem();
                    }
                }
            });
            holder.mDownloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoDetailsItemClickListener != null) {
                        mOnVideoDetailsItemClickListener.onClickDownloadItem();
                    }
                }
            });
        }
    }

    /**
     * 设置用户视图
     */
    private void bindUserViewHolder(UserViewHolder userViewHolder) {
        // Fills the author row only when user info is present.
        if (null != mVideoDetailsBean && null != mVideoDetailsBean.getUserInfo()) {
            VideoDetailsBean.UserInfoBean userInfoBean = mVideoDetailsBean.getUserInfo();
            GlideImgManager.loadImage(AppUtil.getApplicationContext(), userInfoBean.getAvatar(), userViewHolder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            userViewHolder.mNameTxt.setText(userInfoBean.getNickname());
            userViewHolder.mFansTxt.setText(AppUtil.getApplicationContext().getString(R.string.video_details_fans, StringUtil.numberChangeToW(userInfoBean.getFansNum())));
            userViewHolder.mConcernTxt.setText(userInfoBean.isIsFollow() ? R.string.video_details_concern_already : R.string.video_details_concern);
            // Hides the follow control when the stored uid is non-empty and parses to the author's
            // uid, so users never see it on their own videos. With no one logged in it is shown,
            // and a tap leads to the login screen.
            userViewHolder.mConcernView.setVisibility(!TextUtils.isEmpty(BaseMainApp.getInstance().uid) && userInfoBean.getUid() == Integer.parseInt(BaseMainApp.getInstance().uid) ? View.GONE : View.VISIBLE);
            // The follow label and background both come from the same isIsFollow flag, so the
            // finish callbacks below set both together to keep them in step.
            userViewHolder.mConcernView.setBackgroundResource(userInfoBean.isIsFollow() ? R.drawable.bg_video_details_concern : R.drawable.bg_video_details_concern_nor);
            userViewHolder.mVImg.setVisibility(userInfoBean.isIsAuth() ? View.VISIBLE : View.GONE);
            // Avatar and name taps report the uid taken from the media info, not from the user
            // info bean.
            userViewHolder.mCoverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoDetailsItemClickListener != null) {
                        mOnVideoDetailsItemClickListener.onUserClickItem(mVideoDetailsBean.getMediaInfo().getUid());
                    }
                }
            });
            userViewHolder.mNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoDetailsItemClickListener != null) {
                        mOnVideoDetailsItemClickListener.onUserClickItem(mVideoDetailsBean.getMediaInfo().getUid());
                    }
                }
            });
            userViewHolder.mConcernView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Following needs a login. checkIsLogin opens the login screen, and this tap
                    // is then dropped.
                    if (!checkIsLogin()) {
                        return;
                    }
                    // Both branches send the negated follow state. Only the branch taken when not
                    // yet following reports the play.follow event and the click event before its
                    // request.
                    if (userInfoBean.isIsFollow()) {
                        HomeAPIManager.getInstance().followUser(!userInfoBean.isIsFollow(), userInfoBean.getUid(), new HomeCallBack() {
                            @Override
                            public void finish(Object data) {
                                //关注 取消
                                userInfoBean.setIsFollow(!userInfoBean.isIsFollow());
                                // On success the flag is flipped locally and this holder's text
                                // and background are updated in place, with no notify call.
                                userViewHolder.mConcernTxt.setText(userInfoBean.isIsFollow() ? R.string.video_details_concern_already : R.string.video_details_concern);
                                userViewHolder.mConcernView.setBackgroundResource(userInfoBean.isIsFollow() ? R.drawable.bg_video_details_concern : R.drawable.bg_video_details_concern_nor);
                            }

                            @Override
                            public void error(String errorMessage) {
                                // The server's error message is shown as a toast, and the follow
                                // state stays as it was.
                                ToastTool.showShort(AppUtil.getApplicationContext(), errorMessage);
                            }
                        });
                    } else {
                        // Analytics fire when the follow request is sent, before the server
                        // answers, so they are recorded even if the request later fails.
                        EventReport.reportEvent("play.follow", String.valueOf(userInfoBean.getUid()));
                        PageEventReport.reportClickEvent(800000143);
                        HomeAPIManager.getInstance().followUser(!userInfoBean.isIsFollow(), userInfoBean.getUid(), new HomeCallBack() {
                            @Override
                            public void finish(Object data) {
                                //关注 取消
                                userInfoBean.setIsFollow(!userInfoBean.isIsFollow());
                                userViewHolder.mConcernTxt.setText(userInfoBean.isIsFollow() ? R.string.video_details_concern_already : R.string.video_details_concern);
                                userViewHolder.mConcernView.setBackgroundResource(userInfoBean.isIsFollow() ? R.drawable.bg_video_details_concern : R.drawable.bg_video_details_concern_nor);
                            }

                            @Override
                            public void error(String errorMessage) {
                                ToastTool.showShort(AppUtil.getApplicationContext(), errorMessage);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 视频推荐标题
     */
    private void bindVideoTitleViewHolder(VideoTitleViewHolder videoTitleViewHolder) {

    }

    /**
     * 视频推荐内容
     *
     * @param position 推荐视频列表中的位置
     */
    private void bindVideoRecommendViewHolder(VideoRecommendViewHolder videoRecommendViewHolder, final int position) {
        // Binds one recommended video. The index was already shifted by HEADER_COUNT in
        // onBindViewHolder.
        if (null != mVideoDetailsBean && null != mVideoDetailsBean.getRecommendVideo()) {
            // Copies the recommendations into a local list, so the click listener reads from the
            // list as it was at bind time rather than from the bean.
            final ArrayList<VideoDetailsBean.RecommendVideoBean> recommendVideoBeen = new ArrayList<>();
            recommendVideoBeen.addAll(mVideoDetailsBean.getRecommendVideo());
            GlideImgManager.loadImage(AppUtil.getApplicationContext(), recommendVideoBeen.get(position).getCover(), videoRecommendViewHolder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            videoRecommendViewHolder.mNameTxt.setText(recommendVideoBeen.get(position).getName());
            videoRecommendViewHolder.mTimeTxt.setText(StringUtil.generateTimeFromSymbolMeter((int) recommendVideoBeen.get(position).getFormatDuration()) + "/" + recommendVideoBeen.get(position).getModifyTime());
            videoRecommendViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoDetailsItemClickListener != null) {
                        mOnVideoDetailsItemClickListener.onClickMediaItem(recommendVideoBeen.get(position).getMediaId());
                    }
                }
            });
        }
    }

    private void bindHotCommentViewHolder(HotCommentViewHolder hotCommentViewHolder, final int position) {
        // Hot and normal rows share a layout and holders are recycled. The section title is
        // therefore inserted at the top of the index 0 row and removed from every other row. The
        // findViewById check keeps it from being added twice.
        if (position == 0) {
            View titleView = hotCommentViewHolder.mItemView.findViewById(R.id.item_video_details_comment_title_layout);
            if (titleView == null) {
                titleView = View.inflate(hotCommentViewHolder.getContext(), R.layout.layout_video_details_comment_title_new, null);
                hotCommentViewHolder.mItemView.addView(titleView, 0);
            }
            ((TextView) titleView.findViewById(R.id.item_video_details_comment_title_txt)).setText(R.string.video_details_comment_hot_title_new);
        } else {
            View titleView = hotCommentViewHolder.mItemView.findViewById(R.id.item_video_details_comment_title_layout);
            if (titleView != null) {
                hotCommentViewHolder.mItemView.removeView(titleView);
            }
        }
        // Indexes the hot list with the offset computed in onBindViewHolder.
        final CommonCommentInfo commentInfo = mHotCommentInfoList.get(position);
        //配置显示内容
        GlideImgManager.loadImage(AppUtil.getApplicationContext(), commentInfo.getAvatar(), hotCommentViewHolder.mHeadImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        hotCommentViewHolder.mAuthorTxt.setText(commentInfo.getNickname());
        hotCommentViewHolder.mVImg.setVisibility(commentInfo.isAuth() ? View.VISIBLE : View.GONE);
        hotCommentViewHolder.mCommentContentTxt.setText(commentInfo.getContent());
        hotCommentViewHolder.mTimeTxt.setText(commentInfo.getCommentTime());
        // The reply count is formatted into the template, and the reply text is hidden when the
        // count is zero.
        hotCommentViewHolder.mReplyTxt.setText(String.format(BaseApplication.m_appContext.getString(R.string.comment_reply_count_format), commentInfo.getCommentNum()));
        hotCommentViewHolder.mReplyTxt.setVisibility(commentInfo.getCommentNum() > 0 ? View.VISIBLE : View.GONE);
        // The delete action is shown only on comments written by the current user.
        hotCommentViewHolder.mDeleteTxt.setVisibility(isSelf(commentInfo.getUserId()) ? View.VISIBLE : View.GONE);
        hotCommentViewHolder.mLikeTxt.setText(commentInfo.getLikeNum() == 0 ? "" : String.valueOf(commentInfo.getLikeNum()));
        updatePraise(commentInfo.isIsLike(), hotCommentViewHolder.mLikeTxt);

        // A tap on the avatar opens the commenter's personal sheet by user id.
        hotCommentViewHolder.mHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(mActivity, String.valueOf(commentInfo.getUserId()));
            }
        });

        hotCommentViewHolder.mLikeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment that is already liked ignores the tap, so this row can only like and
                // never unlike. The request that follows always sends true.
                if (commentInfo.isIsLike()) {
                    return;
                }

                HomeAPIManager.getInstance().likeComment(!commentInfo.isIsLike(), commentInfo.getId(), new HomeCallBack() {
                    @Override
                    public void finish(Object data) {
                        // On success the local flag and count change first. checkCommentData then
                        // copies the like state from the hot list onto matching normal comments,
                        // and the full notify rebinds both copies.
                        commentInfo.setIsLike(!commentInfo.isIsLike());
                        // 播放统计点赞评论
                        EventReport.reportEvent("play.comment.praise", String.valueOf(commentInfo.getId()));
                        // 播放统计点赞评论 growing 上报
                        PageEventReport.reportClickEvent(800000153);
                        commentInfo.setLikeNum(commentInfo.getLikeNum() + 1);
                        updatePraise(commentInfo.isIsLike(), hotCommentViewHolder.mLikeTxt);
                        checkCommentData(mCommentInfoList, mHotCommentInfoList);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(String errorMessage) {
                        // A failed request leaves the local state unchanged and shows a fixed
                        // message.
                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.video_details_comment_like_fail);
                    }
                });
            }
        });

        hotCommentViewHolder.mDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirmation dialog inside deleteComment.
                deleteComment(commentInfo);
            }
        });

        // A tap on the reply count opens the comment's detail list, while a tap elsewhere on the
        // row, handled below, starts a reply to it.
        hotCommentViewHolder.mReplyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoDetailsItemClickListener != null) {
                    mOnVideoDetailsItemClickListener.onCommentDetailsClick(commentInfo);
                }
            }
        });

        hotCommentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoDetailsItemClickListener != null) {
                    mOnVideoDetailsItemClickListener.onCommentReplyClick(commentInfo);
                }
            }
        });
    }

    private void bindCommentViewHolder(CommentViewHolder commentViewHolder, final int position) {

        // Mirrors the hot row: only the first normal comment carries the section title, here with
        // the normal-comment text.
        if (position == 0) {
            View titleView = commentViewHolder.mItemView.findViewById(R.id.item_video_details_comment_title_layout);
            if (titleView == null) {
                titleView = View.inflate(commentViewHolder.getContext(), R.layout.layout_video_details_comment_title_new, null);
                commentViewHolder.mItemView.addView(titleView, 0);
            }
            ((TextView) titleView.findViewById(R.id.item_video_details_comment_title_txt)).setText(R.string.video_details_comment_normal_title_new);
        } else {
            View titleView = commentViewHolder.mItemView.findViewById(R.id.item_video_details_comment_title_layout);
            if (titleView != null) {
                commentViewHolder.mItemView.removeView(titleView);
            }
        }
        // Indexes the normal list with the offset computed in onBindViewHolder, after all hot
        // comments.
        final CommonCommentInfo commentInfo = mCommentInfoList.get(position);
        //配置显示内容
        GlideImgManager.loadImage(AppUtil.getApplicationContext(), commentInfo.getAvatar(), commentViewHolder.mHeadImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        commentViewHolder.mAuthorTxt.setText(commentInfo.getNickname());
        commentViewHolder.mVImg.setVisibility(commentInfo.isAuth() ? View.VISIBLE : View.GONE);
        commentViewHolder.mCommentContentTxt.setText(commentInfo.getContent());
        commentViewHolder.mTimeTxt.setText(commentInfo.getCommentTime());
        commentViewHolder.mReplyTxt.setText(String.format(BaseApplication.m_appContext.getString(R.string.comment_reply_count_format), commentInfo.getCommentNum()));
        commentViewHolder.mReplyTxt.setVisibility(commentInfo.getCommentNum() > 0 ? View.VISIBLE : View.GONE);
        commentViewHolder.mDeleteTxt.setVisibility(isSelf(commentInfo.getUserId()) ? View.VISIBLE : View.GONE);
        commentViewHolder.mLikeTxt.setText(commentInfo.getLikeNum() == 0 ? "" : String.valueOf(commentInfo.getLikeNum()));
        updatePraise(commentInfo.isIsLike(), commentViewHolder.mLikeTxt);

        commentViewHolder.mHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(mActivity, String.valueOf(commentInfo.getUserId()));
            }
        });

        commentViewHolder.mLikeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentInfo.isIsLike()) {
                    return;
                }

                HomeAPIManager.getInstance().likeComment(!commentInfo.isIsLike(), commentInfo.getId(), new HomeCallBack() {
                    @Override
                    public void finish(Object data) {
                        commentInfo.setIsLike(!commentInfo.isIsLike());
                        // 播放统计点赞评论
                        EventReport.reportEvent("play.comment.praise", String.valueOf(commentInfo.getId()));
                        // 播放统计点赞评论 growing 上报
                        PageEventReport.reportClickEvent(800000153);
                        commentInfo.setLikeNum(commentInfo.getLikeNum() + 1);
                        updatePraise(commentInfo.isIsLike(), commentViewHolder.mLikeTxt);
                        // Here the copy runs the other way: hot entries with the same id take the
                        // like state of the normal list.
                        checkCommentData(mHotCommentInfoList, mCommentInfoList);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(String errorMessage) {
                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.video_details_comment_like_fail);
                    }
                });
            }
        });

        commentViewHolder.mDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(commentInfo);
            }
        });

        commentViewHolder.mReplyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoDetailsItemClickListener != null) {
                    mOnVideoDetailsItemClickListener.onCommentDetailsClick(commentInfo);
                }
            }
        });

        commentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoDetailsItemClickListener != null) {
                    mOnVideoDetailsItemClickListener.onCommentReplyClick(commentInfo);
                }
            }
        });
    }

    /**
     * 更新点赞图片
     */
    private void updatePraise(boolean isLike, TextView textView) {
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first. The icon sits to the left of the count.
        Drawable drawable = BaseApplication.m_appContext.getResources().getDrawable(isLike ? R.mipmap.home_liebiao_zan_highlight : R.mipmap.home_liebiao_zan_default);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 判断当前用户的ID和发表评论的ID
     */
    private boolean isSelf(int userId) {
        // Compares ids as strings through PersonalSheetHelper.
        return PersonalSheetHelper.newInstance().isSelf(String.valueOf(userId));
    }

    /**
     * 用户删除自己发表过的评论
     */
    private void deleteComment(final CommonCommentInfo commonCommentInfo) {
        // Deletes only after the user confirms. On server success both lists are pruned by id, so
        // a comment shown as both hot and normal disappears from both before the redraw.
        CommonSureDialog.show(mActivity, BaseApplication.m_appContext.getString(R.string.comment_del_title_tip), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                HomeAPIManager.getInstance().deleteComment(commonCommentInfo.getId(), new HomeCallBack() {
                    @Override
                    public void finish(Object data) {
                        deleteFromList(mHotCommentInfoList, commonCommentInfo);
                        deleteFromList(mCommentInfoList, commonCommentInfo);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(String errorMessage) {
                        ToastTool.showShort(AppUtil.getApplicationContext(), R.string.video_details_comment_delete_fail);
                    }
                });
            }
        });
    }

    /**
     * 删除数据
     */
    private void deleteFromList(ArrayList<CommonCommentInfo> commentInfos, CommonCommentInfo commonCommentInfo) {
        // Removes through the iterator, so the list can shrink during the walk without a
        // ConcurrentModificationException. Every entry with the id is removed, not only the first.
        Iterator<CommonCommentInfo> commentInfoIterator = commentInfos.iterator();
        while (commentInfoIterator.hasNext()) {
            if(commentInfoIterator.next().getId() == commonCommentInfo.getId()) {
                commentInfoIterator.remove();
            }
        }
    }

    public boolean checkIsLogin() {

        // An empty stored uid counts as logged out. The login screen is started from the held
        // activity, and false tells the caller to stop.
        if (TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * 单条评论的点赞信息更改
     */
    public void checkCommentData(ArrayList<CommonCommentInfo> sourceCommentInfos, ArrayList<CommonCommentInfo> destCommentInfos) {
        // For each pair with equal ids, copies the like count and flag from the second list into
        // the first. If either list is null nothing changes. The work grows with the product of
        // the two sizes.
        if (null != sourceCommentInfos && null != destCommentInfos) {
            for (CommonCommentInfo sourceCommentInfo :
                    sourceCommentInfos) {
                for (CommonCommentInfo destCommentInfo :
                        destCommentInfos) {
                    if (sourceCommentInfo.getId() == destCommentInfo.getId()) {
                        sourceCommentInfo.setLikeNum(destCommentInfo.getLikeNum());
                        sourceCommentInfo.setIsLike(destCommentInfo.isIsLike());
                    }
                }
            }
        }
    }

    /**
     * Required by CommonCommentDialog.CommentOperate; neither this nor replyCommentAction changes
     * any state.
     */
    @Override
    public void commentAction(String content, int position) {
        if (mOnVideoDetailsItemClickListener != null) {
        }
    }

    @Override
    public void replyCommentAction(String content, int commentId, int position) {

    }

    /**
     * Holder for the intro row; all child views are looked up once through getView when it is
     * created.
     */
    class IntroViewHolder extends CommRecyclerViewHolder {

        public TextView mNameTxt;
        public TextView mTimeTxt;
        public TextView mMessageTxt;
        public ImageView mLikeImg;
        public View mDownloadLayout;
        public ImageView mDownloadImg;
        public TextView mLikeTxt;
        public TextView mDownloadTxt;

        public IntroViewHolder(Context context, View itemView) {
            super(context, itemView);
            mNameTxt = (TextView) getView(R.id.item_video_details_intro_name_txt);
            mTimeTxt = (TextView) getView(R.id.item_video_details_intro_time_txt);
            mMessageTxt = (TextView) getView(R.id.item_video_details_intro_message_txt);
            mLikeImg = (ImageView) getView(R.id.item_video_details_intro_like_img);
            mDownloadLayout = getView(R.id.item_video_details_intro_download_layout);
            mDownloadImg = (ImageView) getView(R.id.item_video_details_intro_download_img);
            mLikeTxt = (TextView) getView(R.id.item_video_details_intro_like_txt);
            mDownloadTxt = (TextView) getView(R.id.item_video_details_intro_download_txt);
        }
    }

    /**
     * Holder for the author row. mConcernView is the tappable follow area, and mConcernTxt is its
     * label.
     */
    class UserViewHolder extends CommRecyclerViewHolder {

        public ImageView mCoverImg;
        public TextView mNameTxt;
        public TextView mFansTxt;
        public View mConcernView;
        public ImageView mVImg;
        public TextView mConcernTxt;
        public View mNameLayout;

        public UserViewHolder(Context context, View itemView) {
            super(context, itemView);
            mCoverImg = (ImageView) getView(R.id.item_video_details_user_cover_img);
            mVImg = (ImageView) getView(R.id.item_video_details_user_v_img);
            mNameTxt = (TextView) getView(R.id.item_video_details_user_name_txt);
            mFansTxt = (TextView) getView(R.id.item_video_details_user_fans_txt);
            mConcernView = getView(R.id.item_video_details_user_concern_layout);
            mConcernTxt = (TextView) getView(R.id.item_video_details_user_concern_txt);
            mNameLayout = getView(R.id.item_video_details_user_name_layout);
        }
    }

    /**
     * Holder for the recommendation title row. Binding sets nothing on it, so it shows its layout
     * as inflated.
     */
    class VideoTitleViewHolder extends CommRecyclerViewHolder {

        public VideoTitleViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * Holder for one recommended video; the whole itemView is the tap target.
     */
    class VideoRecommendViewHolder extends CommRecyclerViewHolder {

        public ImageView mCoverImg;
        public TextView mNameTxt;
        public TextView mTimeTxt;

        public VideoRecommendViewHolder(Context context, View itemView) {
            super(context, itemView);
            mCoverImg = (ImageView) getView(R.id.item_video_details_recommend_cover_img);
            mNameTxt = (TextView) getView(R.id.item_video_details_recommend_name_txt);
            mTimeTxt = (TextView) getView(R.id.item_video_details_recommend_time_txt);
        }
    }

    /**
     * Holder for a hot comment. mItemView is the LinearLayout that receives the section title at
     * index 0.
     */
    class HotCommentViewHolder extends CommRecyclerViewHolder {

        public LinearLayout mItemView;
        public ImageView mHeadImg;
        public ImageView mVImg;
        public TextView mAuthorTxt;
        public TextView mCommentContentTxt;
        public TextView mLikeTxt;
        public TextView mTimeTxt;
        public TextView mReplyTxt;
        public TextView mDeleteTxt;

        public HotCommentViewHolder(Context context, View itemView) {
            super(context, itemView);
            mItemView = (LinearLayout) getView(R.id.item_video_details_comment_layout);
            mHeadImg = (ImageView) getView(R.id.iv_comment_head);
            mVImg = (ImageView) getView(R.id.iv_comment_v);
            mAuthorTxt = (TextView) getView(R.id.tv_comment_author);
            mCommentContentTxt = (TextView) getView(R.id.tv_comment_content);
            mLikeTxt = (TextView) getView(R.id.tv_comment_praise);
            mTimeTxt = (TextView) getView(R.id.tv_comment_time);
            mReplyTxt = (TextView) getView(R.id.tv_reply);
            mDeleteTxt = (TextView) getView(R.id.tv_delete);
        }
    }

    /**
     * Uses the same view ids as HotCommentViewHolder. The separate class lets onBindViewHolder
     * tell which list a row belongs to.
     */
    class CommentViewHolder extends CommRecyclerViewHolder {

        public LinearLayout mItemView;
        public ImageView mHeadImg;
        public ImageView mVImg;
        public TextView mAuthorTxt;
        public TextView mCommentContentTxt;
        public TextView mLikeTxt;
        public TextView mTimeTxt;
        public TextView mReplyTxt;
        public TextView mDeleteTxt;

        public CommentViewHolder(Context context, View itemView) {
            super(context, itemView);
            mItemView = (LinearLayout) getView(R.id.item_video_details_comment_layout);
            mHeadImg = (ImageView) getView(R.id.iv_comment_head);
            mVImg = (ImageView) getView(R.id.iv_comment_v);
            mAuthorTxt = (TextView) getView(R.id.tv_comment_author);
            mCommentContentTxt = (TextView) getView(R.id.tv_comment_content);
            mLikeTxt = (TextView) getView(R.id.tv_comment_praise);
            mTimeTxt = (TextView) getView(R.id.tv_comment_time);
            mReplyTxt = (TextView) getView(R.id.tv_reply);
            mDeleteTxt = (TextView) getView(R.id.tv_delete);
        }
    }
}
