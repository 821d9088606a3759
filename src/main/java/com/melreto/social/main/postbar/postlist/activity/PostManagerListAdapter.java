/*
 * Binds managed posts to list rows built from create_post_item: a title, the content and a status
 * badge. getView recycles rows through a ViewHolder stored in the row's tag. It shows a styled
 * badge for status -2 or 10 and hides the badge for every other code.
 */
package com.melreto.social.main.postbar.postlist.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.main.postbar.bean.PostManagerListInfo;

import java.util.List;

public class PostManagerListAdapter extends BaseAdapter {
    private List<PostManagerListInfo> mData;
    private Context mContext;
    public PostManagerListAdapter(Context context,List<PostManagerListInfo> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never called on it.
        return mData == null ? 0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the click handler uses the item at the position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated once per row; the holder in the tag saves repeated view lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.create_post_item,null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        PostManagerListInfo info = (PostManagerListInfo) getItem(position);
        holder.title.setText(info.getName());
        holder.content.setText(info.getContent());

        // Each branch sets visibility so that a recycled row does not keep a badge from its
        // previous post; for example, a status 1 post reaches the default branch and hides it.
        switch (info.getStatus()){
            case -2:
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(R.string.post_status_hide);
                holder.tvStatus.setBackgroundResource(R.drawable.post_status_hide);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.bg_post_status_hide_new));
                break;

            case 10:
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setBackgroundResource(R.drawable.post_status_lock);
                holder.tvStatus.setText(R.string.post_status_lock);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.bg_post_status_lock_new));
                break;

            default:
                holder.tvStatus.setVisibility(View.GONE);
                break;

        }

        return convertView;
    }

    /**
     * The ids post_title, post_content and btn_status must exist in create_post_item for these
     * fields to be injected.
     */
    class ViewHolder{
        @InjectView(id = R.id.post_title)
        private TextView title;
        @InjectView(id = R.id.post_content)
        private TextView content;
        @InjectView(id = R.id.btn_status)
        private TextView tvStatus;

        public ViewHolder(View itemView) {
            ViewAnotationUtil.autoInjectAllField(this,itemView);
        }
    }
}
