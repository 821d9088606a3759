/*
 * Extends the list view with success and failure callbacks for deleting, cancelling and confirming
 * receipt of an order, each keyed only by order id.
 */
package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseListView;

public interface INewOrderListView extends IBaseListView {

	void onDeleteOrderSucceed(int orderId);

	void onDeleteOrderFailed(int orderId);

	void onCancelOrderSucceed(int orderId);

	void onCancelOrderFailed(int orderId);

	void onConfirmReceiveSucceed(int orderId);

	void onConfirmReceiveFailed(int orderId);
}
