/*
 * Serves the tags of one group to a flow layout and reports which of them start checked. Items are
 * appended through onlyAddAll or replaced through clearAndAddAll, each followed by
 * notifyDataSetChanged. A position counts as selected when its tag id is in the tags list passed
 * in by the row adapter.
 */
package com.melreto.social.main.lbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LbsSelectConditionInfo;
import com.melreto.social.customview.FlowTagLayout;

import java.util.List;

/**
 * @Description: 标签adapter
 */
public class SelectAttrTagAdapter extends BaseAdapter implements FlowTagLayout.OnInitSelectedPosition {
	/**
	 * Same list instance the row adapter mutates, so preselection reflects choices made in other
	 * rows.
	 */
	private List<Integer> tags = null;

	private Context mContext;
	private final CustomGroup<LbsSelectConditionInfo.TagsBean> mDataList;
	
	public SelectAttrTagAdapter(Context context, List<Integer> tags) {
		mContext = context;
		mDataList = new CustomGroup<LbsSelectConditionInfo.TagsBean>();
		this.tags = tags;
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
		// A fresh view is inflated on every call and convertView is not reused.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.flow_tag_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_tag);
		tv.setText(mDataList.get(position).getName());
		return convertView;
	}

	public void onlyAddAll(CustomGroup<LbsSelectConditionInfo.TagsBean> tags) {
		// Null input is ignored and leaves the items unchanged.
		if (tags != null) {
			mDataList.addAll(tags);
			notifyDataSetChanged();
		}
	}

	public void clearAndAddAll(CustomGroup<LbsSelectConditionInfo.TagsBean> tags) {
		mDataList.clear();
		onlyAddAll(tags);
	}
	
	@Override
	public boolean isSelectedPosition(int position) {
		if (mDataList != null) {
			if (tags.contains(mDataList.get(position).getTagId())) {
				return true;
			}
		}

		return false;
	}

}
