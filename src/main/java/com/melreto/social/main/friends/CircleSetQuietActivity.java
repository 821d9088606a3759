/*
 * Lets the user pick a mute duration for one circle member and submits it. The list shows labels
 * from the time_sections array, and tapping a row stores its index in selectingPosition and
 * redraws so only that row shows the check mark. The confirm button sends the matching entry of
 * timeSeconds through FriendHttpManager.setUserQuiet. On success it returns those seconds under
 * TIME with result code 2 and closes, which CircleMemberDetailMoreActivity reads in
 * onActivityResult.
 */
package com.melreto.social.main.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.utils.ToastTool;

/**
 * 设置禁言时间
 */
public class CircleSetQuietActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvSure;
    private String[] timeSections;
    private ListView lvTimeSection;
    private MyAdapter adapter;
    /**
     * Starts at 0, so the first duration is preselected when the screen opens.
     */
    private int selectingPosition = 0;
    /**
     * Durations in seconds by row: 600 is 10 minutes, 3600 one hour, 43200 twelve hours, 86400 one
     * day. Row i of time_sections maps to index i here, so that array must keep the same order and
     * have no more than four entries.
     */
    private int[] timeSeconds = {600, 3600, 43200, 86400};
    private int circleId;
    private int userId;
    private static final String USERID = "userId";
    private static final String CIRCLEID = "CircleId";
    public static final String TIME = "time";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_circlr_set_quiet);
        userId = getIntent().getIntExtra(USERID, 0);
        circleId = getIntent().getIntExtra(CIRCLEID,0);
        initView();
    }

    /**
     * Request code 2 is what the caller checks for in onActivityResult.
     */
    public static void startActivity(Activity activity, int userId, int circleId){
        Intent intent = new Intent(activity,CircleSetQuietActivity.class);
        intent.putExtra(CIRCLEID,circleId);
        intent.putExtra(USERID,userId);
        activity.startActivityForResult(intent,2);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.circle_member_quiet_set);

        timeSections = getResources().getStringArray(R.array.time_sections);
        lvTimeSection = (ListView) findViewById(R.id.lv_time_section);
        tvSure = (TextView) findViewById(R.id.tv_sure);

        tvSure.setOnClickListener(this);
        initListView();
    }

    private void initListView() {
        adapter = new MyAdapter();
        lvTimeSection.setAdapter(adapter);
        lvTimeSection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notifyDataSetChanged makes getView run again, so the check mark moves to the
                // tapped row.
                selectingPosition = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure://设置禁言时间
                if(selectingPosition == -1){
                    ToastTool.showShort(mContext,R.string.circle_member_quiet_set_time_hint);
                }else {
                    // Example: selecting the second row (position 1) sends 3600 seconds.
                    FriendHttpManager.getInstance().setUserQuiet(circleId, userId, timeSeconds[selectingPosition], new FriendCallback() {
                        @Override
                        public void finish(Object obj) {
                            ToastTool.showShort(mContext,R.string.circle_member_quiet_set_success);
                            Intent intent = new Intent();
                            // Returns the same seconds that were sent, so the caller can mark the
                            // member as muted without asking the server again.
                            intent.putExtra(TIME,timeSeconds[selectingPosition]);
                            setResult(2,intent);
                            CircleSetQuietActivity.this.finish();
                        }
                        @Override
                        public void error(String errorStr) {
                            ToastTool.showShort(mContext,errorStr);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return timeSections.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, so both branches below must set the check-mark
            // visibility.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_time_section,null);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            ImageView imgSelected = (ImageView) view.findViewById(R.id.img_selected);
            tvTime.setText(timeSections[position]);
            if(position == selectingPosition){
                imgSelected.setVisibility(View.VISIBLE);
            }else {
                imgSelected.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
