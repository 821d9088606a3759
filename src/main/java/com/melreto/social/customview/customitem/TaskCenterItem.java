/*
 * Shows one task category as a title above an expanded list of task rows, and lets the user act on
 * each row by posting a request to the server. setData sets the title and installs an InnerAdapter
 * over the category's tasks. Each row's button holds its TaskInfo as a tag, so a click posts
 * either a claim (flag 1) or a reward request (flag 2) through httpPost. The getTask callback
 * writes the new status back into that same TaskInfo object, reports the reward through the
 * listener, and refreshes the adapter so the row's button is redrawn for its new status.
 */
package com.melreto.social.customview.customitem;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.TaskCenterInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskCenterItem extends LinearLayout {

    private static final String TAG = TaskCenterItem.class.getSimpleName();

    Context mContext;
    private TextView tvTitle;
    private AllShowListView lvContent;

    private TaskCenterInfo.OtherTaskBean info;

    private InnerAdapter innerAdapter;

    public TaskCenterItem(Context context) {
        this(context, null);
    }

    public TaskCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with attachToRoot set to true makes the layout's views children of this
        // LinearLayout, which is why findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_task_center_item, this, true);

        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.lvContent = (AllShowListView) findViewById(R.id.lv_content);

    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so the list always shows
     * the latest task group. If getData returns null, getCount turns it into an empty list.
     */
    public void setData(TaskCenterInfo.OtherTaskBean task) {
        this.info = task;
        this.tvTitle.setText(task.getCategory());
        innerAdapter = new InnerAdapter(task.getData());
        lvContent.setAdapter(innerAdapter);
    }

    /**
     * getItem and getItemId return null and 0, so anything that needs a row's task must read it
     * from mData by position.
     */
    class InnerAdapter extends BaseAdapter {

        CustomGroup<TaskCenterInfo.TaskInfo> mData = null;

        public InnerAdapter(CustomGroup<TaskCenterInfo.TaskInfo> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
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
            // The list asks only for positions from 0 to getCount()-1, so mData is non-null
            // whenever this line runs.
            final TaskCenterInfo.TaskInfo taskInfo = mData.get(position);

            View layout = convertView;
            InnerHolder innerHolder;
            // Row views are recycled: inflation, view lookups and the click listener happen once
            // per new view, and the holder is kept as the view's tag for later reuse.
            if (convertView == null) {
                innerHolder = new InnerHolder();
                layout = View.inflate(mContext, R.layout.layout_task_center_child_item, null);
                innerHolder.ivPic = (ImageView) layout.findViewById(R.id.iv_left_icon);
                innerHolder.tvAward = (TextView) layout.findViewById(R.id.tv_award);
                innerHolder.tvTaskDes = (TextView) layout.findViewById(R.id.tv_other_task_info);
                innerHolder.btnAction = (TextView) layout.findViewById(R.id.btn_handler_type);
                // One listener serves every task this recycled view later shows. It reads the
                // current task from the button's tag instead of capturing taskInfo. Status 0 posts
                // a claim, status 2 posts a reward request, and any other status sends nothing.
                innerHolder.btnAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskCenterInfo.TaskInfo task = (TaskCenterInfo.TaskInfo) v.getTag();
                        int status = task.getStatus();
                        switch (status) {
                            case 0:
                                httpPost(1, task);
                                break;
                            case 2:
                                httpPost(2, task);
                                break;
                            case 3:
                                // 任务已结束
                                break;
                        }
                    }
                });

                layout.setTag(innerHolder);
            }
            innerHolder = (InnerHolder) layout.getTag();
            // This must run on every bind, new or recycled, so the shared click listener acts on
            // the task that is now on screen.
            innerHolder.btnAction.setTag(taskInfo);

            GlideImgManager.loadImage(mContext, taskInfo.getTaskImg(),
                    innerHolder.ivPic,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

            innerHolder.tvTaskDes.setText(taskInfo.getTitle());
            innerHolder.tvAward.setText(taskInfo.getComment());

            // Each branch sets text, background, text color and enabled state together, because a
            // recycled view keeps what the previous row left. For example, a view that last showed
            // a status-3 row is disabled and must be enabled again for status 0. Status 1 shows
            // progress such as "2/5", built from the accumulated and required times.
            int status = taskInfo.getStatus();
            // 任务的操作状态 0-未领取（可领）；1-未完成（领了未完成）；2-已完成（可领奖励）；3-任务结束（领了已领了奖励）
            switch (status) {
                case 0:
                    innerHolder.btnAction.setBackgroundResource(R.drawable.bg_btn_focus_red_shoke);
                    innerHolder.btnAction.setTextColor(Color.parseColor("#ff0000"));
                    innerHolder.btnAction.setText(mContext.getString(R.string.task_center_start_task));
                    innerHolder.btnAction.setEnabled(true);
                    break;
                case 1:
                    innerHolder.btnAction.setText(taskInfo.getAccumulateTimes() + "/" + taskInfo.getRequireTimes());
                    innerHolder.btnAction.setBackgroundColor(Color.parseColor("#121c28"));
                    innerHolder.btnAction.setTextColor(Color.parseColor("#ff0000"));
                    innerHolder.btnAction.setEnabled(true);
                    break;
                case 2:
                    innerHolder.btnAction.setText(mContext.getString(R.string.task_center_get_integral));
                    innerHolder.btnAction.setBackgroundResource(R.drawable.bg_btn_focus_pink_solid);
                    innerHolder.btnAction.setTextColor(Color.parseColor("#ffffff"));
                    innerHolder.btnAction.setEnabled(true);
                    break;
                case 3:
                    innerHolder.btnAction.setText(mContext.getString(R.string.task_center_task_end));
                    innerHolder.btnAction.setTextColor(Color.parseColor("#ffffff"));
                    innerHolder.btnAction.setBackgroundColor(Color.parseColor("#121c28"));
                    innerHolder.btnAction.setEnabled(false);
                    break;
            }

            convertView = layout;
            return convertView;
        }

    }

    /**
     * Caches the four child views of a row so that recycled rows skip findViewById.
     */
    static class InnerHolder {
        ImageView ivPic;
        TextView tvTaskDes;
        TextView btnAction;
        TextView tvAward;
    }

    /**
     * One response handler serves both requests: flag picks the action (1 is claim, 2 is reward),
     * and info is the bound TaskInfo, which is changed in place.
     */
    private class getTask extends ResultCallBack<AutoType> {

        int flag = 1;

        TaskCenterInfo.TaskInfo info;

        public getTask(int flag, TaskCenterInfo.TaskInfo info, Context context, int tt, Class<AutoType> clazz) {
            super(context, tt, clazz);
            this.flag = flag;
            this.info = info;
        }

        @Override
        protected void resultCallBack(JSONObject response) {
            // On success, flag 1 sets the task to status 1. Flag 2 sets it to 3 and passes the
            // task's reward value to the listener. notifyDataSetChanged then redraws the rows from
            // the changed status.
            super.resultCallBack(response);
            switch (flag) {
                case 1:
                    info.setStatus(1);
                    ToastTool.showWhiteToast(mContext, R.string.task_center_get_task_fail);
                    break;
                case 2:
                    info.setStatus(3);
                    getIntegralListener.onGetIntegralSuccess(info.getReward());
                    ToastTool.showWhiteToast(mContext, R.string.task_center_get_integral_success);
                    break;
            }

            innerAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(mContext, R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int errorCode) {
            super.resultErrorCallBack(errorCode);
            switch (flag) {
                case 1:
                    if (errorCode == 2001) {
                        ToastTool.showWhiteToast(mContext, R.string.task_center_permission_deny);
                    }
                    break;
                case 2:
                    ToastTool.showWhiteToast(mContext, R.string.task_center_get_integral_fail);
                    break;
            }
        }
    }


    /**
     * Builds the request for the given flag; any flag other than 1 or 2 sends nothing. Both
     * requests carry uid and token from the application instance.
     */
    private void httpPost(int flag, TaskCenterInfo.TaskInfo info) {
        if (flag == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("taskDescId", info.getTaskDescId());

            // 对 taskDescId 加密钥后进行MD5计算
            String md5 = BasicTool.getMd5(info.getTaskDescId() + "KEY");
            // md5Sum is derived from taskDescId, so both values sent here come from the same task.
            params.put("md5Sum", md5);

            OkHttpManager.postAsyn("app2/task/get", params,
                    new getTask(flag, info, mContext, 3, AutoType.class));
        } else if (flag == 2) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // A reward request names the task by its record id rather than its description id, and
            // carries no checksum.
            params.put("taskRecordId", info.getTaskRecordId());
            OkHttpManager.postAsyn("app2/task/reward", params,
                    new getTask(flag, info, mContext, 3, AutoType.class));
        }
    }


    /**
     * Called after a reward request succeeds, with the TaskInfo's reward value.
     */
    public interface GetIntegralSuccess {
        void onGetIntegralSuccess(int val);
    }

    /**
     * Set through setIntegralSuccess and read only in the getTask success path for flag 2.
     */
    private GetIntegralSuccess getIntegralListener;

    public void setIntegralSuccess(GetIntegralSuccess getIntegralSuccess) {
        this.getIntegralListener = getIntegralSuccess;
    }
}
