/*
 * Shows the ticket page in the base H5 fragment and, after each page finishes loading, tells an
 * optional listener whether to show its header.
 */
package com.melreto.social.main.frag;

import com.melreto.social.base.BaseH5Fragemnt;
import com.melreto.social.base.Constant;

public class HomeTicketFragment extends BaseH5Fragemnt {
	
	private OnHomeTicketPageLoad onHomeTicketPageLoad;
	public void setOnHomeTicketPageLoad(OnHomeTicketPageLoad onHomeTicketPageLoad) {
		this.onHomeTicketPageLoad = onHomeTicketPageLoad;
	}
	public static String URL = Constant.BASE_H5_HOST+"ticket.html?from=top";

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onLoadPage(String url) {
		super.onLoadPage(url);
	}
	
	@Override
	protected void onLoadPageFinished(String url) {
		super.onLoadPageFinished(url);
		initHead(url);
	}
	/**
	 * 初始化头部
	 */
	private void initHead(String url)
	{
		if(onHomeTicketPageLoad!=null)
		{
			// True only when the loaded URL equals URL exactly, so a different query string or any
			// other page hides the header.
			onHomeTicketPageLoad.onPageNeedShowHead(url.equals(URL));
		}
	}
	
	public interface OnHomeTicketPageLoad
	{
		void onPageNeedShowHead(boolean isShow);
	}
}
