/*
 * Builds a popup menu panel holding one ListView of text labels, 150dp wide, on a popup
 * background. setTeamData replaces any previous list with a fresh ListView and adapter. Tapping a
 * row passes its position to the registered listener. setCurrentItem stores the selected position
 * and redraws rows so that entry shows in the pink theme color and the others in white. The
 * separator under the last row is hidden.
 */
package com.melreto.social.main.home.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.utils.DensityUtils;

/**
 * 首页tab banner 标签弹窗layout
 * 
 */
public class HomeSelectionClassifyPopupMenuLayout extends LinearLayout {
	
	private Context mContext;
	private HWDeviceTeamOnItemClickListener mDeviceTeamOnItemClickListener;
	private TeamMenuListAdapter mAdapter;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrentItem is called.
	 */
	private int mCurrentPosition;

	/**
	 * Builds the list at once; the XML constructor leaves the panel empty until setTeamData is
	 * called.
	 */
	public HomeSelectionClassifyPopupMenuLayout(Context context, String[] teamDatas) {
		super(context);
		initView(context);
		setTeamData(teamDatas);
	}
	
	public HomeSelectionClassifyPopupMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void initView(Context context){
		this.mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.bg_popup_window);
	}
	
	public void setDeviceTeamOnItemClickListener(HWDeviceTeamOnItemClickListener listener) {
		this.mDeviceTeamOnItemClickListener = listener;
	}
	
	public void setTeamData(String[] teamDatas){
		// Clears any previous ListView, so repeated calls never stack lists.
		removeAllViewsInLayout();
		removeAllViews();
		mAdapter = new TeamMenuListAdapter(teamDatas);
		ListView mListView = new ListView(mContext);
		LinearLayout.LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Width is a fixed 150dp, converted with the application context, while height wraps the
		// rows.
		mLayoutParams.width = DensityUtils.dp2px(BaseApplication.m_appContext, 150);
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, so it may be set after the data.
				if (mDeviceTeamOnItemClickListener != null) {
					mDeviceTeamOnItemClickListener.onClick(position);
				}
			}
		});
		addView(mListView, mLayoutParams);
	}

	/**
	 * Refreshing makes visible rows recompute their colors; before any data is set, only the
	 * position is stored.
	 */
	public void setCurrentItem(int position) {
		mCurrentPosition = position;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface HWDeviceTeamOnItemClickListener {
		public void onClick(int item);
	}
	
	
	
	//--------------------------------------------------------------adapter---------------------------------------------------------

	class TeamMenuListAdapter extends BaseAdapter {

		private String[] mTeamDatas;

		public TeamMenuListAdapter(String[] teamDatas) {
			this.mTeamDatas = teamDatas;
		}

		@Override
		public int getCount() {
			return mTeamDatas.length;
		}

		@Override
		public Object getItem(int position) {
			return mTeamDatas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TeamListViewHodler holder;
			View view = convertView;
			// View holder: child lookups run only when a row view is first inflated, and recycled
			// rows reuse the stored references.
			if (view == null) {
				holder = new TeamListViewHodler();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_home_selection_classify_popup_menu, parent, false);
				holder.textView = (TextView) view.findViewById(R.id.devices_team_popup_menu_item_txt);
				holder.hintView =  view.findViewById(R.id.devices_team_popup_menu_item_line);
				view.setTag(holder);
			} else {
				holder = (TeamListViewHodler) view.getTag();
			}
			
			// Recycled rows can carry the old color, so both branches set it explicitly.
			if (mCurrentPosition == position) {
				holder.textView.setTextColor(getResources().getColor(R.color.theme_pink));
			}else {
				holder.textView.setTextColor(getResources().getColor(R.color.white));
			}
			
			holder.textView.setText(mTeamDatas[position]);
			// Hides the separator under the last row only, and restores it on recycled rows reused
			// elsewhere.
			if (position == mTeamDatas.length -1) {
				holder.hintView.setVisibility(View.GONE);
			}else {
				holder.hintView.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}

	class TeamListViewHodler {
		TextView textView;
		View hintView;
	}

}
