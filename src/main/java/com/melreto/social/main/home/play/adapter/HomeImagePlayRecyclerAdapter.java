/*
 * Binds one row of the comment list on the image play screen. It shows the commenter's nickname, a
 * formatted comment time, the text, and a circular avatar loaded through the Glide helper. The
 * base adapter owns the data and the holders and calls convert once for each bound item.
 */
package com.melreto.social.main.home.play.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.model.HomeCommentBean;
import com.melreto.social.utils.DateUtil;

public class HomeImagePlayRecyclerAdapter extends CommRecyclerViewAdapter<HomeCommentBean> {


    public HomeImagePlayRecyclerAdapter(Context context, CustomGroup<HomeCommentBean> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, HomeCommentBean item) {
        holder.setText(R.id.item_home_image_play_comment_name_txt, item.getUserInfo().getNickname());
        // commentTime is in seconds. Multiplying by 1000L makes the product a long, so values such
        // as 1,600,000,000 s give 1.6e12 ms without overflowing int.
        holder.setText(R.id.item_home_image_play_comment_time_txt, ""+DateUtil.getMessageStringDate(item.getCommentInfo().getCommentTime()*1000L));
        holder.setText(R.id.item_home_image_play_comment_content_txt, item.getCommentInfo().getContent());
        ImageView iconImg = (ImageView) holder.getView(R.id.item_home_image_play_comment_icon_img);
        GlideImgManager.loadImage(mContext, item.getUserInfo().getAvatar(), iconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }
}
