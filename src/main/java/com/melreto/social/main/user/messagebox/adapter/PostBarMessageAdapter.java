/*
 * Shows post-bar messages in a RecyclerView, choosing one of two row layouts for each item from
 * its comment type. getItemViewType maps comment type 1 to view type 0 and comment type 2 to view
 * type 1. onCreateViewHolder inflates the matching layout into a ViewHolderToObject or a
 * ViewHolderToUser. onBindViewHolder then fills that holder from the item's comment, post and
 * source-comment data. Taps on the row, avatar and media block go to an optional
 * OnCommentItemClickListener, which is read only when a tap happens, so it can be set before or
 * after rows are bound.
 */
package com.melreto.social.main.user.messagebox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.messagebox.bean.PostBarMessageInfo;

import java.util.List;

/**
 *@Description 帖吧消息中心适配器
 */
public class PostBarMessageAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * Used to inflate the row layouts, to load images through GlideImgManager and to read strings
     * and colors.
     */
    private Context mContext;

    /**
     * Stored by reference, not copied, so getItemCount and every bind read the caller's list
     * directly; the caller's changes appear only after the adapter is notified.
     */
    private List<PostBarMessageInfo> list;

    /**
     * Fixed at construction. When true, the reply line in user rows names the target with the
     * "reply to me" string; when false, it uses the source comment's nickname.
     */
    private boolean isReceive;

    /**
     * Values of getCommentType that select the media-row layout (1) and the user-row layout (2) in
     * getItemViewType.
     */
    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_USER = 2;

    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVE = 2;

    /**
     * 适配item ViewType的枚举
     */
    public enum ItemType {
        /**
         * The ordinals 0 and 1 of these constants serve as the RecyclerView view types, so
         * reordering them changes which layout each comment type gets.
         */
        RECYCLEVIEW_ITEM_TYPE_1, RECYCLEVIEW_ITEM_TYPE_2
    }

    public PostBarMessageAdapter(Context context, List<PostBarMessageInfo> list, boolean isReceive) {
        this.mContext = context;
        this.list = list;
        this.isReceive = isReceive;
    }

    //--------------------点击事件构造----------------------

    public interface OnCommentItemClickListener {
        /**
         * Called when any part of a row is tapped that has no listener of its own, with the
         * message bound to that row.
         */
        public void onItemClick(PostBarMessageInfo commentInfo);

        /**
         * Called only from the media block of media rows.
         */
        public void onItemMediaClick(PostBarMessageInfo commentInfo);

        /**
         * Called when the avatar is tapped, in both kinds of row.
         */
        public void onItemTopHeadClick(PostBarMessageInfo commentInfo);
    }

    /**
     * Null until setOnCommentItemClickListener is called; every click handler checks it, so taps
     * made before then do nothing.
     */
    private OnCommentItemClickListener onCommentItemClickListener;

    public void setOnCommentItemClickListener(OnCommentItemClickListener l) {
        onCommentItemClickListener = l;
    }

    /**
     * 确定item的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a message with commentType 1 gets view type 0 and the media layout, and a
        // message with commentType 2 gets view type 1 and the user layout.
        if (list.get(position).getCommentType() == TYPE_MEDIA) {
            return ItemType.RECYCLEVIEW_ITEM_TYPE_1.ordinal();
        } else if (list.get(position).getCommentType() == TYPE_USER) {
            return ItemType.RECYCLEVIEW_ITEM_TYPE_2.ordinal();
        }
        return -1;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.RECYCLEVIEW_ITEM_TYPE_1.ordinal()) {
            // Passing false for attachToRoot lets the parent supply layout params while
            // RecyclerView adds the row itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recieve_to_object,
                    parent, false);
            return new ViewHolderToObject(parent.getContext(), view);
        } else if (viewType == ItemType.RECYCLEVIEW_ITEM_TYPE_2.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recieve_to_user,
                    parent, false);
            return new ViewHolderToUser(parent.getContext(), view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Declared final so the click listeners created below capture the message bound at this
        // position.
        final PostBarMessageInfo info = list.get(position);

         if (holder instanceof ViewHolderToObject) {
            // Media rows read both the comment and its post without null checks, so media messages
            // must carry both.
            PostBarMessageInfo.PostCommentInfo commentInfo = info.getCommentInfo();
            PostBarMessageInfo.PostInfo postInfo = info.getPostInfo();

            ViewHolderToObject holder1 = (ViewHolderToObject) holder;
            holder1.tvNick.setText("" + commentInfo.getNickname());
            holder1.tvTime.setText(commentInfo.getAddTime());
            holder1.tvContent.setText(commentInfo.getContent());

            holder1.tvMediaPublisher.setText(postInfo.getNickname());
            holder1.tvMediaTitle.setText(postInfo.getName());

            // The cover view shows the post's avatar with the head config, while the commenter's
            // avatar is loaded with the circle config.
            GlideImgManager.loadImage(mContext, postInfo.getAvatar(), holder1.imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            GlideImgManager.loadImage(mContext, commentInfo.getAvatar(), holder1.imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            // Set on every bind so that a recycled row does not keep the badge state of the item
            // it showed before.
            holder1.imgLevel.setVisibility(commentInfo.isAuth() ? View.VISIBLE : View.GONE);

            // Listeners are replaced on every bind, so a recycled view always reports the message
            // now bound to it.
            holder1.linMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentItemClickListener != null)
                        onCommentItemClickListener.onItemMediaClick(info);
                }
            });
            holder1.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentItemClickListener != null)
                        onCommentItemClickListener.onItemTopHeadClick(info);
                }
            });
        } else if (holder instanceof ViewHolderToUser) {
            ViewHolderToUser holder2 = (ViewHolderToUser) holder;
            // User rows show the reply above the comment it answers; the source comment is read
            // without a null check and must be present.
            PostBarMessageInfo.PostCommentInfo sourceComment = info.getSourceComment();
            PostBarMessageInfo.PostCommentInfo commentInfo = info.getCommentInfo();

            holder2.tvNick.setText("" + commentInfo.getNickname());
            holder2.tvTime.setText(commentInfo.getAddTime());
            holder2.tvToUserNick.setText(sourceComment.getNickname() + ":");
            holder2.tvTouserTime.setText(sourceComment.getAddTime());
            holder2.tvToUserContent.setText(sourceComment.getContent());

            //头像
            GlideImgManager.loadImage(mContext, commentInfo.getAvatar(), holder2.imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            holder2.imgLevel.setVisibility(commentInfo.isAuth() ? View.VISIBLE : View.GONE);

            // Clearing is needed because the lines below append; without it, a recycled view would
            // keep its previous text in front of the new text.
            holder2.tvContent.setText("");
            // The whole string is colored with theme_pink. Example: with isReceive false and a
            // source nickname "ab", the line reads the reply label, then "ab" in pink, then ":",
            // then the reply's content.
            SpannableString textSpan = new SpannableString(
                    isReceive ? mContext.getString(R.string.image_comment_reply_to_me) :
                            sourceComment.getNickname());
            //设置文字的颜色
            textSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.theme_pink)), 0, textSpan.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The order of these four appends fixes the layout of the line: label, colored target,
            // colon, reply text.
            holder2.tvContent.append(mContext.getString(R.string.image_comment_reply));
            holder2.tvContent.append(textSpan);
            holder2.tvContent.append(":");
            holder2.tvContent.append(commentInfo.getContent());

            holder2.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentItemClickListener != null)
                        onCommentItemClickListener.onItemTopHeadClick(info);
                }
            });
        }

        //设置item的点击事件
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            // This listener is set for both kinds of row, so a tap anywhere on the row outside the
            // avatar and media block reaches onItemClick.
            @Override
            public void onClick(View v) {
                if (onCommentItemClickListener != null)
                    onCommentItemClickListener.onItemClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it must match the list's contents
        // whenever the adapter is notified.
        return list.size();
    }

    //---------------ViewHolder构造---------------
    class ViewHolderToObject extends CommRecyclerViewHolder {
        /**
         * View references are found once per holder, so binding a row never searches its view
         * hierarchy again.
         */
        ImageView imgCover, imgHead, imgLevel;

        /**
         * The media block, whose taps go to onItemMediaClick.
         */
        LinearLayout linMedia;

        TextView tvMediaPublisher, tvMediaTitle, tvNick, tvTime, tvContent;

        public ViewHolderToObject(Context context, View itemView) {
            super(context, itemView);
            // Each result is cast directly, so item_recieve_to_object must contain these ids with
            // these view types.
            tvMediaPublisher = (TextView) itemView.findViewById(R.id.tv_media_publisher);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvMediaTitle = (TextView) itemView.findViewById(R.id.tv_media_title);

            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            imgCover = (ImageView) itemView.findViewById(R.id.img_cover);
            linMedia = (LinearLayout) itemView.findViewById(R.id.lin_media);
            imgLevel = (ImageView) itemView.findViewById(R.id.img_level);
        }
    }

    class ViewHolderToUser extends CommRecyclerViewHolder {
        /**
         * In user rows, tvContent holds the built reply line and the tvToUser fields hold the
         * comment being answered.
         */
        ImageView imgHead, imgLevel;

        TextView tvToUserNick, tvToUserContent, tvNick, tvTime, tvContent, tvTouserTime;

        public ViewHolderToUser(Context context, View itemView) {
            super(context, itemView);
            // Each result is cast directly, so item_recieve_to_user must contain these ids with
            // these view types.
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            tvToUserNick = (TextView) itemView.findViewById(R.id.tv_to_user);
            tvTouserTime = (TextView) itemView.findViewById(R.id.tv_to_user_time);
            tvToUserContent = (TextView) itemView.findViewById(R.id.tv_to_user_content);
            imgLevel = (ImageView) itemView.findViewById(R.id.img_level);
        }
    }
}
