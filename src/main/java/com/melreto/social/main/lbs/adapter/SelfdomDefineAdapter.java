/*
 * Builds one row per user-attribute group, each with a title, a single or multi label and a flow
 * of tags backed by a new SelfdomAttrTagAdapter. All rows share the caller's tags and tagStr
 * lists, which hold the chosen tag ids and names side by side. A tag change in any row swaps that
 * row's entries in both lists and then calls the activity's onAllSelectedChanged. The cap on
 * chosen ids depends on custom and constellationId.
 */
package com.melreto.social.main.lbs.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.LbsSelfdomTagInfo;
import com.melreto.social.customview.FlowTagLayout;
import com.melreto.social.main.lbs.activity.LbsSelfdomDefineActivity;

import java.util.List;

/**
 * @Description: 用户属性标签分组adapter
 */
public class SelfdomDefineAdapter extends BaseAdapter {

	// 常量
	private static final String TAG = SelfdomDefineAdapter.class.getSimpleName();

	// 变量
	private LbsSelfdomDefineActivity mContext = null;
	private List<LbsSelfdomTagInfo.ListBean> mData;
	private List<Integer> tags = null;
	private List<String> tagStr = null;
	private String custom;
	private int constellationId;

	public SelfdomDefineAdapter(LbsSelfdomDefineActivity context, List<LbsSelfdomTagInfo.ListBean> data, List<Integer> tags, List<String> tagStr, 
		String custom, int constellstionId) {

		mContext = context;
		mData = data;
		this.tags = tags;
		this.tagStr = tagStr;
		this.custom = custom;
		this.constellationId = constellstionId;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}
	
	/**
	 * Like setCustom, this takes effect only when getView next runs; rows already shown keep the
	 * cap they computed.
	 */
	public void setConstellationId(int constellationId) {
		this.constellationId = constellationId;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView && tag
		final Holder holder;
		if (convertView == null) {

			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item_lbs_selfdom_define, null);
			holder.layout = (FlowTagLayout) convertView.findViewById(R.id.ftl_love_lbs_selfdom);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_lbs_selfdom_define);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_select_type);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		// fill data
		final LbsSelfdomTagInfo.ListBean listBean = mData.get(position);
		holder.tvTitle.setText(listBean.getValue());
		// A new adapter per call, since a recycled row may now show a different group; it reads
		// the shared tags to decide which items start checked.
		final SelfdomAttrTagAdapter adapter = new SelfdomAttrTagAdapter(mContext, tags, tagStr);

		if (listBean.getSelectType() == 1) {
			holder.layout.setTagCheckedMode(1);
			holder.tvType.setText(R.string.lbs_tag_single);
			holder.tvType.setVisibility(View.VISIBLE);
		} else {
			holder.layout.setTagCheckedMode(2);
			holder.tvType.setText(R.string.lbs_tag_muti);
			holder.tvType.setVisibility(View.VISIBLE);
		}
		holder.layout.setAdapter(adapter);

		// 星座和自定义标签各占一个名额
		boolean isSelectMax = false;
		// Example: constellationId 5 and a non-empty custom give multyid 2, so the cap is hit at 2
		// chosen ids; with neither set it is hit at 4.
		int multyid = 0;
		if (constellationId != 0) {
			multyid += 1;
		}
		if (!TextUtils.isEmpty(custom)) {
			multyid += 1;
		}
		if (tags.size() >= (4 - multyid)) {
			isSelectMax = true;
		}

		holder.layout.setIsSelectedMax(isSelectMax);

		holder.layout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
			
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {

				// first delete
				for (int i = 0; i < parent.getAdapter().getCount(); i++) {

					LbsSelfdomTagInfo.TagsBean tagsBean = (LbsSelfdomTagInfo.TagsBean) parent.getAdapter().getItem(i);
					// new Integer forces remove by value, not by index; the name goes from tagStr
					// at the same time so both lists stay in step, though remove drops only the
					// first equal name.
					if (tags.contains(new Integer(tagsBean.getTagId()))) {
						tags.remove(new Integer(tagsBean.getTagId()));
						tagStr.remove(tagsBean.getName());
					}
				}
				
				// second add
				if (selectedList != null && selectedList.size() > 0) {
					for (int i : selectedList) {
						LbsSelfdomTagInfo.TagsBean tagsBean = (LbsSelfdomTagInfo.TagsBean) parent.getAdapter().getItem(i);
						tags.add(tagsBean.getTagId());
						tagStr.add(tagsBean.getName());
					}
				}

				// Runs after both lists are updated, on every change, including clearing the row.
				mContext.onAllSelectedChanged();
			}
		});

		// Items are added after the listener is wired; a group with null tags shows an empty flow.
		if (listBean.getTags() != null) {
			adapter.onlyAddAll(listBean.getTags());
		}

		return convertView;
	}

	static class Holder {

		TextView tvTitle;
		TextView tvType;
		FlowTagLayout layout;
	}

	@Override
	public int getCount() {
		// A null data list yields zero rows.
		if (mData != null) {
			return mData.size();
		} else {
			return 0;
		}
	}

}
