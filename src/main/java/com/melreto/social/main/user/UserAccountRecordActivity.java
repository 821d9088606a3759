/*
 * Lists the user's account flow records with pull-to-refresh and load-more paging. A refresh
 * resets the offset start to 0, a load-more advances it by currentLength, the size of the last
 * page received, and both send start with pageSize 10 to the flows endpoint. RecordTask passes
 * each page to initListView, which clears on a refresh, appends otherwise and creates the adapter
 * on first data; the reply's end flag then decides whether load-more stays on.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AccountRecordInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 账单记录
 */
public class UserAccountRecordActivity extends BaseActivity{
	
	private PtrClassicFrameLayout refreshLayout;
	private ListView lvAccountRecord;
	//适配器
	private CommAdapter<AccountRecordInfo> adapter;
	//列表
	private CustomGroup<AccountRecordInfo> list;
	/**
	 * Offset sent as start; e.g. after a first page of 10 records a load-more asks for 10, and
	 * after a second page of 10, for 20.
	 */
	private int start=0;
	private int pageSize=10;
	/**
	 * Size of the last page received, used to advance start and, on failure, to step it back.
	 */
	private int currentLength=0;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_record);
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		
		setBack();
		setHeadTitle(R.string.user_account_record_title);
		
		refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.layout_refresh);
		lvAccountRecord = (ListView)findViewById(R.id.lv_account_record);
		
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				start = 0;
				httpPost();
			}
		});
		
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				start += currentLength;
				httpPost();
			}
		});
		
		// autoRefresh starts the first load through the same refresh handler, so the initial
		// request also goes out with start 0.
		refreshLayout.autoRefresh();
		
	}
	
	/**
	 * 服务器请求
	 */
	private void httpPost(){
		
		Map<String, Object> params = new HashMap<String, Object>();
		String relativeUrl = "app2/flows/get_user_flows";
		
		params.put("uid", BaseMainApp.getInstance().uid);
		params.put("token", BaseMainApp.getInstance().token);
		params.put("start", start);
		params.put("pageSize", pageSize);
		
		OkHttpManager.getAsyn(relativeUrl,params, 
				new RecordTask(this,1,AccountRecordInfo.class));
	}
	
	
	private class RecordTask extends ResultCallBack<AccountRecordInfo>{

		public RecordTask(Context context, int returnType,Class<AccountRecordInfo> clazz) {
			super(context, returnType, clazz);
		}

		@Override
		public String getLoadingMsg() {
			return "no_loading";
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<AccountRecordInfo>> result) {
			super.resultListCallBack(result);
			// The refresh or load-more animation stops before the page is applied, whether or not
			// it holds rows.
			refreshLayout.clearAllAnimation();
			initListView(result.getEnd(),result.getData());
		}

		@Override
		protected void onfail() {
			refreshLayout.clearAllAnimation();
			// A failed load more gives back the offset it added, so the same page is asked for again.
			if(start>0){
				start -= currentLength;
			}
		}
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView(int end, CustomGroup<AccountRecordInfo> datalist) {
		
		//产生空
		if(start==0&&datalist.isEmpty()&&list==null){
			currentLength = 0;
			return;
		}
		//下拉的过程中清空数据
		if(start==0&&list!=null){
			list.clear();
		}
		//每次变动显示的列表数量
		currentLength = datalist.size();
		//显示页面
		showPage(end);
		//累积拼接列表数据
		if(list==null){
			// The first page's group becomes the backing list itself, and later pages are added
			// into it.
			list=datalist;
		}else{
			list.addAll(datalist);
		}
		
		if(adapter == null){
			adapter = new CommAdapter<AccountRecordInfo>(this,list, R.layout.item_account_record){
				@Override
				public void convert(CommViewHolder holder, AccountRecordInfo item) {
					holder.setText(R.id.tv_time,item.getTime());
					holder.setText(R.id.tv_other_task_info,item.getInfo());
				}
			};
			lvAccountRecord.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 通过end判断是否还需要继续加载
	 * @param end
	 */
	private void showPage(int end) {
		// An end value of 1 turns load-more off; any other value leaves it on.
		refreshLayout.setLoadMoreEnable(end != 1);
	}
	
}
