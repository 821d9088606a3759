package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseListView;

/**
 * List view that also reports the success or failure of an exchange.
 */
public interface
ICouponsListView extends IBaseListView {

	void onExchangeSuccess();

	void onExchangeFailed(int errorCode, String message);
}
