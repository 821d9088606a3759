/*
 * Callbacks reported to the nearby-users screen. The follow and unfollow results arrive either as
 * a success message or as a fail code with an error message. The location lookup reports a
 * GeoIpInfo, or a code with a message.
 */
package com.melreto.social.main.tidalpat.presenterviewimpl;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.main.lbs.event.GeoIpInfo;

/**
 * Nearby users list with follow and location results.
 */
public interface NearbyHipstersView extends IBaseListView {

    void ConcernSuccess(String msg);

    void ConcernFailed(int failCode, String errMsg);

    void CancelConcernSuccess(String msg);

    void CancleCOncernFailed(int failCode, String errMsg);

    void getGpsSuccess(GeoIpInfo geoIpInfo);

    void getGpsFailed(int failCode, String errMsg);
}
