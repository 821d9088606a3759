/*
 * Callbacks for the individual detail screen, which has two results: the basic info and a media
 * list. Each result is reported through its own success or failure method.
 */
package com.melreto.social.main.user.views;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.bean.IndividualInfo;
import com.melreto.social.bean.IndividualMediaInfo;

import java.util.List;

/**
 * Individual detail: basic info and media, each with success/fail callbacks.
 */
public interface IIndividualDetailView extends IBaseDataView {

    void onDetailInfoSuccess(IndividualInfo info);

    void onDetailInfoFail(int code, String msg);

    void onDetailMediaSuccess(List<IndividualMediaInfo> dataList);

    void onDetailMedialFail(int code, String msg);
}
