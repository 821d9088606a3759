/*
 * Static helpers that size a single view in proportion to the screen. Each one reads the view's
 * layout params, computes a height (and sometimes a width) from a width value minus fixed dp
 * margins, and writes the params back with setLayoutParams, which asks for a new layout. The width
 * comes from either DetectTool.getResolutionX(context) or ScreenUtil.getScreenWidth(). All
 * arithmetic is integer, with the multiply done before the divide, so results truncate. No state
 * is kept between calls, but the view must already carry layout params when a helper runs, since
 * every helper writes straight into them.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.DetectTool;
import com.melreto.social.utils.ScreenUtil;

/**
 * 首页中ListView\GradView\Viewpager中控件显示位置设置
 *
 */

public class ComParamsSet {

	/**首页滑动图片显示大小*/
	public static void setFullScreenBannerHeight(
			Context context,
			ViewGroup mViewPager) {
		// Any height set inside a ViewGroup and later assigned replaces whatever height the XML
		// gave; the width is left as it was.
		ViewGroup.LayoutParams item_params = mViewPager.getLayoutParams();
		int width = DetectTool.getResolutionX(context);
		// A 16:9 height from the full width: 1080 gives 1080*9/16 = 9720/16 = 607 after
		// truncation.
		item_params.height = width * 9 / 16;
		mViewPager.setLayoutParams(item_params);
	}

	/** 视频列表item封面显示大小 */
	public static void setListVideoCoverHeight(Context context, ImageView mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context);
		item_params.height = width * 9 / 16;
		mView.setLayoutParams(item_params);
	}

	/**视频列表item宽度*/
	public static void setVideoHeroItemWidth(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context);
		// Width only, one fifth of the full width, so five items fit across: 1080 gives 216.
		item_params.width = width * 1 / 5;
		mView.setLayoutParams(item_params);
	}

	/**视频列表item图片高度*/
	public static void setVideoItemImageHeigth(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// 设置列表封面图片的大小
		int width = DetectTool.getResolutionX(context)
				- DensityUtils.dp2px(context, 100);
		// The 100 dp deducted from the width is taken before the fifth, so with 1080 and a dp2px
		// result of 300 the height is 780/5 = 156.
		item_params.height = width * 1 / 5;
		mView.setLayoutParams(item_params);
	}

	/** 赛况列表Item显示 */
	public static void setLiveBattleItemWidth(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context)
				- DensityUtils.dp2px(context, 10);
		// Two items per row after a 10 dp deduction; odd remainders truncate, so (1080 - 31)/2 =
		// 524.
		item_params.width = width * 1 / 2;
		mView.setLayoutParams(item_params);
	}

	/**赛况列表Item显示高度*/
	public static void setLiveBattleGridImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context)
				- DensityUtils.dp2px(context, 30);
		// Because 7/32 is 7/16 of half the width, this gives a 16:7 shape for each of two columns
		// sharing the width that remains after 30 dp.
		item_params.height = width * 7 / 32;
		mView.setLayoutParams(item_params);
	}

	/** 礼物列表框高度 */
	public static void setBigGiftHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context);
		// Four fifths of the full width: 1080 gives 864.
		item_params.height = width * 4 / 5;
		mView.setLayoutParams(item_params);
	}

	/**品牌图片宽高显示*/
	public static void setBrandHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// The 111/328 ratio is applied to the width left after 34 dp, which is why the subtraction
		// sits inside the parentheses.
		item_params.height = (ScreenUtil.getScreenWidth() - DensityUtils
				.dp2px(context, 34)) * 111 / 328;

		mView.setLayoutParams(item_params);
	}

	/**品牌图片宽高显示*/
	public static void setBrandNewsCover(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// A 16:9 height for an item that spans the width less 20 dp.
		item_params.height = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(context, 20)) * 9 / 16;
		mView.setLayoutParams(item_params);
	}
	
	/**品牌图片宽高显示*/
	public static void setPersoanlaListCover(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// One third of the width left after 45 dp, so three square-ish cells per row share that
		// width.
		item_params.height = (ScreenUtil.getScreenWidth() - DensityUtils
				.dp2px(context, 45)) / 3;

		mView.setLayoutParams(item_params);
	}

	

	/**直播视频直播列表图片高度显示 */
	public static void setLiveGridImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context)
				- DensityUtils.dp2px(context, 30);
		// 9/32 equals 9/16 of half the width, so each of two columns gets a 16:9 image after the
		// 30 dp deduction.
		item_params.height = width * 9 / 32;// 图片比例为16:9
		mView.setLayoutParams(item_params);
	}

	/** 音频视频直播列表图片高度显示 */
	public static void setBattleGridImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context)
				- DensityUtils.dp2px(context, 70);
		// A fifth of the width left after 70 dp.
		item_params.height = width * 1 / 5;
		mView.setLayoutParams(item_params);
	}

	/**首页Grad显示高度*/
	public static void setHomePageShow(View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// No Context parameter is taken, so the application-wide context is used for the dp
		// conversion instead.
		item_params.height = (ScreenUtil.getScreenWidth() - DensityUtils
				.dp2px(BaseApplication.m_appContext, 14)) / 3;
		mView.setLayoutParams(item_params);
	}

	// ***********************Street*************************************
	/**
	 * 广告图片
	 */
	public static void setStreetBannerHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// A 375-wide design ratio: 1080 gives 1080*180/375 = 194400/375 = 518.
		item_params.height = DetectTool.getResolutionX(context) * 180 / 375;
		mView.setLayoutParams(item_params);
	}

	// **************************Music********************************
	/**
	 * 音乐活动宽高
	 * */
	public static void setMusicItemHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// 1080 gives 1080*376/672 = 406080/672 = 604.
		item_params.height = DetectTool.getResolutionX(context) * 376 / 672;
		mView.setLayoutParams(item_params);
	}

	/**资讯Banner轮播图*/
	public static void setMusicBannerHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// Two fifths of the full width: 1080 gives 432.
		item_params.height = DetectTool.getResolutionX(context) * 2 / 5;
		mView.setLayoutParams(item_params);
	}

	// ***********圈子详情标签***********
	/** 首页-圈子详情标签高度 */
	public static void setCircleDetailItemHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context)
				- DensityUtils.dp2px(context, 96);
		// A quarter of the width left after 96 dp.
		item_params.height = width * 1 / 4;
		mView.setLayoutParams(item_params);
	}

	// ***********用户详情推荐***********
	/** 首页-用户详情-推荐 */
	public static void setUserDetailShowHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context)
				- DensityUtils.dp2px(context, 45);
		// A quarter of the width left after 45 dp.
		item_params.height = width * 1 / 4;
		mView.setLayoutParams(item_params);
	}

	/**首页-首页滑动新闻高度*/
	public static void setHomeNewsHeight(Context context, View mView,int i) {
		// The value of i picks the shape; any value other than 1 to 4 leaves the params untouched,
		// yet they are still reapplied below.
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		if (i== 1){
			// Case 1 and case 4 use the same 388/690 ratio of the full width.
			item_params.height = DetectTool.getResolutionX(context)*388/690;
		}else if(i== 2){
			// 1080 gives 1080*186/326 = 200880/326 = 616.
			item_params.height = DetectTool.getResolutionX(context)*186/326;//图片比例为163/93
		}else if (i== 3){
			// Case 3 is a fixed square of 100 dp whatever the screen width, converted with the
			// one-argument dp2px.
			item_params.height = DensityUtils.dp2px(100);
			item_params.width = DensityUtils.dp2px(100);
		}else if (i== 4){
			item_params.height = DetectTool.getResolutionX(context)*388/690;//图片比例为345/194
		}
		mView.setLayoutParams(item_params);
	}

	/**PostDetailImageBrowseActivity图片宽高*/
	public static void setImageBrowseHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// Screen width times 420/720: 1080 gives 630.
		item_params.height = ScreenUtil.getScreenWidth() * 420 / 720;
		mView.setLayoutParams(item_params);
	}

	/**首页分类Fra图片显示大小*/
	public static void setHomeClassifyImageHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context);
		// The variable named width is reused to hold the computed height.
		width = width * 388 / 672;
		item_params.height = width;
		mView.setLayoutParams(item_params);
	}

	/**BrandFra图片推荐专题显示高度*/
	public static void setFollowSubjectsListHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		item_params.height = (ScreenUtil.getScreenWidth() - DensityUtils
				.dp2px(context, 24)) * 360 / 672;
		mView.setLayoutParams(item_params);
	}

	/**BrandDetail图片显示高度*/
	public static void setPostDetailImageHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// The 346/616 ratio applies to the width left after 48 dp.
		item_params.height = (ScreenUtil.getScreenWidth() - DensityUtils
				.dp2px(context, 48)) * 346 / 616;
		mView.setLayoutParams(item_params);
	}

	/**个人播放单产品显示宽高*/
	public static void setPersonalSheetProductHeight(Context context,
			View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(context,
				32));
		// Half the width left after 32 dp.
		item_params.height = width * 1 / 2;
		mView.setLayoutParams(item_params);
	}
	
	/**滩音HomeFragment图片显示宽高*/
	public static void setTidalHomeImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = ScreenUtil.getScreenWidth() - DensityUtils.dp2px(context, 30);
		// 400/690 of the width left after 30 dp.
		item_params.height = width * 400/690;
		
		mView.setLayoutParams(item_params);
	}
	
	/**滩音HomeFragment图片显示宽高*/
	public static void setTidalNewHomeImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// Three columns across the width less 10 dp; each cell is then 150/120 = 1.25 times as
		// tall as it is wide, so a 300 px cell gets 375.
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(context, 10))/3;
		item_params.width = width;
		item_params.height = width*150/120;
		
		mView.setLayoutParams(item_params);
	}
	
	
	/**滩音TidalTopicDetailActivity图片显示宽高*/
	public static void setTidalTopicDetailImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// A third of the screen width with a 3:4 shape: 1080 gives a 360 by 480 cell.
		int width = ScreenUtil.getScreenWidth()/3;
		item_params.width = width;
		item_params.height = width*4/3;
		
		mView.setLayoutParams(item_params);
	}
	
	
	/**滩音活动详情 音乐item图片显示*/
	public static void setBattleDetailMusicImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = ScreenUtil.getScreenWidth()/3;
		item_params.width = width;
		// Square thirds: 1080 gives 360 by 360.
		item_params.height = width;
		
		mView.setLayoutParams(item_params);
	}
	
	/**滩音活动详情 视频item图片显示*/
	public static void setBattleDetailTidalImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = ScreenUtil.getScreenWidth()/3;
		item_params.width = width;
		// Same 3:4 thirds as the topic detail cells.
		item_params.height = width*4/3;
		
		mView.setLayoutParams(item_params);
	}
	
	/**滩音活动详情 背景图片高度*/
	public static void setBattleDetailCoverTidalImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// A fixed 144 dp height, independent of screen width; the width is not touched.
		int height = DensityUtils.dp2px(144);
		item_params.height = height;
		
		mView.setLayoutParams(item_params);
	}
	
	
	/**滩音活动详情 背景图片高度*/
	public static void setBattleDetailCoverMusicImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// A fixed 108 dp height; the width is not touched.
		int height = DensityUtils.dp2px(108);
		item_params.height = height;
		
		mView.setLayoutParams(item_params);
	}
	
	
	
	
	
	
	/**滩音活动详情图片显示宽高*/
	public static void setBattleMediaImgHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// Three columns after a 2 dp total gap; height is 296/222 of the column width, about 4:3
		// tall.
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(context, 2))/3;
		item_params.width = width;
		item_params.height = width*296/222;
		
		mView.setLayoutParams(item_params);
	}
	
	/**
	 * 热门音乐高度
	 */
	public static void setRapMusicHeight(Context context, View mView){
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(context, 2))/3;
		// The same column width as the media cells is computed, but only the height is set, making
		// a square when the view's width matches.
		item_params.height = width;
		mView.setLayoutParams(item_params);
	}

	// **********************HeroHomeActivity**************************
	/**HeroHomeFragment - 每日热门图片轮播图高度 */
	public static void setHomeDailyHotHeight(Context context,View mView){
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int width = DetectTool.getResolutionX(context);
		// 210/375 of the full width: 1080 gives 604.
		item_params.height = width*210/375;
		mView.setLayoutParams(item_params);
	}

	/**HeroHomeFragment - HeroHomeCategoryAdapter - 视频分类  每个高宽比9:16 */
	public static void setHomeVideoCategoryHeight(Context context,View mView){
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// Fixed 320 by 180 dp, a 16:9 card regardless of screen size.
		item_params.height = DensityUtils.dp2px(180);
		item_params.width = DensityUtils.dp2px(320);
		mView.setLayoutParams(item_params);
	}
	/**HeroHomeFragment - HeroHomeCategoryAdapter - 视频分类  更多*/
	public static void setHomeVideoCategoryMoreHeight(Context context,View mView){
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// Only the height is fixed to 180 dp so the trailing item lines up with the category
		// cards.
		item_params.height = DensityUtils.dp2px(180);
		mView.setLayoutParams(item_params);
	}

	/**HeroHomeCategoryAdapter - 视频分类item */
	public static void setHomeVideoCategoryListHeight(Context context,View mView){
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// The 30 dp deduction uses the one-argument dp2px, unlike most helpers here.
		int width = DetectTool.getResolutionX(context) - DensityUtils.dp2px(30);
		item_params.height = width*194/330;
		mView.setLayoutParams(item_params);
	}

	/**个人详情item图片高度*/
	public static void setIndividualMedia(Context context, View mView , boolean isHorizontal) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// Half the screen width, so two items per row.
		int space = ScreenUtil.getScreenWidth()/2;
		
		// isHorizontal -- 0.75F , 1.3333334F
        item_params.height = (int) (space / (isHorizontal?0.75F:1.3333334F));
		
		mView.setLayoutParams(item_params);
	}
	
	/**个人详情音乐与合集item图片高度*/
	public static void setIndividualMediaMusic(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		int space = ScreenUtil.getScreenWidth()/2;
		
        // A square half-width cell.
        item_params.height = space;
		mView.setLayoutParams(item_params);
	}
	
	/**个人播放单产品显示宽高*/
	public static void setIndividualOtherCollect(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();

		// 15 dp is deducted on each side before the 16:9 ratio is applied.
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(BaseApplication.m_appContext, 15)*2);
        item_params.height = width*9/16;
		
		mView.setLayoutParams(item_params);
	}
	
	
	/**个人播放单产品显示宽高*/
	public static void setIndividualOtherCollectPic(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(BaseApplication.m_appContext, 16)*2)/3;
        // The chained assignment makes a square cell a third of the width left after 16 dp on each
        // side.
        item_params.height = item_params.width =  width;
		
		mView.setLayoutParams(item_params);
	}
	
	/**排行Master Cover图片显示宽高*/
	public static void setMasterCoverHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();

		// Three columns after 2 dp; height is 158/119 of the column width.
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(2))/3;
        item_params.width = width;
        item_params.height = width*158/119;
		
		mView.setLayoutParams(item_params);
	}
	
	
	/**排行Work Cover图片显示宽高*/
	public static void setWorkCoverHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();

		// Two columns after 1 dp; 240/180 reduces to 4/3, so a 539 px column gets 718.
		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(1))/2;
        item_params.width = width;
        item_params.height = width*240/180;
		
		mView.setLayoutParams(item_params);
	}
	
	
	/**VipFra,Hero优惠卡Cover图片显示宽高*/
	public static void setCouponHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();

		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(10));
        // 246/718 of the width left after 10 dp.
        item_params.height = width*246/718;
		
		mView.setLayoutParams(item_params);
	}
	
	
	/**华语Hiphop图片显示宽高*/
	public static void setChinaHiphopActivityImageHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();

		int width = (ScreenUtil.getScreenWidth() - DensityUtils.dp2px(30)*2);
        // 30 dp is deducted on each side; 420/315 reduces to 4/3, so the image is taller than wide
        // and its width is set to match.
        item_params.height = width*420/315;
        item_params.width = width;
		
		mView.setLayoutParams(item_params);
	}

	/** Banner pager height: a third of the screen width, as in LoopRecyclerLayout.setVpBorderHeight. */
	public static void setVpBorderHeight(Context context, View mView) {
		ViewGroup.LayoutParams item_params = mView.getLayoutParams();
		// 1080 gives 360; the remainder of a width not divisible by 3 is dropped.
		item_params.height = DetectTool.getResolutionX(context) / 3;
		mView.setLayoutParams(item_params);
	}
	

}
