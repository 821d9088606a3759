package com.melreto.social.main.user.fragment;

import com.melreto.social.base.ex.IBaseListView;

/**
 * Audio/video works list of the individual page, paged by AVProductPresenter.
 */
public interface IAVProductFragmentView extends IBaseListView {
}
