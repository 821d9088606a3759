/*
 * Lists the current user's favourites of type 3 in a ListView and lets each row add or cancel that
 * favourite on the server. The list is fetched once, on the first resume, through httpPost();
 * GetCollectionTask then replaces mData, marks every entry as collected and rebuilds the adapter.
 * The row button flips the item's flag and look at once and calls httpPost with action 1 or 2. The
 * AddCollectionTask response then sets that same state again on the entry at the clicked position
 * and shows a toast. Tapping a row opens a web page for that item's id.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyCollectionVideoInfo;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCollectTicketActionFragment extends BaseFragment {

	private PtrClassicFrameLayout refreshLayout;
	private ListView listView;
	private VideoAdapter subjectAdapter;
	private CustomGroup<MyCollectionVideoInfo> mData;
	/**
	 * Guards onResume so the favourites are fetched only on the first resume of this fragment
	 * instance.
	 */
	private boolean isFirst=true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.frag_user_myfocus_talent, null);
		listView = (ListView) view.findViewById(R.id.lv_user_focus);
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
		refreshLayout.setPullToRefresh(false);//关闭下拉刷新
		refreshLayout.setLoadMoreEnable(false);
		initListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes mData, the list last delivered by GetCollectionTask.
				int int_AID = mData.get(position).getId();
				BaseH5Activity.startWeb(mContext, 5, int_AID+"");
			}
		});

		return view;
	}

	/**
	 * Requests the favourites of type 3 for the current user. The response arrives in
	 * GetCollectionTask, which replaces mData and rebuilds the adapter.
	 */
	public void httpPost(){
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("uid", BaseMainApp.getInstance().uid);//用户id
		hashMap.put("token", BaseMainApp.getInstance().token);
		hashMap.put("type", 3);//类型
		OkHttpManager.getAsyn("app2/favourite/get_user_favorite", hashMap, new GetCollectionTask(mContext, 1, MyCollectionVideoInfo.class));
	}


	/**
	 * Action 1 sends an add request and action 2 a cancel request, each to its own endpoint with
	 * the same parameters; any other action sends nothing. The callback keeps tv and numpos so it
	 * can update that button and that list entry.
	 */
	public void httpPost(int action, int pid, TextView  tv, int numpos){
		//行为，产品id（videoid或专辑id），视图，id在集合中的索引
		if(action == 1){
			Map<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("uid", BaseMainApp.getInstance().uid);//用户id
			hashMap.put("token", BaseMainApp.getInstance().token);
			hashMap.put("typeId", 3);//类型
			hashMap.put("pid", pid);
			OkHttpManager.getAsyn("app2/favourite/add_favorite", hashMap, new AddCollectionTask(action, tv, numpos, mContext, 3, AutoType.class));
		}else if(action == 2){
			Map<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("uid", BaseMainApp.getInstance().uid);//用户id
			hashMap.put("token", BaseMainApp.getInstance().token);
			hashMap.put("typeId", 3);//类型
			hashMap.put("pid", pid);
			OkHttpManager.getAsyn("app2/favourite/cancle_favorite", hashMap, new AddCollectionTask(action, tv, numpos, mContext, 3, AutoType.class));
		}
	}


	/**
	 * 加载完成
	 * */
	public void onLoadComplete() {
		// Each load builds a new adapter over the newly assigned mData, so the rows always read
		// the latest response.
		subjectAdapter = new VideoAdapter(mContext, mData, R.layout.frag_ticket_collection);
		listView.setAdapter(subjectAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isFirst){
			httpPost();
			isFirst=false;
		}

	}

	private void initListener() {
		// A refresh refetches the whole list through the same request as the first load.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				httpPost();
			}
		});
	}

	/**
	 * Binds each favourite to a row showing its ticket name, time and rounded cover, and wires the
	 * row's button to toggle the favourite on the server.
	 */
	class VideoAdapter extends CommAdapter<MyCollectionVideoInfo> {

		public VideoAdapter(Context context, CustomGroup<MyCollectionVideoInfo> data, int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public void convert(final CommViewHolder holder, final MyCollectionVideoInfo item) {
			holder.setText(R.id.tv_user_subject_des, item.getTicketName());
			holder.setText(R.id.tv_user_subject_time, item.getTime());
			ImageView img = (ImageView) holder.getView(R.id.iv_user_subject_pic);
			GlideImgManager.loadImage(mContext, item.getCover(), img, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT_ROUND));
			// The button's look comes from the item's collection flag, which GetCollectionTask
			// sets to true for every loaded item.
			final TextView btn_collection = (TextView) holder.getView(R.id.btn_collect_cancle);
			//按钮状态，1：收藏，2:取消收藏
			UserCollectMediaFragment.showCollected(btn_collection, item.isCollection());
			btn_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView button = (TextView) v;
					// The flag and the button switch immediately, before the request goes out. On
					// success, resultCallBack sets the same state again and shows a toast.
					if (item.isCollection()) {
						//当前为收藏状态，点击可以切换为取消收藏
						item.setCollection(false);
						// The position is taken at click time and used as the index into the list
						// shown at click time when the response arrives.
						httpPost(2, item.getId(), button, holder.getPosition());
						UserCollectMediaFragment.showCollected(btn_collection, false);
					} else {
						//当前为取消收藏状态，点击可以切换为加入收藏
						item.setCollection(true);
						httpPost(1, item.getId(), button, holder.getPosition());
						UserCollectMediaFragment.showCollected(btn_collection, true);
					}
				}
			});
		}
	}

	/**
	 * 添加收藏
	 * */
	private class AddCollectionTask extends ResultCallBack {
		/**
		 * Chooses the success branch: 1 marks the entry as collected and 2 as not collected; any
		 * other value changes nothing.
		 */
		int flag = 1;//1 添加，2 取消
		TextView button;
		int pos;
		/**
		 * This field initializer reads mData when the task object is constructed, not when the
		 * response arrives.
		 */
		CustomGroup<MyCollectionVideoInfo> data = mData;

		public AddCollectionTask(int which, TextView button, int pos, Context context, int taskType, Class<AutoType> clazz) {
			super(context, taskType, clazz);
			flag = which;
			this.button = button;
			this.pos = pos;
		}

		@Override
		protected void resultCallBack(JSONObject object) {
			super.resultCallBack(object);
			if (flag == 1) {
				ToastTool.showWhiteToast(mContext, R.string.user_my_collection_add_success);
				data.get(pos).setCollection(true);
				UserCollectMediaFragment.showCollected(button, true);
			} else if (flag == 2) {
				ToastTool.showWhiteToast(mContext, R.string.user_my_collection_cancle_success);
				data.get(pos).setCollection(false);
				UserCollectMediaFragment.showCollected(button, false);
			}

		}

		@Override
		protected void onfail() {
			super.onfail();
			// A network failure only shows a toast; the item's flag and button keep the state set
			// at click time.
			ToastTool.showWhiteToast(mContext, R.string.network_error);
		}

		@Override
		protected void resultErrorCallBack(int errorCode) {
			super.resultErrorCallBack(errorCode);
			ToastTool.showWhiteToast(mContext, R.string.service_error);
		}
	}

	/**
	 * 收藏列表
	 * */
	private class GetCollectionTask extends
			ResultCallBack<MyCollectionVideoInfo> {
		public GetCollectionTask(Context context, int type, Class<MyCollectionVideoInfo> clazz) {
			super(context, type, clazz);
		}

		@Override
		protected void resultListCallBack(
				TaskResult<CustomGroup<MyCollectionVideoInfo>> result) {
			super.resultListCallBack(result);
			// Stops the refresh indicator before the list is rebuilt. The error path below does
			// the same, so the indicator is cleared after a server error too.
			refreshLayout.refreshComplete();
			mData = result.getData();
			// Every item of this list is a favourite; the rows bind their button from the flag.
			for (MyCollectionVideoInfo info : mData) {
				info.setCollection(true);
			}
			onLoadComplete();
		}

		@Override
		protected void resultErrorCallBack(int errorCode) {
			super.resultErrorCallBack(errorCode);
			refreshLayout.refreshComplete();
		}
	}
}
