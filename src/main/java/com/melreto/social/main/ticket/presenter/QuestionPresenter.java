/*
 * Loads pages of performance questions for a list screen. The base presenter calls loadPageData,
 * which requests one page through the shared HTTP manager and hands the list or the error back to
 * the base class together with the caller's loadStatus.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BaseListPresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.PerformQuestionInfo;
import com.melreto.social.main.ticket.views.IQuestionView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * 演出提问列表
 */
public class QuestionPresenter extends BaseListPresenter<IQuestionView, PerformQuestionInfo> {


	@Override
	public void loadPageData(int page, int pageSize,final int loadStatus, Object... objects) {
		// objects must hold two int values, boxed as Integer; with fewer elements, a null or
		// another type, this line throws before any request is sent.
		HttpInterfaceManager.getInstance().getQuestion((int) objects[0], (int) objects[1], page, pageSize, new PostUI<List<PerformQuestionInfo>>() {
			@Override
			public void onSucceed(HttpResponseData<List<PerformQuestionInfo>> freshData) {
				refreshData(freshData.getData(), loadStatus);
			}

			@Override
			public void onFailed(int errorCode, String message) {
				loadDataError(errorCode, message, loadStatus);
			}
		});
	}


}
