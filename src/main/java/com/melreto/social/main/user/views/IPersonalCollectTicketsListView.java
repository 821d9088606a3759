/*
 * Receives collected tickets, which are the ticket entries of the collections info, on success, or
 * a result code and description on failure.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalCollectionsInfo;

import java.util.List;

/**
 * Collected tickets list.
 */
public interface IPersonalCollectTicketsListView extends IBaseDataView {

    void onPersonalCollectTicketsSuccess(List<UserPersonalCollectionsInfo.TicketInfo> collectInfos);

    void onPersonalCollectTicketsFail(int result, String desc);
}
