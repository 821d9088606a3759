/*
 * Lists constellation choices as tags in a flow layout, labelled by getValue. Each item whose key
 * equals the constellation given to the constructor is marked as initially checked. Items are
 * appended through onlyAddAll or replaced through clearAndAddAll, each then calling
 * notifyDataSetChanged.
 */
package com.melreto.social.main.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.LbsSelfdomTagInfo;
import com.melreto.social.customview.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class SelfdomConstellationAdapter extends BaseAdapter implements FlowTagLayout.OnInitSelectedPosition {

	/**
	 * Key of the constellation to preselect; the initial 1 is always overwritten by the
	 * constructor.
	 */
	int userConstellation = 1;
	private Context mContext;
	private final List<LbsSelfdomTagInfo.ConstellationBean> mDataList;
	List<String> tagStr = null;

	public SelfdomConstellationAdapter(Context context, int userConstellation, List<String> tagStr) {

		mContext = context;
		mDataList = new ArrayList<LbsSelfdomTagInfo.ConstellationBean>();
		this.userConstellation = userConstellation;
		this.tagStr = tagStr;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new item view rather than reusing convertView.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.flow_tag_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_tag);		
		tv.setText(mDataList.get(position).getValue());
		return convertView;
	}

	public void onlyAddAll(List<LbsSelfdomTagInfo.ConstellationBean> tags) {
		
		// ArrayList.addAll throws NullPointerException on null, so the argument must be a list.
		mDataList.addAll(tags);
		notifyDataSetChanged();
	}

	public void clearAndAddAll(List<LbsSelfdomTagInfo.ConstellationBean> tags) {
		mDataList.clear();
		onlyAddAll(tags);
	}

	@Override
	public boolean isSelectedPosition(int position) {
		if (mDataList != null) {
			// Example: with userConstellation 3, only items keyed 3 report selected, and a value
			// that matches no key leaves every item unchecked.
			if (mDataList.get(position).getKey() == userConstellation) {
				return true;
			}
		}

		return false;
	}

}
