/*
 * Binds a list of post-bar members to list rows, each showing a circular avatar, nickname,
 * signature and an identity badge. getView inflates a row only when none is recycled, keeps its
 * looked-up views in a ViewHolder stored as the row's tag, and then rebinds the member at that
 * position. The badge's visibility, text, background and color follow the member's manager flag.
 */
package com.melreto.social.main.postbar.postlist.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.postbar.bean.PostbarMemberInfo;

import java.util.List;

public class PostMemberListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Only the reference is stored, so changes made to this list appear in the rows once the
     * adapter is notified.
     */
    private List<PostbarMemberInfo> mData;

    public PostMemberListAdapter(Context context, List<PostbarMemberInfo> data) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and view lookup happen only for new rows; a recycled row reuses the holder
        // already set as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.postbar_member_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        PostbarMemberInfo data = (PostbarMemberInfo) getItem(position);

        // 设置头像
        GlideImgManager.loadImage(mContext, data.getAvatar(), holder.ivHeaderIcon, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

        holder.tvNickName.setText(data.getNickname());

        holder.tvSignature.setText(data.getSignature());

        // Flag 0 hides the badge, 1 shows the manager label and colors, and 2 shows the owner
        // label and colors. The shown cases set visibility again because a recycled row may still
        // have its badge hidden from a member with flag 0.
        switch (data.getIsManager()) {
            case 0:
                holder.tvIdentity.setVisibility(View.GONE);
                break;
            case 1:
                holder.tvIdentity.setVisibility(View.VISIBLE);
                holder.tvIdentity.setText(mContext.getString(R.string.postbar_member_identity_manager));
                holder.tvIdentity.setBackgroundResource(R.drawable.bg_post_bar_manager);
                holder.tvIdentity.setTextColor(mContext.getResources().getColor(R.color.post_bar_manager_color));
                break;
            case 2:
                holder.tvIdentity.setVisibility(View.VISIBLE);
                holder.tvIdentity.setText(mContext.getString(R.string.postbar_member_identity_owner));
                holder.tvIdentity.setBackgroundResource(R.drawable.bg_post_bar_owner);
                holder.tvIdentity.setTextColor(mContext.getResources().getColor(R.color.post_bar_owner_color));
                break;
            default:
                break;
        }
        return convertView;
    }

    class ViewHolder {

        @InjectView(id = R.id.civ_header_icon)
        ImageView ivHeaderIcon;

        @InjectView(id = R.id.tv_nick_name)
        TextView tvNickName;

        @InjectView(id = R.id.tv_signature)
        TextView tvSignature;

        // 帖吧身份
        @InjectView(id = R.id.tv_identity)
        TextView tvIdentity;

        /**
         * Runs once per inflated row and passes the row to ViewAnotationUtil so each annotated
         * field is bound through the id in its annotation.
         */
        public ViewHolder(View view) {
            ViewAnotationUtil.autoInjectAllField(this, view);
        }
    }
}
