/*
 * Supplies the nearby-users list and its follow actions. loadPageData sends the page window plus
 * two Double values from params to getNearbyHipstersData, then passes the result into
 * BaseListPresenter through refreshData or loadDataError. getConcerData and getCancelConcernData
 * follow or unfollow a user by id, using a PostUI built with a Context and the string "loading",
 * and they hand the server's String data to the view. getLocation fetches a GeoIpInfo for the
 * view. The coordinates that loadPageData needs are supplied by its caller and are not read from
 * that result here.
 */
package com.melreto.social.main.tidalpat.presenter;

import android.content.Context;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.lbs.event.GeoIpInfo;
import com.melreto.social.main.tidalpat.bean.NearbyHipstersBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.main.tidalpat.presenterviewimpl.NearbyHipstersView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class NearbyHipstersPresenter extends
		BaseListPresenter<NearbyHipstersView, NearbyHipstersBean> {

	@Override
	public void loadPageData(int start, int length, final int loadStatus,
			Object... params) {
		final int loadStatus2 = loadStatus;
		// When params is null, no request is made, and neither refreshData nor loadDataError runs
		// for this load. A call with no extra arguments passes an empty array instead, which gets
		// past this check and then throws at params[0].
		if (params == null) {
			return;
		}
		// params[0] and params[1] are cast to Double in the order getNearbyHipstersData takes
		// them. Any other type, such as Float, throws ClassCastException.
		TidalPatNetManager.getInstance().getNearbyHipstersData(start, length,
				(Double) params[0], (Double) params[1],
				new PostUI<List<NearbyHipstersBean>>() {
					@Override
					public void onSucceed(
							HttpResponseData<List<NearbyHipstersBean>> entity) {
						// A null entity or null data is passed on as a null list.
						List<NearbyHipstersBean> list = null;
						if (entity != null) {
							if (entity.getData() != null) {
								list = entity.getData();
							}
						}
						refreshData(list, loadStatus2);
					}

					@Override
					public void onFailed(int failedCode, String message) {
						loadDataError(failedCode, message, loadStatus2);
					}
				});

	}

	/**获取关注结果**/
	public void  getConcerData(Context context, int id){
		TidalPatNetManager.getInstance().getNearbyHispterConcernData(id, new PostUI<String>(context,"loading") {
			@Override
			public void onSucceed(HttpResponseData<String> entity) {
				// The String payload goes to the view without being read here.
				mDataView.ConcernSuccess(entity.getData());
			}

			@Override
			public void onFailed(int failedCode, String message) {
				mDataView.ConcernFailed(failedCode,message);
			}
		});
	}

	/**获取取消关注结果**/
	public void getCancelConcernData(Context context, int id){
		// Mirrors getConcerData but calls the unfollow endpoint and the matching view callbacks.
		TidalPatNetManager.getInstance().getNearbyHispterCancelConcernData(id,new PostUI<String>(context,"loading"){
			@Override
			public void onSucceed(HttpResponseData<String> entity) {
				mDataView.CancelConcernSuccess(entity.getData());
			}

			@Override
			public void onFailed(int failedCode, String message) {
				mDataView.CancleCOncernFailed(failedCode,message);
			}
		});
	}

	/**获取实时的地址经纬度**/
	public void getLocation(){
		// No Context is given, so this PostUI is built the same way as the list request.
		TidalPatNetManager.getInstance().getLocation(new PostUI<GeoIpInfo>(){
			@Override
			public void onSucceed(HttpResponseData<GeoIpInfo> entity) {
				mDataView.getGpsSuccess(entity.getData());
			}

			@Override
			public void onFailed(int failedCode, String message) {
				mDataView.getGpsFailed(failedCode,message);
			}
		});
	}
}
