/*
 * Shows the user's created posts as list rows with a title, the content and a status badge.
 * getView recycles rows through a ViewHolder kept in the row's tag. It picks the badge from the
 * post's status code: -2 and 10 each show their own styled label, and any other code hides it.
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
import com.melreto.social.main.postbar.bean.CreatedPostInfo;

import java.util.List;

public class CreatedPostListAdapter extends BaseAdapter {
    private List<CreatedPostInfo> mData;
    private Context mContext;

    public CreatedPostListAdapter(Context context,List<CreatedPostInfo> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached with it.
        return mData == null ? 0:mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; click handlers rely on the position or item instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation and view lookup happen once per row; later calls reuse the holder from the
            // tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.create_post_item,null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        CreatedPostInfo info = (CreatedPostInfo) getItem(position);
        holder.title.setText(info.getName());
        holder.content.setText(info.getContent());
        // Every branch sets visibility because rows are recycled; for example, a row that last
        // showed status 10 and is reused for a status 1 post gets its badge hidden here.
        switch (info.getStatus()){
            // Status -2 gets the hide text, background and color; CreatedPostsFragment sends this
            // same code to the locked screen with false.
            case -2:
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setText(R.string.post_status_hide);
                holder.tvStatus.setBackgroundResource(R.drawable.post_status_hide);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.bg_post_status_hide_new));
                break;

            // Status 10 gets the lock styling; the fragment opens the locked screen for it with
            // true.
            case 10:
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.tvStatus.setBackgroundResource(R.drawable.post_status_lock);
                holder.tvStatus.setText(R.string.post_status_lock);
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.bg_post_status_lock_new));
                break;

            // Status 1 is treated the same as the default: no badge.
            case 1:
                holder.tvStatus.setVisibility(View.GONE);
                break;

            default:
                holder.tvStatus.setVisibility(View.GONE);
                break;

        }
        return convertView;
    }

    /**
     * The ids post_title, post_content and btn_status must exist in create_post_item for injection
     * to fill these fields.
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
