/*
 * Receives the result of fetching order-to-pay info: the bean on success, or an error code and
 * message.
 */
package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.ticket.beans.OrderToPayInfo;

public interface IOrderToPayView extends IBaseDataView {
	void onGetOrderToPayInfoSuccess(OrderToPayInfo data);

	void onGetOrderToPayInfoFailed(int errorCode, String message);
}
