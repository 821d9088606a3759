package com.melreto.social.main.user.fragment;

import com.melreto.social.base.ex.IBaseListView;
import com.melreto.social.bean.IndividualMediaInfo;

/**
 * Audio/video works list of the individual page, paged by AVProductPresenter.
 */
public interface IAVProductFragmentView extends IBaseListView {

    /**
     * A local draft was read back; the view shows it before the loaded works.
     */
    void onRetrieveDrafSucced(IndividualMediaInfo videoInfo);
}
