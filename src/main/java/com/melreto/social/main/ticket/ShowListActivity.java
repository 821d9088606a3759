/*
 * Lists performances by category. A single "perform/classify" request supplies the categories, the
 * time sections and the hot and all place names. Each category becomes a radio tab and a
 * ShowListFrag page, kept in step: checking a tab moves the pager and refreshes that fragment, and
 * paging checks the tab and scrolls the tab strip. A filter popup edits temp copies of the time
 * and place choices, and only commit copies them into the committed fields, including the public
 * timeId and currentPlace, then refreshes the current fragment. Picking a city writes the app-wide
 * city and also refreshes the current fragment.
 */
package com.melreto.social.main.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.ShowListFragmentPagerAdapter;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.main.SearchCityActivity;
import com.melreto.social.main.frag.ShowListFrag;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.Screen;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowListActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Id of the committed time section; stays "" until a filter is committed while time sections
	 * are loaded.
	 */
	public String timeId = "";

	/**
	 * view title
	 */
	private ImageView imgBack;

	private TextView tvCity, tvFilt;

	private HorizontalScrollView classScollView;

	/**
	 * viewpager
	 */
	private ViewPager myViewPager;

	private RadioGroup myRadioGroup;

	/**
	 * One fragment per category, in tag order, so index i matches radio child i and pager page i.
	 */
	private List<ShowListFrag> list;

	private List<String> tagList = new ArrayList<String>();

	/**
	 * Fragment of the checked tab, set by the tab listener; while it is null, filter and city
	 * changes refresh nothing.
	 */
	private ShowListFrag currentFrag;

	/**
	 * 时间和地点数据
	 */
	private List<Map<String, Object>> timeSections = new ArrayList<Map<String, Object>>();

	private List<String> hotPlace = new ArrayList<String>();
	private List<String> allPlace = new ArrayList<String>();

	/**
	 * Pending hot-list selection while the popup is open, where -1 means none; tempAllPosition is
	 * its all-list counterpart.
	 */
	public int tempHotPosition = -1;

	/**
	 * popuptwindow抽屉
	 */
	private PopupWindow popupWindow;

	private View popupWindow_view;

	private PlaceSelectAdapter adapter1, adapter2;

	private TimeSectionAdapter timeAdapter;

	private int tempAllPosition = -1;

	// 临时数据暂存
	private int tempPlaceType = 1;
	/**
	 * tempPlaceType is the list shown in the popup now (1 hot, 2 all), while tempSelectedPlaceType
	 * is the list the pending selection came from, so browsing the other list does not change it.
	 */
	private int tempSelectedPlaceType = tempPlaceType;

	// 选择地点FLAG
	private int placeType = 1;// 1 hot 2 all
	/**
	 * Committed positions. After a commit at most one of them is not -1, because a place click
	 * clears the other list's position.
	 */
	private int hotPosition = -1;
	private int allPosition = -1;
	private String tempPlace;
	public String currentPlace = "";
	/**
	 * Committed time section index; the default 0 selects the first section.
	 */
	private int timePosition = 0;
	private int tempTimePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_list);
		initView();
	}

	/**
	 * 
	 * @Description:TODO(初始化空间)
	 */
	private void initView() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvFilt = (TextView) findViewById(R.id.tv_filt);
		myViewPager = (ViewPager) findViewById(R.id.vp_show_list);
		myRadioGroup = (RadioGroup) findViewById(R.id.rg_show_tab);
		classScollView = (HorizontalScrollView) findViewById(R.id.sv_class);

		tvCity.setText(BaseMainApp.getInstance().mCity);
		tvFilt.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		httpPost(1);

	}

	/**
	 * 
	 * @Description:TODO(网络请求，flag1：初始化请求)
	 * @param flag
	 */
	private void httpPost(int flag) {
		RequestParams params = new RequestParams();
		// Only flag 1 exists, and the classify request sends no parameters.
		if (flag == 1) {
			String relativeUrl = "perform/classify";
			ConnectUtil.getRequest(this, relativeUrl, params, new ShowListTask(this, 3, AutoType.class));
		}

	}

	private class ShowListTask extends AsyncCallBack {

		public ShowListTask(Context context, int returnType, Class clazz) {
			super(context, returnType, clazz);
		}

		@Override
		protected void resultCallBack(JSONObject result) {
			super.resultCallBack(result);

			try {
				// This replaces the timeSections reference, so a time adapter built earlier keeps
				// the old list until the popup is opened again.
				timeSections = BasicTool.jsonArrToList(result.getJSONArray("duration").toString());

				JSONArray tagArray = result.getJSONArray("category");
				// With no categories this returns before the place lists are parsed, so hotPlace
				// and allPlace stay empty.
				if (tagArray == null || tagArray.length() == 0) {
					return;
				}
				for (int i = 0; i < tagArray.length(); i++) {
					tagList.add(tagArray.getJSONObject(i).getString("category"));
				}
				// Tabs are built before the place arrays are read, so a missing "allPlace" or
				// "hotPlace" ends in the catch with tabs shown and the unread place lists left
				// empty.
				initViewPager();
				allPlace = BasicTool.arrayToListString(result.getJSONArray("allPlace"));
				hotPlace = BasicTool.arrayToListString(result.getJSONArray("hotPlace"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void resultErrorCallBack(int ret) {
			super.resultErrorCallBack(ret);
			ToastTool.showShort(ShowListActivity.this, R.string.error_unknown);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initViewPager() {
		// Recreated on each call; the tab listeners index into this list.
		list = new ArrayList<ShowListFrag>();

		if (tagList == null || tagList.size() == 0) {
			return;
		}
		LayoutInflater inf = LayoutInflater.from(this);
		for (int i = 0; i < tagList.size(); i++) {
			// Captured so that each tab's listener knows its own page.
			final int index = i;
			RadioButton rbtnHome = (RadioButton) inf.inflate(R.layout.item_show_list_radiobutton, null);
			rbtnHome.setText(tagList.get(i));
			myRadioGroup.addView(rbtnHome);
			rbtnHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking a tab, by touch or from onPageSelected, makes its fragment current
					// and reloads it; the RadioGroup unchecks the other tabs.
					if (isChecked) {
						myViewPager.setCurrentItem(index);
						currentFrag = list.get(index);
						currentFrag.refreshData();
					}
				}
			});

			ShowListFrag frag = new ShowListFrag();
			Bundle bundle = new Bundle();
			bundle.putString("tag", tagList.get(i));
			frag.setArguments(bundle);
			list.add(frag);
		}
		myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				((RadioButton) myRadioGroup.getChildAt(position)).setChecked(true);
				tabScrollOnPageChanged(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		((RadioButton) myRadioGroup.getChildAt(0)).setChecked(true);
		adapter = new ShowListFragmentPagerAdapter(getSupportFragmentManager(), list);
		myViewPager.setAdapter(adapter);
	}

	private ShowListFragmentPagerAdapter adapter;

	@SuppressWarnings("deprecation")
	/**
	 * 
	 * @Description:TODO(tab标签页变化时滚动tab标签)
	 * @param page
	 */
	private void tabScrollOnPageChanged(int page) {
		// With fewer than four tabs nothing scrolls. Pages 0 to 2 scroll to the start and the last
		// page scrolls toward the end; any other page puts the tab three places to its left at the
		// left edge. With 8 tabs, page 5 scrolls to tab 2's left, and page 7 is greater than 6, so
		// it scrolls to the end.
		if (myRadioGroup.getChildCount() < 4) {
			return;
		}
		if (page <= 2) {
			classScollView.scrollTo(0, 0);
		} else if (page > myRadioGroup.getChildCount() - 2) {
			classScollView.scrollTo(classScollView.getWidth(), 0);
		} else {
			RadioButton firstRadio = (RadioButton) myRadioGroup.getChildAt(page - 3);
			// 获取左边的布局，并且值scrollView滚动一个合适的位置
			classScollView.scrollTo(firstRadio.getLeft(), firstRadio.getTop());
		}
	}

	/**
	 * 
	 * @Description:TODO(展示筛选条件popuptwindow)
	 */
	@SuppressWarnings("deprecation")
	private void initPopuptWindow() {
		// A new view and a new popup are built on every filter tap, so each opening starts from
		// the committed values.
		Screen myScreen = new Screen(this);
		popupWindow_view = getLayoutInflater().inflate(R.layout.pop_window_filter, null);
		initPopWindowView();
		// Sized to the full width and to the screen height minus the status bar, focusable, and
		// shown at that offset from the top, so it fills the screen below the status bar.
		popupWindow = new PopupWindow(popupWindow_view, myScreen.getWidth(), myScreen.getHeight()
				- myScreen.getStatusBarHeight(), true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 状态栏的高度
		popupWindow.showAtLocation(tvFilt.getRootView(), 0, 0, myScreen.getStatusBarHeight());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the pending choices on any dismissal; a commit has already read them in
				// filt, and a cancel simply discards them.
				tempPlace = "";
				tempTimePosition = -1;
				tempAllPosition = -1;
				tempHotPosition = -1;
				tempSelectedPlaceType = 1;
			}
		});
	}

	/**
	 * 
	 * @Description:TODO(筛选条件弹窗内容初始化)
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindowView() {
		// Starts the pending values from the committed ones, so cancelling leaves the filter as it
		// was.
		tempSelectedPlaceType = placeType;
		tempAllPosition = allPosition;
		tempHotPosition = hotPosition;
		tempTimePosition = timePosition;
		tempPlace = currentPlace;
		View viewOut = popupWindow_view.findViewById(R.id.view_outside);
		TextView tvCommit = (TextView) popupWindow_view.findViewById(R.id.tv_filt_commit);
		TextView tvCancel = (TextView) popupWindow_view.findViewById(R.id.tv_filt_cancel);

		viewOut.setOnClickListener(this);
		tvCommit.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		final ListView layoutPlaces = (ListView) popupWindow_view.findViewById(R.id.lv_filt_place);

		MyGridView layoutTimeSections = (MyGridView) popupWindow_view.findViewById(R.id.layout_filt_time);

		RadioButton rbtnHot = (RadioButton) popupWindow_view.findViewById(R.id.rb_filt_place_hot);
		RadioButton rbtnALL = (RadioButton) popupWindow_view.findViewById(R.id.rb_filt_place_all);
		// Each list tab builds a fresh adapter over the current place list; switching tabs keeps
		// both pending positions.
		rbtnHot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tempPlaceType = 1;
					adapter1 = new PlaceSelectAdapter(tempPlaceType, hotPlace, ShowListActivity.this);
					layoutPlaces.setAdapter(adapter1);
				}
			}
		});

		rbtnALL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tempPlaceType = 2;
					adapter2 = new PlaceSelectAdapter(tempPlaceType, allPlace, ShowListActivity.this);
					layoutPlaces.setAdapter(adapter2);
				}

			}
		});

		layoutPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click in one list clears the other list's position, so at most one place is
				// pending; notifyDataSetChanged redraws the check marks because the adapters read
				// the temp positions in getView.
				if (tempPlaceType == 1) {
					tempHotPosition = position;
					tempAllPosition = -1;
					adapter1.notifyDataSetChanged();
					tempSelectedPlaceType = 1;
					tempPlace  = hotPlace.get(position);
				} else if (tempPlaceType == 2) {
					tempAllPosition = position;
					tempHotPosition = -1;
					tempSelectedPlaceType = 2;
					adapter2.notifyDataSetChanged();
					tempPlace  = allPlace.get(position);
				}
			}
		});

		// timeSections stays empty until the classify response arrives, and the adapter reads
		// its size.
		timeAdapter = new TimeSectionAdapter(timeSections, this);
		layoutTimeSections.setAdapter(timeAdapter);
		layoutTimeSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the pending index changes; the time section id is looked up at commit.
				tempTimePosition = position;
				timeAdapter.notifyDataSetChanged();
			}
		});

		// This runs after the listeners are set, so checking the radio makes its listener build
		// the place adapter for the committed list; the initial placeType 1 opens the hot list.
		if (tempSelectedPlaceType == 2) {
			rbtnALL.setChecked(true);
		} else if (tempSelectedPlaceType == 1) {
			rbtnHot.setChecked(true);
		}
	}

	
	/**
	 * 
	 * @Description:TODO(筛选)
	 */
	private void filt(){
		// Commits every pending value; onClick calls this before dismiss because the dismiss
		// listener resets them.
		timePosition = tempTimePosition;
		currentPlace = tempPlace;
		// Uses the "id" of the chosen time section. String.valueOf turns a missing id into "null".
		// With no time sections loaded yet, timeId is left as it was.
		if (timePosition < timeSections.size()) {
			timeId = String.valueOf(timeSections.get(timePosition).get("id"));
		}
		
		placeType =  tempSelectedPlaceType;
		allPosition = tempAllPosition ;
		hotPosition = tempHotPosition;
		// The fragment refresh happens only after all committed fields are updated.
		if (currentFrag != null) {
			currentFrag.refreshData();
		}
		
	}
	
	/**
	 * 
	 * @ClassName: TimeSectionAdapter
	 * @Description: TODO(时间选择器适配器类)
	 * 
	 */
	private class TimeSectionAdapter extends BaseAdapter {
		/**
		 * Keeps the list it is given; each row's label is the "duration" value of its map.
		 */
		private List<Map<String, Object>> data;
		private Context context;

		TimeSectionAdapter(List<Map<String, Object>> data, Context context) {
			this.data = data;
			this.context = context;

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every row, and convertView is not reused.
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_textview, null);
			tv.setText(String.valueOf(data.get(position).get("duration")));
			// The highlight follows the pending time position, not the committed one.
			if (tempTimePosition == position) {
				tv.setTextColor(getResources().getColor(R.color.theme_pink));
				tv.setBackgroundResource(R.drawable.shape_edit_checked);
			} else {
				tv.setTextColor(getResources().getColor(R.color.color_36));
				tv.setBackgroundResource(R.drawable.bg_round_dash_rec);
			}
			return tv;
		}
	}

	/**
	 * 
	 * @ClassName: PlaceSelectAdapter
	 * @Description: TODO(地点选择器适配器)
	 * 
	 */
	private class PlaceSelectAdapter extends BaseAdapter {

		private List<String> data;
		private Context context;
		private int flag;

		/**
		 * A flag of 1 compares rows with tempHotPosition and 2 with tempAllPosition; any other
		 * flag leaves the row's layout defaults.
		 */
		PlaceSelectAdapter(int flag, List<String> data, Context context) {
			this.flag = flag;
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_filt_place, null);
			TextView tvPlace = (TextView) view.findViewById(R.id.tv_place);
			tvPlace.setText(data.get(position));
			ImageView img = (ImageView) view.findViewById(R.id.img_select);

			if (flag == 2) {
				if (position == tempAllPosition) {
					img.setVisibility(View.VISIBLE);
					tvPlace.setTextColor(getResources().getColor(R.color.theme_pink));
				} else {
					img.setVisibility(View.GONE);
					tvPlace.setTextColor(getResources().getColor(R.color.color_33));
				}
			} else if (flag == 1) {
				if (position == tempHotPosition) {
					img.setVisibility(View.VISIBLE);
					tvPlace.setTextColor(getResources().getColor(R.color.theme_pink));
				} else {
					img.setVisibility(View.GONE);
					tvPlace.setTextColor(getResources().getColor(R.color.color_33));
				}
			}
			return view;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 comes from the city tap, and result code 2 with a "city" extra means a
		// city was picked. The city is stored on the app-wide BaseMainApp instance, then the label
		// and the current fragment refresh.
		if (requestCode == 2 && resultCode == 2) {
			BaseMainApp.getInstance().mCity = data.getStringExtra("city");
			tvCity.setText(BaseMainApp.getInstance().mCity);
			if (currentFrag != null) {
				currentFrag.refreshData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			Intent intent = new Intent(this, SearchCityActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_filt:
			initPopuptWindow();
			break;
		// These three ids belong to the popup view, whose click listener is also this activity
		// (set in initPopWindowView).
		case R.id.view_outside:
			popupWindow.dismiss();
			break;
		case R.id.tv_filt_cancel:
			popupWindow.dismiss();
			break;
		case R.id.tv_filt_commit:
			// filt must run before dismiss, whose listener clears the pending values that filt
			// reads.
			filt();
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

}
