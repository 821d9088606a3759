/*
 * Shows received comment messages in a RecyclerView, using the same two row layouts as the
 * post-bar adapter but reading one flat RecieveMessageInfo per item. getItemViewType compares each
 * item's type string with "media" and "user" to pick view type 0 or 1, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder fills the row from the message's own fields,
 * adding either its media info or the comment it answers. Taps on the row, avatar and media block
 * go to an optional OnCommentItemClickListener that is checked when the tap happens. The isReceive
 * flag, set at construction, chooses the wording of the reply line.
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
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.messagebox.bean.RecieveMessageInfo;

/**
 *@Description 评论消息中心适配器
 */
public class RecieveAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * Used to inflate the row layouts, to load images and to read strings and colors.
     */
    private Context mContext;

    /**
     * Stored by reference and read only through get(position) and size(), so the caller must
     * notify the adapter after changing it.
     */
    private CustomGroup<RecieveMessageInfo> list;

    /**
     * When true, the reply line names the target with the "reply to me" string; when false, it
     * uses the answered comment's nickname.
     */
    private boolean isReceive;

    /**
     * Type strings matched case-sensitively with equals, called on getType(), so every message's
     * type must be non-null.
     */
    public static final String TYPE_MEDIA = "media";
    public static final String TYPE_USER = "user";

    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVE = 2;

    /**
     * 适配item ViewType的枚举
     */
    public enum ItemType {
        /**
         * The ordinals 0 and 1 of these constants serve as the view types, so their order decides
         * which layout "media" and "user" messages get.
         */
        RECYCLEVIEW_ITEM_TYPE_1, RECYCLEVIEW_ITEM_TYPE_2
    }

    /**
     * The isReceive flag cannot change after construction.
     */
    public RecieveAdapter(Context context, CustomGroup<RecieveMessageInfo> list, boolean isReceive) {
        this.mContext = context;
        this.list = list;
        this.isReceive = isReceive;
    }

    //--------------------点击事件构造----------------------

    public interface OnCommentItemClickListener {
        /**
         * Called when a row is tapped outside the avatar and media block.
         */
        public void onItemClick(RecieveMessageInfo commentInfo);

        /**
         * Called only from the media block of media rows.
         */
        public void onItemMediaClick(RecieveMessageInfo commentInfo);

        /**
         * Called when the avatar is tapped, in both kinds of row.
         */
        public void onItemTopHeadClick(RecieveMessageInfo commentInfo);
    }

    /**
     * Null until set; each click handler checks it, so taps made before it is set are ignored.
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
        // Example: type "media" gives view type 0 and item_recieve_to_object; type "user" gives
        // view type 1 and item_recieve_to_user.
        if (list.get(position).getType().equals(TYPE_MEDIA)) {
            return ItemType.RECYCLEVIEW_ITEM_TYPE_1.ordinal();
        } else if (list.get(position).getType().equals(TYPE_USER)) {
            return ItemType.RECYCLEVIEW_ITEM_TYPE_2.ordinal();
        }
        return -1;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.RECYCLEVIEW_ITEM_TYPE_1.ordinal()) {
            // Passing false for attachToRoot keeps the parent's layout params while leaving
            // RecyclerView to add the row.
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
        // Declared final so that each listener below captures the message bound at this position.
        final RecieveMessageInfo info = list.get(position);

        if (holder instanceof ViewHolderToObject) {
            // Listeners are replaced on every bind, so a recycled holder reports only its current
            // message.
            final ViewHolderToObject item_holder = (ViewHolderToObject) holder;
            item_holder.tvNick.setText("" + info.getNickname());
            item_holder.tvTime.setText(info.getCommentTime());
            item_holder.tvContent.setText(info.getContent());

            // Media rows dereference getMediaInfo() several times without a check, so "media"
            // messages must carry media info.
            item_holder.tvMediaPublisher.setText(info.getMediaInfo().getNickname());
            item_holder.tvMediaTitle.setText(info.getMediaInfo().getName());

            //封面图Cover
            GlideImgManager.loadImage(mContext, info.getMediaInfo().getCover(), item_holder.imgCover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
            //头像
            GlideImgManager.loadImage(mContext, info.getAvatar(), item_holder.imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            // Set on every bind so that recycled rows do not keep the previous item's badge.
            item_holder.imgLevel.setVisibility(info.isAuth() ? View.VISIBLE : View.GONE);

            item_holder.linMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentItemClickListener != null)
                        onCommentItemClickListener.onItemMediaClick(info);
                }
            });
            item_holder.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentItemClickListener != null)
                        onCommentItemClickListener.onItemTopHeadClick(info);
                }
            });
        } else if (holder instanceof ViewHolderToUser) {
            ViewHolderToUser item_holder = (ViewHolderToUser) holder;

            item_holder.tvNick.setText("" + info.getNickname());
            item_holder.tvTime.setText(info.getCommentTime());
            // getCommentInfo() is the comment being answered; "user" messages must carry it,
            // because it is read without a null check.
            item_holder.tvToUserNick.setText(info.getCommentInfo().getNickname() + ":");
            item_holder.tvTouserTime.setText(info.getCommentInfo().getCommentTime());
            item_holder.tvToUserContent.setText(info.getCommentInfo().getContent());

            //头像
            GlideImgManager.loadImage(mContext, info.getAvatar(), item_holder.imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            item_holder.imgLevel.setVisibility(info.isAuth() ? View.VISIBLE : View.GONE);

            // Clearing is needed because the text is built by the appends below; otherwise a
            // recycled row would keep its old line in front.
            item_holder.tvContent.setText("");
            // The whole string is colored theme_yellow_new. Example: with isReceive false and an
            // answered nickname "ab", the line shows the reply label, then "ab" in yellow, then
            // ":", then this message's content.
            SpannableString textSpan = new SpannableString(
                    isReceive ? mContext.getString(R.string.image_comment_reply_to_me) :
                            info.getCommentInfo().getNickname());
            //设置文字的颜色
            textSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.theme_yellow_new)), 0, textSpan.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The append order produces label, colored target, colon, reply text.
            item_holder.tvContent.append(mContext.getString(R.string.image_comment_reply));
            item_holder.tvContent.append(textSpan);
            item_holder.tvContent.append(":");
            item_holder.tvContent.append(info.getContent());

            item_holder.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentItemClickListener != null)
                        onCommentItemClickListener.onItemTopHeadClick(info);
                }
            });
        }

        //设置item的点击事件
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            // Set for both kinds of row, so taps outside the avatar and media block reach
            // onItemClick.
            @Override
            public void onClick(View v) {
                if (onCommentItemClickListener != null)
                    onCommentItemClickListener.onItemClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Mirrors the size of the shared group.
        return list.size();
    }

    //---------------ViewHolder构造---------------
    class ViewHolderToObject extends CommRecyclerViewHolder {
        /**
         * View references are looked up once per holder and reused on every bind.
         */
        ImageView imgCover, imgHead, imgLevel;

        LinearLayout linMedia;

        TextView tvMediaPublisher, tvMediaTitle, tvNick, tvTime, tvContent;

        public ViewHolderToObject(Context context, View itemView) {
            super(context, itemView);
            // Each result is cast directly, so item_recieve_to_object must define these ids with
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
         * In user rows, tvContent holds the built reply line and the tvToUser fields show the
         * comment being answered.
         */
        ImageView imgHead, imgLevel;

        TextView tvToUserNick, tvToUserContent, tvNick, tvTime, tvContent, tvTouserTime;

        public ViewHolderToUser(Context context, View itemView) {
            super(context, itemView);
            // Each result is cast directly, so item_recieve_to_user must define these ids with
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
