/*
 * Receives a personal page's collections as one info object on success, or the error code and
 * message.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.UserPersonalCollectionsInfo;

/**
 * Collections of a personal page.
 */
public interface IPersonalCollectionsView extends IBaseDataView {

    void onPersonalCollectionSuccess(UserPersonalCollectionsInfo collectionsInfo);

    void onPersonalCollectionFail(int errorCode, String errorMsg);
}
