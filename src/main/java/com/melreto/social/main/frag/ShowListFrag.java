/*
 * Shows a pull-to-refresh grid of shows for one category, read from the tag argument and paged
 * from perform/search ten at a time. initView sends the first request. Pull-down (onRefresh) and
 * refreshData reset begin to 0, while pull-up (onLoadMore) sets begin to the number of rows
 * already loaded. ShowListTask hands each page to initViewData, which replaces the list for a
 * first page and appends for a later one. The city, time range and place are read from the app and
 * the host ShowListActivity each time a request is built.
 */
package com.melreto.social.main.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.CommSet;
import com.melreto.social.customview.PullableView.PullToRefreshLayout;
import com.melreto.social.customview.PullableView.PullableGridView;
import com.melreto.social.main.ticket.ShowDetailActivity;
import com.melreto.social.main.ticket.ShowListActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShowListFrag extends Fragment implements PullToRefreshLayout.OnRefreshListener {
	
	
	private View view;

	/**
	 * All loaded shows. Stays null until the first page arrives, then becomes that page's object,
	 * and later pages are added to it.
	 */
	private CustomGroup<ShowDetailInfo> list;
	/**
	 * Size of the last page received.
	 */
	private int currentLength;
	private String category;

	private PullableGridView lvShow;

	private CommAdapter<ShowDetailInfo> adapter;

	private ShowListActivity activity;

	private RelativeLayout layoutEmpty;
	/**
	 * Offset sent with the next request; 0 means a fresh first page.
	 */
	private int begin = 0;
	private int limit = 10;
	private PullToRefreshLayout layout;
	/**
	 * Set once the views exist, so refreshData does nothing before the fragment has its views.
	 */
	private boolean hasInit = false;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_show_list, container, false);
		initView();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ShowListActivity) activity;
	}

	private void initView() {
		hasInit = true;
		// The fragment must be created with arguments holding a tag entry; without a Bundle this
		// throws NullPointerException.
		category = getArguments().getString("tag");
		layout = (PullToRefreshLayout) view.findViewById(R.id.layout_refresh);
		lvShow = (PullableGridView) view.findViewById(R.id.lv_show_list);
		layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
		// Pull-up starts disabled; initViewData turns it on once a page has rows.
		layout.setOnRefreshListener(this, true);
		lvShow.setPullDown(true);
		lvShow.setPullUp(false);
		lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ShowDetailActivity.class);
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
		// The string becomes ShowListTask's loading message. The first load passes an empty one,
		// and later requests pass no_loading.
		httpPost("");
	}


	/**
	 * Filters are read when the request is built. Changing timeId or currentPlace in the host and
	 * then calling refreshData therefore requests with the new values.
	 */
	private void httpPost(String loadString) {
		String relativeUrl = "perform/search";
		RequestParams params = new RequestParams();
		params.put("begin", begin);
		params.put("limit", limit);
		params.put("category", category);
		params.put("city", BaseMainApp.getInstance().mCity);
		params.put("duration", activity.timeId);
		params.put("place", activity.currentPlace);
		ConnectUtil.getRequest(getContext(), relativeUrl, params, new ShowListTask(loadString, getContext(), 1, ShowDetailInfo.class));

	}

	/**
	 * There are three cases. When nothing was ever loaded and the first page is empty, the empty
	 * layout shows. A first page over existing data clears the list before adding, and a later
	 * page appends. For example, a refresh with begin 0 that returns 4 rows over 20 shown leaves
	 * 4, while a load-more with begin 20 and 10 new rows gives 30. The adapter is made once over
	 * list and only notified afterwards, which is why the list is cleared and filled in place.
	 */
	private void initViewData(CustomGroup<ShowDetailInfo> currentData, int end) {
		if(begin ==0 && currentData.isEmpty() && list == null) {
			currentLength = 0;
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			layoutEmpty.setVisibility(View.GONE);
			if (begin < 1 && list != null) {
				list.clear();
			}
			currentLength = currentData.size();
			// An empty page turns pull-up off, so load-more stops once the server returns no rows.
			if(currentLength == 0) {
				lvShow.setPullUp(false);
			} else {
				lvShow.setPullUp(true);
			}
			if(list==null) {
				// The first page's object becomes the list itself, so the adapter made just below
				// wraps it.
				list = currentData;
			} else {
				list.addAll(currentData);
			}
			if(adapter==null) {
				adapter = new CommAdapter<ShowDetailInfo>(getContext(), list, R.layout.item_show_list) {
					@Override
					public void convert(CommViewHolder holder, ShowDetailInfo item) {
						holder.setText(R.id.tv_show_name, item.getName());
						holder.setText(R.id.tv_show_time_place, item.getTime()+"  "+item.getPlace());
						holder.setText(R.id.tv_show_price, item.getPriceDesc());
						final ImageView imgShow = holder.getView(R.id.img_show);
						CommSet.setTypeImgListHeight(activity, imgShow);
						BaseApplication.imageLoader.displayImage(
								item.getLarge(), imgShow,
								BaseApplication.middleLongRoundOptions
						);

					}
				};
				lvShow.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Called by the host; returns to the first page and reloads without the caller waiting on
	 * views, doing nothing before initView has run.
	 */
	public void refreshData() {
		if(!hasInit)
			return ;
		begin = 0 ;
		httpPost("no_loading");
	}
	
	/**
	 * Turns pull-up on for end 1 and off for end 0; any other value leaves it as it is.
	 */
	private void showPage(int end) {
		if(end == 1) {
			lvShow.setPullUp(true);
		} else if(end == 0) {
			lvShow.setPullUp(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		begin = 0 ;
		httpPost("no_loading");
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Sets begin to the number of rows already shown. For example, after a first page of 10
		// rows, begin goes from 0 to 10.
		begin = list == null ? 0 : list.size();
		httpPost("no_loading");
	}

	private class ShowListTask extends AsyncCallBack<ShowDetailInfo> {

		private String loadStr;

		public ShowListTask(String loadStr, Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
			this.loadStr = loadStr;
		}

		@Override
		public String getLoadingMsg() {
			// Returns the string given to httpPost for this request.
			return loadStr;
		}

		@Override
		protected void resultListCallBack(TaskResult<CustomGroup<ShowDetailInfo>> result) {
			super.resultListCallBack(result);
			// Success finishes the pull-up with 0; the error and failure handlers below finish it
			// with 1.
			layout.loadmoreFinish(0);
			CustomGroup<ShowDetailInfo> currentData = result.getData();
			int end = result.getEnd();
			initViewData(currentData, end);
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			layout.loadmoreFinish(1);
			ToastTool.showShort(activity, R.string.error_unknown);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			layout.loadmoreFinish(1);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			layout.loadmoreFinish(1);
		}
	}

}
