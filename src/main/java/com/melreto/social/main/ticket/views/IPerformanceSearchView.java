/*
 * Data view that receives a list of hot search keywords.
 */
package com.melreto.social.main.ticket.views;

import com.melreto.social.base.ex.IBaseDataView;

import java.util.List;

public interface IPerformanceSearchView extends IBaseDataView {
	void onRetrieveHotKeywordsSucceed(List<String> keywords);
}
