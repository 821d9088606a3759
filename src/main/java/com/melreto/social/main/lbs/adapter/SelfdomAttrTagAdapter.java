/*
 * Serves the tag items of one user-attribute group to a flow layout, marking as initially checked
 * any item whose tag id appears in the shared tags list. onlyAddAll appends and clearAndAddAll
 * replaces, each followed by notifyDataSetChanged so the layout redraws.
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

/**
 * @Description: 标签adapter
 */
public class SelfdomAttrTagAdapter extends BaseAdapter implements FlowTagLayout.OnInitSelectedPosition {

	/**
	 * Owned by the caller and changed by the group adapter's listener; read here only in
	 * isSelectedPosition.
	 */
	private List<Integer> tags = null;
	private List<String> tagStr = null;

	private Context mContext;
	private final List<LbsSelfdomTagInfo.TagsBean> mDataList;

	public SelfdomAttrTagAdapter(Context context, List<Integer> tags, List<String> tagStr) {

		mContext = context;
		mDataList = new ArrayList<LbsSelfdomTagInfo.TagsBean>();
		this.tags = tags;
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
		convertView = LayoutInflater.from(mContext).inflate(R.layout.flow_tag_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_tag);		
		tv.setText(mDataList.get(position).getName());
		return convertView;
	}

	public void onlyAddAll(List<LbsSelfdomTagInfo.TagsBean> tags) {

		// ArrayList.addAll throws NullPointerException on null, so callers must pass a list, as
		// SelfdomDefineAdapter does by checking getTags first.
		mDataList.addAll(tags);
		notifyDataSetChanged();
	}

	public void clearAndAddAll(List<LbsSelfdomTagInfo.TagsBean> tags) {
		mDataList.clear();
		onlyAddAll(tags);
	}

	@Override
	public boolean isSelectedPosition(int position) {
		return tags.contains(mDataList.get(position).getTagId());

	}

}
