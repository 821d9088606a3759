/*
 * Loads one page of plaza index items from HomeAPIManager and feeds the result into the base list
 * presenter. It passes the caller's loadStatus through on both success and failure, so the base
 * class knows which kind of load has finished.
 */
package com.melreto.social.main.home.plaza.presenters;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.plaza.model.HomePlazaIndexBean;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class NewThemePresenter extends BaseListPresenter<IBaseListView, HomePlazaIndexBean> {

	@Override
	public void loadPageData(final int pageIndex, int pageSize, final int loadStatus, Object... params) {
		HomeAPIManager.getInstance().getPlazaIndexList(pageIndex, pageSize, new PostUI<List<HomePlazaIndexBean>>() {
			@Override
			public void onSucceed(HttpResponseData<List<HomePlazaIndexBean>> response) {
				// If the response is null or the view is destroyed, refreshData receives null
				// instead of the response data.
				List<HomePlazaIndexBean> dataList = response == null
						|| isViewDestroyed() ? null : response.getData();
				refreshData(dataList, loadStatus);
			}

			@Override
			public void onFailed(int status, String msg) {
				loadDataError(status, msg, loadStatus);
			}
		});
	}

}
