/*
 * Shows the user's task center: points total, a horizontal strip of daily sign-in circles, a sign
 * button and a list of other tasks. Each onResume sends a GET for the task info, and GetTask fills
 * the views through onGetTaskSuccess. The sign button sends a POST, and on success SignTask
 * updates the cached data and views locally without fetching again. Task rows built from
 * TaskCenterItem report claimed rewards back through onGetIntegralSuccess. The shared state is
 * data and info, which are filled by the fetch and then changed in place by the sign and reward
 * callbacks.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.TaskCenterInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.customview.CircleView;
import com.melreto.social.customview.CustomerScrollView;
import com.melreto.social.customview.customitem.TaskCenterItem;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 任务中心
 */
public class UserTaskCenterActivity extends BaseActivity implements View.OnClickListener, TaskCenterItem.GetIntegralSuccess {
	private TextView tvJifen, tvSignDays, tvTotalDays, tvSignAward;
	private Button btnSign;
	private RecyclerView lvSign;
	private AllShowListView lvTasks;
	private CustomerScrollView viewContent;
	/**
	 * Latest task-center response. The sign and reward callbacks add to it in place, so the points
	 * shown stay in step with it until the next fetch replaces it.
	 */
	private TaskCenterInfo data;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_center_task);

		setHeadTitle(R.string.center_task_title);
		setBack();

		viewContent = (CustomerScrollView) findViewById(R.id.sv_count);
		// Hidden until a fetch succeeds. GetTask makes it visible on success and hides it again on
		// an error code.
		viewContent.setVisibility(View.GONE);

		lvTasks = (AllShowListView) findViewById(R.id.lv_tasks);

		tvJifen = (TextView) findViewById(R.id.tv_jifen);
		tvSignDays = (TextView) findViewById(R.id.tv_sign_days);

		lvSign = (RecyclerView) findViewById(R.id.lv_sign);

		LinearLayoutManager linearLayoutManager = new
				LinearLayoutManager(this);
		// Horizontal strip of day circles, spaced by Divider.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		lvSign.setLayoutManager(linearLayoutManager);
		lvSign.addItemDecoration(new Divider());

		mAdapter = new SignTaskAdapter();
		lvSign.setAdapter(mAdapter);

		tvTotalDays = (TextView) findViewById(R.id.tv_total_days);
		tvSignAward = (TextView) findViewById(R.id.tv_sign_award);


		findViewById(R.id.btn_sign).setOnClickListener(this);

		btnSign = (Button) findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				httpPost(2);
			}
		});

	}

	/**
	 * Sign-task part of data, set in onGetTaskSuccess. SignTaskAdapter reads the circle count and
	 * progress from it, and SignTask increments the progress after a successful sign-in.
	 */
	private TaskCenterInfo.SignTaskBean info;

	/**
	 * 开始获取任务中心数据
	 */
	@Override protected void onResume() {
		super.onResume();
		// Fetching on every resume reloads points and task state whenever the user comes back to
		// this screen.
		httpPost(1);
	}


	/**
	 * flag 1 loads the task center with a GET and flag 2 signs in today with a POST. Any other
	 * value sends nothing. Both requests carry the uid and token held by the application instance.
	 */
	private void httpPost(int flag) {
		String relativeUrl;
		if (flag == 1) {
			Map<String, Object> params = new HashMap<>();
			relativeUrl = "app2/task/info";

			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			OkHttpManager.getAsyn(relativeUrl, params, new GetTask(this, 2, TaskCenterInfo.class));

		} else if (flag == 2) {
			relativeUrl = "app2/task/sign";
			Map<String, Object> params = new HashMap<>();

			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			OkHttpManager.postAsyn(relativeUrl, params, new SignTask(this, 3, AutoType.class));

		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sign:
				httpPost(2);
				break;
		}
	}


	private class GetTask extends ResultCallBack<TaskCenterInfo> {
		public GetTask(Context context, int returnType, Class<TaskCenterInfo> clazz) {
			super(context, returnType, clazz);
		}

		@Override protected void resultObjectCallBack(TaskResult<TaskCenterInfo> result) {
			super.resultObjectCallBack(result);
			viewContent.setVisibility(View.VISIBLE);
			// Stored in the field before onGetTaskSuccess runs, because OtherTaskAdapter and the
			// reward callbacks read data rather than the parameter.
			data = result.getData();
			onGetTaskSuccess(data);
		}

		@Override protected void onfail() {
			super.onfail();
			ToastTool.showWhiteToast(UserTaskCenterActivity.this, R.string.network_error);
		}

		@Override protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Code 2001 gets its own message and any other code gets the generic service error. In
			// both cases the content stays hidden.
			if (ret == 2001) {
				ToastTool.showWhiteToast(UserTaskCenterActivity.this, R.string.center_task_code_error);
			} else {
				ToastTool.showWhiteToast(UserTaskCenterActivity.this, R.string.service_error);
			}
			viewContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a claimed task reward to the cached total and shows it. For example, 120 points plus a
	 * reward of 10 displays 130.
	 */
	@Override public void onGetIntegralSuccess(int reward) {
		data.setIntegral(data.getIntegral() + reward);
		tvJifen.setText("" + data.getIntegral());
	}

	private void onGetTaskSuccess(TaskCenterInfo taskcenterInfo) {
		tvJifen.setText("" + taskcenterInfo.getIntegral());
		tvSignDays.setText("" + taskcenterInfo.getSignTask().getAccumulateTime());
		// String.format fills the placeholders in the localized templates with the required days
		// and the reward.
		tvTotalDays.setText(String.format(getResources().getString(R.string.task_center_register), taskcenterInfo.getSignTask().getRequireTime()));
		tvSignAward.setText(String.format(getResources().getString(R.string.tast_center_current_regist_award), taskcenterInfo.getSignTask().getReward()));
		info = taskcenterInfo.getSignTask();
		// Scrolls to the position equal to the days already signed, which is the first unsigned
		// circle. After 3 signed days it scrolls to position 3, the circle labelled 4.
		lvSign.smoothScrollToPosition(info.getAccumulateTime());
		// A new adapter is created on each load, so the task list always reflects the freshly
		// stored data.
		lvTasks.setAdapter(new OtherTaskAdapter());
		if (taskcenterInfo.getSignTask().isSignToday()) {
			btnSign.setEnabled(false);
			btnSign.setText(R.string.task_center_has_signed);
			btnSign.setTextColor(Color.parseColor("#ffffff"));
			btnSign.setBackgroundResource(R.drawable.bg_btn_focus_gray_solid);
		}
	}

	private SignTaskAdapter mAdapter;

	class SignTaskAdapter extends RecyclerView.Adapter<SignTaskAdapter.MyViewHolder> {

		@Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(UserTaskCenterActivity.this, R.layout.layout_circle_item, null);
			return new MyViewHolder(view);
		}

		/**
		 * A circle counts as signed when its position is below the accumulated days. With 3 days
		 * signed and 7 required, positions 0–2 (labels 1–3) show the check image and the white
		 * fill, while positions 3–6 hide the image. Labels are always position + 1.
		 */
		@Override public void onBindViewHolder(MyViewHolder holder, int position) {
			if (position < info.getAccumulateTime()) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.circleView.setCircleColor(Color.parseColor("#ffffff"));
				holder.circleView.setRingColor(Color.parseColor("#ffffff"));
				holder.circleView.setCircleTextColor(getResources().getColor(R.color.login_hint));
				holder.circleView.setCircleText("" + (position + 1));
			} else {
				holder.imageView.setVisibility(View.GONE);
				holder.circleView.setCircleColor(Color.parseColor("#000716"));
				holder.circleView.setRingColor(Color.parseColor("#ffffff"));
				holder.circleView.setCircleTextColor(Color.parseColor("#ffffff"));
				holder.circleView.setCircleText("" + (position + 1));
			}
		}

		@Override public int getItemCount() {
			// One circle for each day the sign-in task requires.
			return info.getRequireTime();
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			CircleView circleView;
			ImageView imageView;

			public MyViewHolder(View view) {
				super(view);
				circleView = (CircleView) view.findViewById(R.id.cv);
				imageView = (ImageView) view.findViewById(R.id.iv_select);
			}

		}
	}


	class OtherTaskAdapter extends BaseAdapter {

		@Override public int getCount() {
			return data.getOtherTask().size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through the tag Holder. The reward listener and the task data are set
		 * again on every bind, so a reused row never keeps a previous task.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Holder holder = new Holder();
				convertView = View.inflate(getApplicationContext(), R.layout.item_center_tasks, null);
				holder.task = (TaskCenterItem) convertView;
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			holder.task.setIntegralSuccess(UserTaskCenterActivity.this);
			TaskCenterInfo.OtherTaskBean itemInfo = data.getOtherTask().get(position);
			holder.task.setData(itemInfo);
			return convertView;
		}

	}

	class Holder {
		public TaskCenterItem task;
	}

	class Divider extends RecyclerView.ItemDecoration {
		@Override
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			// Adds a 22dp gap on the right of every circle and no other offset.
			outRect.set(0, 0, DensityUtils.dp2px(UserTaskCenterActivity.this, 22), 0);
		}
	}

	private class SignTask extends ResultCallBack<AutoType> {
		public SignTask(Context context, int returnType, Class<AutoType> clazz) {
			super(context, returnType, clazz);
		}

		/**
		 * Updates the view locally instead of refetching. The reward is added to the points and
		 * the accumulated days go up by one, for example from 3 to 4. notifyDataSetChanged then
		 * redraws the strip so the circle labelled 4 shows as signed.
		 */
		@Override protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			ToastTool.showWhiteToast(UserTaskCenterActivity.this, R.string.task_center_sign_success);
			btnSign.setEnabled(false);
			btnSign.setText(R.string.task_center_has_signed);
			btnSign.setBackgroundResource(R.drawable.bg_btn_focus_gray_solid);
			data.setIntegral(data.getIntegral() + data.getSignTask().getReward());
			tvJifen.setText("" + data.getIntegral());
			info.setAccumulateTime(info.getAccumulateTime() + 1);
			tvSignDays.setText("" + info.getAccumulateTime());
			mAdapter.notifyDataSetChanged();
		}

		@Override protected void onfail() {
			super.onfail();
			ToastTool.showWhiteToast(UserTaskCenterActivity.this, R.string.network_error);
		}

		@Override protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Code 2001 shows the already-signed message. Other error codes show nothing here
			// beyond what the base callback does.
			if (ret == 2001) {
				ToastTool.showWhiteToast(UserTaskCenterActivity.this, R.string.task_center_today_has_signed);
			}
		}
	}
}
