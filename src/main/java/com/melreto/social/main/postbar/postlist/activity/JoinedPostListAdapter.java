/*
 * Binds joined posts into RecyclerView rows through CommRecyclerViewAdapter using the
 * create_post_item layout, setting only the title and content; the status badge in that layout is
 * never touched here.
 */
package com.melreto.social.main.postbar.postlist.activity;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.postbar.bean.JoinedPostInfo;

import java.util.List;

public class JoinedPostListAdapter extends CommRecyclerViewAdapter<JoinedPostInfo> {

    public JoinedPostListAdapter(Context context, List<JoinedPostInfo> data) {
        super(context, data, R.layout.create_post_item);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, JoinedPostInfo joinedPostInfo) {
        holder.setText(R.id.post_title, joinedPostInfo.getName());
        holder.setText(R.id.post_content, joinedPostInfo.getContent());
    }
}
