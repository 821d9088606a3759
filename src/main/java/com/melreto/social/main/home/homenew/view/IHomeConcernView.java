/*
 * Callback contract for a concern feed of HomeConcernMediaInfo items. It receives first-page and
 * load-more results, plus praise, collect and concern outcomes reported by item position; each has
 * a failure callback that takes an error code and a message.
 */
package com.melreto.social.main.home.homenew.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;

import java.util.List;

public interface IHomeConcernView extends IBaseDataView {

    void onGetVideoListSuccess(List<HomeConcernMediaInfo> data);

    void onGetVideoListMoreSuccess(List<HomeConcernMediaInfo> data);

    void onGetVideoListFailed(int errCode, String msg);

    void onGetVideoListMoreFailed(int errCode, String msg);

    void onPraiseSuccess(int position);

    void onPraiseFailed(int errCode, String msg);

    void onCollectSuccess(int position, boolean collect);

    void onCollectFailed(int errCode, String msg);

    void onConcernSuccess(int position);

    void onConcernFailed(int errCode, String msg);
}
