/*
 * Drives a performance detail screen. loadPageData pages through the performance's questions using
 * the base list presenter, and it also reports the total count on the first page. Four other
 * methods each send one request through the shared HTTP manager and pass its success or failure
 * straight to the matching IShowDetailView callback. Beyond what the base class holds, this class
 * keeps no state of its own.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.PerformDetailInfo;
import com.melreto.social.main.ticket.beans.PerformQuestionInfo;
import com.melreto.social.main.ticket.views.IShowDetailView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 演出具体信息展示
 */
public class ShowDetailPresenter extends BaseListPresenter<IShowDetailView, PerformQuestionInfo> {


	@Override
	public void loadPageData(final int page, int pageSize, final int loadStatus, Object... objects) {
		// objects[0] must be an int id. page is declared final because the callback reads it to
		// decide whether to report the count.
		HttpInterfaceManager.getInstance().getShowQuestions((int) objects[0], page,
				pageSize, new PostUI<List<PerformQuestionInfo>>() {
					@Override
					public void onSucceed(HttpResponseData<List<PerformQuestionInfo>> freshData) {
						List<PerformQuestionInfo> freshDatas = null;
						// A missing response or payload becomes a null list, so the base class is
						// still called with loadStatus.
						if (freshData != null && freshData.getData() != null) {
							freshDatas = freshData.getData();
						}
						refreshData(freshDatas, loadStatus);
						// The total count is pushed only on page 0, so it is reported once per
						// fresh load rather than once per page.
						if (page == 0) {
							mDataView.onGetCountSuccess(freshData.getCount());
						}
					}

					@Override
					public void onFailed(int errorCode, String message) {
						loadDataError(errorCode, message, loadStatus);
					}
				});
	}


	public void getPerfomDetail(int performId) {
		// The detail result bypasses the list handling and goes directly to the view, whether it
		// succeeds or fails.
		HttpInterfaceManager.getInstance().getShowDetail(performId, new PostUI<PerformDetailInfo>() {
			@Override
			public void onSucceed(HttpResponseData<PerformDetailInfo> freshData) {
				mDataView.onGetPerfomDetailSuccess(freshData.getData());
			}

			@Override
			public void onFailed(int errorCode, String message) {
				mDataView.onGetPerfomDetailFailed(errorCode, message);
			}
		});
	}


	public void appointmentPerform(int performId, String text) {
		HttpInterfaceManager.getInstance().appointmentPerform(performId, text, new PostUI<String>() {
			@Override
			public void onSucceed(HttpResponseData<String> freshData) {
				mDataView.onAppointmentSuccess();
			}

			@Override
			public void onFailed(int errorCode, String message) {
				mDataView.onAppointmentFailed(errorCode, message);

			}
		});
	}


	public void askQuestion(int performId, String text) {
		HttpInterfaceManager.getInstance().sendQuestion(performId, text, new PostUI<String>() {
			@Override
			public void onSucceed(HttpResponseData<String> freshData) {
				mDataView.onAskSuccess();
			}

			@Override
			public void onFailed(int errorCode, String message) {
				mDataView.onAskFailed(errorCode, message);
			}
		});
	}


	public void wantPerform(int performId) {
		HttpInterfaceManager.getInstance().wantPerform(performId, new PostUI<String>() {
			@Override
			public void onSucceed(HttpResponseData<String> freshData) {
				mDataView.onWantSuccess();
			}

			@Override
			public void onFailed(int errorCode, String message) {
				mDataView.onWantFailed(errorCode, message);
			}
		});
	}

}
