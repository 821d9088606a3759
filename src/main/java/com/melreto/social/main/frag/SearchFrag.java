/*
 * Shows the search landing screen: a list of past search keywords read from local storage with the
 * newest first, and a flow of hot keywords fetched from the server. onCreateView inflates the
 * layout, and initView then wires the history list, loads history from the database and requests
 * the hot tags. Tapping a history row or a hot word hands that keyword to the host activity
 * through OnHistoryClickListener. onAttach takes that listener by casting the activity, so the
 * activity must implement it. addDatabases lets the host record a new keyword and then rebuilds
 * the history adapter.
 */
package com.melreto.social.main.frag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SearchHistory;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.FlowLayout;
import com.melreto.social.customview.MyListView;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索首页的fragment
 * 
 */
public class SearchFrag extends Fragment {

	/**
	 * Root view inflated in onCreateView; initView looks up its children here, so it must be set
	 * before initView runs.
	 */
	private View view;
	
	private Context context;
	
	/**
	 * Host activity cast in onAttach; the cast throws ClassCastException if the activity does not
	 * implement the interface.
	 */
	private OnHistoryClickListener onHistoryClickListener;

	private MyListView lvHistory;
	private FlowLayout myFlowLayout;
	
	/**
	 * History rows loaded by initOrderUpdateData; row clicks index into it, so it has to be the
	 * same list the adapter shows.
	 */
	private CustomGroup<SearchHistory> list;
	private CommAdapter adapter;
	
	/**
	 * Hot keywords parsed from the server reply; HotTask appends to it and initHotData builds one
	 * TextView per entry.
	 */
	private List<String> hotSearchs = new ArrayList<>();
	
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_search_platfrom, container, false);
		initView();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		onHistoryClickListener = (OnHistoryClickListener) activity;
	}

	private void initView() {
		lvHistory = (MyListView) view.findViewById(R.id.lv_search_history);
		myFlowLayout = (FlowLayout) view.findViewById(R.id.layout_hot);

		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list the adapter was built over, so the keyword is the one
				// on the tapped row.
				String word = list.get(position).getKeyword();
				onHistoryClickListener.onHistoryClick(word);
			}
		});
		// History loads from the database right away, while hot words appear only when the
		// request's callback runs.
		initOrderUpdateData();
		httpPost();
	}


	/**
	 * Asks config/get for the home.hotTag key, sent as a JSON object in the keys parameter. A
	 * JSONException while building that object is only printed, and no request is sent.
	 */
	private void httpPost() {
		RequestParams params = new RequestParams();
		try {

			JSONObject obj = new JSONObject();
			obj.put("home.hotTag", 0);
			params.put("keys", obj);
			String relativeUrl = "config/get";
			ConnectUtil.getRequest(context, relativeUrl, params, new HotTask(context, 3, ShowDetailInfo.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the hot-word flow from scratch; clearing first stops a repeat call from doubling
	 * the views. Each word gets a 10dp child padding and a click handler that forwards it to the
	 * host, the same path as a history tap.
	 */
	private void initHotData() {
		myFlowLayout.removeAllViews();
		myFlowLayout.setChildPadding(DensityUtils.dp2px(context, 10f), DensityUtils.dp2px(context, 10f));
		LayoutInflater inflater = LayoutInflater.from(context);
		for(final String word:hotSearchs) {
			// Inflated without a parent, so the item layout's root layout params are not applied
			// here.
			TextView textView = (TextView) inflater.inflate(R.layout.item_hot_word, null);
			textView.setText(word);
			myFlowLayout.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHistoryClickListener.onHistoryClick(word);
				}
			});
		}
	}

	/**
	 * Reads every SearchHistory row with modelId above 0, highest id first, and builds a fresh
	 * adapter over it on each call, replacing the old one. Each row's delete icon removes the row
	 * from the database and from the shown list, then redraws in place.
	 */
	private void initOrderUpdateData() {
		list = PersistentUtils.getModelList(SearchHistory.class, " modelId>0 order by modelId desc");
		adapter  = new CommAdapter<SearchHistory>(context, list, R.layout.item_search_history) {
			@Override
			public void convert(CommViewHolder holder, final SearchHistory item) {
				holder.setText(R.id.tvKeyword, item.getKeyword());
				final ImageView imgDel = holder.getView(R.id.img_del);
				imgDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDatabases(item);
						// Removing from list as well keeps the view in step without reloading from
						// the database.
						list.remove(item);
						notifyDataSetChanged();
					}
				});
			}
		};
		lvHistory.setAdapter(adapter);
	}

	private void deleteDatabases(SearchHistory item) {
		PersistentUtils.delete(item);
	}
	
	/**
	 * Called by the host after a search. Deletes any earlier row with the same keyword, then
	 * inserts it anew so it gets the newest modelId and shows first under the descending order.
	 * For example, searching an existing keyword again moves it to the top instead of listing it
	 * twice.
	 */
	public void addDatabases(String keyword) {
		// 转义单引号，避免关键字破坏SQL语句
		String safeKeyword = keyword == null ? null : keyword.replace("'", "''");
		PersistentUtils.execDeleteData(SearchHistory.class, "where keyword = '"+safeKeyword+"' ");
		SearchHistory item = new SearchHistory();
		item.setKeyword(keyword);
		PersistentUtils.addModel(item);
		// Reloads from the database so the new row appears, rather than editing list in place.
		initOrderUpdateData();
	}
	
	public interface OnHistoryClickListener {
		void onHistoryClick(String keyword);
	}

	private class HotTask extends AsyncCallBack<SearchHistory> {

		public HotTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			try {
				// getJSONObject and getJSONArray throw JSONException when a key is absent, so a
				// reply without the key lands in the catch and leaves the hot words as they were.
				JSONArray array = result.getJSONObject("home.hotTag").getJSONArray("value");
				// An empty array skips initHotData, so the flow layout keeps what it showed
				// before.
				if(array != null && array.length() >0) {
					for(int i=0;i<array.length();i++) {
						hotSearchs.add(array.getString(i));
					}
					initHotData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			// Every error code shows the same generic message.
			ToastTool.showShort(context, R.string.error_unknown);
		}

	}
}
