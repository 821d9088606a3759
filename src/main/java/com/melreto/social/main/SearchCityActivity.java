/*
 * Lets the user pick a city and returns it to the calling activity as a "city" extra with result
 * code 2. Hot cities and the full city list come from two separate "config/get" requests. The full
 * list fills a pinned-header list with an index bar. A location lookup fills the current-city row
 * at the top. Every list rebuild, whether from the server data or from ListFilter, goes through
 * Poplulate. Poplulate clears and refills the shared row lists (list, brands, mListItems,
 * mListSectionPos) before setListAdaptor hands them to the adapter and index bar.
 */
package com.melreto.social.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.melreto.social.R;
import com.melreto.social.adapter.PinnedHeaderAdapter;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.IndexBarView;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.customview.PinnedHeaderListView;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.GetLocation;
import com.melreto.social.utils.LoctaionInteface;
import com.melreto.social.utils.PingYinUtil;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCityActivity extends BaseActivity {

	/**
	 * The list shows the current-city and hot-city view as its first row (its header), so item
	 * positions are one higher than indices into list.
	 */
	private PinnedHeaderListView mListView;
	private PinnedHeaderAdapter mAdaptor;
	
	/**
	 * Rows the adapter shows. Each section begins with a map holding only "name" (the section
	 * letter), followed by that letter's city maps. It is rebuilt on every Poplulate run.
	 */
	private ArrayList<Map<String, String>> list ; 
	/**
	 * Master set of city maps with "name", "pinyin" and "id" keys. It only grows, and the filter
	 * reads from it.
	 */
	private ArrayList<Map<String, String>> data  ; 
	
	/**
	 * Display text for each row of list, index for index: section letter or city name. It always
	 * has the same length as list.
	 */
	private ArrayList<String> brands ; 
	private ProgressBar mLoadingView;
	private TextView mEmptyView;
	/**
	 * Index keys for each row, also parallel to list: the section letter for header rows, the
	 * pinyin (or "aaaaa" for 全国) for city rows.
	 */
	private ArrayList<String> mListItems;
	/**
	 * Position in mListItems of each section-letter row, one entry per section, in sorted order.
	 */
	private ArrayList<Integer> mListSectionPos ; 
	
	private MyGridView gvHotCity;

	private TextView tvCurrentCity;
	/**
	 * Static, so onDestroy stops it and nulls it rather than leaving the previous activity's
	 * GetLocation in place.
	 */
	private static GetLocation mLocation;
	
	/**
	 * Filled by the CityTask responses with flag 1 (citys) and flag 2 (hotCitys).
	 */
	private List<String> citys = new ArrayList<String>();
	private List<String> hotCitys = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_city);
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		if (mLocation != null) {
			mLocation.stopLocation();
			mLocation = null;
		}
		super.onDestroy();
	}
	
	private void initView() {
		setHeadTitle(R.string.home_city_select_title);
		setBack();
		
		View headView = LayoutInflater.from(this).inflate(R.layout.layout_city_head, null);
		tvCurrentCity = (TextView) headView.findViewById(R.id.tv_search_city);
		gvHotCity = (MyGridView) headView.findViewById(R.id.gv_hot_city);
		
		// Until a location callback arrives, the current-city row has no click listener. A failed
		// lookup only changes its text, so it never becomes clickable.
		mLocation = new GetLocation(this, new LoctaionInteface() {
			@Override
			public void onSucceed(final BDLocation loctaion) {
				final String mCity = loctaion.getCity();
				tvCurrentCity.setText(mCity);
				tvCurrentCity.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The raw located city name is shortened the same way as a choice from the
						// main list. Hot-city names are returned as they are.
						String cityText = BasicTool.getShortCityName(mCity);
						Intent intent =new Intent();
						intent.putExtra("city", cityText);
						setResult(2, intent);
						finish();
					}
				});
			}

			@Override
			public void onLose(String str) {
				tvCurrentCity.setText(R.string.home_location_failed);
			}
		});
		mListView = (PinnedHeaderListView) findViewById(R.id.lv_search_city);
		mLoadingView = (ProgressBar) findViewById(R.id.loading_view);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		
		// The header row must be added before setListAdaptor later calls setAdapter on this list.
		mListView.addHeaderView(headView);
		
		list = new ArrayList<Map<String, String>>();
		data = new ArrayList<Map<String, String>>();
		brands = new ArrayList<String>();
		
		// Both requests go out at once. Each CityTask carries its flag, so the responses are
		// handled independently in whatever order they return.
		httpPost(2);
		httpPost(1);
	}
	
	/**
	 * Builds a "keys" JSON object naming one config entry: flag 1 asks for "home.city", flag 2 for
	 * "home.hotCity". Any other flag sends an empty object.
	 */
	private void httpPost(int flag) {
		String relativeUrl = "config/get";
		
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		try {
			if (flag == 1) {
				obj.put("home.city", 0);
			} else if (flag == 2) {
				obj.put("home.hotCity", 0);
			}
			params.put("keys", obj);
			ConnectUtil.getRequest(this, relativeUrl, params, new CityTask(flag,this, 3, AutoType.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initGridViewData() {
		gvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent =new Intent();
				// The grid's positions match hotCitys directly, because the ArrayAdapter is backed
				// by that same list.
				intent.putExtra("city", hotCitys.get(position));
				setResult(2, intent);
				finish();
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_city_grid,hotCitys);
		gvHotCity.setAdapter(adapter);
	}
	
	/**
	 * Converts each city name into a map with a pinyin key for sorting, sectioning and filtering.
	 * The id is a fixed non-empty string, so the list click check accepts every city row.
	 */
	private void initAllCitys() {
		if (citys != null && citys.size() !=0) {
			for (int i = 0; i < citys.size(); i++) {
				HashMap<String, String> map =new HashMap<String, String>();
				String name = citys.get(i);
				
				map.put("name", name);
				map.put("pinyin", PingYinUtil.getPingYin(name));
				map.put("id", "abcd");
				data.add(map);
			}
		}
		// Poplulate clears these two lists, so they must exist before it runs. Recreating them
		// here gives the new adapter fresh instances.
		mListSectionPos = new ArrayList<Integer>();
		mListItems = new ArrayList<String>();
		new Poplulate().execute(data);
	}
	
	/**
	 * Posts a request for the "product_distribution" code group to a data-code endpoint. The -1
	 * page values are sent as-is. The reply reaches initData through AsyncReqsut.
	 */
	private void HttpPost(int tag) {
	
		String relativeUrl = "";
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		try {
			object.put("pageIndex", -1);
			object.put("pageSize", -1);
			object.put("rowCount", 1);
			object.put("groupCode", "product_distribution");
			params.put("param", object);
			relativeUrl = "dataCodeGroup/1111/dataCodeGroupList";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectUtil.postRequest(this, relativeUrl, params, new AsyncReqsut(this));
	}
	
	/**
	 * Reads the "result" array and uses each element's "itemName" as the name and its own "id".
	 * The maps are appended to data and the list is rebuilt the same way as in initAllCitys.
	 */
	public void initData(JSONObject resultData) throws JSONException {
		JSONArray array = resultData.getJSONArray("result");
		if (array != null && array.length() != 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HashMap<String, String> map =new HashMap<String, String>();
				String name = object.getString("itemName");
				map.put("name", name);
				map.put("pinyin", PingYinUtil.getPingYin(name));
				map.put("id", object.getString("id"));
				
				data.add(map);
			}
		} 
		
		mListSectionPos = new ArrayList<Integer>();
		mListItems = new ArrayList<String>();
		new Poplulate().execute(data);
	}
	
	private void setListAdaptor() {
		// Set adapter
		mAdaptor = new PinnedHeaderAdapter(this,
				brands, mListSectionPos, list,
				mListItems, this);
		//设置头信息
		View mPinnedHeaderView = LayoutInflater.from(this).inflate(
				R.layout.section_row_view, mListView, false);
		mListView.setPinnedHeaderView(mPinnedHeaderView);

		// Set index bar
		IndexBarView mIndexBarView = (IndexBarView) LayoutInflater.from(this)
				.inflate(R.layout.index_bar_view, mListView, false);
		// The index bar is given the same mListItems and mListSectionPos instances as the adapter,
		// so each must be rebuilt together with the other.
		mIndexBarView.setData(mListView, mListItems, mListSectionPos);
		mListView.setIndexBarView(mIndexBarView);

		// Set preview text view
		View mPreviewTextView = LayoutInflater.from(this).inflate(
				R.layout.preview_view, mListView, false);
		mListView.setPreviewView(mPreviewTextView);

		// attach to list view
		mListView.setAdapter(mAdaptor);
		mListView.setOnScrollListener(mAdaptor);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// skip the list header view
				if(position > 0) {
					// Subtracting one removes the header row's offset so the position indexes into
					// list.
					position --;
				}
				String brand_name = list.get(position).get("name");
				String brandId = list.get(position).get("id");
				// Section rows have no "id" entry, so tapping a letter row does nothing. Only city
				// rows finish the activity.
				if (!BasicTool.isEmpty(brandId)) {
					mLocation.stopLocation();
					String cityText = BasicTool.getShortCityName(brand_name);
					Intent intent =new Intent();
					intent.putExtra("city", cityText);
					setResult(2, intent);
					finish();
				}
			}
		});
	
	}
	
	/**
	 * Filters data by pinyin prefix, ignoring case. For example, "BE" keeps "beijing" but not
	 * "chengdu". A null or empty constraint yields the whole of data.
	 */
	public class ListFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {
				ArrayList<Map<String, String>> filt = new ArrayList<Map<String, String>>();
				synchronized (this) {
				
					ArrayList<Map<String, String>> Items = data; 
						
					for (int i = 0; i < Items.size(); i++) {
					
						String item = Items.get(i).get("pinyin");
						if (item.toLowerCase(Locale.getDefault()).startsWith(
								constraint.toString().toLowerCase(Locale.getDefault())))
							filt.add(Items.get(i));
					}
					result.count = filt.size();
					result.values = filt;
				}
			} else {
				synchronized (this) {
					result.count = data.size();
					result.values = data;
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			ArrayList<Map<String, String>> filtered = (ArrayList<Map<String, String>>) results.values;
			// The index bar is hidden while a filter is typed and shown again when the constraint
			// is empty.
			setIndexBarViewVisibility(constraint.toString());
			new Poplulate().execute(filtered);
		}
	}
	
	private void setIndexBarViewVisibility(String constraint) {
		if (constraint != null && constraint.length() > 0) {
			mListView.hideIndexBarView();
		} else {
			mListView.showIndexBarView();
		}
	}
	
	/**
	 * Rebuilds the sectioned rows off the UI thread, then either shows the list with a new adapter
	 * or shows the empty text.
	 */
	private class Poplulate extends AsyncTask<ArrayList<Map<String, String>>, Void,Void> {
		
		/**
		 * Despite the name, this hides all three views, the progress bar included, while the
		 * rebuild runs.
		 */
		private void showLoading(View content_view, View mLoadingView,
				View mEmptyView) {
			content_view.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		}

		private void showContent(View content_view, View mLoadingView,
				View mEmptyView) {
			content_view.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		}

		private void showEmptyText(View content_view, View mLoadingView,
				View mEmptyView) {
			content_view.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPreExecute() {
			
			showLoading(mListView, mLoadingView, mEmptyView);
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(ArrayList<Map<String, String>>... params) {
			mListItems.clear();
			mListSectionPos.clear();
			brands.clear();
			list.clear();
			ArrayList<Map<String, String>> mItems = params[0];
			
			if (mItems.size() > 0) {
				// Sorts the passed list in place, so when it is data, data itself is reordered.
				// The 全国 entry goes first. Everything else is compared by uppercased pinyin, so
				// "chengdu" sorts after "beijing".
				Collections.sort(mItems, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> lhs,
							Map<String, String> rhs) {
						boolean lTop = "全国".equals(lhs.get("name"));
						boolean rTop = "全国".equals(rhs.get("name"));
						if (lTop != rTop) {
							return lTop ? -1 : 1;
						}
						return compare(String.valueOf(lhs.get("pinyin")).toUpperCase(),
								String.valueOf(rhs.get("pinyin")).toUpperCase());
					}

					private int compare(String valueOf, String valueOf2) {
						return valueOf.compareTo(valueOf2);
					}
				});
				String prev_section = "";
				String current_item = "";
				String current_brand = "";
				String current_section = "";
				for (int i = 0; i < mItems.size(); i++) {
					current_item = mItems.get(i).get("pinyin");
					// The section is the first pinyin letter, uppercased. An empty pinyin string
					// would make substring throw here.
					current_section = current_item.substring(0, 1)
							.toUpperCase(Locale.getDefault());
					current_brand = mItems.get(i).get("name");
					// the nationwide entry is always sorted to the top
					if ( current_brand.equals("全国") ) {
						// 全国 is forced into section "A" so it opens the A group. For example, 全国
						// followed by anqing gives the rows A, 全国, anqing under a single A header.
						current_section = "A";
						current_item = "aaaaa";
					}
					// A new section adds two rows: the letter row and the city. For example,
					// baoding, beijing, chengdu gives mListItems [B, baoding, beijing, C, chengdu]
					// and mListSectionPos [0, 3].
					if (!prev_section.equals(current_section)) {
						Map<String, String> map1 = new HashMap<String, String>(); 
						map1.put("name", current_section);
						
						list.add(map1);
						list.add(mItems.get(i));
						
						brands.add(current_section);
						brands.add(mItems.get(i).get("name"));
						
						
						mListItems.add(current_section);
						mListItems.add(current_item);
						// indexOf returns the first match, so this relies on no earlier row key
						// being equal to the one-letter section string.
						mListSectionPos.add(mListItems
								.indexOf(current_section));
						prev_section = current_section;
					} else {
						mListItems.add(current_item);
						list.add(mItems.get(i));
						brands.add(mItems.get(i).get("name"));
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (!isCancelled()) {
				// An empty row list means no cities arrived or the filter matched none, so the
				// empty text replaces the list.
				if (mListItems.size() <= 0) {
					showEmptyText(mListView, mLoadingView, mEmptyView);
				} else {
					setListAdaptor();
					showContent(mListView, mLoadingView, mEmptyView);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Handles the HttpPost reply. It passes the "data" object to initData and shows a generic
	 * error toast on failure.
	 */
	private class AsyncReqsut extends AsyncCallBack {
		public AsyncReqsut(Context context) {
			super(context, 1,
					UserInfo.class);
		}

		@Override
		protected void resultErrorCallBack(int ret) {

			super.resultErrorCallBack(ret);
			ToastTool.showShort(SearchCityActivity.this,
					R.string.error_unknown);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);

			try {
				JSONObject resultData = result.getJSONObject("data");
				initData(resultData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Handles one config request. The flag given at creation decides which key is read from the
	 * reply and whether the full list or the hot-city grid is filled.
	 */
	private class CityTask extends AsyncCallBack {

		private int flag;

		@SuppressWarnings("rawtypes")
		public CityTask(int flag, Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
			this.flag = flag;
		}
		
		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);
			try {
				if (flag == 1) {
					// The cities sit under the requested key's "value" array. A missing key throws
					// JSONException, which is only logged, so the list then stays in its loading
					// state.
					JSONArray cityArray = result.getJSONObject("home.city").getJSONArray("value");
					if (cityArray != null && cityArray.length() > 0) {
						for (int i = 0; i < cityArray.length(); i++) {
							citys.add(cityArray.getString(i));
						}
					}
					initAllCitys();
				} else if (flag == 2) {
					JSONArray hotCityArray = result.getJSONObject("home.hotCity").getJSONArray("value");
					if (hotCityArray != null && hotCityArray.length() > 0) {
						for (int i = 0; i < hotCityArray.length(); i++) {
							hotCitys.add(hotCityArray.getString(i));
						}
					}
					initGridViewData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(SearchCityActivity.this,
					R.string.error_unknown);
		}
	}
}
