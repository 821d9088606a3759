/*
 * Static helpers that size views from DetectTool.getResolutionX. Most subtract a padding from
 * DensityUtils.dp2px, scale by a fixed ratio with integer math, write the result into the view's
 * current LayoutParams and set them back. Every method except getTotalHeightofListView changes
 * existing LayoutParams, so the view must already have them. Two helpers instead add up measured
 * list rows and dividers.
 */
package com.melreto.social.customview;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.DetectTool;

public class CommSet {
	/**
	 * Sums the measured heights of at most the first five rows, because the loop also stops at i
	 * == 5, but adds a divider for each of the getCount() - 1 gaps. For example, 8 rows of 100 px
	 * with 2 px dividers give 500 + 14 = 514. measure(0, 0) passes UNSPECIFIED specs, so each row
	 * reports the size it wants.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {   
	    // 获取ListView对应的Adapter   
	    ListAdapter listAdapter = listView.getAdapter();    
	    if (listAdapter == null) {   
	        return;   
	    }    
	    int totalHeight = 0;   
	    for (int i = 0, len = listAdapter.getCount(); i < len && i != 5; i++) {// listAdapter.getCount()返回数据项的数目   
	        View listItem = listAdapter.getView(i, null, listView);   
	        listItem.measure(0, 0);// 计算子项View 的宽高   
	        totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度   
	    }    
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
	    // listView.getDividerHeight()获取子项间分隔符占用的高度   
	    // params.height最后得到整个ListView完整显示需要的高度   
	    listView.setLayoutParams(params);   
	}  
	
	public static void setSellImgHeight(Activity context, ImageView flLayout) { 
		// For example, a resolution of 1080 and a padding of 315 px give (1080 - 315) / 3 = 255.
		int padding = DensityUtils.dp2px(context, 105);
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    params.height = (DetectTool.getResolutionX(context) - padding)/3;   
	    flLayout.setLayoutParams(params);   
	}  
	
	public static void setBigImgHeight(Activity context, ViewPager flLayout) {
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    // Height is set to getResolutionX itself, with no padding or ratio.
	    params.height = DetectTool.getResolutionX(context);   
	    flLayout.setLayoutParams(params);   
	} 
	
	public static void setPersonalHomePageHeight(Activity context, RelativeLayout flLayout) { 
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    // With a resolution of 1080 and 30 dp as 90 px, 990 × 37 / 69 = 530 once integer division
	    // drops the fraction.
	    params.height = ((DetectTool.getResolutionX(context) - DensityUtils.dp2px(context,30)) * 37)/69;   
	    flLayout.setLayoutParams(params);   
	}
	
	public static void setBigImgHeight(Activity context, ImageView flLayout, int wid, int hei) { 
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    // Multiplies before dividing to keep precision: wid 4, hei 3 and a resolution of 1080 give
	    // 810. A wid of 0 throws ArithmeticException.
	    params.height = (DetectTool.getResolutionX(context) * hei) / wid;   
	    flLayout.setLayoutParams(params);   
	} 
	
	public static void setBigImgHeight(Activity context, ImageView flLayout) { 
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    params.height = (DetectTool.getResolutionX(context));   
	    flLayout.setLayoutParams(params);   
	} 
	
	public static void setHomeLongImgHeight(Activity context, ImageView flLayout) {
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();
	    // On the padded value, 990 × 9 / 16 = 556 with the fraction dropped.
	    params.height = ((DetectTool.getResolutionX(context) - DensityUtils.dp2px(context,30)) * 9)/16; 
	    flLayout.setLayoutParams(params);   
	}
	
	public static void setMiddleImgHeight(Activity context, ImageView flLayout) {
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    params.height = (DetectTool.getResolutionX(context) - DensityUtils.dp2px(context,30))/2 ;   
	    flLayout.setLayoutParams(params);   
	}
	
	/**
	 * @Title: setUserCenterSectionHeight 
	 * @Description: 个人中心选区高度
	 * @param context
	 * @param flLayout
	 * @return void
	 */
	public static void setUserCenterSectionHeight(Activity context, LinearLayout flLayout) {
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    params.height = (DetectTool.getResolutionX(context)) / 3 ;   
	    flLayout.setLayoutParams(params);   
	}
	
	/**
	 * @Title: setTypeImgListHeight 
	 * @Description: 分类一级二级图片高度
	 * @param context
	 * @param flLayout
	 * @return void
	 */
	public static void setTypeImgListHeight(Activity context, ImageView flLayout) {
	    int padding = DensityUtils.dp2px(context, 45);
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    // With 45 dp as 135 px, (1080 - 135) × 185 / 660 = 264.
	    params.height = ((DetectTool.getResolutionX(context) - padding) * 185)/660;   
	    flLayout.setLayoutParams(params);   
	}
	
	/**
	 * @Title: setSearchImgListHeight 
	 * @Description: 搜索结果块内容图片高度
	 * @param context
	 * @param flLayout
	 * @return void
	 */
	public static void setSearchImgListHeight(Activity context, ImageView flLayout) {
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    // A resolution of 1080 gives a width of 360 and a height of 1080 × 140 / 750 = 201.
	    params.width = DetectTool.getResolutionX(context) / 3 ; 
	    params.height = (DetectTool.getResolutionX(context) * 140) / 750 ;
	    flLayout.setLayoutParams(params);   
	}
	
	/**
	 * @Title: setMyAuctionImgHeight 
	 * @Description: 我的竞拍图片高度设定
	 * @param context
	 * @param flLayout
	 * @return void
	 */
	public static void setMyAuctionImgHeight(Activity context, ImageView flLayout) {
	    ViewGroup.LayoutParams params = flLayout.getLayoutParams();   
	    // Height comes from the current params.width, so the width must already be a fixed pixel
	    // size; e.g. 104 gives 140.
	    params.height = (params.width * 140) / 104 ;
	    flLayout.setLayoutParams(params);   
	} 
	
	/**
	 * @Title: setLogisticsLineViewHeight 
	 * @Description: 设定线段高度和外切距离
	 * @param flLayout
	 * @return void
	 */
	public static void setLogisticsLineViewHeight(ImageView flLayout, int height, int leftMargin) {
	    // The cast needs FrameLayout params; any other params type throws ClassCastException.
	    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flLayout.getLayoutParams();   
	    params.height = height;   
	    params.leftMargin = leftMargin;
	    flLayout.setLayoutParams(params);   
	}
	
	/** 
	 * @param listView 
	 * @return 计算ListView在ScrollView中的高度 
	 */  
	public static int getTotalHeightofListView(ListView listView) {
	    // Unlike setListViewHeightBasedOnChildren, this measures every row with no five-row cap,
	    // changes no layout and logs the running total after each row. A null adapter gives 0.
	    ListAdapter mAdapter = listView.getAdapter();  

	    if (mAdapter == null) {  
	        return 0;  
	    }  

	    int totalHeight = 0;  

	    for (int i = 0; i < mAdapter.getCount(); i++) {
	        View mView = mAdapter.getView(i, null, listView);  
	        mView.measure(0, 0);  
	        totalHeight += mView.getMeasuredHeight();  

	        Log.w("HEIGHT" + i, String.valueOf(totalHeight));  
	    }  
	    totalHeight += (listView.getDividerHeight() * (mAdapter.getCount() - 1));  

	    return totalHeight;  
	} 
}
