/*
 * Builds the parts of an image carousel from banner entries: one inflated image view per entry,
 * the matching titles, and a row of indicator dots placed into the LinearLayout given to the
 * constructor. Each image loads its URL through the application's shared image loader and reports
 * its index to the click listener when tapped. Callers pass len, which must not exceed the list's
 * size, because entries are read with get(i). A carousel of two is doubled to four views so paging
 * can cycle, while the titles and dots stay at len.
 */
package com.melreto.social.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewPageDataHandler {
	private Context context = null;
	private View view = null;
	private OnBannerItemClickListener listenr;
	private int type;
	private int borderId = -1;
	public static int TYPE_HOME = 1;// 首页大图
	public interface OnBannerItemClickListener{
		void onBannerItemClick(int position);
	}
	public ViewPageDataHandler(Context context, LinearLayout pointLinear,int type) {
		this.context = context;
		this.pointLinear = pointLinear;
		this.type = type;
	}

	private LinearLayout pointLinear;

	/**
	 * 设置轮播数据
	 */
	public List<View> getImgList(List<BannerInfo> viewPagerInfoList, int len) {
		List<View> imageViews = new ArrayList<View>();
		imageViews.clear();
		addImages(viewPagerInfoList, len, imageViews);

		// Example: banners A and B give the views A, B, A, B. The repeats still report indices 0
		// and 1 to the click listener, because each pass reuses the loop index.
		if (len == 2) {// 只有2个的时候再添加一遍，变成4个
			addImages(viewPagerInfoList, len, imageViews);
		}
		return imageViews;
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listenr){
		this.listenr = listenr;
	}

	/**
	 * 轮播图片数据加载
	 */
	private void addImages(List<BannerInfo> viewPagerInfoList, int len,
			List<View> imageViews) {
		BannerInfo item;
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < len; i++) {
			// A final copy of the loop index is needed so the click callback can capture it.
			final int j = i;
			item = viewPagerInfoList.get(i);
			View view = inflater.inflate(R.layout.item_viewpager_image, null);

			ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_viewpager_image);
			String imageUrl = item.getImageUrl();
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read when the image is tapped, so a listener set after
					// getImgList still receives the clicks.
					listenr.onBannerItemClick(j);
				}
			});
			BaseApplication.imageLoader.displayImage(imageUrl, imageView,
					BaseApplication.advOptions);
			imageViews.add(view);
		}
	}

	/**
	 * 设置轮播图片对于的文字
	 */
	public List<String> getTitles(List<BannerInfo> viewPagerInfoList, int len) {
		BannerInfo item;
		List<String> mList = new ArrayList<String>();
		// When len is below 1 this returns null, not an empty list, so callers must check for
		// null.
		if (len < 1) {
			mList = null;
		} else {
			for (int i = 0; i < len; i++) {
				item = viewPagerInfoList.get(i);
				mList.add(item.getTitle());
			}
		}
		return mList;
	}
	/**
	 * 对与viewpager相对应点的数据填充
	 */
	public List<ImageView> getDots(int len) {
		List<ImageView> dots = new ArrayList<ImageView>();
		// Even with no banners one dot is made, and it is shown as selected.
		if (len < 1) {
			dots.add(getDotView(0));
		} else {
			for (int i = 0; i < len; i++) {
				dots.add(getDotView(i));
			}
		}

		// 用来向 LinearLayout 中动态添加点
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		// Clearing the layout first keeps repeated calls from stacking old dots next to the new
		// ones. Each dot gets a 10 px right margin.
		pointLinear.removeAllViews();
		for (int j = 0; j < dots.size(); j++) {
			pointLinear.addView(dots.get(j), params);
		}
		return dots;
	}

	/**
	 * @param flag
	 *            0是用点亮的图片，其他不是
	 */
	private ImageView getDotView(int flag) {
		ImageView pointView = new ImageView(context);
		// Only the dot at index 0 starts highlighted, matching the first page. After that,
		// ViewPageDotsListener moves the highlight as pages change.
		if (flag == 0) {
			pointView.setBackgroundResource(R.mipmap.point_selected);
		} else {
			pointView.setBackgroundResource(R.mipmap.point_unselected);
		}
		return pointView;
	}

}
