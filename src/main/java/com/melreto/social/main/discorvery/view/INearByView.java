/*
 * Callbacks for the nearby list: the location lookup returns a GeoIpInfo, and follow and unfollow
 * return the affected user with the server message, or an error code and message.
 */
package com.melreto.social.main.discorvery.view;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.discorvery.bean.DiscoverNearByInfo;
import com.melreto.social.main.lbs.event.GeoIpInfo;

/**
 * Nearby users list, paged, with following and location.
 */
public interface INearByView extends IBaseListView {

    void getGpsSuccess(GeoIpInfo geoIpInfo);

    void getGpsFailed(int errorCode, String errorMessage);

    void ConcernSuccess(DiscoverNearByInfo discoverNearByInfo, String message);

    void ConcernFailed(int errorcode, String messages);

    void CancelConcernSuccess(DiscoverNearByInfo discoverNearByInfo, String messages);

    void CancleCOncernFailed(int errorCode, String message);
}
