/*
 * Shows a fixed list of twenty chat-room rows in a ListView. onCreateView inflates the layout and
 * fills the data collection through initData. It then hands that collection to the inner
 * ChatRoomAdapter, whose convert copies each DataBean's name, recode and time into the row's text
 * views.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.CircularImageView;

public class UserMyFansChatRoomFragment extends BaseFragment
{
    private static final java.lang.String TAG = "UserMyAllFansFragment";
    private ListView lvChatRoom;
    private CircularImageView ivHead;
    private View view;
    private CustomGroup<DataBean> data = new CustomGroup<>();

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With a null parent, the layout_* attributes on the layout's root are not resolved
        // against any container.
        view = inflater.inflate(R.layout.frag_my_fans_chat_room, null);
        lvChatRoom = (ListView) view.findViewById(R.id.lv_fans_chat_room);
        // data is filled before the adapter is created and set, so no change notification is
        // needed afterwards.
        initData();
        lvChatRoom.setAdapter(new ChatRoomAdapter(getContext(), data, R.layout.item_fans_chat_room));

        return view;
    }

    private void initData ()
    {
        // Each row is built from the loop index. For example, i = 3 gives name "name3", a recode
        // ending in "3", and the time "23:11".
        for (int i = 0; i < 20; i++)
        {
            data.add(new DataBean("name" + i, "哈哈哈哈哈" + i, "23:11"));
        }
    }


    class ChatRoomAdapter extends CommAdapter<DataBean>
    {

        public ChatRoomAdapter (Context mContext, CustomGroup<DataBean> mData, int itemLayoutId)
        {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert (CommViewHolder holder, DataBean item)
        {
            // Only three text views are bound per row, and pic is never read here.
            holder.setText(R.id.tv_fans_name, item.name);
            holder.setText(R.id.tv_fans_chat_recode, item.recode);
            holder.setText(R.id.tv_fans_chat_time, item.time);
        }
    }

    class DataBean implements AutoType
    {

        public String time;
        public String recode;
        public String name;
        public String pic;

        /**
         * pic is not set by this constructor, so it stays null.
         */
        public DataBean (String name, String recode, String time)
        {
            this.name = name;
            this.recode = recode;
            this.time = time;
        }
    }
}
