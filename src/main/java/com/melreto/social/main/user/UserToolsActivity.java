/*
 * Lists the user's tools and lets each one be renewed. The list request goes out when the view is
 * set up, and its response replaces the list and rebuilds the adapter. A row's button stores that
 * tool's pid in currentPid and then posts a renew request. On success the renew callback shows a
 * toast and fetches the list again, so the screen is rebuilt from server data. ToolTask handles
 * both requests, telling them apart by which ResultCallBack hook the return type leads to.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserToolInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：道具类
 * 
 */
public class UserToolsActivity extends BaseActivity {

	private ListView lvTools;
	private CommAdapter<UserToolInfo> adapter;
	/**
	 * Replaced on every list response and read by initListView; null until the first response
	 * arrives.
	 */
	private CustomGroup<UserToolInfo> list;
	private View layoutEmpty;
	/**
	 * Set by a row's button just before the renew request, which reads it when building its
	 * params, so the click must write it before calling httpPost(2).
	 */
	private String currentPid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_tools);

		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.user_tool_title);

		lvTools = (ListView) findViewById(R.id.lv_user_tool);
		layoutEmpty = findViewById(R.id.layout_empty);

		httpPost(1);
	}

	private void httpPost(int flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		String relativeUrl = "";

		if (1 == flag) {// 获取我的道具列表
			relativeUrl = "app2/mytools/get_my_tools";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);

			// Return type 1 with UserToolInfo.class makes the response arrive in
			// resultListCallBack as a typed list.
			OkHttpManager.getAsyn(relativeUrl, params, new ToolTask(this, 1, UserToolInfo.class));
		} else if (2 == flag) {// 续费某个道具
			relativeUrl = "app2/mytools/renew";
			params.put("uid", BaseMainApp.getInstance().uid);
			params.put("token", BaseMainApp.getInstance().token);
			params.put("pid", currentPid);

			// Return type 3 makes the response arrive in resultCallBack, which reloads the list
			// after the renew.
			OkHttpManager.postAsyn(relativeUrl, params, new ToolTask(this, 3, UserToolInfo.class));
		}
	}

	/**
	 * 道具列表展示
	 */
	private void initListView() {
		// A null list and an empty list both show the empty view; in that branch only its
		// visibility changes and the ListView keeps whatever adapter it had.
		if (list == null || list.size() == 0) {
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			layoutEmpty.setVisibility(View.GONE);

			// A new adapter is built on every refresh instead of updating the old one with fresh
			// data.
			adapter = new CommAdapter<UserToolInfo>(UserToolsActivity.this, list, R.layout.item_user_tool) {
				@Override
				public void convert(CommViewHolder holder, final UserToolInfo item) {
					holder.setText(R.id.tv_tool_name, item.getName());
					holder.setText(R.id.tv_tool_status, item.getEndTime());
					TextView tvOp = (TextView) holder.getView(R.id.tv_tool_op);

					// item is final, so each listener captures its own row's tool; the pid goes
					// through a field because httpPost reads state, not arguments.
					tvOp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							currentPid = item.getPid();

							httpPost(2);
						}
					});
				}
			};
			lvTools.setAdapter(adapter);
		}
	}

	private class ToolTask extends ResultCallBack<UserToolInfo> {

		public ToolTask(Context context, int returnType, Class<UserToolInfo> clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<UserToolInfo>> result) {
			super.resultListCallBack(result);
			list = result.getData();
			initListView();
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);

			ToastTool.showShort(UserToolsActivity.this, R.string.user_tool_ops_success);
			httpPost(1);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Only these three codes get a specific message; other codes get only the superclass
			// handling.
			if (ret == 1002) {
				ToastTool.showShort(UserToolsActivity.this, R.string.user_tool_no_buy_record);
			} else if (ret == 1003) {
				ToastTool.showShort(UserToolsActivity.this, R.string.user_tool_not_exist);
			} else if (ret == 1004) {
				ToastTool.showShort(UserToolsActivity.this, R.string.user_gold_not_enough);
			}
		}
	}

}
