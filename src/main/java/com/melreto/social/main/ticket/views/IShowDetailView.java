/*
 * Extends the list view with success and failure pairs for detail loading, appointment, asking and
 * wanting, plus a count callback.
 */
package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.ticket.beans.PerformDetailInfo;

public interface IShowDetailView extends IBaseListView{

	void onGetPerfomDetailSuccess(PerformDetailInfo freshData);

	void onGetPerfomDetailFailed(int code, String message);

	void onAppointmentSuccess();

	void onAppointmentFailed(int errorCode, String message);

	void onAskSuccess();

	void onAskFailed(int errorCode, String message);

	void onWantSuccess();

	void onWantFailed(int errorCode, String message);

	/**
	 * ShowDetailPresenter calls this with the response count only after page 0 loads.
	 */
	void onGetCountSuccess(int count);
}
