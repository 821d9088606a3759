/*
 * List view with one extra callback that delivers a list of banners.
 */
package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.ticket.beans.PerformanceBanner;

import java.util.List;

public interface IPerformanceView extends IBaseListView {

	void onRetrieveBannerSucceed(List<PerformanceBanner> bannerList);
}
