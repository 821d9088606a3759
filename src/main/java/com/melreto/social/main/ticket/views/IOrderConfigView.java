/*
 * Declares paired success and failure callbacks for six requests: default address, usable coupons,
 * shipping, order submission, free-order payment and order configuration. Each failure passes an
 * error code and a message.
 */
package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.main.ticket.beans.CouponInfo;
import com.melreto.social.main.ticket.beans.OrderConfigInfo;
import com.melreto.social.main.ticket.beans.OrderConfigReturnInfo;

public interface IOrderConfigView extends IBaseDataView {
	void onGetDefaultAddressSuccess(AddressInfo data);

	void onGetDefaultAddressFailed(int errorCode, String message);

	void onGetUsefulCouponsSuccess(CouponInfo data);

	void onGetUsefulCouponsFailed(int errorCode, String message);

	/**
	 * The shipping result arrives as a bare int, not a bean.
	 */
	void onGetShippingSuccess(int data);

	void onGetShippingFailed(int errorCode, String message);

	void onSubmitOrderSuccess(OrderConfigReturnInfo data);

	void onSubmitOrderFailed(int errorCode, String message);

	/**
	 * Success reports only the order id.
	 */
	void onPayFreeOrderSuccess(int orderId);

	void onPayFreeOrderFailed(int errorCode, String message);

	void onGetOrderConfigSuccess(OrderConfigInfo data);

	void onGetOrderConfigFailed(int errorCode, String message);
}
