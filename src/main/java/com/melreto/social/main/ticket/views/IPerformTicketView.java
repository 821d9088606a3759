/*
 * Declares result callbacks for two requests, loading all tickets and booking a ticket; failures
 * carry an error code and message.
 */
package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.ticket.beans.AllTicketInfo;

public interface IPerformTicketView extends IBaseDataView {

	void onGetPerformTicketSuccess(AllTicketInfo data);

	void onGetPerformTicketFailed(int errorCode, String message);

	void onAppointmentTicketSuccess();

	void onAppointmentTicketFailed(int errorCode, String message);
}
