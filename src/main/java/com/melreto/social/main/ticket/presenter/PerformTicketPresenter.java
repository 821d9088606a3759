/*
 * Loads the ticket options of a performance and books seats for it. Each uses one
 * HttpInterfaceManager request that reports success, or the error code and message, to the
 * IPerformTicketView.
 */
package com.melreto.social.main.ticket.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.AllTicketInfo;
import com.melreto.social.main.ticket.views.IPerformTicketView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

/**
 * 演出票务Presenter
 */
public class PerformTicketPresenter extends BasePresenter<IPerformTicketView> {

	/**
	 * 获取票务信息
	 */
	public void getTicketInfo(int pid) {
		HttpInterfaceManager.getInstance().getTicketsInfo(pid, new PostUI<AllTicketInfo>() {
			
			@Override
			public void onSucceed(HttpResponseData<AllTicketInfo> httpResponseData) {
				// The whole AllTicketInfo payload goes to the view without a null check.
				mDataView.onGetPerformTicketSuccess(httpResponseData.getData());
			}
			
			@Override
			public void onFailed(int errorCode, String error) {
				mDataView.onGetPerformTicketFailed(errorCode, error);
			}
		});
	}

	/**
	 * 预约票品
	 */
	public void appointmentTicket(int pid, String seats) {
		
		// The seats string is sent unchanged, and success tells the view nothing about what was
		// booked.
		HttpInterfaceManager.getInstance().appointmentTicket(pid, seats, new PostUI<String>() {
			
			@Override
			public void onSucceed(HttpResponseData<String> httpResponseData) {
				mDataView.onAppointmentTicketSuccess();
			}
			
			@Override
			public void onFailed(int errorCode, String error) {
				mDataView.onAppointmentTicketFailed(errorCode, error);
			}
		});
	}

}
