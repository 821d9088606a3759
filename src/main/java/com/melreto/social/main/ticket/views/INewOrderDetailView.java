package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.ticket.beans.NewOrderDetailInfo;
import com.melreto.social.main.ticket.beans.TicketQrCodeInfo;

import java.util.List;

/**
 * Order detail screen. The detail and the QR code list are fetched separately, and each reports
 * its own success or failure.
 */
public interface INewOrderDetailView extends IBaseDataView {

	/**
	 * 订单详情获取成功
	 *
	 * @param detailInfo
	 */
	void onRetrieveOrderDetailSucceed(NewOrderDetailInfo detailInfo);

	/**
	 * 订单详情获取失败
	 *
	 * @param code
	 * @param errorInfo
	 */
	void onRetrieveOrderDetailFailed(int code, String errorInfo);

	/**
	 * 获取二维码成功
	 *
	 * @param qrCodeList
	 */
	void onRetrieveQrCodeListSucceed(List<TicketQrCodeInfo> qrCodeList);

	/**
	 * 获取二维码失败
	 * @param code
	 * @param errorInfo
	 */
	void onRetrieveQrCodeListFailed(int code, String errorInfo);

}
