/*
 * Shows a fixed list of five tasks, each row bound to only its name, with a tip header that shows
 * a short toast when tapped. initViews finds the views and sets the title and back button,
 * initEvents attaches the header's click listener, and initDatas fills the list and attaches the
 * adapter. processClick routes clicks by view id.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PowerShowTask;
import com.melreto.social.utils.ToastTool;

public class UserPowerShowActivity extends BaseTempleteActivity {
    private RelativeLayout rlTaskTip;
    private RecyclerView rvTasks;
    private PowerShowTaskAdapter mAdapter;
    /**
     * Shared with the adapter as its data source.
     */
    private CustomGroup<PowerShowTask> tasks = new CustomGroup<>();

    @Override
    public void initViews() {
        rlTaskTip = (RelativeLayout) getViewById(R.id.rl_task_tip);
        rvTasks = (RecyclerView) getViewById(R.id.rv_tasks);
        setHeadTitle("xx势力秀");
        setBack();
    }

    @Override
    public void initEvents() {
        rlTaskTip.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Adds five tasks that all carry the same name; nothing else on them is set.
        for(int i = 0 ; i < 5 ; i++){
            PowerShowTask task = new PowerShowTask();
            task.setName("龙井势力秀");
            tasks.add(task);
        }

        mAdapter = new PowerShowTaskAdapter(this, tasks,
                R.layout.item_power_show_task);
        rvTasks.setLayoutManager(new LinearLayoutManager(this));
        rvTasks.setAdapter(mAdapter);
    }

    @Override
    public void processClick(View view) {
        // Only the tip header's id is handled; clicks from any other view do nothing.
        switch (view.getId()){
            case R.id.rl_task_tip:
                ToastTool.showShort(this, "势力秀说明...");
                break;
        }
    }

    /**
     * Binds each task's name into the row's name field and nothing more.
     */
    class PowerShowTaskAdapter extends CommRecyclerViewAdapter<PowerShowTask> {
        public PowerShowTaskAdapter(Context context, CustomGroup<PowerShowTask> data,
                                    int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, PowerShowTask task) {
            holder.setText(R.id.tv_task_nm, task.getName());
        }
    }

    /* (non-Javadoc)
     * @see com.melreto.social.base.BaseTempleteActivity#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_power_show;
    }
}
